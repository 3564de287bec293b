/*
 * Shows a dialog where the user enters a fans name, previews the matching fans medal while typing,
 * and submits the name to NikoAnchorFansService. Input passes through a TextWatcher that strips
 * emoji or PatternUtil.isSp matches from newly typed text. It then restarts a medal load whose
 * result can rewrite the text and sets the preview image. The confirm button sends the name with
 * the request user id and shows a loading dialog that blocks cancellation until the response
 * arrives, then maps the returned status to a toast and a tracking event. Both subscriptions live
 * in fields, so a new request or load cancels the previous one and onDestroyView cancels whatever
 * remains.
 */
package com.dallevex.niko.livingroom.widget;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.SetNickNameReq;
import com.duowan.Show.SetNickNameRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.webview.WebBrowserDialogFragment;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.serviceapi.api.NikoAnchorFansService;
import com.dallevex.niko.ui.dialog.LoadingDialog;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.PatternUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Notification;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class NikoAnchorFansSettingDialog extends FixedDialogFragment {
    private static final String ARGS_KEY_EXIST_NAME = "existName";
    private final String TAG = NikoAnchorFansSettingDialog.class.getSimpleName();
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.v_divider)
    View mVDivider;
    @BindView(R.id.tv_count)
    TextView mTvCount;
    @BindView(R.id.iv_fans_medal_preview)
    ImageView mIvPreview;

    /**
     * The pending setNickName request; replaced on each confirm tap.
     */
    private Disposable mDisposable;
    /**
     * The pending medal preview load; replaced on each text change.
     */
    Disposable mLoadMedalDisposable;

    private final int DIVIDER_COLOR = Color.parseColor("#ff5364");
    private final int DIVIDER_COLOR_DEFAULT = Color.parseColor("#c8c8c8");


    /**
     * A null or empty name leaves the argument unset, so onViewCreated reads null and the field
     * starts empty.
     */
    public static NikoAnchorFansSettingDialog newInstance(@Nullable String name) {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(name)) {
            args.putString(ARGS_KEY_EXIST_NAME, name);
        }
        NikoAnchorFansSettingDialog fragment = new NikoAnchorFansSettingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_anchor_fans_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        String name = null;
        if (getArguments() != null) {
            name = getArguments().getString(ARGS_KEY_EXIST_NAME);
        }
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("CheckResult")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // offset counts added characters; only insertions are filtered, and deletions go
                // straight to the preview reload.
                int offset = count - before;
                if (offset >= 1) {
                    // Only the last count - before characters of the replaced range are checked.
                    // Typing one character at index 3 gives start 3, before 0, count 1, so the
                    // range is [3, 4); replacing 2 characters with 5 at index 3 checks [5, 8).
                    int curPos = start + before;
                    int lastPos = start + count;
                    String inputStr = s.subSequence(curPos, lastPos).toString();
                    // The cast relies on the EditText's text being a SpannableStringBuilder;
                    // matching input is deleted from it in place.
                    if (PatternUtil.isEmoji(inputStr) || PatternUtil.isSp(inputStr)) {
                        ((SpannableStringBuilder) s).delete(curPos, lastPos);
                    }
                }
                // Disposing first means only the latest text's load can update the preview, so a
                // slow result for older text cannot overwrite a newer one.
                if (mLoadMedalDisposable != null && !mLoadMedalDisposable.isDisposed()) {
                    mLoadMedalDisposable.dispose();
                }

                mLoadMedalDisposable = ImageUtil.loadFansMedalNoCache(null, s.toString(), false, 1, 20f)
                        .subscribe(pair -> {
                            if (!TextUtils.isEmpty(pair.first)) {
                                // The watcher is detached around setText so that replacing the
                                // text with pair.first does not start another load; the cursor is
                                // then moved to the end of the new text.
                                mEtName.removeTextChangedListener(this);
                                mEtName.setText(pair.first);
                                mEtName.setSelection(pair.first.length());
                                mEtName.addTextChangedListener(this);
                            }
                            // pair.second is applied even when pair.first is empty.
                            mIvPreview.setImageBitmap(pair.second);
                        }, throwable -> {
                            LogUtils.i(throwable);
                            // On failure the preview falls back to the ic_fans_medal_1 drawable.
                            mIvPreview.setImageResource(R.drawable.ic_fans_medal_1);
                        });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watcher is attached, so the existing name goes through the same filtering
        // and its medal preview loads at once.
        if (!TextUtils.isEmpty(name)) {
            mEtName.setText(name);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fixes the dialog width to the dp296 dimension and lets the height follow the content;
        // done in onStart, when getDialog() has its window.
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dp296), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @OnClick(R.id.tv_sure)
    public void clickSure() {
        String name = mEtName.getText().toString();
        // An empty field never reaches the server.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(R.string.nickname_can_not_null);
            return;
        }
        LoadingDialog.show(getContext());
        // Stops back or outside taps from closing the dialog while the request runs; doOnEach
        // restores both.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // A previous in-flight request is disposed, so its doOnEach and subscriber never run.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = RetrofitManager.getInstance().get(NikoAnchorFansService.class)
                .setNickName(new SetNickNameReq(UdbUtil.createRequestUserId(), name))
                .compose(RxThreadComposeUtil.applySchedulers())
                .doOnEach(new Consumer<Notification<SetNickNameRsp>>() {
                    @Override
                    public void accept(Notification<SetNickNameRsp> setNickNameRspNotification) throws Exception {
                        if (getDialog() != null) {
                            getDialog().setCancelable(true);
                            getDialog().setCanceledOnTouchOutside(true);
                        }
                        LoadingDialog.hide();
                    }
                })
                .subscribe(new Consumer<SetNickNameRsp>() {
                    @Override
                    public void accept(SetNickNameRsp rsp) throws Exception {
                        LogUtils.i(rsp);
                        String result;
                        // Each status shows its own toast and reports its own code, and only
                        // status 1 closes the dialog and stores the name in LivingRoomManager. The
                        // codes are not always the status minus one: status 5 reports "5" and
                        // unknown statuses report "other".
                        switch (rsp.iStatus) {
                            case 1:
                                ToastUtil.showShort(R.string.niko_anchor_fans_setting_tips_success);
                                NikoAnchorFansSettingDialog.this.dismiss();
                                // name is the text captured when confirm was tapped, not the
                                // field's current text.
                                LivingRoomManager.getInstance().setFansName(name);
                                result = "0";
                                break;
                            case 2:
                                ToastUtil.showShort(R.string.niko_anchor_fans_setting_tips_repeat);
                                result = "1";
                                break;
                            case 3:
                                ToastUtil.showShort(R.string.niko_anchor_fans_setting_tips_special);
                                result = "2";
                                break;
                            case 4:
                                ToastUtil.showShort(R.string.niko_anchor_fans_setting_tips_non_compliance);
                                result = "3";
                                break;
                            case 5:
                                ToastUtil.showShort(R.string.niko_anchor_fans_setting_content);
                                result = "5";
                                break;

                            default:
                                ToastUtil.showShort(R.string.unknown_error_tips_text);
                                result = "other";
                                break;
                        }
                        NikoTrackerManager.getInstance().onEvent(EventEnum.FANS_NAME_SETTING,
                                "result", result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any failure shows the network-error toast and is tracked as "other".
                        KLog.error(TAG, throwable);
                        ToastUtil.showShort(R.string.login_network_error);
                        NikoTrackerManager.getInstance().onEvent(EventEnum.FANS_NAME_SETTING,
                                "result", "other");
                    }
                });
    }

    @OnClick(R.id.tv_view_fans_list)
    public void clickViewFansList() {
        // The URL takes the current anchor id as a string, and the web dialog is 460dp high after
        // conversion to pixels.
        showWebViewDialog(NikoEnv.fansGiftUrl(String.valueOf(LivingRoomManager.getInstance().getAnchorId())), CommonUtil.dp2px(460f));
    }

    private void showWebViewDialog(final String url, final int height) {
        // Shown with the child fragment manager, so it belongs to this dialog's fragment.
        WebBrowserDialogFragment
                .newInstance(url, height)
                .show(getChildFragmentManager(), WebBrowserDialogFragment.class.getSimpleName());
    }

    @OnClick(R.id.iv_clear)
    public void clickClear() {
        // Clearing goes through the TextWatcher, so the preview reloads for an empty name.
        mEtName.setText(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing the request here means doOnEach will not run, so the loading dialog is hidden
        // directly below.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        if (mLoadMedalDisposable != null && !mLoadMedalDisposable.isDisposed()) {
            mLoadMedalDisposable.dispose();
        }
        LoadingDialog.hide();
    }
}
