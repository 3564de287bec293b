/*
 * Shows a full-screen share sheet with a grid of share targets and sends the configured text, link
 * and image to the target that is tapped. Callers set the content, link, image (a Uri or a URL),
 * room and anchor ids and the tracking enum before the view is built, because the item list and
 * column count are fixed when the view is created. onItemClick calls a per-target method that
 * records share info, logs a tracker event and passes the data to ShareUtil or to the host
 * activity's delegate. Results go through onShareClickEnd. The fragment registers with EventBus
 * for its whole lifetime, so a live-end event can close it.
 */
package com.dallevex.niko.livingroom.widget.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.NikoWaterMarkCreator;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.webview.event.EventWebShareResult;
import com.dallevex.niko.im.liveim.NikoLiveImDialogFragment;
import com.dallevex.niko.livingroom.event.LivingShareJsBridgeEvent;
import com.dallevex.niko.livingroom.event.LivingShowDrawFragmentEvent;
import com.dallevex.niko.livingroom.event.NikoLivingRoomLiveEndEvent;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.utils.ThirdShareManager;

import huya.com.image.util.CustomSizeUrl;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerAnchorKpiManager;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener for the blank area and the draw button, and as the item
 * listener for the share grid.
 */
public class ShareDialogFragment extends FixedDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "ShareDialogFragment";
    public static final String UNIT = "[unit]";
    private View layoutBlank;
    private GridView gridView;
    private MyAdapter mAdapter;
    private Activity mActivity;
    private List<ShareItem> mShareItemList;

    private Uri mShareImageUri;
    private String mShareImageUrl;
    private NikoShareTwitterDelegate mDelegate;

    /**
     * Defaults to 0. Only the value 6 has an effect: onShareClickEnd then posts results as
     * EventWebShareResult.
     */
    private int mShareActionType = 0;

    /**
     * 分享的文本内容
     */
    private String shareContent = "";

    /**
     * 分享的链接
     */
    private String shareLink = "";

    // 分享类型定义
    private static final int share_type_im = 1;
    private static final int share_type_facebook = 2;
    private static final int share_type_ins = 3;
    private static final int share_type_whatsapp = 4;
    private static final int share_type_twitter = 5;
    private static final int share_type_line = 6;
    private static final int share_type_messenger = 7;
    private static final int share_type_copy = 8;
    /**
     * There is no branch for share_type_more in onItemClick. The final else handles it, along with
     * any other unmatched type.
     */
    private static final int share_type_more = 9;

    private AwardInfo mAwardInfo;
    /**
     * Defaults to true, so the draw button is shown unless setShowDraw(false) is called before the
     * view is created.
     */
    private boolean isShowDraw = true;
    private ImageView ivShowDraw;
    private EventEnum mReportEventEnum;
    private boolean mHasReportAnchorKpi;
    private long mRoomId;
    private long mAnchorId;
    private String mAnchorName;
    /**
     * Read by initItems, initView and getView, so it must be set before onCreateView. It adds the
     * IM item, switches the grid from 4 to 5 columns and keeps the layout's default icon size.
     */
    private boolean isShowShareImBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it has to be in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen_NoDim);
        // Paired with the unregister call in onDestroy, so live-end events arrive only while the
        // fragment exists.
        EventBusManager.register(this);
        mActivity = getActivity();

        // The delegate exists only when the host activity implements NikoShareTwitterDelegate.
        // Otherwise the Twitter path logs an error and shares nothing.
        if (mActivity instanceof NikoShareTwitterDelegate) {
            mDelegate = (NikoShareTwitterDelegate) mActivity;
        }

        if (mDelegate == null) {
            if (mActivity == null) {
                LogUtils.e("mActivity is null");
            } else {
                LogUtils.e("mDelegate is null; " + mActivity.getClass().getName());
            }
        }
    }

    private boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_RTL;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.share_dialog, container, false);
        // Builds the item list before the adapter is attached, so getCount sees the full list on
        // the first layout.
        initItems();
        mAdapter = new MyAdapter();
        initView(view);
        return view;
    }

    private void initView(View view) {
        ivShowDraw = view.findViewById(R.id.ivShowDraw);
        layoutBlank = view.findViewById(R.id.layout_blank);

        // True when isShowDraw is set or when extras is a LivingShareJsBridgeEvent.
        boolean showDrawButton = showDrawButton();
        if (showDrawButton) {
            ivShowDraw.setVisibility(View.VISIBLE);
        } else {
            ivShowDraw.setVisibility(View.GONE);
        }

        layoutBlank.setOnClickListener(this);
        ivShowDraw.setOnClickListener(this);
        gridView = view.findViewById(R.id.grid_share);
        // With IM there are 9 items, so 5 columns gives rows of 5 and 4. Without IM there are 8
        // items, so 4 columns gives two full rows of 4.
        gridView.setNumColumns(isShowShareImBtn ? 5 : 4);
        // In right-to-left locales before API 21, the horizontal spacing between grid cells is set
        // to 0 px.
        if (isRtl() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            gridView.setHorizontalSpacing(DensityUtil.dip2px(getContext(), 0));
        }
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_screenshot:
                break;
            case R.id.layout_blank:
                dismissAllowingStateLoss();
                // Tapping the blank area reports "close". A back press or outside touch goes
                // through onCancel and reports "cancel".
                NikoTrackerManager.getInstance().onEvent(mReportEventEnum, "result", "close");
                break;
            case R.id.ivShowDraw:
                dismiss();
                // Posted after the sheet closes, so the draw fragment opens in its place.
                EventBusManager.post(new LivingShowDrawFragmentEvent());
                break;
            default:
                dismissAllowingStateLoss();
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Covers the back button and touches outside the dialog, which the blank-area click does
        // not reach.
        NikoTrackerManager.getInstance().onEvent(mReportEventEnum, "result", "cancel");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the image source on every dismiss. A reused instance therefore needs
        // setShareImageUri or setShareImageUrl again before it is shown next time.
        mShareImageUri = null;
        mShareImageUrl = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    private void initItems() {
        // Built only once per instance. Changing isShowShareImBtn afterwards does not add or
        // remove the IM item.
        if (mShareItemList == null) {
            mShareItemList = new ArrayList<>();
            if (isShowShareImBtn) {
                // When present, the IM item is first and takes grid position 0.
                mShareItemList.add(new ShareItem(share_type_im, R.drawable.ic_share_im, ResourceUtils.getString(R.string.niko_share_im)));
            }
            mShareItemList.add(new ShareItem(share_type_facebook, R.drawable.ic_share_facebook, "Facebook"));
            mShareItemList.add(new ShareItem(share_type_ins, R.drawable.ic_share_ins, "Instagram"));
            mShareItemList.add(new ShareItem(share_type_whatsapp, R.drawable.ic_share_whatsapp, "WhatsApp"));
            mShareItemList.add(new ShareItem(share_type_twitter, R.drawable.ic_share_twitter, "Twitter"));
            mShareItemList.add(new ShareItem(share_type_line, R.drawable.ic_share_line, "Line"));

            mShareItemList.add(new ShareItem(share_type_messenger, R.drawable.ic_share_messenger, "Messenger"));
            mShareItemList.add(new ShareItem(share_type_copy, R.drawable.ic_share_copy, ResourceUtils.getString(R.string.share_copy)));
            mShareItemList.add(new ShareItem(share_type_more, R.drawable.ic_share_more, ResourceUtils.getString(R.string.share_more)));
        }
    }

    public boolean isShowDraw() {
        return isShowDraw;
    }

    public void setShowDraw(boolean showDraw) {
        isShowDraw = showDraw;
    }

    public void setShareImageUri(Uri imageUri) {
        mShareImageUri = imageUri;
    }

    public void setShareImageUrl(String imageUrl) {
        mShareImageUrl = imageUrl;
    }

    /**
     * 设置分享类型，值为 6 时分享结果会以 EventWebShareResult 回传
     *
     * @param shareActionType 分享类型
     */
    public void setShareActionType(int shareActionType) {
        mShareActionType = shareActionType;
    }

    /**
     * 设置分享的文本内容
     *
     * @param shareContent 分享的文本内容
     */
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * 设置分享链接
     *
     * @param shareLink 分享链接
     */
    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setAwardInfo(AwardInfo awardInfo) {
        mAwardInfo = awardInfo;
    }

    public void setReportEventEnum(EventEnum eventEnum) {
        mReportEventEnum = eventEnum;
    }

    public void setHasReportAnchorKpi(boolean hasReportAnchorKpi) {
        mHasReportAnchorKpi = hasReportAnchorKpi;
    }

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    public void setAnchorId(long anchorId) {
        mAnchorId = anchorId;
    }

    public String getAnchorName() {
        return mAnchorName;
    }

    public void setShowShareImBtn(boolean isShowShareImBtn) {
        this.isShowShareImBtn = isShowShareImBtn;
    }

    public void setAnchorName(String anchorName) {
        mAnchorName = anchorName;
    }

    /**
     * Resolves the share image in order: an explicit Uri is passed at once, otherwise the URL is
     * downloaded, otherwise null is passed. Any exception thrown by the callback is printed and
     * swallowed.
     */
    private void downloadImage(Uri shareImageUri, String imageUrl, Consumer<Uri> call) {
        if (shareImageUri != null) {
            try {
                if (call != null) {
                    call.accept(shareImageUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!CommonUtil.isEmpty(imageUrl)) {
            // Downloads asynchronously. The callback is skipped if the activity is finishing by
            // the time the download completes, so no share starts on a closing screen.
            ImageUtil.getImageUriByDownload(mShareImageUrl, (fromUri, uri) -> {
                if (!mActivity.isFinishing() && call != null) {
                    try {
                        call.accept(fromUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                if (call != null) {
                    // With no image source, the callback still runs with null, so callers must
                    // handle a share that has no image.
                    call.accept(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds an RxJava chain: Glide loads the bitmap, it is scaled to 720 px wide, a logo and the
     * room ID are stamped on, the result is saved to a Uri and the Uri is handed to
     * ShareUtil.shareToIns. Success is reported only when that call returns true. Errors are only
     * logged.
     */
    @SuppressLint("CheckResult")
    private void shareImageToIns(Uri shareImageUri, String imageUrl) {
        Observable.create((ObservableEmitter<Bitmap> emitter) -> {
            // Asks Glide for a 720x720 bitmap, the same reference size the watermark coordinates
            // use.
            SimpleTarget<Bitmap> requestTarget = new SimpleTarget<Bitmap>(720, 720) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null && !resource.isRecycled()) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(resource);
                            emitter.onComplete();
                        }
                    } else if (!emitter.isDisposed()) {
                        emitter.onError(new NullPointerException("resource is null!"));
                        emitter.onComplete();
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                        emitter.onComplete();
                    }
                }
            };

            if (shareImageUri != null) {
                Glide.with(getContext()).load(shareImageUri).asBitmap().into(requestTarget);
            } else if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(getContext()).load(new CustomSizeUrl(imageUrl, -1, -1)).asBitmap().into(requestTarget);
            } else {
                // With neither a Uri nor a URL, the chain ends in onError, so nothing is shared
                // and only a log line is written.
                emitter.onError(new NullPointerException("request is null!"));
                emitter.onComplete();
            }
        }).map(bitmap -> {
            // The scale factor makes the width exactly 720. For example, a 1080-wide bitmap is
            // scaled by 720/1080 ≈ 0.667.
            return ImageUtil.scaleBitmap(bitmap, 720f / bitmap.getWidth());
        }).flatMap(bitmap -> {
            NikoWaterMarkCreator creator = new NikoWaterMarkCreator(getContext());
            // The logo is 202x39 at left 486 and top 38 on the 720x720 reference, so its right
            // edge is at 688, 32 px from the right border.
            creator.addWaterMarkObj(new NikoWaterMarkCreator.NikoWaterMarkImage()
                    .setImageResId(R.drawable.ic_yome_water_mark)
                    .setOriginWidth(720)
                    .setOriginHeight(720)
                    .setTargetWidth(202)
                    .setTargetHeight(39)
                    .setTargetLeft(486)
                    .setTargetTop(38));
            // The text is centred at x = 588, roughly under the logo's centre (486 + 202/2 = 587).
            // Its top of 115 is below the logo's bottom edge at 38 + 39 = 77.
            creator.addWaterMarkObj(new NikoWaterMarkCreator.NikoWaterMarkText()
                    .setText("ID: " + mRoomId)
                    .setTextAlign(Paint.Align.CENTER)
                    .setTextColor(0xffffffff)
                    .setTargetTextSize(28)
                    .setOriginWidth(720)
                    .setOriginHeight(720)
                    .setTargetLeft(588)
                    .setTargetTop(115));
            return creator.build(bitmap);
        }).flatMap(bitmap -> {
            // ImageUtil.getImageUri emits an array of Uris, and only the first element is used for
            // the share.
            return ImageUtil.getImageUri(bitmap);
        }).map(uris -> {
            return uris[0];
        }).filter(uri -> {
            // When shareToIns returns false, the filter drops the Uri, so neither the success nor
            // the error callback runs.
            return ShareUtil.shareToIns(mActivity, shareContent, uri, shareLink);
        }).subscribe(uri -> {
            onShareClickEnd(ThirdShareManager.Platfrom.INSTAGRAM.name(), "success");
        }, throwable -> {
            KLog.error(TAG, throwable);
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops taps that RxClickUtils counts as too fast, so one target is not started twice.
        if (mShareItemList == null || RxClickUtils.isFastClick()) {
            return;
        }
        // Grid positions map directly to list indices, because the adapter reads this same list.
        ShareItem item = mShareItemList.get(position);
        if (item.mItemType == share_type_im) {
            share2Im();
            // The IM branch is the only one that closes the sheet at once. Twitter closes it only
            // on success, and the other branches leave it open.
            dismissAllowingStateLoss();
        } else if (item.mItemType == share_type_facebook) {
            share2Facebook();
        } else if (item.mItemType == share_type_ins) {
            share2Instagram();
        } else if (item.mItemType == share_type_whatsapp) {
            share2Whatsapp();
        } else if (item.mItemType == share_type_twitter) {
            share2Twitter();
        } else if (item.mItemType == share_type_line) {
            share2Line();
        } else if (item.mItemType == share_type_messenger) {
            share2Messenger();
        } else if (item.mItemType == share_type_copy) {
            NikoTrackerManager.getInstance().onEvent(mReportEventEnum, "platform", "copy");
            // Copy puts only the link on the clipboard, not the text content.
            ShareUtil.setClipboardText(shareLink);
            ToastUtil.showShort(R.string.share_copy_toast);
        } else {
            NikoTrackerManager.getInstance().onEvent(mReportEventEnum, "platform", "more");
            // The system chooser gets the content and link joined with no separator. Content "abc"
            // and link "xyz" are sent as "abcxyz".
            ShareUtil.systemShare(mActivity, "text/plain", ResourceUtils.getString(R.string.share_title), shareContent + shareLink);
        }
        // Runs after every branch, so any tap on a target counts toward the anchor KPI when the
        // flag is set.
        if (mHasReportAnchorKpi) {
            NikoTrackerAnchorKpiManager.reportAnchorKpiOfShare(mRoomId, "liveRoom");
        }
        // Posted after every tapped item, whatever the branch did.
        EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_LIVING_SHARE_ITEM_CLICK));
    }

    private void share2Im() {
        Bundle args = new Bundle();
        args.putInt("share_type", 1);
        args.putLong("share_room_id", mRoomId);
        args.putLong("share_anchor_udb_id", mAnchorId);
        args.putString("share_user_name", mAnchorName);
        // Passes the share image URL only. A Uri set through setShareImageUri does not reach the
        // IM dialog.
        args.putString("share_icon_url", mShareImageUrl);
        args.putInt("session_user_level", 1);
        NikoLiveImDialogFragment dialogFragment = NikoLiveImDialogFragment.getNikoImDialogInstance("LiveImConversationFragment", args);
        // showNow commits the transaction synchronously, so the IM dialog is already showing
        // before onItemClick dismisses this sheet.
        dialogFragment.showNow(
                getActivity().getSupportFragmentManager(),
                "NikoLiveImDialogFragment");
        NikoTrackerManager.getInstance().onEvent(mReportEventEnum, "platform", "yomeim", "result", "onClick");
    }

    private void share2Whatsapp() {
        // The share info is saved before the share is attempted. The Facebook path saves it only
        // in its success callback.
        ThirdShareManager.getInstance().saveShareInfo(ThirdShareManager.Platfrom.WHATAPP,
                UserMgr.getInstance().getUserUdbId(), mRoomId);
        NikoTrackerManager.getInstance().onEvent(mReportEventEnum, "platform", "whatsapp");
        downloadImage(mShareImageUri, mShareImageUrl, new Consumer<Uri>() {
            @Override
            public void accept(Uri uri) throws Exception {
                if (ShareUtil.shareToWhatsApp(mActivity, shareContent, uri, shareLink)) {
                    onShareClickEnd(ThirdShareManager.Platfrom.WHATAPP.name(), "success");
                }
            }
        });
    }

    private void share2Twitter() {
        NikoTrackerManager.getInstance().onEvent(mReportEventEnum, "platform", "twitter");
        // One consumer serves both the direct and the downloaded path. On false it shows a failure
        // toast and reports "failed"; on true it reports success and closes the sheet.
        Consumer<Boolean> consumer = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean bo) throws Exception {
                if (!bo) {
                    ToastUtil.showShort(ResourceUtils.getString(R.string.share_fail));
                    onShareClickEnd(ThirdShareManager.Platfrom.TWITTER.name(), "failed");
                } else {
                    onShareClickEnd(ThirdShareManager.Platfrom.TWITTER.name(), "success");
                    dismissAllowingStateLoss();
                }
            }
        };
        // A set Uri is shared directly. Otherwise the image is first downloaded from
        // mShareImageUrl.
        if (mShareImageUri != null) {
            if (mDelegate != null) {
                mDelegate.shareToTwitter(shareContent, mShareImageUri, shareLink, consumer);
            } else {
                LogUtils.e("mDelegate is null; " + mActivity.getClass().getName());
            }
        } else {
            ImageUtil.getImageUriByDownload(mShareImageUrl, new ImageUtil.OnUriReadyListener() {
                @Override
                public void onUriReady(Uri fromUri, Uri uri) {
                    // Skips the share if the activity started finishing while the download ran.
                    if (!mActivity.isFinishing()) {
                        if (mDelegate != null) {
                            mDelegate.shareToTwitter(shareContent, fromUri, shareLink, consumer);
                        } else {
                            LogUtils.e("mDelegate is null; " + mActivity.getClass().getName());
                        }
                    }
                }
            });
        }
    }

    private void share2Line() {
        ThirdShareManager.getInstance().saveShareInfo(ThirdShareManager.Platfrom.LINE,
                UserMgr.getInstance().getUserUdbId(), mRoomId);
        NikoTrackerManager.getInstance().onEvent(mReportEventEnum, "platform", "line");
        // The Line share sends only the text and link, with no image.
        if (ShareUtil.shareToLine(mActivity, shareContent, shareLink)) {
            onShareClickEnd(ThirdShareManager.Platfrom.LINE.name(), "success");
        }
    }

    private void share2Messenger() {
        ThirdShareManager.getInstance().saveShareInfo(ThirdShareManager.Platfrom.MESSAGE,
                UserMgr.getInstance().getUserUdbId(), mRoomId);
        NikoTrackerManager.getInstance().onEvent(mReportEventEnum, "platform", "message");
        downloadImage(mShareImageUri, mShareImageUrl, new Consumer<Uri>() {
            @Override
            public void accept(Uri uri) throws Exception {
                if (ShareUtil.shareToMessenger(ShareDialogFragment.this, shareContent, uri, shareLink)) {
                    onShareClickEnd(ThirdShareManager.Platfrom.MESSAGE.name(), "success");
                }
            }
        });
    }

    private void share2Facebook() {
        NikoTrackerManager.getInstance().onEvent(mReportEventEnum, "platform", "facebook");

        // Only the success callback saves the share info and notifies ThirdShareManager. The
        // failure and cancel callbacks only show a toast and report their result.
        Runnable successRunnable = new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(R.string.share_success);
                onShareClickEnd(ThirdShareManager.Platfrom.FACEBOOK.name(), "success");
                ThirdShareManager.getInstance().saveShareInfo(ThirdShareManager.Platfrom.FACEBOOK,
                        UserMgr.getInstance().getUserUdbId(), mRoomId);

                ThirdShareManager.getInstance().shareSuccessWithCallback(ThirdShareManager.Platfrom.FACEBOOK);
            }
        };

        Runnable faildRunnable = new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(R.string.share_fail);
                onShareClickEnd(ThirdShareManager.Platfrom.FACEBOOK.name(), "failed");
            }
        };

        Runnable cancelRunnable = new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(R.string.cancel);
                onShareClickEnd(ThirdShareManager.Platfrom.FACEBOOK.name(), "cancel");
            }
        };
        ShareUtil.shareToFacebook(mActivity, shareLink, null, "", shareContent, successRunnable,
                cancelRunnable, faildRunnable);
        EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_LIVING_SHARE_ITEM_CLICK));
    }

    private void share2Instagram() {
        ThirdShareManager.getInstance().saveShareInfo(ThirdShareManager.Platfrom.INSTAGRAM,
                UserMgr.getInstance().getUserUdbId(), mRoomId);
        NikoTrackerManager.getInstance().onEvent(mReportEventEnum, "platform", "ins");
        shareImageToIns(mShareImageUri, mShareImageUrl);
    }

    private void onShareClickEnd(String platform, String result) {
        // Any other action type leaves the result unreported.
        if (mShareActionType == 6) { // web share
            EventBusManager.post(new EventWebShareResult(platform, result));
        }
    }

    /**
     * A plain holder for one grid cell: the type that onItemClick checks, the icon and the label.
     */
    private static class ShareItem {
        int mItemType;
        int mIconResId;
        String mTitle;

        ShareItem(int t, int icon, String title) {
            mItemType = t;
            mIconResId = icon;
            mTitle = title;
        }
    }

    /**
     * Reads mShareItemList directly, so the list must not be replaced while the grid is showing.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows an empty grid instead of throwing.
            return mShareItemList == null ? 0 : mShareItemList.size();
        }

        @Override
        public ShareItem getItem(int position) {
            return mShareItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and only the title and icon are set again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.share_item_layout, parent, false);
            }
            TextView tvTitle = convertView.findViewById(R.id.tv_share_title);
            ImageView ivIcon = convertView.findViewById(R.id.iv_share_icon);
            // Without the IM item, icons are resized to 48 dp. With it, the layout's own icon size
            // applies.
            if (!isShowShareImBtn) {
                ViewGroup.LayoutParams layoutParams = ivIcon.getLayoutParams();
                layoutParams.width = CommonUtil.dp2px(48f);
                layoutParams.height = CommonUtil.dp2px(48f);
                ivIcon.setLayoutParams(layoutParams);
            }
            tvTitle.setText(getItem(position).mTitle);
            ivIcon.setImageResource(getItem(position).mIconResId);
            return convertView;
        }
    }

    /**
     * Draws the view into its drawing cache on a white background, puts the background resource
     * back, and inserts the bitmap into MediaStore. It returns the resulting Uri, or null if the
     * view is null or any step throws.
     */
    private Uri getImageUriByView(View screenshot) {
        Uri uri = null;
        if (screenshot != null) {
            try {
                screenshot.setDrawingCacheEnabled(true);
                screenshot.setBackgroundColor(ResourceUtils.getColor(R.color.common_white));
                screenshot.buildDrawingCache();
                Bitmap  bitmap = screenshot.getDrawingCache();

                // The screenshot background is put back only while the fragment has a context.
                if (getContext() != null) {
                    screenshot.setBackgroundResource(R.drawable.bg_share_screenshot);
                }

                if (bitmap != null) {
                    // insertImage returns null on failure, and parsing null then throws. The catch
                    // block turns that into a null result.
                    String uriPath = MediaStore.Images.Media.insertImage(
                            NiMoApplication.getContext().getContentResolver(),
                            bitmap, null, null);
                    uri = Uri.parse(uriPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoLivingRoomLiveEndEvent event) {
        // isAdded keeps the fragment from dismissing itself when it is not attached to an
        // activity.
        if (event != null && isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    private Object extras;

    public void setExtras(Object extras) {
        this.extras = extras;
    }

    public boolean showDrawButton() {
        boolean isShare = false;
        if (null != extras && (extras instanceof LivingShareJsBridgeEvent)) {
            isShare = true;
        }
        // Either the isShowDraw flag or extras being a LivingShareJsBridgeEvent is enough to show
        // the draw button.
        return isShowDraw || isShare;
    }

    /**
     * A plain holder for award type, amount and description, passed in through setAwardInfo.
     */
    public static class AwardInfo {
        private int awardType;
        private long awardAmount;
        private String awardCustomDesc;

        public int getAwardType() {
            return awardType;
        }

        public void setAwardType(int awardType) {
            this.awardType = awardType;
        }

        public long getAwardAmount() {
            return awardAmount;
        }

        public void setAwardAmount(long awardAmount) {
            this.awardAmount = awardAmount;
        }

        public String getAwardCustomDesc() {
            return awardCustomDesc;
        }

        public void setAwardCustomDesc(String awardCustomDesc) {
            this.awardCustomDesc = awardCustomDesc;
        }
    }

    /**
     * Draws its drawable centred vertically between the font's ascent and descent, instead of
     * sitting it on the baseline.
     */
    public class CenterAlignImageSpan extends ImageSpan {

        public CenterAlignImageSpan(Drawable b) {
            super(b);
        }

        public CenterAlignImageSpan(Bitmap b) {
            super(b);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Example: with baseline y = 40, ascent -30 and descent 8, the text midpoint is (48 +
            // 10) / 2 = 29. A drawable whose bounds bottom is 20 is moved to 29 - 10 = 19, so it
            // spans 19 to 39 and is centred at 29.
            int transY = ((y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - b.getBounds().bottom / 2);
            // Saving and restoring the canvas keeps the translation from shifting any text drawn
            // after this span.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
