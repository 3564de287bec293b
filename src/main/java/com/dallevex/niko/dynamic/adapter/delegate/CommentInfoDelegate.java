/*
 * Binds comment rows: items whose DataWrapper.type equals 536870911 carry a CommentInfo. Each is
 * shown in niko_comment_detail_item as content text, nickname, a circular avatar and an age label
 * whose icon and background depend on the sex value. Click handlers are wired once per view holder
 * and read the bound CommentInfo back from the item view's tag, so a bind must run before a click
 * is handled. Avatar and nickname taps open the commenter's personal homepage. Taps on the content
 * text and on the show-origin link go to the View.OnClickListener given to the constructor.
 */
package com.dallevex.niko.dynamic.adapter.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.CommentInfo;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.widget.span.SpanOptions;
import com.dallevex.niko.dynamic.widget.span.TextClickSpan;
import com.dallevex.niko.dynamic.widget.span.TextMovementMethod;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;

import java.util.List;

public class CommentInfoDelegate extends AdapterDelegate<List<DataWrapper>> {
    Activity mActivity;
    View.OnClickListener mClickListener;

    public CommentInfoDelegate(Activity mActivity, View.OnClickListener mClickListener) {
        this.mActivity = mActivity;
        this.mClickListener = mClickListener;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        // Positions past the end of the list return false instead of throwing.
        if (position >= items.size()) {
            return false;
        } else {
            return items.get(position).type == 536870911;
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CommentInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_comment_detail_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The casts assume the item's data is a CommentInfo whose userInfo is non-null.
        CommentInfo data = (CommentInfo) items.get(position).data;
        CommentInfoViewHolder vh = (CommentInfoViewHolder) holder;
        vh.content.setText(data.sContent);
        vh.userNameTv.setText(data.userInfo.sNickName);
        ImageLoadManager.getInstance().with(vh.avatarIv.getContext()).url(data.userInfo.sAvatarUrl, RequestConfig.UrlSize.SMALL)
                .placeHolder(R.drawable.place_holder_avatar_circle).error(R.drawable.place_holder_avatar_circle)
                .asCircle()
                .into(vh.avatarIv);
        // The age is made a String because TextView.setText(int) would treat the number as a
        // string resource id.
        vh.userSexAgeTv.setText(data.userInfo.iAge + "");
        // 标签 性别 年龄
        Drawable sex_age_drawable;
        // A sex value of 99 picks the ic_near_person_sex_secrecy icon and background, 2 the female
        // pair, and any other value the male pair.
        if (data.userInfo.iSex == 99) {
            sex_age_drawable = ContextCompat.getDrawable(vh.userSexAgeTv.getContext(), R.drawable.ic_near_person_sex_secrecy);
            vh.userSexAgeTv.setBackgroundResource(R.drawable.niko_bg_near_person_sex_secrecy);
        } else if (data.userInfo.iSex == 2) {
            sex_age_drawable = ContextCompat.getDrawable(vh.userSexAgeTv.getContext(), R.drawable.ic_near_person_female);
            vh.userSexAgeTv.setBackgroundResource(R.drawable.niko_bg_near_person_female);
        } else {
            sex_age_drawable = ContextCompat.getDrawable(vh.userSexAgeTv.getContext(), R.drawable.ic_near_person_male);
            vh.userSexAgeTv.setBackgroundResource(R.drawable.niko_bg_near_person_male);
        }
        // setCompoundDrawablesRelative draws with the drawable's current bounds, so they are set
        // to its intrinsic size first; without this the icon would have no size.
        sex_age_drawable.setBounds(0, 0, sex_age_drawable.getIntrinsicWidth(), sex_age_drawable.getIntrinsicHeight());
        vh.userSexAgeTv.setCompoundDrawablesRelative(sex_age_drawable, null, null, null);
        // The avatar click handler reads this tag to get the commenter's uid.
        vh.itemView.setTag(data);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    }

    private class CommentInfoViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarIv;
        public TextView userNameTv;
        public TextView userSexAgeTv;
        public TextView content;
        public TextView showOrigin;
        public TextView time;

        public CommentInfoViewHolder(View itemView) {
            super(itemView);
            userNameTv = itemView.findViewById(R.id.user_name);
            avatarIv = itemView.findViewById(R.id.user_avatar);
            userSexAgeTv = itemView.findViewById(R.id.user_sex_age);
            content = itemView.findViewById(R.id.comment_content);
            showOrigin = itemView.findViewById(R.id.showOrigin);
            time = itemView.findViewById(R.id.comment_time);
            // Acts only while the delegate holds a click listener. A tap for which
            // RxClickUtils.isFastClick(1000) returns true is dropped before the homepage launch
            // with the "comment_detail" source.
            avatarIv.setOnClickListener(v -> {
                if (outerDelegate().mClickListener != null) {
                    if (RxClickUtils.isFastClick(1000)) {
                        return;
                    }
                    CommentInfo userInfo = (CommentInfo) itemView.getTag();
                    NikoPersonalHomepageActivity.launch(itemView.getContext(), userInfo.lUid, "comment_detail");
                }
            });
            // The nickname reuses the avatar's handler, so both share its listener check and
            // fast-click guard.
            userNameTv.setOnClickListener(v -> avatarIv.performClick());
            content.setOnClickListener(v -> {
                if (outerDelegate().mClickListener != null) {
                    outerDelegate().mClickListener.onClick(v);
                }
            });
            // The link text is built once per holder. Both spans cover the whole string: a normal
            // StyleSpan, and a TextClickSpan coloured #00AEFF without underline whose click is
            // forwarded like a content tap.
            String spanText = itemView.getContext().getResources().getString(R.string.niko_show_origin_dynamic);
            SpannableString sp = new SpannableString(spanText);
            SpanOptions spanOptions = new SpanOptions().setColor(Color.parseColor("#00AEFF")).setUnderLine(false);
            StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
            sp.setSpan(styleSpan, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextClickSpan clickSpan = new TextClickSpan(spanOptions, v -> {
                if (outerDelegate().mClickListener != null) {
                    outerDelegate().mClickListener.onClick(v);
                }
            });
            sp.setSpan(clickSpan, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            showOrigin.setText(sp);
            // TextMovementMethod lets the TextView pass touches on the text to the click span.
            showOrigin.setMovementMethod(new TextMovementMethod());
        }

        /**
         * The listeners call this at click time, so they use whatever mClickListener the delegate
         * holds then.
         */
        private CommentInfoDelegate outerDelegate() {
            return CommentInfoDelegate.this;
        }
    }
}
