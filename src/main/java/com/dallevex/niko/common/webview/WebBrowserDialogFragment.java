/*
 * The url and height travel in the fragment arguments, so they survive a re-creation. The fragment
 * registers on the event bus in onCreate and leaves it in onDestroy; between those two calls, a
 * close event from the page dismisses it. Its view is a bare frame with a fresh id, and the child
 * browser fragment is put into it once. onStart sizes the window each time the dialog starts.
 */
package com.dallevex.niko.common.webview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dallevex.niko.R;
import com.dallevex.niko.common.webview.event.CloseDialogEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import huya.com.libcommon.eventbus.EventBusManager;

/**
 * A web page in a dialog at the bottom of the screen (a WebBrowserFragment inside), of the given
 * height, or 70% of the screen when the height is 0. A page closes it with a CloseDialogEvent.
 */
public class WebBrowserDialogFragment extends DialogFragment {

    private static final String URL_KEY = "url";
    private static final String HEIGHT_KEY = "height";

    private FrameLayout mRootLayout;

    public static WebBrowserDialogFragment newInstance(String url, int height) {
        WebBrowserDialogFragment fragment = new WebBrowserDialogFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        args.putInt(HEIGHT_KEY, height);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);
        EventBusManager.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootLayout = new FrameLayout(requireContext());
        // The child fragment transaction needs a container id, and a generated id won't clash with
        // layout ids.
        mRootLayout.setId(View.generateViewId());
        return mRootLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a re-creation the child manager restores the browser fragment itself, so adding it
        // again would put a second page on top.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(mRootLayout.getId(), WebBrowserFragment.newInstance(requireArguments().getString(URL_KEY)),
                            WebBrowserFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        // Without a dialog window there is nothing to size.
        if (window == null) {
            return;
        }
        // A height of 0 or less means the default. On a 2000-pixel-tall screen that is 2000 × 0.7
        // = 1400 pixels.
        int height = requireArguments().getInt(HEIGHT_KEY);
        if (height <= 0) {
            height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7f);
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseDialogEvent event) {
        // The event can arrive after the fragment has left its activity, so only an attached
        // fragment dismisses itself.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
