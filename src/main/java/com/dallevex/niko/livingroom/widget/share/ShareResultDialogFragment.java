/*
 * Shows a full-screen grid of share targets and runs the share for whichever cell is tapped:
 * in-app IM, several third-party apps, copying the link, or the system share sheet. Callers set
 * content, link, image Uri or URL, ids, tracking event and action type through the setters before
 * the view is created. onCreateView builds the item list once and hands it to a GridView adapter
 * whose cells route taps back to onItemClick. Image shares use the given Uri or download the URL,
 * and Instagram also scales and watermarks the bitmap in an RxJava chain. Intent-launched shares
 * store a start time in shareStartTimes, and when onActivityResult comes back the elapsed time
 * decides whether onShareClickEnd reports success or failure. The fragment listens on the event
 * bus from onCreate to onDestroy and closes itself when a live-end event arrives.
 */
package com.dallevex.niko.livingroom.widget.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import butterknife.internal.DebouncingOnClickListener;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.NikoWaterMarkCreator;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.webview.event.EventWebShareResult;
import com.dallevex.niko.im.liveim.NikoLiveImDialogFragment;
import com.dallevex.niko.livingroom.event.LivingShowDrawFragmentEvent;
import com.dallevex.niko.livingroom.event.NikoLivingRoomLiveEndEvent;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.utils.ThirdShareManager;

import huya.com.image.util.CustomSizeUrl;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.EventInfo;
import huya.com.libcommon.datastats.NikoTrackerAnchorKpiManager;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles taps on the blank backdrop itself and receives grid cell taps through onItemClick;
 * isShowShareImBtn must be set before onCreateView, because initItems reads it only once.
 */
