/*
 * Renders one moment card: the author row with avatar, name, age and sex badge, level, live and
 * real-name marks and a follow button; the topic-tagged text; either a video cover or a nine-image
 * grid; and share, comment and like counts with city and time. bindData is the single entry point
 * and runs the steps in a fixed order: reset the views, attach listeners, then fill each section
 * from the same MomentInfoMore. Clicks on the avatar or name open the author's homepage here,
 * while follow, comment, like, forward and video clicks are tagged with the needed data and passed
 * to the listener from setClickListener. onRecycled and each rebind first clear any pending grid
 * image loads.
 */
package com.dallevex.niko.dynamic.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.FixedLinkMovementMethod;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.duowan.Show.ImageInfo;
import com.duowan.Show.MomentInfo;
import com.duowan.Show.MomentInfoMore;
import com.duowan.Show.VideoInfo;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.common.widget.shape.NiMoShapeView;
import com.dallevex.niko.dynamic.NikoDynamicHotTopicActivity;
import com.dallevex.niko.dynamic.manager.NikoDynamicHelper;
import com.dallevex.niko.dynamic.ninegridView.NineGirdImageInfo;
import com.dallevex.niko.dynamic.ninegridView.NineGridView;
import com.dallevex.niko.dynamic.ninegridView.NineGridViewAdapter;
import com.dallevex.niko.dynamic.view.imagewatcher.ImageHelper;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.image.util.QCloudUrl;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.widget.CustomClickSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * des:Video/Image Dynamic Top/Detail
 * </pre>
 */

