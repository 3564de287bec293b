/*
 * Shows a web page in a transparent full-screen dialog by hosting a WebBrowserFragment as a child
 * fragment. newInstance stores the URL and optional background color, onCreate reads them back,
 * onCreateView builds a FrameLayout with an id, and initView places the browser in it with the
 * parsed color. onStart sizes the window to full width and the real screen height with no dimming.
 * While attached, the dialog is registered on the event bus and dismisses itself on any
 * CloseDialogEvent.
 */
package com.dallevex.niko.common.webview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.webview.event.CloseDialogEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.SystemUI;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebFullScreenDialogFrament extends FixedDialogFragment {

    static final String TAG = "WebFullScreenDialogFrament";

    static final String BGCOLOR_KEY = "bgColor";
    static final String URL_KEY = "url";
    /**
     * Used whenever bgColor is missing, empty or rejected by Color.parseColor.
     */
    static final String DEFAULT_BG = "#80000000";
    static final String ROOT_ID_KEY = "rootId";

    private FrameLayout mRootLayout;

    private String mUrl;
    private String mBgColor;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window == null || getActivity() == null) {
            return;
        }
        // The height comes from SystemUI.getScreenRealHeight instead of MATCH_PARENT, and
        // dimAmount 0 leaves any darkening to the browser's own background color.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, SystemUI.getScreenRealHeight(getActivity()));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
        // The keyboard starts hidden and the window is resized when it opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here pairs with the registration in onAttach, so CloseDialogEvent reaches
        // the dialog only while it is attached.
        EventBusManager.unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBusManager.register(this);
    }

    public static WebFullScreenDialogFrament newInstance(@NonNull String url, @Nullable String bgColor) {
        WebFullScreenDialogFrament fragment = new WebFullScreenDialogFrament();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        // An empty color is not stored, so getBgcolor falls back to DEFAULT_BG.
        if (!TextUtils.isEmpty(bgColor)) {
            args.putString(BGCOLOR_KEY, bgColor);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TransparentTheme);
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString(URL_KEY);
            mBgColor = args.getString(BGCOLOR_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(getContext() == null) {
            return null;
        }
        mRootLayout = new FrameLayout(getContext());
        // The container needs an id so the child transaction can target it. A restored
        // dialog keeps its previous id so restored children find their container.
        int rootId = savedInstanceState != null ? savedInstanceState.getInt(ROOT_ID_KEY, View.NO_ID) : View.NO_ID;
        mRootLayout.setId(rootId != View.NO_ID ? rootId : mRootLayout.hashCode());
        return mRootLayout;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRootLayout != null) {
            outState.putInt(ROOT_ID_KEY, mRootLayout.getId());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // After a restore the child manager already holds the browser under this tag, and adding
        // another would stack a second WebView in the same container.
        if (getChildFragmentManager().findFragmentByTag(WebBrowserFragment.class.getSimpleName()) != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        WebBrowserFragment fragment = WebBrowserFragment.newInstance(mUrl);
        fragment.setBackground(getBgcolor());
        fragmentTransaction.replace(mRootLayout.getId(), fragment, WebBrowserFragment.class.getSimpleName());
        // Allowing state loss lets the transaction commit even if the state has already been
        // saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private int getBgcolor() {
        int bgColor = 0;
        boolean isInvalid = true;
        // For example, "#FF0000" parses and is returned, while "abc" makes Color.parseColor throw,
        // is logged, and leaves isInvalid true so the default is used.
        if (!TextUtils.isEmpty(mBgColor)) {
            try {
                bgColor =  Color.parseColor(mBgColor);
                isInvalid = false;
            } catch (Exception ex) {
                KLog.error(TAG," initView mBgColor = " + mBgColor, ex);
            }
        }
        if (isInvalid) {
            bgColor = Color.parseColor(DEFAULT_BG);
        }
        return bgColor;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseDialogEvent event) {
        dismiss();
    }

}