public class ShareResultDialogFragment extends FixedDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "ShareResultDialogFragment";

    /**
     * Type codes stored in ShareItem.mItemType; onItemClick compares against them, and any code
     * not matched earlier falls into the system-share branch.
     */
    private static final int share_type_im = 1;
    private static final int share_type_facebook = 2;
    private static final int share_type_ins = 3;
    private static final int share_type_whatsapp = 4;
    private static final int share_type_twitter = 5;
    private static final int share_type_line = 6;
    private static final int share_type_messenger = 7;
    private static final int share_type_copy = 8;
    private static final int share_type_more = 9;

    /**
     * When true, every handled item tap also reports an anchor share KPI for mRoomId, whether or
     * not the share later completes.
     */
    private boolean mHasReportAnchorKpi;
    private long mRoomId;
    private long mAnchorId;
    private long mMomId;
    private String mAnchorName;
    /**
     * Base tracking event. Most paths add params to a copy, but the IM, Twitter and Facebook paths
     * add them to this instance directly, so those params remain on it for later events.
     */
    private EventInfo mEventInfo;
    /**
     * The Uri takes precedence over this URL in downloadImage, share2Twitter and shareImageToIns;
     * onDismiss clears both, so an instance shown again needs them set again.
     */
    private String mShareImageUrl;
    private Uri mShareImageUri;
    /**
     * Set only when the host activity implements NikoShareTwitterDelegate; when it is null,
     * share2Twitter only logs.
     */
    private NikoShareTwitterDelegate mDelegate;


    /**
     * Controls three things: the IM cell is added first, the grid uses 5 columns instead of 4, and
     * the adapter skips its 48dp icon resize.
     */
    private boolean isShowShareImBtn;
    /**
     * Built lazily in initItems and never rebuilt, so later changes to isShowShareImBtn do not
     * change the cells.
     */
    private List<ShareItem> mShareItemList;

    /**
     * Starts as an empty string so joins such as shareContent + shareLink add no text until a
     * setter provides it.
     */
    private String shareContent;
    private String shareLink;
    private Activity mActivity;

    /**
     * Start time in milliseconds per intent-launched platform; written by shareStart, then read
     * and removed in shareSuccessWithoutCallback.
     */
    private HashMap<ThirdShareManager.Platfrom, Long> shareStartTimes = new HashMap<>();
    /**
     * Chooses the event onShareClickEnd posts: 6 posts EventWebShareResult, 7 posts
     * EventShareResult, and any other value, including the default 0, posts nothing.
     */
    private int mShareActionType = 0;

    public ShareResultDialogFragment() {
        shareContent = "";
        shareLink = "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before DialogFragment builds the dialog, to take effect.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen_NoDim);
        // Pairs with the unregister in onDestroy; it is needed for the live-end subscriber below.
        EventBusManager.register(this);
        // Cached host activity; used for inflation, Glide loads and the isFinishing checks in
        // download callbacks.
        mActivity = getActivity();
        if (mActivity instanceof NikoShareTwitterDelegate) {
            mDelegate = (NikoShareTwitterDelegate) mActivity;
        }
        // A missing delegate is only logged, because it affects only the Twitter path.
        if (mDelegate == null) {
            if (mActivity == null) {
                LogUtils.e("mActivity is null");
            } else {
                LogUtils.e("mDelegate is null; " + mActivity.getClass().getName());
            }
        }
    }


    private boolean isRtl() {
        // True for right-to-left default locales, such as Arabic or Hebrew.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the cached activity, so onCreate must have found a host activity.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.share_dialog, container, false);
        // Must run before the adapter is set; otherwise getCount would report 0 cells.
        initItems();
        MyAdapter myAdapter = new MyAdapter();
        view.findViewById(R.id.layout_blank).setOnClickListener(this);
        GridView gridView = view.findViewById(R.id.grid_share);
        // With IM shown, 9 cells in 5 columns give rows of 5 and 4; without it, 8 cells in 4
        // columns give two full rows.
        gridView.setNumColumns(isShowShareImBtn ? 5 : 4);
        // On right-to-left layouts before Lollipop, horizontal spacing between cells is removed.
        if (isRtl() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            gridView.setHorizontalSpacing(0);
        }
        gridView.setAdapter(myAdapter);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping outside the grid closes the dialog and tracks "close" on a copy of the
            // event.
            case R.id.layout_blank:
                dismissAllowingStateLoss();
                NikoTrackerManager.getInstance().onEvent(mEventInfo.copy().addEventParams("result", "close"));
                break;
            // onCreateView attaches this listener only to layout_blank; the screenshot case does
            // nothing, and the draw case dismisses before asking the room to open its draw
            // fragment.
            case R.id.iv_screenshot:
                break;
            case R.id.ivShowDraw:
                dismiss();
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
        // Guarded because setEventInfo may never have been called, leaving the event null.
        if (mEventInfo != null) {
            NikoTrackerManager.getInstance().onEvent(mEventInfo.copy()
                    .addEventParams("result", "cancel")
            );
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the image source is cleared; content, link and ids stay for a later show.
        mShareImageUri = null;
        mShareImageUrl = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    /**
     * Insertion order is grid order, and onItemClick looks up cells by this same position.
     */
    private void initItems() {
        if (mShareItemList == null) {
            mShareItemList = new ArrayList<>();

            if (isShowShareImBtn) {
                mShareItemList.add(new ShareItem(share_type_im, R.drawable.ic_share_im, ResourceUtils.getString(R.string.niko_share_im)));
            }
            // Third-party labels are literal names, while the IM, copy and more labels come from
            // string resources.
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

    public void setShareImageUri(Uri mShareImageUri) {
        this.mShareImageUri = mShareImageUri;
    }

    public void setShareImageUrl(String mShareImageUrl) {
        this.mShareImageUrl = mShareImageUrl;
    }

    public void setShareActionType(int mShareActionType) {
        this.mShareActionType = mShareActionType;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setEventInfo(EventInfo eventInfo) {
        // A null argument becomes an EVENT_NONE event, so later copy and addEventParams calls
        // always have a target.
        mEventInfo = eventInfo == null ? new EventInfo(EventEnum.EVENT_NONE) : eventInfo;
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

    public void setMomId(long momId){
        mMomId = momId;
    }

    public String getAnchorName() {
        return mAnchorName;
    }

    public void setShowShareImBtn(boolean showShareImBtn) {
        isShowShareImBtn = showShareImBtn;
    }

    public void setAnchorName(String anchorName) {
        mAnchorName = anchorName;
    }

    /**
     * Passes accept a Uri chosen in order: the given Uri immediately, else an asynchronously
     * downloaded one, else null so the caller can share without an image. Exceptions thrown by
     * accept are caught and printed.
     */
    private void downloadImage(Uri shareImageUri, String shareImageUrl, Consumer<Uri> accept) {
        if (shareImageUri != null) {
            if (accept != null) {
                try {
                    accept.accept(shareImageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (!CommonUtil.isEmpty(shareImageUrl)) {
            // The callback passes originalUri, not downloadedUri, and does nothing once the
            // activity is finishing, so no share is launched from a closing screen.
            ImageUtil.getImageUriByDownload(mShareImageUrl, (originalUri, downloadedUri) -> {
                if (mActivity.isFinishing()) {
                    return;
                }
                if (accept != null) {
                    try {
                        accept.accept(originalUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (accept != null) {
                try {
                    accept.accept(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps on the same view within 1000 ms, and taps that arrive before the list
        // exists.
        if (mShareItemList == null || RxClickUtils.isFastClick(view, 1000)) {
            return;
        }
        ShareItem item = mShareItemList.get(position);

        // IM closes this dialog at once because it opens its own dialog; the third-party branches
        // leave this one open, and only Twitter dismisses it, on success.
        if (item.mItemType == share_type_im) {
            share2Im();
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
            // Copy and more finish synchronously, so only the platform param is tracked and no
            // result is reported.
            NikoTrackerManager.getInstance().onEvent(mEventInfo.copy().addEventParams("platform", "copy"));
            ShareUtil.setClipboardText(shareLink);
            ToastUtil.showShort(R.string.share_copy_toast);
        } else { // more
            NikoTrackerManager.getInstance().onEvent(mEventInfo.copy().addEventParams("platform", "more"));
            // Content and link are joined with no separator, for example "Come watch " + link, so
            // any spacing has to be in shareContent.
            ShareUtil.systemShare(mActivity, "text/plain", ResourceUtils.getString(R.string.share_title), shareContent + shareLink);
        }
        if (mHasReportAnchorKpi) {
            // Reported at tap time with the fixed source "liveRoom", before any share result is
            // known.
            NikoTrackerAnchorKpiManager.reportAnchorKpiOfShare(mRoomId, "liveRoom");
        }
        // share2Facebook also posts this event, so a Facebook tap posts it twice.
        EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_LIVING_SHARE_ITEM_CLICK));
    }

    private void share2Im() {
        // Keys read by the IM dialog; share_type and session_user_level are fixed at 1, and the
        // image is passed as its URL.
        final Bundle bundle = new Bundle();
        bundle.putInt("share_type", 1);
        bundle.putLong("share_room_id", mRoomId);
        bundle.putLong("share_anchor_udb_id", mAnchorId);
        bundle.putString("share_user_name", mAnchorName);
        bundle.putString("share_icon_url", mShareImageUrl);
        bundle.putInt("session_user_level", 1);

        // showNow commits synchronously, so the IM dialog is attached before onItemClick dismisses
        // this one.
        NikoLiveImDialogFragment.getNikoImDialogInstance("LiveImConversationFragment", bundle)
                .showNow(getActivity().getSupportFragmentManager(), "NikoLiveImDialogFragment");

        NikoTrackerManager.getInstance().onEvent(mEventInfo
                .addEventParams("platform", "yomeim")
                .addEventParams("result", "onClick")
        );
    }

    private void share2Whatsapp() {
        // Without WhatsApp, it returns before tracking or loading an image.
        if (!ShareUtil.isIntentUsableWhatsApp()) {
            ToastUtil.showShort(R.string.share_noinstall_whatsapp);
            LogUtils.e("没有安转whatsApp");
            return;
        }
        NikoTrackerManager.getInstance()
                .onEvent(mEventInfo.copy()
                        .addEventParams("platform", "whatsapp")
                );
        downloadImage(mShareImageUri, mShareImageUrl, new Consumer<Uri>() {
            @Override
            public void accept(Uri uri) throws Exception {
                // A start time is recorded only when ShareUtil reports the launch; the result
                // returns through onActivityResult with SHARE_REQUEST_CODE_WHATAPP.
                if (ShareUtil.shareToWhatsApp(ShareResultDialogFragment.this, shareContent, uri, shareLink)) {
                    shareStart(ThirdShareManager.Platfrom.WHATAPP);
                }
            }
        });
    }


    private void share2Twitter() {
        // Twitter reports its result through this consumer rather than onActivityResult, so no
        // start time is stored for it.
        final Consumer<Boolean> consumer = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                NikoTrackerManager.getInstance().onEvent(mEventInfo
                        .addEventParams("result", success ? "success" : "fail")
                        .addEventParams("platform", "twitter")
                );
                // On failure the dialog stays open for another choice; on success it closes with
                // dismissAllowingStateLoss, which does not throw if the host state is already
                // saved.
                if (!success) {
                    ToastUtil.showShort(ResourceUtils.getString(R.string.share_fail));
                    onShareClickEnd(ThirdShareManager.Platfrom.TWITTER.name(), "failed");
                } else {
                    onShareClickEnd(ThirdShareManager.Platfrom.TWITTER.name(), "success");
                    ShareResultDialogFragment.this.dismissAllowingStateLoss();
                }
            }
        };
        // A given Uri goes straight to the delegate; otherwise the URL is downloaded first and the
        // delegate gets originalUri.
        if (mShareImageUri != null) {
            if (mDelegate != null) {
                mDelegate.shareToTwitter(shareContent, mShareImageUri, shareLink, consumer);
            } else {
                LogUtils.e("mDelegate is null; " + mActivity.getClass().getName());
            }
        } else {
            ImageUtil.getImageUriByDownload(mShareImageUrl, new ImageUtil.OnUriReadyListener() {
                @Override
                public void onUriReady(Uri originalUri, Uri downloadedUri) {
                    // Skipped when the activity is finishing, because the download completes
                    // asynchronously.
                    if (!mActivity.isFinishing()) {
                        if (mDelegate != null) {
                            mDelegate.shareToTwitter(shareContent, originalUri, shareLink, consumer);
                        } else {
                            LogUtils.e("mDelegate is null; " + mActivity.getClass().getName());
                        }
                    }
                }
            });
        }
    }

    private void share2Line() {
        // Without Line, a toast is shown and logged, but tracking and shareToLine still run; the
        // start time is stored only if shareToLine returns true.
        if (!ShareUtil.isIntentUsableLine()) {
            ToastUtil.showShort(R.string.share_noinstall_line);
            LogUtils.e("没有安转line");
        }
        NikoTrackerManager.getInstance()
                .onEvent(mEventInfo.copy()
                        .addEventParams("platform", "line")
                );
        // Line gets text and link only; no image is resolved on this path.
        if (ShareUtil.shareToLine(this, shareContent, shareLink)) {
            shareStart(ThirdShareManager.Platfrom.LINE);
        }
    }

    private void share2Messenger() {
        // As with Line, a missing app only shows a toast and logs; the share attempt below still
        // runs.
        if (!ShareUtil.isIntentUsableMessenger()) {
            ToastUtil.showShort(R.string.share_noinstall_messenger);
            LogUtils.e("没有安转message");
        }
        NikoTrackerManager.getInstance()
                .onEvent(mEventInfo.copy()
                        .addEventParams("platform", "message")
                );
        downloadImage(mShareImageUri, mShareImageUrl, new Consumer<Uri>() {
            @Override
            public void accept(Uri uri) throws Exception {
                if (ShareUtil.shareToMessenger(ShareResultDialogFragment.this, shareContent, uri, shareLink)) {
                    // Stored under MESSAGE, which matches SHARE_REQUEST_CODE_MESSAGE in
                    // onActivityResultForThirdShare.
                    shareStart(ThirdShareManager.Platfrom.MESSAGE);
                }
            }
        });
    }

    private void share2Facebook() {
        // The three runnables are the Facebook outcomes, which the callback manager fed in
        // onActivityResult delivers; each shows a toast, tracks, and passes "success", "failed" or
        // "cancel" to onShareClickEnd.
        Runnable onSuccess = new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(R.string.share_success);
                NikoTrackerManager.getInstance()
                        .onEvent(mEventInfo
                                .addEventParams("result", "success")
                                .addEventParams("platform", "facebook")
                        );
                onShareClickEnd(ThirdShareManager.Platfrom.FACEBOOK.name(), "success");
            }
        };
        Runnable onError = new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(R.string.share_fail);
                NikoTrackerManager.getInstance()
                        .onEvent(mEventInfo
                                .addEventParams("result", "fail")
                                .addEventParams("platform", "facebook")
                        );
                onShareClickEnd(ThirdShareManager.Platfrom.FACEBOOK.name(), "failed");
            }
        };
        Runnable onCancel = new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(R.string.cancel);
                NikoTrackerManager.getInstance()
                        .onEvent(mEventInfo
                                .addEventParams("result", "cancel")
                                .addEventParams("platform", "facebook")
                        );
                onShareClickEnd(ThirdShareManager.Platfrom.FACEBOOK.name(), "cancel");
            }
        };

        LogUtils.d("shareLink:" + shareLink);
        LogUtils.d("shareContent:" + shareContent);
        LogUtils.d("mAnchorName:" + mAnchorName);
        LogUtils.d("mShareImageUrl:" + mShareImageUrl);

        // Params are appended with "&", so shareLink is expected to carry a query string already;
        // a link like "page?id=1" becomes "page?id=1&fb_s_title=...&fb_s_des=...&fb_s_img=...".
        String shareLinkFB = shareLink;
        // The whole concatenation is assigned only if both encodes succeed; on an exception
        // shareLinkFB stays the plain link, and only fb_s_img is added after it.
        try {
            shareLinkFB = shareLinkFB
                    + "&fb_s_title=" +
                    URLEncoder.encode(mAnchorName + ResourceUtils.getString(R.string.post_dynamic), "UTF-8") +
                    "&fb_s_des=" +
                    URLEncoder.encode(shareContent == null ? "" : shareContent,
                            "UTF-8");
        } catch (Exception ignored) {
        }
        // The image URL is appended without encoding.
        shareLinkFB += "&fb_s_img=" + mShareImageUrl;

        LogUtils.i("shareLinkFB:" + shareLinkFB);
        ShareUtil.shareToFacebook(this, shareLinkFB, shareContent, onSuccess, onCancel, onError);
        EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_LIVING_SHARE_ITEM_CLICK));
    }

    private void share2Instagram() {
        // Without Instagram, it returns before tracking or loading the image.
        if (!ShareUtil.isIntentUsableInstagram()) {
            ToastUtil.showShort(R.string.share_noinstall_ins);
            LogUtils.e("没有安转ins");
            return;
        }

        NikoTrackerManager.getInstance()
                .onEvent(mEventInfo.copy()
                        .addEventParams("platform", "ins")
                );
        shareImageToIns(mShareImageUri, mShareImageUrl);

    }

    /**
     * Loads the image as a bitmap, scales it to 720 px wide, stamps the logo and room id, saves it
     * to get a Uri, then launches the Instagram share. Only a successful launch records a start
     * time.
     */
    @SuppressLint("CheckResult")
    private void shareImageToIns(Uri shareImageUri, String shareImageUrl) {
        // No schedulers are set, so the scale, watermark, save and share steps run on whichever
        // thread Glide calls onResourceReady on.
        Observable
                .create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {

                        SimpleTarget<Bitmap> bitmapSimpleTarget = new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap>
                                    glideAnimation) {
                                e.onNext(resource);
                                e.onComplete();
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                            }
                        };
                        // The Uri is preferred; the URL loads through CustomSizeUrl with -1 for
                        // both sizes; with neither, the error goes to the KLog consumer.
                        if (shareImageUri != null) {
                            Glide.with(mActivity)
                                    .load(shareImageUri)
                                    .asBitmap()
                                    .into(bitmapSimpleTarget);
                        } else if (!TextUtils.isEmpty(shareImageUrl)) {
                            Glide.with(mActivity).load(new CustomSizeUrl(shareImageUrl, -1, -1)).asBitmap().into(bitmapSimpleTarget);
                        } else {
                            e.onError(new NullPointerException("request is null!"));
                            e.onComplete();
                        }
                    }
                }).map(new Function<Bitmap, Bitmap>() {
            @Override
            public Bitmap apply(Bitmap bitmap) throws Exception {
                // The factor 720/width gives a 720 px wide result; a 1080 px bitmap gets 0.667.
                // The float cast keeps the division from being integer, which would give 0 for any
                // width over 720.
                return ImageUtil.scaleBitmap(bitmap, 720 / (float) bitmap.getWidth());
            }
        }).flatMap(new Function<Bitmap, ObservableSource<Bitmap>>() {
            @Override
            public ObservableSource<Bitmap> apply(Bitmap bitmap) throws Exception {
                NikoWaterMarkCreator waterMarkCreator = new NikoWaterMarkCreator(mActivity);
                // Watermark positions are in a 720x720 reference space matching the scaled width;
                // the logo is 202x39 at left 486, top 38, so its right edge is at 688.
                waterMarkCreator.addWaterMarkObj(new NikoWaterMarkCreator.NikoWaterMarkImage()
                        .setImageResId(R.drawable.ic_yome_water_mark)
                        .setOriginWidth(720).setOriginHeight(720)
                        .setTargetWidth(202).setTargetHeight(39)
                        .setTargetLeft(486).setTargetTop(38)
                );
                // The id text appears only for a positive room id, and is centred at x 588, next
                // to the logo's centre 486 + 101 = 587, so it sits under the logo at top 115.
                if (mRoomId > 0) {
                    waterMarkCreator.addWaterMarkObj(new NikoWaterMarkCreator.NikoWaterMarkText()
                            .setText("ID: " + mRoomId)
                            .setTextAlign(Paint.Align.CENTER)
                            .setTextColor(Color.WHITE)
                            .setTargetTextSize(28)
                            .setOriginWidth(720).setOriginHeight(720)
                            .setTargetLeft(588).setTargetTop(115)
                    );
                }
                return waterMarkCreator.build(bitmap);
            }
        }).flatMap(new Function<Bitmap, ObservableSource<Uri[]>>() {
            @Override
            public ObservableSource<Uri[]> apply(Bitmap bitmap) throws Exception {
                // ImageUtil returns an array of Uris; only the first element is passed to the
                // share.
                return ImageUtil.getImageUri(bitmap);
            }
        }).map(new Function<Uri[], Uri>() {
            @Override
            public Uri apply(Uri[] uris) throws Exception {
                return uris[0];
            }
        }).filter(new Predicate<Uri>() {
            @Override
            public boolean test(Uri shareUri) throws Exception {
                // The filter drops the Uri when the share did not launch, so shareStart runs only
                // after a real launch.
                return ShareUtil.shareToIns(ShareResultDialogFragment.this, shareContent, shareUri, shareLink);
            }
        }).subscribe(new Consumer<Uri>() {
            @Override
            public void accept(Uri uri) throws Exception {
                shareStart(ThirdShareManager.Platfrom.INSTAGRAM);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors from any stage, including a missing image source, are only logged; the
                // user sees no toast.
                KLog.error(TAG, throwable);
            }
        });
    }

    /**
     * channel is a Platfrom enum name such as "FACEBOOK"; result is "success", "failed" or
     * "cancel".
     */
    private void onShareClickEnd(String channel, String result) {
        LogUtils.i("channel:" + channel + "  result:" + result + " type:" + mShareActionType);
        if (mShareActionType == 6) { //h5web分享
            EventBusManager.post(new EventWebShareResult(channel, result));
        }else if(mShareActionType == 7) {
            // Also carries the moment id and the host activity's simple class name.
            EventBusManager.post(new EventShareResult(channel,result,mMomId,mActivity.getClass().getSimpleName()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoLivingRoomLiveEndEvent event) {
        // isAdded guards against dismissing a fragment that is not attached.
        if (event == null || !isAdded()) {
            return;
        }
        dismiss();
    }

    /**
     * One grid cell: its type code for onItemClick, its drawable, and its label.
     */
    private static class ShareItem {
        int mItemType;
        int mIconResId;
        String mTitle;

        ShareItem(int itemType, int iconResId, String title) {
            mItemType = itemType;
            mIconResId = iconResId;
            mTitle = title;
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 until initItems has built the list.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given, but still rebinds the text, icon and click listener
            // on every call.
            if (convertView == null)
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.share_item_layout, parent, false);

            TextView textView = convertView.findViewById(R.id.tv_share_title);
            ImageView imageView = convertView.findViewById(R.id.iv_share_icon);

            // Without the IM cell, icons are forced to 48dp; with it, the layout's own icon size
            // is kept.
            if (!isShowShareImBtn) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = CommonUtil.dp2px(48);
                layoutParams.height = CommonUtil.dp2px(48);
                imageView.setLayoutParams(layoutParams);
            }

            textView.setText(getItem(position).mTitle);
            imageView.setImageResource(getItem(position).mIconResId);
            // The cell handles its own taps instead of the GridView item listener, passing a null
            // parent and id 0, which onItemClick does not use; onItemClick's 1000 ms check
            // throttles repeat taps.
            convertView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    onItemClick(null, v, position, 0);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook callback manager, which runs the runnables set up in
        // share2Facebook.
        ShareUtil.getFBShareCallbackManager().onActivityResult(requestCode, resultCode, data);

        // 5000 ms is the minimum time away for an intent share to count as a success.
        onActivityResultForThirdShare(requestCode, resultCode, data, 5000);
    }

    public void onActivityResultForThirdShare(int requestCode, int resultCode, Intent data, long timeoutLimit) {
        // Maps each request code to the platform stored by shareStart and timestamps the return
        // now; unknown codes are ignored.
        if (requestCode == ThirdShareManager.SHARE_REQUEST_CODE_MESSAGE) {
            shareSuccessWithoutCallback(ThirdShareManager.Platfrom.MESSAGE,System.currentTimeMillis(), timeoutLimit);
        } else if (requestCode == ThirdShareManager.SHARE_REQUEST_CODE_WHATAPP) {
            shareSuccessWithoutCallback(ThirdShareManager.Platfrom.WHATAPP,System.currentTimeMillis(), timeoutLimit);
        } else if (requestCode == ThirdShareManager.SHARE_REQUEST_CODE_LINE) {
            shareSuccessWithoutCallback(ThirdShareManager.Platfrom.LINE,System.currentTimeMillis(), timeoutLimit);
        } else if (requestCode == ThirdShareManager.SHARE_REQUEST_CODE_INSTAGRAM) {
            shareSuccessWithoutCallback(ThirdShareManager.Platfrom.INSTAGRAM,System.currentTimeMillis(), timeoutLimit);
        }
    }

    //专门给 启动Intent分享的平台使用。
    public void shareSuccessWithoutCallback(ThirdShareManager.Platfrom platfrom, long currentTime, long timeoutLimit) {
        // With a 5000 ms limit, a return 7000 ms after the start counts as success, and one after
        // 3000 ms as failed; exactly 5000 is a success. The entry is removed either way, so a
        // second result for the same platform only logs the missing-entry error.
        if (shareStartTimes.containsKey(platfrom)) {
            long value = currentTime - shareStartTimes.get(platfrom);
            boolean result = value >= timeoutLimit;
            if (result) {
                onShareClickEnd(platfrom.name(), "success");
            } else {
                onShareClickEnd(platfrom.name(), "failed");
                KLog.debug(ThirdShareManager.class.getSimpleName(), "时间没有超过5秒");
            }
            shareStartTimes.remove(platfrom);
        } else {
            LogUtils.e("保存分享开始时间的 shareStartTimes 里，没有对应的平台:" + platfrom.name());
        }
    }

    private void shareStart(ThirdShareManager.Platfrom platfrom) {
        // A new start for the same platform overwrites the earlier time.
        shareStartTimes.put(platfrom, System.currentTimeMillis());
    }
}
