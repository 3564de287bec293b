/*
 * Shares content by building an ACTION_SEND intent aimed at one package through buildIntent, with
 * the text made by join, and launching it through start from a fragment or an activity. Callers
 * learn whether the launch happened from a returned boolean, a Consumer, or Runnables. The
 * result-based Facebook variants first register a callback under REQUEST_SHARE on the lazily
 * created CallbackManager and then launch for a result. shareLiveRoom and shareDynamic open in-app
 * share dialogs instead of intents.
 */
package com.dallevex.niko.livingroom.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.duowan.Show.MomentInfoMore;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.NikoDynamicConfigShareHelper;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.widget.share.ShareDialogFragment;
import com.dallevex.niko.livingroom.widget.share.ShareResultDialogFragment;
import com.facebook.CallbackManager;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventInfo;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ResourceUtils;

import io.reactivex.functions.Consumer;

/**
 * Shares texts, links and pictures to other apps through Android's share intents, one app (package)
 * per platform, and opens the app's own share dialog for rooms and moments.
 */
public class ShareUtil {
    private static final String TAG = "ShareUtil";
    /**
     * Each package name targets exactly one app, because buildIntent calls setPackage with it, so
     * no chooser is shown.
     */
    public static final String PACKAGE_WHATSAPP = "com.whatsapp";
    public static final String PACKAGE_LINE = "jp.naver.line.android";
    public static final String PACKAGE_MESSENGER = "com.facebook.orca";
    public static final String PACKAGE_INSTAGRAM = "com.instagram.android";
    public static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_TWITTER = "com.twitter.android";
    /** The share app's answer comes back under this code. */
    private static final int REQUEST_SHARE = 0xface;

    /**
     * Created on first use by getFBShareCallbackManager and shared by every result-based share, so
     * all callbacks registered under REQUEST_SHARE sit on one instance.
     */
    private static CallbackManager sFBCallbackManager;

    /**
     * The lock makes sure two threads asking at once still get a single manager.
     */
    public static synchronized CallbackManager getFBShareCallbackManager() {
        if (sFBCallbackManager == null) {
            sFBCallbackManager = CallbackManager.Factory.create();
        }
        return sFBCallbackManager;
    }

