/*
 * A top banner card for one audio-room invite, with an avatar, a tip line that highlights the
 * sender's name, and refuse and answer buttons. setDataInfo stores the room and user ids of the
 * invite, and the answer button hands those ids to the Listener, while refuse calls it with no
 * arguments. clearDataInfo resets the card so the same instance can be reused.
 */
package com.dallevex.niko.livingroom.manager.audio_room;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.duowan.Show.NoticeMcRequest;
import com.dallevex.niko.R;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;

public class NikoAudioInvitedWidget extends ConstraintLayout {
	private Listener mListener;
	private ImageView mIvAvatar;
	private TextView mTvContent;
	private TextView mBtnRefuse;
	private TextView mBtnAnswer;
	/**
	 * Copied from the invite's lUid and passed as the anchor id on answer.
	 */
	private long mAnchorID;
	private long mRoomID;

	public NikoAudioInvitedWidget(Context context) {
		this(context, null);
	}

	public NikoAudioInvitedWidget(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NikoAudioInvitedWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void setListener(Listener listener) {
		this.mListener = listener;
	}

	/**
	 * Loads the avatar with 3dp rounded corners and uses the circle placeholder while loading and
	 * on error. It then formats the tip string with sName and colors the first occurrence of the
	 * name. For example, a 3-character name found at index 6 is colored over indices 6 to 9, end
	 * exclusive.
	 */
	public void setDataInfo(NoticeMcRequest info) {
		mRoomID = info.lRoomId;
		mAnchorID = info.lUid;
		ImageLoadManager.getInstance().with(getContext())
				.url(info.sImageUrl, RequestConfig.UrlSize.SMALL)
				.rectRoundCorner(CommonUtil.dp2px(3.0f))
				.placeHolder(R.drawable.place_holder_avatar_circle)
				.error(R.drawable.place_holder_avatar_circle)
				.into(mIvAvatar);

		String srcText = ResourceUtils.getString(R.string.niko_audio_invite_tip);
		StringBuilder sb = new StringBuilder(String.format(srcText, info.sName));
		SpannableString spanText = new SpannableString(sb);
		spanText.setSpan(
				new ForegroundColorSpan(Color.parseColor("#FF5364")), sb.indexOf(info.sName),
				sb.indexOf(info.sName) + info.sName.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		mTvContent.setText(spanText);
	}

	/**
	 * Zeroes the ids, so a click before the next setDataInfo reports room 0 and anchor 0, and
	 * blanks the text and avatar.
	 */
	public void clearDataInfo() {
		mRoomID = 0;
		mAnchorID = 0;
		mTvContent.setText("");
		mIvAvatar.setImageResource(R.drawable.place_holder_avatar_circle);
	}

	private void init(Context context) {
		// Inflates the layout into this view and gives it full width and content height; the
		// FrameLayout that adds it keeps those sizes.
		inflate(context, R.layout.niko_audio_invited_widget, this);
		LayoutParams parentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(parentParams);

		mIvAvatar = findViewById(R.id.iv_avatar);
		mTvContent = findViewById(R.id.tv_content);
		mBtnRefuse = findViewById(R.id.btn_refuse);
		mBtnAnswer = findViewById(R.id.btn_answer);

		// The ids are read at click time, so each click reports the invite bound most recently.
		mBtnAnswer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnBtnAnswerClick(mRoomID, mAnchorID);
				}
			}
		});
		mBtnRefuse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnBtnRefuseClick();
				}
			}
		});
	}

	/**
	 * Callbacks for the two buttons; the answer callback receives the stored room and anchor ids.
	 */
	public interface Listener {
		void OnBtnAnswerClick(long roomid, long anchorid);

		void OnBtnRefuseClick();
	}
}
