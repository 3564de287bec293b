/*
 * Popup list of hot words shown above an anchor view. `show()` loads the words from
 * `LivingRoomManager` into a lazily created adapter and returns early if there are none. It sizes
 * the list to at most six rows, positions it from the anchor's screen location, and shows it on
 * the activity's decor view. Tapping a word while logged in dismisses the popup and posts
 * `OnHotWordsSendEvent`. Every dismissal notifies the close listener. The landscape flag, fixed at
 * construction, picks the background and the row colours.
 */
package com.dallevex.niko.livingroom.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.event.OnHotWordsSendEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HotWordsListDialog {
    private Context mContext;
    private PopupWindow mDialog;
    private ListView mListView;
    private WordsListAdapter mAdapter;
    private boolean mIsLandScape;

    public void setOnCloseListener(OnCloseListener mOnCloseListener) {
        this.mOnCloseListener = mOnCloseListener;
    }

    private OnCloseListener mOnCloseListener;

    /**
     * `context` must be an `Activity`, because `show()` casts it to reach the window's decor view.
     */
    public HotWordsListDialog(Context context, boolean isLandScape) {
        mContext = context;
        mIsLandScape = isLandScape;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.hot_words_list_dialog, null);
        if (mIsLandScape) {
            rootView.setBackgroundResource(R.drawable.bg_hot_words_langscape);
        } else {
            rootView.setBackgroundResource(R.drawable.bg_hot_words_portait);
        }
        mListView = rootView.findViewById(R.id.list_view);
        // The popup is 240 dp wide and as tall as its content; the last argument makes it
        // focusable.
        mDialog = new PopupWindow(rootView, DensityUtil.dip2px(mContext, 240), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mDialog.setBackgroundDrawable(new ColorDrawable(0x000000));
        mDialog.setFocusable(true);
        mDialog.setOutsideTouchable(true);
        // Runs on every dismissal: `close()`, a word tap, an outside touch or back.
        mDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });

    }

    /**
     * The adapter and its click handler are created once, but the word list is reloaded on every
     * `show()`.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new WordsListAdapter();
            mListView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Reads the adapter's list, which is the one position indexes into.
                    List<String> hotsWords = mAdapter.dataList;
                    if (hotsWords != null && hotsWords.size() != 0) {
                        String info = hotsWords.get(position);
                        // When no user is logged in, a tap does nothing and the popup stays open.
                        if (UserMgr.getInstance().isLogged()) {
                            mDialog.dismiss();
                            EventBusManager.post(new OnHotWordsSendEvent(info, mIsLandScape));
                        }
                    }
                }
            });
        }
        List<String> hotsWords = LivingRoomManager.getInstance().getHotsWords().getPropertiesValue();
        mAdapter.setData(hotsWords);
    }

    public void close() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Measures row 0 with unspecified specs and assumes every row has that height. Example: rows
     * of 40 px with 10 words give 240 px, and 3 words give 120 px. This needs at least one item,
     * which `show()` checks first.
     */
    private int initHeight() {
        int listHeight;
        View view = mAdapter.getView(0, null, mListView);
        view.measure(0, 0);
        if (mAdapter.getCount() <= 6) {
            listHeight = view.getMeasuredHeight() * mAdapter.getCount();
        } else {
            listHeight = view.getMeasuredHeight() * 6;
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = listHeight;
        mListView.setLayoutParams(params);
        return listHeight;
    }


    public void show(View anchor) {
        if (!mDialog.isShowing()) {
            initAdapter();
            if (mAdapter.getCount() == 0) {
                return;
            }
            int listHeight = initHeight();
            int x = 0, y = 0;
            int[] locations = new int[2];
            anchor.getLocationOnScreen(locations);
            // Example (portrait): anchor at (500, 1600), 100×100 px, list 240 px. Then x = 500 −
            // 50 + 30 dp, and y = 1600 − 240 − 40 = 1320, so the list's bottom sits 40 px above
            // the anchor.
            x = locations[0] - anchor.getWidth() / 2;
            if (!mIsLandScape) {
                y = locations[1] - listHeight - (int) (anchor.getHeight() * 0.4);
                x += DensityUtil.dip2px(mContext, 30);
            } else {
                // In landscape, x is recomputed from the anchor's left edge minus 50 dp, and y
                // clears 70% of the anchor's height.
                y = locations[1] - listHeight - (int) (anchor.getHeight() * 0.7);
                x = locations[0] - DensityUtil.dip2px(mContext, 50);
            }
            mDialog.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.TOP | Gravity.START, x, y);
        }
    }

    private class WordsListAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own list; `setData` clears it and copies the new words in, so the
         * caller's list is not held.
         */
        List<String> dataList = new ArrayList<>();
        OnItemClickListener onItemClickListener;

        public void setData(List<String> data) {
            dataList.clear();
            if (data != null && data.size() > 0) {
                dataList.addAll(data);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Colours are set only when a row is inflated; this is enough because the landscape
            // flag never changes for this popup.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_words_list_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.tvWord = convertView.findViewById(R.id.tv_word);
                holder.cutLine = convertView.findViewById(R.id.cut_line);
                if (mIsLandScape) {
                    holder.tvWord.setTextColor(0xFFffffff);
                    holder.cutLine.setBackgroundColor(0x20FFFFFF);
                } else {
                    holder.tvWord.setTextColor(0xFF5A5A5A);
                    holder.cutLine.setBackgroundColor(0xFFF5F5F5);
                }

                convertView.setTag(holder);
            }

            ViewHolder holder = ((ViewHolder) convertView.getTag());
            holder.tvWord.setText(getItem(position).toString());
            // The listener is set again on each bind, so a recycled row reports its current
            // position.
            holder.tvWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            // The divider is hidden under the last row only; recycled rows have it shown again.
            if (position == getCount() - 1) {
                holder.cutLine.setVisibility(View.INVISIBLE);
            } else {
                holder.cutLine.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvWord;
            View cutLine;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCloseListener {
        void onClose();
    }
}
