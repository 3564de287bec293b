/*
 * Shows one moment above its comments in a list owned by the superclass, which takes the moment
 * delegate through its constructor and holds mDataList and mDelegatesManager; this class adds the
 * comment delegate to that manager. Each row is a DataWrapper, and a delegate claims a row only
 * when both its type code and its data class match. The update methods are called after a change
 * made elsewhere: they find rows by id, change or replace their data, and rebind only those rows.
 * Taps on a comment's parts reach the shared click listener with the comment, or its position and
 * the comment, as the view's tag.
 */
package com.dallevex.niko.dynamic.adapter;

import android.app.Activity;
import androidx.core.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.CommentInfo;
import com.duowan.Show.MomentInfoMore;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.delegate.LoadingViewDelegate;
import com.dallevex.niko.dynamic.widget.DynamicView;
import com.dallevex.niko.dynamic.widget.ReplyTextView;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.udb.UserMgr;

import java.util.List;

/**
 * A moment's detail: the moment (536870911), a divider (2147483645), its comments (536870912,
 * CommentInfo, each with its first replies), or the empty row (536870913), and the loading row
 * (536870915). Taps reach the click listener with the tapped thing as the view's tag.
 */
public class NikoDynamicDetailRVAdapter extends NikoCommentDetailRVAdapter {
    /** Replies shown under a comment; the rest open with "more replies". */
    private static final int SHOWN_REPLIES = 2;

    public NikoDynamicDetailRVAdapter(Activity activity, View.OnClickListener clickListener) {
        // MomentDelegate is a static class because it is created inside the super call, where no
        // inner-class instance can yet exist; the comment delegate is an inner class, so it is
        // added only after super returns.
        super(activity, clickListener, new MomentDelegate(activity, clickListener));
        mDelegatesManager.addDelegate(new CommentDelegate());
    }

    /** Takes the changed moment (likes, comment count, follow) and shows it again. */
    public void updateData(MomentInfoMore momentInfoMore) {
        // Scans every row without stopping, so each row holding this moment is replaced, not just
        // the first; if momentInfo is null on either side the row never matches.
        for (int i = 0; i < mDataList.size(); i++) {
            Object data = mDataList.get(i).data;
            if (data instanceof MomentInfoMore && ((MomentInfoMore) data).momentInfo != null && momentInfoMore.momentInfo != null
                    && ((MomentInfoMore) data).momentInfo.lMomId == momentInfoMore.momentInfo.lMomId) {
                // The caller's object replaces the stored one, so later reads and binds see that
                // instance and none of the old one's fields.
                mDataList.get(i).data = momentInfoMore;
                notifyItemChanged(i);
            }
        }
    }

    /** Takes the changed comment (e.g. a new reply) and shows it again. */
    public void updateData(CommentInfo commentInfo) {
        for (int i = 0; i < mDataList.size(); i++) {
            Object data = mDataList.get(i).data;
            // Matches by comment id alone and swaps the whole CommentInfo, so its replies and
            // reply count redraw from the new object.
            if (data instanceof CommentInfo && ((CommentInfo) data).lComId == commentInfo.lComId) {
                mDataList.get(i).data = commentInfo;
                notifyItemChanged(i);
            }
        }
    }

    public void updateShareCount(long momId, int shareCount) {
        for (int i = 0; i < mDataList.size(); i++) {
            Object data = mDataList.get(i).data;
            // Unlike updateData, this changes the stored moment in place and keeps its other
            // fields as they were.
            if (data instanceof MomentInfoMore && ((MomentInfoMore) data).momentInfo != null
                    && ((MomentInfoMore) data).momentInfo.lMomId == momId) {
                ((MomentInfoMore) data).momentInfo.iShareCount = shareCount;
                notifyItemChanged(i);
            }
        }
    }

