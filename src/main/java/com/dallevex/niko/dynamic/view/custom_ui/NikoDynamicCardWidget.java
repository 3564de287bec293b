/*
 * Binds one MomentInfo into a card inflated from niko_widget_dynamic_card. It picks a cover image,
 * shows or hides the play mark and the text, fills the author row and the like count, and forwards
 * taps to an OnItemClickListener. bindView may run again on the same widget for another moment, so
 * each view it touches is set anew every time. onViewRecycledImage drops the cover image when the
 * card leaves the list.
 */
package com.dallevex.niko.dynamic.view.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.Show.MomentInfo;
import com.dallevex.niko.R;
import com.dallevex.niko.homepage.util.NumberConvertUtil;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;

/**
 * A moment as a card of the moments home page: its first image (or the video's cover with a play
 * mark), its text, its author and its likes. Taps on the card and on the author are reported.
 */
public class NikoDynamicCardWidget extends FrameLayout {
    private final ImageView mIvCover;
    private final ImageView mIvPlay;
    private final TextView mTvContent;
    private final TextView mTvTag;
    private final ImageView mIvAvatar;
    private final TextView mTvName;
    private final TextView mTvPraise;
    private OnItemClickListener mListener;

    public NikoDynamicCardWidget(@NonNull Context context) {
        this(context, null);
    }

    public NikoDynamicCardWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.niko_widget_dynamic_card, this, true);
        mIvCover = findViewById(R.id.iv_cover);
        mIvPlay = findViewById(R.id.iv_play);
        mTvContent = findViewById(R.id.tv_content);
        mTvTag = findViewById(R.id.tv_tag);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvName = findViewById(R.id.tv_name);
        mTvPraise = findViewById(R.id.tv_praise_count);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void bindView(final MomentInfo momentInfo, String tag) {
        // A moment counts as a video only when its video info has a non-empty url; a video info
        // with an empty url falls back to the images.
        boolean isVideo = momentInfo.tVideoInfo != null && momentInfo.tVideoInfo.sVideoUrl != null
                && !momentInfo.tVideoInfo.sVideoUrl.isEmpty();
        // For a video the cover is the video's sImageUrl; otherwise it is the first image's url;
        // with neither it is null, so only the placeholder shows.
        String cover = isVideo ? momentInfo.tVideoInfo.sImageUrl
                : momentInfo.vImageUrl != null && !momentInfo.vImageUrl.isEmpty() ? momentInfo.vImageUrl.get(0).sImageUrl : null;
        ImageLoadManager.getInstance().with(getContext())
                .url(cover)
                .placeHolder(R.drawable.niko_placeholder_dynamic)
                .into(mIvCover);
        mIvPlay.setVisibility(isVideo ? VISIBLE : GONE);
        mTvContent.setText(momentInfo.sContent);
        mTvContent.setVisibility(momentInfo.sContent == null || momentInfo.sContent.isEmpty() ? GONE : VISIBLE);
        mTvTag.setText(tag);
        // The else branch clears the name and the avatar so that a reused card does not keep the
        // previous author.
        if (momentInfo.userInfo != null) {
            mTvName.setText(momentInfo.userInfo.sNickName);
            ImageLoadManager.getInstance().with(getContext())
                    .url(momentInfo.userInfo.sAvatarUrl, RequestConfig.UrlSize.SMALL)
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .into(mIvAvatar);
        } else {
            mTvName.setText(null);
            ImageLoadManager.getInstance().clearViewCache(mIvAvatar);
            mIvAvatar.setImageResource(R.drawable.place_holder_avatar_circle);
        }
        mTvPraise.setText(NumberConvertUtil.formatNumberText(momentInfo.iFavorCount));
        // An iOpt of 1 marks the like as selected; any other value unselects it.
        mTvPraise.setSelected(momentInfo.iOpt == 1);

        // The listeners are set anew on each bind and capture that bind's moment, so taps report
        // the moment now shown. They read mListener at tap time, so setListener may come before or
        // after bindView.
        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(v, momentInfo);
            }
        });
        OnClickListener userClick = v -> {
            if (mListener != null) {
                mListener.onItemUserClick(v, momentInfo);
            }
        };
        mIvAvatar.setOnClickListener(userClick);
        mTvName.setOnClickListener(userClick);
    }

    /**
     * Only the cover is cleared here; the avatar is replaced on the next bind.
     */
    public void onViewRecycledImage() {
        ImageLoadManager.getInstance().clearViewCache(mIvCover);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, MomentInfo momentInfo);

        void onItemUserClick(View v, MomentInfo momentInfo);
    }
}
