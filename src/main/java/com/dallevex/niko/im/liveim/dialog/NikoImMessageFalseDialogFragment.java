/*
 * Shown to a logged-out user, this displays an anchor's name, avatar and message taken from the
 * arguments. Tapping the message opens login, records a click event and posts a CloseImDialogEvent
 * with this dialog's tag. The back icon and the empty area just dismiss. A login-state
 * subscription dismisses the dialog once the state turns true. It is held in a CompositeDisposable
 * that onDestroyView disposes.
 */
package com.dallevex.niko.im.liveim.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 未登录时展示的主播消息弹窗，点击消息跳转登录，登录成功后关闭
 */
public class NikoImMessageFalseDialogFragment extends NikoImBaseDialogFragment implements View.OnClickListener {
    public static final String TAG = "NikoImMessageFalseDialogFragment";
    /**
     * The request code passed to LoginActivity.launch when the message is tapped.
     */
    public static final int LOGIN_REQUEST_CODE = 1000;
    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String PARAM_MESSAGE = "message";
    private static final String PARAM_AVATAR = "avatar";
    private static final String PARAM_ANCHOR_NAME = "anchorName";

    private ImageView mIvBack;
    private View mViewEmpty;
    private LinearLayout mLinearMessage;

    /**
     * Created lazily by addDisposable. onDestroyView disposes and clears it, so a later view
     * starts with a fresh container.
     */
    private CompositeDisposable mCompositeDisposable;


    public static NikoImMessageFalseDialogFragment newInstance(String anchorName, String avatar, String message) {
        NikoImMessageFalseDialogFragment fragment = new NikoImMessageFalseDialogFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_ANCHOR_NAME, anchorName);
        args.putString(PARAM_AVATAR, avatar);
        args.putString(PARAM_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments there is nothing to display: the dialog dismisses and no view is
        // created.
        if (getArguments() == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.niko_fragment_message_false, container, false);
        String anchorName = getArguments().getString(PARAM_ANCHOR_NAME);
        String avatar = getArguments().getString(PARAM_AVATAR);
        String message = getArguments().getString(PARAM_MESSAGE);

        mViewEmpty = view.findViewById(R.id.line_empty);
        mIvBack = view.findViewById(R.id.iv_back);
        TextView tv_user_name = view.findViewById(R.id.tv_user_name);
        TextView tv_message = view.findViewById(R.id.tv_message);
        ImageView iv_avatar = view.findViewById(R.id.iv_avatar);
        mLinearMessage = view.findViewById(R.id.linear_message);

        mIvBack.setOnClickListener(this);
        mLinearMessage.setOnClickListener(this);
        mViewEmpty.setOnClickListener(this);

        tv_user_name.setText(anchorName);
        tv_message.setText(message);

        // The avatar is drawn as a circle, and the same placeholder is used while loading and when
        // loading fails.
        ImageLoadManager.getInstance().with(iv_avatar.getContext())
                .url(avatar)
                .asCircle()
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .error(R.drawable.place_holder_avatar_circle)
                .into(iv_avatar);


        // Results are observed on the main thread because dismissing touches the UI. Only a true
        // state closes the dialog; false is ignored.
        addDisposable(UserMgr.getInstance().getLoginStateSubject().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            dismissAllowingStateLoss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        KLog.error(TAG, throwable);
                    }
                }));
        // The show event is recorded each time the view is created, so a recreated view counts
        // again.
        NikoTrackerManager.getInstance().onEvent(EventEnum.IM_FALSENOTICE_LOGIN_SHOW);
        return view;
    }


    @Override
    public void onClick(View v) {
        if (v.equals(mViewEmpty)) {
            dismissAllowingStateLoss();
        } else if (v.equals(mIvBack)) {
            dismissAllowingStateLoss();
        } else if (v.equals(mLinearMessage)) {
            // Without an attached activity, login cannot be launched, so the tap does nothing.
            if (getActivity() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("from", "im_false_msg");
            LoginActivity.launch(getActivity(), LOGIN_REQUEST_CODE, bundle);
            NikoTrackerManager.getInstance().onEvent(EventEnum.IM_FALSENOTICE_LOGIN_CLICK);
            // Other listeners can react to this dialog's own tag. This class does not dismiss
            // itself on this tap; it closes when the login state turns true.
            EventBusManager.post(new CloseImDialogEvent(getTag()));
        }
    }


    /**
     * Lazily creates the container so subscriptions from any view creation are collected for
     * onDestroyView.
     */
    private void addDisposable(@NonNull Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops login-state callbacks from dismissing the dialog after its view is
        // gone.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }
}