    /** The moment's author was followed (or not). */
    public void onFollow(long anchorId, boolean isFollow) {
        for (int i = 0; i < mDataList.size(); i++) {
            Object data = mDataList.get(i).data;
            // Matches on the moment's author id, so every shown moment by that anchor gets the new
            // follow state, stored as 1 or 0.
            if (data instanceof MomentInfoMore && ((MomentInfoMore) data).momentInfo != null
                    && ((MomentInfoMore) data).momentInfo.lUid == anchorId) {
                ((MomentInfoMore) data).isAttent = isFollow ? 1 : 0;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Draws the moment with a DynamicView that gets the click listener once, at creation, and the
     * activity and position on each bind.
     */
    private static class MomentDelegate extends AdapterDelegate<List<DataWrapper>> {
        private final Activity mActivity;
        private final View.OnClickListener mClickListener;

        MomentDelegate(Activity activity, View.OnClickListener clickListener) {
            mActivity = activity;
            mClickListener = clickListener;
        }

        @Override
        protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
            // Both the type code and the data class must agree, and a position past the end is
            // refused instead of throwing.
            return position < items.size() && items.get(position).type == 536870911 && items.get(position).data instanceof MomentInfoMore;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            DynamicView view = new DynamicView(parent.getContext());
            // Layout params are set here because the view is built in code rather than inflated
            // against the parent: full width, height wrapping its content.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setClickListener(mClickListener);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                        @NonNull List<Object> payloads) {
            ((DynamicView) holder.itemView).bindData((MomentInfoMore) items.get(position).data, mActivity, position);
        }
    }

    /**
     * An inner class so it can reach the adapter's click listener; each holder is inflated from
     * niko_item_dynamic_comment.
     */
    private class CommentDelegate extends AdapterDelegate<List<DataWrapper>> {
        @Override
        protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
            return position < items.size() && items.get(position).type == 536870912 && items.get(position).data instanceof CommentInfo;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_dynamic_comment, parent, false)) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                        @NonNull List<Object> payloads) {
            final CommentInfo comment = (CommentInfo) items.get(position).data;
            View item = holder.itemView;
            ImageView avatar = item.findViewById(R.id.user_avatar);
            // A comment without userInfo passes a null url here and gets an empty name below.
            ImageLoadManager.getInstance().with(item.getContext())
                    .url(comment.userInfo == null ? null : comment.userInfo.sAvatarUrl, RequestConfig.UrlSize.SMALL)
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .asCircle()
                    .into(avatar);
            TextView name = item.findViewById(R.id.user_name);
            name.setText(comment.userInfo == null ? "" : comment.userInfo.sNickName);
            // Avatar and name share one listener that opens the commenter's homepage by lUid, with
            // dynamic_detail as the source.
            View.OnClickListener openUser = v -> NikoPersonalHomepageActivity.launch(v.getContext(), comment.lUid, "dynamic_detail");
            avatar.setOnClickListener(openUser);
            name.setOnClickListener(openUser);
            ((TextView) item.findViewById(R.id.comment_time)).setText(TimeUtils.getTimeText(comment.iCTime * 1000L));

            TextView content = item.findViewById(R.id.content);
            content.setText(comment.sContent);
            // A tap on the text carries the comment alone, while the more button carries a Pair of
            // the bind position and the comment.
            content.setTag(comment);
            content.setOnClickListener(mClickListener);

            View more = item.findViewById(R.id.iv_more);
            // The more button is shown only to a logged-in user.
            more.setVisibility(UserMgr.getInstance().isLogged() ? View.VISIBLE : View.GONE);
            more.setTag(new Pair<>(position, comment));
            more.setOnClickListener(mClickListener);

            LinearLayout replies = item.findViewById(R.id.ll_replies);
            // Cleared first because holders are reused: without this, the replies from the comment
            // last bound to this holder would stay and the new ones would pile under them.
            replies.removeAllViews();
            // At most SHOWN_REPLIES replies are drawn: 5 replies give 2, 1 gives 1, and a null
            // list gives 0, which hides the box.
            int shown = comment.vCommentReply == null ? 0 : Math.min(SHOWN_REPLIES, comment.vCommentReply.size());
            for (int i = 0; i < shown; i++) {
                ReplyTextView reply = new ReplyTextView(item.getContext());
                reply.setCommentReply(comment.vCommentReply.get(i));
                replies.addView(reply);
            }
            replies.setVisibility(shown > 0 ? View.VISIBLE : View.GONE);

            TextView showMore = item.findViewById(R.id.showMoreReply);
            // Decided from iReplyCount, not from the list size: with iReplyCount 5 and 2 shown the
            // link appears with the reply label and (5); with iReplyCount 2 and 2 shown it stays
            // hidden.
            showMore.setVisibility(comment.iReplyCount > shown ? View.VISIBLE : View.GONE);
            showMore.setText(item.getContext().getString(R.string.niko_reply) + " (" + comment.iReplyCount + ")");
            // Like the content, the link's tag is the comment itself, so both taps hand the
            // listener the same object.
            showMore.setTag(comment);
            showMore.setOnClickListener(mClickListener);
        }
    }
}