public class DynamicView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "DynamicView";

    /**
     * Every view field is filled by ButterKnife from the inflated layout in the constructor, so
     * none is null after construction.
     */
    @BindView(R.id.item_avatar)
    ImageView mItemAvatar;

    @BindView(R.id.item_anchor_name)
    TextView mItemAnchorName;

    @BindView(R.id.item_sex)
    TextView mItemSex;

    @BindView(R.id.item_level)
    TextView mItemLevel;

    @BindView(R.id.item_city_name)
    TextView mItemCity;

    @BindView(R.id.item_action)
    ImageView mItemAction;

    @BindView(R.id.item_content)
    TextView mItemContent;

    @BindView(R.id.subLayer)
    FrameLayout mImageLayer;

    @BindView(R.id.nineGridView)
    NineGridView mNineGridView;

    /**video view begin*/

    @BindView(R.id.video_view_layer)
    ConstraintLayout mVideoViewLayer;

    @BindView(R.id.item_target)
    ImageView mItemCover;

    @BindView(R.id.item_play)
    ImageView mItemPlay;

    /**video view end*/

    @BindView(R.id.item_comment)
    TextView mItemComment;

    @BindView(R.id.item_praise)
    TextView mItemPraise;

    @BindView(R.id.item_onlive)
    NiMoShapeView mItemOnlive;

    @BindView(R.id.item_forward)
    TextView mItemForward;

    @BindView(R.id.item_real)
    ImageView mItemReal;
    /**
     * dynamic time
     **/
    @BindView(R.id.item_time)
    TextView mItemTime;

    /**
     * The moment from the last bindData call; onClick reads it for the profile id, tags and like
     * reporting, so clicks before the first bind have no data.
     */
    protected MomentInfoMore mMomentInfo;

    /**
     * Reused across binds: fillNineGrid clears and refills it instead of allocating a new list.
     */
    protected List<NineGirdImageInfo> imageList;


    /**
     * Used to launch the topic page and to build the image viewer, so it must be set by bindData
     * before either is clicked.
     */
    protected Activity mActivity;

    protected OnClickListener mClickListener;

    /**
     * Created on the first grid image click and kept for later clicks and rebinds.
     */
    protected ImageHelper mImageHelper;

    public DynamicView(@NonNull Context context) {
        this(context, null);
    }

    public DynamicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing attachToRoot true puts the layout's children directly inside this FrameLayout,
        // and the returned view is this same view, which ButterKnife then binds.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.niko_layout_dynamic_detail_item, this, true);
        ButterKnife.bind(this, view);
        imageList = new ArrayList<>();
    }

    protected void initView(View view) {

    }

    /**
     * Video wins over images: a moment with a video cover URL never shows its grid, even if it
     * also has image URLs. When it has neither, both stay hidden because initialStatus has already
     * set them GONE. The place argument is passed through but is not read by the fill methods
     * here.
     */
    public void bindData(MomentInfoMore data, Activity activity, int place) {
        mMomentInfo = data;
        mActivity = activity;
        initialStatus();
        initListener();
        fillUserInfo(mMomentInfo);
        fillContent(mMomentInfo, place);
        if (isVideo(data.momentInfo)) {
            fillVideo(mMomentInfo, place);
        } else if (data.momentInfo.vImageUrl != null && data.momentInfo.vImageUrl.size() > 0) {
            fillNineGrid(mMomentInfo, place);
        }
        fillBottom(mMomentInfo);
    }

    /**
     * Builds one SpannableString holding an optional clickable topic and then the body. Example:
     * topic "travel" and content "hi" give "# travel hi"; the topic span covers 0 to 8 and the
     * content span covers 8 to 11, including the separating space. In right-to-left locales a
     * left-to-right mark is prefixed, so the topic span grows to 0 to 9.
     */
    public void fillContent(MomentInfoMore momentInfoMore, int place) {
        String keywords = "";
        // The topic name is shown only when the moment has a non-empty keyword list and a keyword
        // object is attached; either missing leaves keywords empty.
        if (momentInfoMore.momentInfo.getVKeyWords() != null && momentInfoMore.momentInfo.getVKeyWords().size() > 0) {
            if (null != momentInfoMore.tMomentKeyword) {
                keywords = momentInfoMore.tMomentKeyword.sName;
            }
        }
        String content = momentInfoMore.momentInfo.sContent;

        String keywordStr = null;
        if (!TextUtils.isEmpty(keywords)) {
            if (LanguageUtil.isRTL()) {
                keywordStr = "\u200E" + "# " + keywords;
            } else {
                keywordStr = "# " + keywords;
            }
        }

        String st = (CommonUtil.isEmpty(keywordStr) ? "" : keywordStr + " ")
                + (CommonUtil.isEmpty(content) ? "" : content);

        SpannableString spannableString = new SpannableString(st);
        int start = 0;
        if (!CommonUtil.isEmpty(keywordStr)) {
            // The topic click is ignored when repeated within 1000 ms, which stops a double tap
            // from opening the topic page twice.
            CustomClickSpan span = new CustomClickSpan(0xFF00AEFF, false) {
                @Override
                public void onClick(View widget) {
                    if (RxClickUtils.isFastClick(1000))
                        return;
                    NikoDynamicHotTopicActivity.launch(mActivity, momentInfoMore.tMomentKeyword);
                }
            };
            start = keywordStr.length();
            spannableString.setSpan(span, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!CommonUtil.isEmpty(content)) {
            // The body span has an empty click handler; it only colors the text, and a tap on it
            // does nothing.
            CustomClickSpan span = new CustomClickSpan(0xFF4A4A4A, false) {
                @Override
                public void onClick(View widget) {

                }
            };
            spannableString.setSpan(span, start, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = spannableString.length();
        }
        // start stays 0 only when both topic and content are empty, and then the text view is
        // hidden. FixedLinkMovementMethod is required for the click spans to receive taps.
        if (start > 0) {
            mItemContent.setMovementMethod(new FixedLinkMovementMethod());
            mItemContent.setText(spannableString);
            mItemContent.setVisibility(VISIBLE);
        } else {
            mItemContent.setVisibility(GONE);
        }
    }

    /**
     * 设置用户头像、姓名、关注状态等信息
     */
    public void fillUserInfo(MomentInfoMore infoMore) {
        // Memory caching is disabled for the avatar, but disk caching keeps all versions; the
        // circle placeholder is also used on error.
        ImageLoadManager.getInstance().with(mItemAvatar.getContext())
                .url(infoMore.momentInfo.userInfo.sAvatarUrl, RequestConfig.UrlSize.SMALL)
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .error(R.drawable.place_holder_avatar_circle)
                .memoCacheStrategy(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .asCircle()
                .into(mItemAvatar);

        // INVISIBLE rather than GONE keeps the live badge's space, so the row layout does not
        // shift between live and offline authors.
        mItemOnlive.setVisibility(infoMore.momentInfo.userInfo.iLiveStatus == 1 ? VISIBLE : INVISIBLE);

        mItemAnchorName.setText(infoMore.momentInfo.userInfo.sNickName);

        // The follow button is hidden on the viewer's own moments and on authors already followed
        // (isAttent == 1); it is shown otherwise.
        if (infoMore.momentInfo.lUid == UserMgr.getInstance().getUserUdbId()) {
            mItemAction.setVisibility(INVISIBLE);
        } else {
            mItemAction.setVisibility(infoMore.isAttent == 1 ? INVISIBLE : VISIBLE);
        }

        // An age of 0 leaves the badge with only its icon and no number.
        mItemSex.setText(infoMore.momentInfo.userInfo.iAge == 0 ? "" : String.valueOf(infoMore.momentInfo.userInfo.iAge));

        Drawable drawable;

        // 99 picks the sex_secrecy icon and background, 2 the female pair, and any other value, 0
        // included, the male pair.
        if (infoMore.momentInfo.userInfo.iSex == 99) {
            drawable = ContextCompat.getDrawable(mItemSex.getContext(), R.drawable.ic_near_person_sex_secrecy);
            mItemSex.setBackgroundResource(R.drawable.niko_bg_near_person_sex_secrecy);
        } else if (infoMore.momentInfo.userInfo.iSex == 2) {
            drawable = ContextCompat.getDrawable(mItemSex.getContext(), R.drawable.ic_near_person_female);
            mItemSex.setBackgroundResource(R.drawable.niko_bg_near_person_female);
        } else {
            drawable = ContextCompat.getDrawable(mItemSex.getContext(), R.drawable.ic_near_person_male);
            mItemSex.setBackgroundResource(R.drawable.niko_bg_near_person_male);
        }

        // Bounds must be set explicitly because setCompoundDrawablesRelative draws the drawable at
        // its current bounds, which would otherwise be empty.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mItemSex.setCompoundDrawablesRelative(drawable, null, null, null);

        NikoUserLevelModel.getInstance().setRankIcon(mItemLevel, CommonUtil.dp2px(16.0F), 10.0F, infoMore.momentInfo.userInfo.iLevel);
        mItemReal.setVisibility(infoMore.momentInfo.userInfo.iImmortal == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    ;

    /**
     * 视频封面
     */
    public void fillVideo(MomentInfoMore info, int place) {
        mVideoViewLayer.setVisibility(VISIBLE);
        // The cover is resized to what ImageUtil.calculateSize derives from the video's width and
        // height, and this is done only when layout params exist, that is after the layout has set
        // them.
        Pair<Integer, Integer> widthPair = new Pair<>(info.momentInfo.tVideoInfo.iVideoWidth, info.momentInfo.tVideoInfo.iVideoHeight);
        if (mItemCover.getLayoutParams() != null) {
            Pair<Integer, Integer> pair = ImageUtil.calculateSize(widthPair.first, widthPair.second);
            mItemCover.getLayoutParams().width = pair.first;
            mItemCover.getLayoutParams().height = pair.second;
            mItemCover.setLayoutParams(mItemCover.getLayoutParams());
        }
        loadVideoImage(mItemCover, info.momentInfo.tVideoInfo);
    }

    ;

    /**
     * 九宫图
     */
    public void fillNineGrid(MomentInfoMore info, int place) {
        // Each image URL is used for both the thumbnail and the full-size view, along with its
        // reported width and height.
        imageList.clear();
        for (ImageInfo imageInfo : info.momentInfo.vImageUrl) {
            NineGirdImageInfo girdImageInfo = new NineGirdImageInfo();
            girdImageInfo.bigImageUrl = imageInfo.sImageUrl;
            girdImageInfo.thumbnailUrl = imageInfo.sImageUrl;
            girdImageInfo.imageWidth = imageInfo.iWidth;
            girdImageInfo.imageHeight = imageInfo.iHeight;
            imageList.add(girdImageInfo);
        }
        mNineGridView.setVisibility(View.VISIBLE);
        mNineGridView.setAdapter(new NineGridViewAdapter(getContext(), imageList) {
            @Override
            protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<NineGirdImageInfo> imageInfo, boolean isLoadEnd) {
                super.onImageItemClick(context, mNineGridView, index, imageInfo, isLoadEnd);
                if (RxClickUtils.isFastClick()) {
                    return;
                }
                if (null == mImageHelper) {
                    mImageHelper = new ImageHelper(mActivity);
                }
                ImageHelper.OnRefreshImageListener listener = null;
                // When the grid has not finished loading, the viewer gets a callback that asks the
                // grid to load its images again.
                if (!isLoadEnd) {
                    listener = () -> mNineGridView.loadImage();
                }

                // The clicked child is found by index, which assumes the grid's children are
                // ImageViews in the same order as the list.
                ImageView imageView = (ImageView) nineGridView.getChildAt(index);
                mImageHelper.show(imageView, imageInfo, listener);
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_PHOTO_CLICK);
            }
        });
    }

    private void loadVideoImage(ImageView imageView, VideoInfo videoInfo) {
        // The same rounded light-gray drawable serves as both placeholder and error image, so
        // failed covers look like loading ones.
        Drawable placeHolderDrawable = ResourceUtils.getRoundDrawable(0xFFEFEFEF, imageView.getResources().getDimensionPixelSize(R.dimen.dp4));
        // QCloudUrl gets the video's width and height with the default thumbnail rule, and the
        // result is center-cropped and then corner-rounded.
        Glide.with(imageView.getContext())
                .load(new QCloudUrl(videoInfo.sImageUrl, videoInfo.iVideoWidth, videoInfo.iVideoHeight, QCloudUrl.DefaultThumbRule.getInstance()))
                .placeholder(placeHolderDrawable)
                .error(placeHolderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .bitmapTransform(ImageUtil.getCenterCrop(), ImageUtil.getLiveRoomItemRoundCornerTrans())
                .into(imageView);
    }


    /**
     * 回复、点赞、分享
     */
    protected void fillBottom(MomentInfoMore moreInfo) {
        mItemForward.setText(NumberConvertUtil.formatCommentCount(moreInfo.momentInfo.iShareCount));
        mItemComment.setText(NumberConvertUtil.formatCommentCount(moreInfo.momentInfo.iCommentCount));
        mItemPraise.setText(NumberConvertUtil.formatCommentCount(moreInfo.momentInfo.iFavorCount));
        mItemPraise.setSelected(moreInfo.momentInfo.iOpt == 1);
        // City text is the "same city" string when isSameCity is 1, else the moment's city, or
        // empty when there is no position. Two trailing spaces separate it from the time only when
        // some city text is shown.
        String pos = moreInfo.momentInfo.tPosition != null ? moreInfo.momentInfo.tPosition.sCity : "";
        String cityName = moreInfo.isSameCity == 1 ? ResourceUtils.getString(R.string.niko_same_city) : pos;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(cityName);
        if (!"".equals(pos) || moreInfo.isSameCity == 1) {
            spannableStringBuilder.append("  ");
        }
        mItemCity.setText(spannableStringBuilder);
        // iCTime is in seconds; multiplying by 1000L converts it to milliseconds in long
        // arithmetic, so large values do not overflow int.
        mItemTime.setText(TimeUtils.getTimeText(moreInfo.momentInfo.iCTime * 1000L));
    }

    /**
     * 回收数据
     */
    public void onRecycled() {
        // Cancels the grid's image loads so a recycled card does not later receive images meant
        // for its old moment.
        clearImagesIfNeeded();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_avatar:
            case R.id.item_anchor_name:
                if (RxClickUtils.isFastClick(1000)) {
                    return;
                }
                NikoPersonalHomepageActivity.launch(getContext(), mMomentInfo.momentInfo.userInfo.lUserId, "dynamic_detail");
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_DYNAMIC_DETAIL_HOMEPAGE_CLICK, "from", "avatar");
                break;
            case R.id.item_action:
                // Tag 0 marks the follow click; the other listener-bound clicks carry the moment
                // or its video info as the tag.
                v.setTag(0);
                if (null != mClickListener) {
                    mClickListener.onClick(v);
                }
                break;
            case R.id.item_comment:
            case R.id.item_praise:
                if (null != mClickListener) {
                    v.setTag(mMomentInfo);
                    mClickListener.onClick(v);
                    // The like event is reported for both comment and praise clicks, and only when
                    // a listener is set.
                    NikoDynamicHelper.getInstance().reportClickLikeEvent(mMomentInfo, "dynamic_detail");
                }
                break;
            case R.id.video_view_layer:
                if (null != mClickListener) {
                    v.setTag(mMomentInfo.momentInfo.tVideoInfo);
                    mClickListener.onClick(v);
                }
                break;
            case R.id.item_forward:
                if (null != mClickListener) {
                    v.setTag(mMomentInfo);
                    mClickListener.onClick(v);
                }
                break;
        }
    }

    /**
     * 设置Item的点击事件监听器
     */
    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    protected void initialStatus() {
        // The grid is cleared before it is hidden, because clearImagesIfNeeded only acts while the
        // grid is visible; reversing these steps would skip the cleanup.
        clearImagesIfNeeded();
        mItemContent.setVisibility(GONE);
        mVideoViewLayer.setVisibility(GONE);
        mNineGridView.setVisibility(GONE);
    }

    private void initListener() {
        // Listeners are attached again on every bind; each call replaces the previous one, so
        // repeated binds do not stack handlers.
        mVideoViewLayer.setOnClickListener(this::onClick);
        mItemAvatar.setOnClickListener(this::onClick);
        mItemAnchorName.setOnClickListener(this::onClick);
        mItemForward.setOnClickListener(this::onClick);
        mItemComment.setOnClickListener(this::onClick);
        mItemPraise.setOnClickListener(this::onClick);
        mItemAction.setOnClickListener(this::onClick);
    }

    private void clearImagesIfNeeded() {
        // Each child is cleared in its own try block, so a failure on one image is logged and the
        // rest are still cleared.
        if (mNineGridView != null && mNineGridView.getVisibility() == VISIBLE) {
            for (int k = 0; k < mNineGridView.getChildCount(); k++) {
                try {
                    Glide.clear(mNineGridView.getChildAt(k));
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.error(e.getMessage());
                }
            }
        }
    }

    /**
     * A moment counts as a video only when it has video info with a non-empty cover URL; video
     * info without a cover falls through to the image check.
     */
    private static boolean isVideo(MomentInfo box) {
        return box.tVideoInfo != null && !CommonUtil.isEmpty(box.tVideoInfo.sImageUrl);
    }
}