    public static void setClipboardText(String text) {
        ClipboardManager clipboard = (ClipboardManager) CommonApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // A null text is copied as an empty string; with no clipboard service nothing is
            // copied.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
        }
    }

    /**
     * Unlike the per-app shares, this one lets the user pick any app through a chooser. The
     * activity must not be null, and only ActivityNotFoundException is caught.
     */
    public static void systemShare(Activity activity, String mimeType, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            KLog.error(TAG, e);
        }
    }

    /**
     * These checks only ask isInstalled whether the package exists; they do not try the intent.
     */
    public static boolean isIntentUsableWhatsApp() {
        return isInstalled(PACKAGE_WHATSAPP);
    }

    public static boolean isIntentUsableLine() {
        return isInstalled(PACKAGE_LINE);
    }

    public static boolean isIntentUsableMessenger() {
        return isInstalled(PACKAGE_MESSENGER);
    }

    public static boolean isIntentUsableInstagram() {
        return isInstalled(PACKAGE_INSTAGRAM);
    }

    /**
     * The shareTo methods that return a boolean pass on start's result: true once the intent was
     * launched, false when no app handles it or no host was given.
     */
    public static boolean shareToWhatsApp(Activity activity, String content, Uri uri, String link) {
        return start(activity, null, buildIntent(PACKAGE_WHATSAPP, join(content, link), uri));
    }

    public static boolean shareToWhatsApp(Fragment fragment, String content, Uri uri, String link) {
        return start(null, fragment, buildIntent(PACKAGE_WHATSAPP, join(content, link), uri));
    }

    public static boolean shareToLine(Activity activity, String content, String link) {
        return start(activity, null, buildIntent(PACKAGE_LINE, join(content, link), null));
    }

    public static boolean shareToLine(Fragment fragment, String content, String link) {
        return start(null, fragment, buildIntent(PACKAGE_LINE, join(content, link), null));
    }

    public static boolean shareToMessenger(Fragment fragment, String content, Uri uri, String link) {
        return start(null, fragment, buildIntent(PACKAGE_MESSENGER, join(content, link), uri));
    }

    public static boolean shareToIns(Activity activity, String content, Uri uri, String link) {
        return start(activity, null, buildIntent(PACKAGE_INSTAGRAM, join(content, link), uri));
    }

    public static boolean shareToIns(Fragment fragment, String content, Uri uri, String link) {
        return start(null, fragment, buildIntent(PACKAGE_INSTAGRAM, join(content, link), uri));
    }

    /**
     * This variant ignores whether the launch worked.
     */
    public static void shareToFacebook(Activity activity, String link, String content) {
        start(activity, null, buildIntent(PACKAGE_FACEBOOK, join(content, link), null));
    }

    /**
     * The share app's answer (its activity result, handed to getFBShareCallbackManager) tells
     * success from cancel.
     */
    public static void shareToFacebook(Fragment fragment, String link, String content, Runnable onSuccess, Runnable onCancel, Runnable onError) {
        shareForResult(null, fragment, buildIntent(PACKAGE_FACEBOOK, join(content, link), null), onSuccess, onCancel, onError);
    }

    public static void shareToFacebook(Activity activity, String link, Uri imageUri, String title, String content,
                                       Runnable onSuccess, Runnable onCancel, Runnable onError) {
        // Title and content are joined with no separator before join appends the link.
        shareForResult(activity, null, buildIntent(PACKAGE_FACEBOOK, join(title + content, link), imageUri), onSuccess, onCancel, onError);
    }

    private static void shareForResult(Activity activity, Fragment fragment, Intent intent, Runnable onSuccess, Runnable onCancel, Runnable onError) {
        ((CallbackManager.Impl) getFBShareCallbackManager()).registerCallback(REQUEST_SHARE, (resultCode, data) -> {
            run(resultCode == Activity.RESULT_OK ? onSuccess : onCancel);
            return true;
        });
        // onError runs only when the intent could not be launched at all.
        if (!start(activity, fragment, intent, REQUEST_SHARE)) {
            run(onError);
        }
    }

    public static void shareToTwitter(Activity activity, String content, Uri imageUri, String link, Consumer<Boolean> callback) {
        shareToTwitter(activity, content, imageUri, link, true, callback);
    }

    /**
     * isTextWithLink: whether the link goes into the tweet's text.
     */
    public static void shareToTwitter(Activity activity, String content, Uri imageUri, String link, boolean isTextWithLink,
                                      Consumer<Boolean> callback) {
        // With content "Live now" and link "L", the tweet text is "Live now L" when isTextWithLink
        // is true and just "Live now" when it is false.
        String text = isTextWithLink ? join(content, link) : content;
        accept(callback, start(activity, null, buildIntent(PACKAGE_TWITTER, text, imageUri)));
    }

    public static void shareToTwitterSilence(Activity activity, String text, int imageRes, String link, Consumer<Boolean> callback) {
        accept(callback, start(activity, null, buildIntent(PACKAGE_TWITTER, join(text, link), null)));
    }

    public static void shareToTwitterSilence(Activity activity, String text, String imageUrl, String link, Consumer<Boolean> callback) {
        accept(callback, start(activity, null, buildIntent(PACKAGE_TWITTER, join(text, link), null)));
    }

    /**
     * Opens the share dialog for a room, with the room's link and the room's anchor name.
     */
    public static void shareLiveRoom(FragmentManager fragmentManager, long roomId, long anchorId,
                                     ShareDialogFragment.AwardInfo awardInfo, boolean isFullScreen) {
        if (fragmentManager == null) {
            return;
        }
        // A dialog already registered under the tag is reused instead of creating a second one.
        ShareDialogFragment fragment = (ShareDialogFragment) fragmentManager.findFragmentByTag(ShareDialogFragment.class.getName());
        if (fragment == null) {
            fragment = new ShareDialogFragment();
        }
        // Returning here avoids adding a fragment that is already added, which FragmentManager
        // rejects.
        if (fragment.isAdded()) {
            return;
        }
        RoomBean room = LivingRoomManager.getInstance().getRoomInfo().getPropertiesValue();
        // Without loaded room info the anchor name is empty.
        String anchorName = room != null ? room.getAnchorName() : "";
        fragment.setRoomId(roomId);
        fragment.setAnchorId(anchorId);
        fragment.setAnchorName(anchorName);
        fragment.setAwardInfo(awardInfo);
        // The draw part is offered only outside full screen.
        fragment.setShowDraw(!isFullScreen);
        fragment.setShareContent(ResourceUtils.getString(R.string.share_title));
        // The link is the configured share base with the room id appended, so room 123 gives the
        // base followed by "123".
        fragment.setShareLink(NikoDynamicConfigShareHelper.getInstance().getShareBaseUrl() + roomId);
        try {
            // show can throw once the host's state is saved; the error is logged and no dialog
            // appears.
            fragment.show(fragmentManager, ShareDialogFragment.class.getName());
        } catch (Exception e) {
            KLog.error(TAG, e);
        }
    }

    /**
     * Opens the share dialog for a moment, with the moment's link and text.
     */
    public static void shareDynamic(FragmentManager fragmentManager, MomentInfoMore moment, EventInfo eventInfo) {
        // A moment without momentInfo has nothing to share, so nothing is tracked or shown.
        if (fragmentManager == null || moment == null || moment.momentInfo == null) {
            return;
        }
        if (eventInfo != null) {
            // The event is recorded before the dialog opens, whether or not the user then shares.
            NikoTrackerManager.getInstance().onEvent(eventInfo);
        }
        // Action type 7 reports the share's result with the moment's id, which the moments screens count.
        ShareResultDialogFragment fragment = new ShareResultDialogFragment();
        fragment.setShareActionType(7);
        fragment.setMomId(moment.momentInfo.lMomId);
        fragment.setEventInfo(eventInfo);
        fragment.setRoomId(moment.momentInfo.lRoomId);
        fragment.setAnchorId(moment.momentInfo.lUid);
        // Without user info the anchor name is empty.
        fragment.setAnchorName(moment.momentInfo.userInfo == null ? "" : moment.momentInfo.userInfo.sNickName);
        fragment.setShareContent(moment.momentInfo.sContent);
        // The link is the moment-detail base followed by the moment id.
        fragment.setShareLink(NikoDynamicConfigShareHelper.getInstance().getDynamicDetailShareUrl() + moment.momentInfo.lMomId);
        try {
            fragment.show(fragmentManager, ShareResultDialogFragment.TAG);
        } catch (Exception e) {
            KLog.error(TAG, e);
        }
    }

    private static boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            CommonApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Intent buildIntent(String packageName, String text, Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        return intent;
    }

    private static boolean start(Activity activity, Fragment fragment, Intent intent) {
        // A request code of -1 makes startActivityForResult act like a plain start.
        return start(activity, fragment, intent, -1);
    }

    /** A request code of -1 asks for no result. */
    private static boolean start(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        try {
            // A fragment is used before an activity when both are given; with neither, nothing is
            // launched.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                return false;
            }
            return true;
        } catch (ActivityNotFoundException | IllegalStateException e) {
            KLog.error(TAG, "no app for " + intent.getPackage());
            return false;
        }
    }

    /**
     * For example, "Hi" and "L" give "Hi L", a null content and "L" give "L", and "Hi" with an
     * empty link gives "Hi"; two nulls give "".
     */
    private static String join(String content, String link) {
        String text = content == null ? "" : content;
        if (!TextUtils.isEmpty(link)) {
            text = TextUtils.isEmpty(text) ? link : text + " " + link;
        }
        return text;
    }

    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * A null callback is skipped, and an exception thrown by the callback is logged, so it never
     * reaches the share caller.
     */
    private static void accept(Consumer<Boolean> callback, boolean result) {
        if (callback == null) {
            return;
        }
        try {
            callback.accept(result);
        } catch (Exception e) {
            KLog.error(TAG, e);
        }
    }
}
