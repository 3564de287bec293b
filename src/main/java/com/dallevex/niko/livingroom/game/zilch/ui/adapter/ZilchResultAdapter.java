/*
 * Shows a game result list that stacks two sections in one RecyclerView. First come the player
 * rows, one per ZilchPlayer, each with avatar, reward count and dice faces. After them come all
 * rows of a nested ZilchRoundResultAdapter, which holds the round history. updateData feeds both
 * sections. Positions and view types are translated so that any position below the player count is
 * a result row and every later one is passed, shifted, to the nested adapter.
 */
package com.dallevex.niko.livingroom.game.zilch.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.ZilchPlayer;
import com.duowan.Show.ZilchPlayerHistory;
import com.google.gson.reflect.TypeToken;
import com.dallevex.niko.R;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ZilchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds its own copy of the latest player list; result rows are read from it by position.
     */
    private ArrayList<ZilchPlayer> mListZilchPlayer = new ArrayList<>();
    /**
     * Created in the constructor and used for every position past the player rows; item count,
     * view type, creation and binding for those rows are all delegated to it.
     */
    private ZilchRoundResultAdapter mAdapterHistory;

    /**
     * Dice face drawables indexed by face value, so index n is face n; bound values are clamped
     * into 0 through 6.
     */
    private int[] mResIcon = {
            R.drawable.niko_game_dice_0,
            R.drawable.niko_game_dice_1,
            R.drawable.niko_game_dice_2,
            R.drawable.niko_game_dice_3,
            R.drawable.niko_game_dice_4,
            R.drawable.niko_game_dice_5,
            R.drawable.niko_game_dice_6,
    };

    private static final int TYPE_ITEM_RESULT = 0;
    /**
     * History view types are shifted by 10 so they never equal TYPE_ITEM_RESULT: nested types 0, 1
     * and 2 become 10, 11 and 12, and onCreateViewHolder subtracts the offset again.
     */
    private static final int TYPE_ITEM_HISTORY_PRE = 10;

    public ZilchResultAdapter() {
        mAdapterHistory = new ZilchRoundResultAdapter();
    }

    /**
     * A null argument leaves that section as it was, so one section can be refreshed alone, while
     * an empty list clears it. One notifyDataSetChanged covers both sections because combined
     * positions shift whenever either changes.
     */
    public void updateData(ArrayList<ZilchPlayer> listZilchPlayer, ArrayList<ZilchPlayerHistory> listZilchPlayerHistory) {
        if (listZilchPlayer != null) {
            mListZilchPlayer.clear();
            mListZilchPlayer.addAll(listZilchPlayer);
        }
        if (listZilchPlayerHistory != null) {
            mAdapterHistory.updateData(listZilchPlayerHistory);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int result = 0;
        if (position < mListZilchPlayer.size()) {
            result = TYPE_ITEM_RESULT;
        } else {
            // Example: with 3 players and a history of header, 2 players and bottom, position 5
            // maps to nested index 2, a player row of type 0, returned as 10.
            result = TYPE_ITEM_HISTORY_PRE + mAdapterHistory.getItemViewType(position - mListZilchPlayer.size());
        }
        return result;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        switch (viewType) {
            case TYPE_ITEM_RESULT:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_layout_zilch_result_fragment_item, parent, false);
                result = new ZilchResultAdapterViewHolder(itemView);
                break;

            default:
                result = mAdapterHistory.onCreateViewHolder(parent, viewType - TYPE_ITEM_HISTORY_PRE);
                break;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_ITEM_RESULT) {
            if (holder instanceof ZilchResultAdapterViewHolder) {
                ZilchPlayer zilchPlayer = mListZilchPlayer.get(position);
                ZilchResultAdapterViewHolder zilchResultFragmentViewHolder = (ZilchResultAdapterViewHolder) holder;
                ImageLoadManager.getInstance().with(zilchResultFragmentViewHolder.ivAvatar.getContext())
                        .url(zilchPlayer.sAvatarUrl)
                        .asCircle()
                        .placeHolder(R.drawable.place_holder_avatar_circle)
                        .into(zilchResultFragmentViewHolder.ivAvatar);
                // The reward shows as "x" followed by the number, e.g. x50.
                zilchResultFragmentViewHolder.tvDiceCoin.setText("x" + zilchPlayer.iRewardDiamond);
                ArrayList<Integer> resultDiceList = null;
                try {
                    // sResult is parsed as a JSON array of integers; a parse failure is logged and
                    // leaves the list null, which skips the dice loop.
                    resultDiceList = (ArrayList<Integer>) GsonUtil.fromJson(zilchPlayer.sResult, new TypeToken<List<Integer>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultDiceList != null) {
                    // Walks every dice view in the layout rather than the list, so views past the
                    // list end get value 0. Example with five views and [3, -1, 9]: view 0 shows
                    // face 3, view 1 clamps -1 to 0, view 2 clamps 9 to 6, views 3 and 4 take 0,
                    // and 0 goes to the transparent branch instead of the face-0 drawable.
                    for (int i = 0; i < zilchResultFragmentViewHolder.llDiceIcon.getChildCount(); i++) {
                        int iDice = 0;
                        if (i < resultDiceList.size()) {
                            iDice = resultDiceList.get(i);
                        }
                        if (iDice <= 0) {
                            iDice = 0;
                        }
                        if (iDice >= mResIcon.length - 1) {
                            iDice = mResIcon.length - 1;
                        }
                        ImageView curImg = (ImageView) zilchResultFragmentViewHolder.llDiceIcon.getChildAt(i);
                        if (iDice == 0) {
                            curImg.setImageResource(ResourceUtils.getColor(R.color.transparent));
                        } else {
                            curImg.setImageResource(mResIcon[iDice]);
                        }
                    }
                }
                // Rows alternate two background colours by position parity; player rows start at
                // position 0, so the first takes color_f1e7ff.
                holder.itemView.setBackgroundResource(position % 2 == 0 ? R.color.color_f1e7ff : R.color.color_d8bdff);
            }
        } else {
            // History rows are bound with the position shifted back by the player count, matching
            // getItemViewType.
            mAdapterHistory.onBindViewHolder(holder, position - mListZilchPlayer.size());
        }
    }

    @Override
    public int getItemCount() {
        // Counts player rows plus every row the nested adapter reports, including its round
        // headers and bottom spacers.
        return mListZilchPlayer.size() + mAdapterHistory.getItemCount();
    }

    /**
     * Looks up the avatar, reward text and dice container once per inflated row so binding does no
     * view searches.
     */
    private static class ZilchResultAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvDiceCoin;
        LinearLayout llDiceIcon;

        ZilchResultAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvDiceCoin = itemView.findViewById(R.id.tv_dice_coin);
            llDiceIcon = itemView.findViewById(R.id.ll_dice_icon);
        }
    }

}
