/*
 * Flattens a list of round histories into one row list for a RecyclerView. Each round becomes a
 * header with the round number, one row per player with avatar, dice faces and dice total, and a
 * blank spacer at the end. updateData builds the ZilchRoundResultBean list, and getItemViewType,
 * onCreateViewHolder and onBindViewHolder all branch on the type stored in each entry, so they
 * must stay in step with the type constants. The current user's row is highlighted.
 * ZilchResultAdapter also drives it by calling these methods with shifted positions.
 */
package com.dallevex.niko.livingroom.game.zilch.ui.adapter;

import android.content.Context;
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
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ZilchRoundResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Dice face drawables indexed by face value, so index n is face n; player values are clamped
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

    /**
     * Row kinds stored in ZilchRoundResultBean.type and returned unchanged as view types;
     * ZilchResultAdapter adds 10 to them, so they must stay non-negative for the shifted value to
     * differ from its own type 0.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_BOTTOM = 2;

    /**
     * Flat row list in display order; despite the name it holds headers and spacers as well as
     * players.
     */
    private ArrayList<ZilchRoundResultBean> mListZilchPlayer = new ArrayList<>();

    /**
     * Null input keeps the current rows, while an empty list clears them. Each round adds its
     * player count plus two rows, so rounds with 2 and 3 players give 4 + 5 = 9 rows, in the order
     * rounds and players arrive.
     */
    public void updateData(ArrayList<ZilchPlayerHistory> listZilchPlayerHistory) {
        if (listZilchPlayerHistory == null) {
            return;
        }
        mListZilchPlayer.clear();
        for (ZilchPlayerHistory history : listZilchPlayerHistory) {
            ZilchRoundResultBean item = new ZilchRoundResultBean();
            item.type = TYPE_HEADER;
            item.round = history.iRound;
            mListZilchPlayer.add(item);
            for (ZilchPlayer player : history.vZilchPlayerList) {
                ZilchRoundResultBean itemChild = new ZilchRoundResultBean();
                itemChild.type = TYPE_ITEM;
                itemChild.round = history.iRound;
                itemChild.zilchPlayer = player;
                mListZilchPlayer.add(itemChild);
            }
            ZilchRoundResultBean itemButtom = new ZilchRoundResultBean();
            itemButtom.type = TYPE_BOTTOM;
            itemButtom.round = history.iRound;
            mListZilchPlayer.add(itemButtom);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the stored kind, so the position must lie within the flattened list.
        return mListZilchPlayer.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        Context context = parent.getContext();
        switch (viewType) {
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(context).inflate(R.layout.niko_layout_zilch_round_result_fragment_item, parent, false);
                result = new ZilchRoundResultAdapterViewHolder(itemView);
                break;
            case TYPE_HEADER:
                View itemViewHeader = LayoutInflater.from(context).inflate(R.layout.niko_layout_zilch_round_result_fragment_item_header, parent, false);
                result = new ZilchRoundResultHeaderViewHolder(itemViewHeader);
                break;
            // Handles TYPE_BOTTOM and any other value: a plain full-width view, R.dimen.dp22 tall
            // and filled with the lighter row colour, serves as the gap after a round and is never
            // bound later.
            default:
                View itemViewBottom = new View(context);
                int bottomHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp22);
                itemViewBottom.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight));
                itemViewBottom.setBackgroundResource(R.color.color_f1e7ff);
                result = new ZilchRoundResultBottomViewHolder(itemViewBottom);
                break;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_ITEM:
                if (holder instanceof ZilchRoundResultAdapterViewHolder) {
                    ZilchPlayer zilchPlayerItem = mListZilchPlayer.get(position).zilchPlayer;
                    ZilchRoundResultAdapterViewHolder zilchResultFragmentViewHolder = (ZilchRoundResultAdapterViewHolder) holder;
                    ImageLoadManager.getInstance().with(zilchResultFragmentViewHolder.ivAvatar.getContext())
                            .url(zilchPlayerItem.sAvatarUrl)
                            .asCircle()
                            .placeHolder(R.drawable.place_holder_avatar_circle)
                            .into(zilchResultFragmentViewHolder.ivAvatar);
                    ArrayList<Integer> resultDiceList = null;
                    try {
                        // sResult is parsed as a JSON array of integers; a parse failure is logged
                        // and leaves the list null, which takes the else branch below.
                        resultDiceList = (ArrayList<Integer>) GsonUtil.fromJson(zilchPlayerItem.sResult, new TypeToken<List<Integer>>() {}.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resultDiceList != null) {
                        int diceSum = 0;
                        int hiddenCount = 0;
                        // Values at or below 0 count as hidden and show face 0. Positive values
                        // are summed before clamping, so 9 adds 9 to the total but shows face 6.
                        // Example with [3, 0, 5]: the sum is 8 and one die is hidden.
                        for (int i = 0; i < zilchResultFragmentViewHolder.llDiceIcon.getChildCount(); i++) {
                            ImageView curImg = (ImageView) zilchResultFragmentViewHolder.llDiceIcon.getChildAt(i);
                            if (i < resultDiceList.size()) {
                                int iDice = resultDiceList.get(i);
                                if (iDice <= 0) {
                                    hiddenCount++;
                                    iDice = 0;
                                } else {
                                    diceSum += iDice;
                                }
                                if (iDice >= mResIcon.length - 1) {
                                    iDice = mResIcon.length - 1;
                                }
                                curImg.setImageResource(mResIcon[iDice]);
                            } else {
                                curImg.setImageResource(ResourceUtils.getColor(R.color.transparent));
                            }
                        }
                        // 设置骰子总和
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(diceSum);
                        // After the sum comes a plus sign and one question mark per hidden die, so
                        // the example above shows "8+?", while no hidden dice shows only "8".
                        if (hiddenCount > 0) {
                            stringBuilder.append("+");
                        }
                        while (hiddenCount > 0) {
                            stringBuilder.append("?");
                            hiddenCount--;
                        }
                        zilchResultFragmentViewHolder.tvDiceNum.setText(stringBuilder);
                    } else {
                        for (int i = 0; i < zilchResultFragmentViewHolder.llDiceIcon.getChildCount(); i++) {
                            ((ImageView) zilchResultFragmentViewHolder.llDiceIcon.getChildAt(i)).setImageDrawable(null);
                        }
                        zilchResultFragmentViewHolder.tvDiceNum.setText("");
                    }
                    // The signed-in user's row gets its own highlight colour in place of the
                    // alternating ones. Parity uses this adapter's positions, which inside
                    // ZilchResultAdapter are offset by the player count.
                    if (zilchPlayerItem.lUserId == UserMgr.getInstance().getUserId()) {
                        holder.itemView.setBackgroundResource(R.color.color_60ffd527);
                    } else {
                        holder.itemView.setBackgroundResource(position % 2 == 0 ? R.color.color_f1e7ff : R.color.color_d8bdff);
                    }

                }
                break;
            case TYPE_HEADER:
                if (holder instanceof ZilchRoundResultHeaderViewHolder) {
                    ZilchRoundResultBean zilchPlayer = mListZilchPlayer.get(position);
                    ZilchRoundResultHeaderViewHolder zilchResultFragmentViewHolder = (ZilchRoundResultHeaderViewHolder) holder;
                    // Headers show the round copied into the entry, e.g. "Round 3".
                    zilchResultFragmentViewHolder.tvRoundNum.setText("Round " + zilchPlayer.round);
                }
                break;
            // Bottom rows need no binding because their look is fixed when they are created.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Includes headers and bottom spacers, not only player rows.
        return mListZilchPlayer.size();
    }

    /**
     * Looks up the avatar, total text and dice container once per inflated player row.
     */
    private static class ZilchRoundResultAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvDiceNum;
        LinearLayout llDiceIcon;

        ZilchRoundResultAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvDiceNum = itemView.findViewById(R.id.tv_dice_num);
            llDiceIcon = itemView.findViewById(R.id.ll_dice_icon);
        }
    }

    /**
     * Holds the round label of a header row.
     */
    private static class ZilchRoundResultHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvRoundNum;

        ZilchRoundResultHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRoundNum = itemView.findViewById(R.id.tv_round_num);
        }
    }

    /**
     * Wraps the spacer view; there is nothing in it to look up or bind.
     */
    private static class ZilchRoundResultBottomViewHolder extends RecyclerView.ViewHolder {
        ZilchRoundResultBottomViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * One flattened row: type picks the layout, round is copied into header, player and bottom
     * rows alike, and zilchPlayer is set only on TYPE_ITEM rows and stays null otherwise.
     */
    static class ZilchRoundResultBean {
        int type;
        ZilchPlayer zilchPlayer;
        int round;
    }

}
