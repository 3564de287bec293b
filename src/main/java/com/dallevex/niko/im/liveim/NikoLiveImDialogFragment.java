/*
 * A full-width IM dialog that hosts the conversation list, the stranger conversation list and the
 * message list as child fragments on a single back stack. The factory stores the requested page
 * name in the arguments under TAG. onCreateView inflates the layout, sets up the window and back
 * key, then adds the page that action names. Back presses come from the key listener and from a
 * CloseImDialogEvent carrying the contacts-list tag. They go through onBackPress, which lets the
 * top message list consume them, restores system UI for picker and photo pages, and then pops one
 * page or dismisses. ImmersiveEvents switch the window into or out of fullscreen, and leaving it
 * restores the flags captured in initWindow.
 */
package com.dallevex.niko.im.liveim;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.duowan.ark.ArkUtils;
import com.duowan.ark.ui.utils.UIUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.fragment.NikoImContactsListFragment;
import com.dallevex.niko.im.liveim.dialog.NikoImBaseDialogFragment;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;
import com.dallevex.niko.im_base.events.ImmersiveEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间IM弹窗，宽全屏，承载会话列表、陌生人会话列表和私信消息列表
 */
public class NikoLiveImDialogFragment extends NikoImBaseDialogFragment {
    /**
     * Used both as the log tag and as the arguments key that holds the page action read in
     * createImPageByAction.
     */
    public static final String TAG = "NikoLiveImDialogFragment";
    /**
     * System UI visibility flags read from the decor view in initWindow, before any immersive
     * change. They are written back when immersion ends on Lollipop and later.
     */
    private int mUiVisibility;
    /**
     * A black view laid under the translucent status bar on KitKat. It is created once, re-added
     * while it has no parent, and detached when immersion ends.
     */
    private View statusBarView;

    /**
     * @param action 要显示的页面的TAG
     * @param data   传给页面的参数
     * @return NikoLiveImDialogFragment
     */
    public static NikoLiveImDialogFragment getNikoImDialogInstance(String action, @Nullable Bundle data) {
        // The action is put into the caller's Bundle, or into a fresh one, so page parameters such
        // as session_id travel with it and are handed unchanged to the child page.
        NikoLiveImDialogFragment dialogFragment = new NikoLiveImDialogFragment();
        if (data == null) {
            data = new Bundle();
        }
        data.putString(TAG, action);
        dialogFragment.setArguments(data);
        return dialogFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the event handlers, which reach
        // into the dialog window, run only while the view exists.
        EventBusManager.register(this);
    }

    @Override
    public void onDestroyView() {
        EventBusManager.unregister(this);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mActivity is set in the base class's onCreate, which runs before onCreateView.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.niko_im_halt_screen_dialog, container, false);
        initView(view);
        // The window is configured before the first page is added. The null checks inside
        // initWindow leave the window untouched if no dialog exists.
        initWindow();
        createImPageByAction();
        return view;
    }

    /**
     * 根据传入的action添加对应的IM页面
     */
    private void createImPageByAction() {
        Bundle arguments = getArguments();
        // With no action there is no page to show, so the dialog dismisses itself. It still
        // returns the inflated view.
        if (arguments == null || TextUtils.isEmpty(getArguments().getString(TAG))) {
            dismiss();
            KLog.debug(TAG, "arguments is null or empty");
            return;
        }
        String action = getArguments().getString(TAG);
        // The switch never sees null, because the isEmpty check above has already returned in that
        // case.
        switch (action) {
            case "LiveImConversationFragment":
                addFragment(getChildFragmentManager(), LiveImConversationFragment.newInstance(getContext(), getArguments()), action);
                break;
            case "LiveImStrangerConversationFragment":
                addFragment(getChildFragmentManager(), LiveImStrangerConversationFragment.newInstance(getContext(), getArguments()), action);
                break;
            case "LiveImMessageListFragment":
                // The message list goes through addMessageFragment so that an existing page for
                // the same session is reused rather than stacked twice.
                addMessageFragment(getChildFragmentManager(), getArguments(), action);
                break;
            default:
                // An unknown action only fails in debug builds; otherwise the dialog stays open
                // with an empty container.
                ArkUtils.crashIfDebug(TAG, "action is not definition");
                break;
        }
    }

    /**
     * 添加fragment并加入回退栈
     */
    public static void addFragment(FragmentManager manager, Fragment fragment, String tag) {
        // The page is added over the existing ones rather than replacing them. Its back stack
        // entry carries the same name as the fragment tag, which onBackPress relies on to find the
        // top fragment. commitAllowingStateLoss lets this run after state is saved, at the risk of
        // the transaction being lost on restore.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fragment_container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same steps as addFragment, but the page goes into the separate top container.
     */
    public static void addTopFragment(FragmentManager manager, Fragment fragment, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.im_top_container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    public static void addMessageFragment(FragmentManager manager, Bundle data, String tag) {
        // If a message list already sits under this tag, the session decides what happens. For the
        // same session, popping with flag 0 removes only the entries above it: with stack
        // [conversation, message(5), picker], a request for 5 leaves [conversation, message(5)].
        // For another session, the inclusive pop removes it too, and a new message(7) is added
        // onto [conversation]. A missing session_id reads as 0.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment instanceof LiveImMessageListFragment) {
            LiveImMessageListFragment dialogFragment = (LiveImMessageListFragment) fragment;
            long sessionId = data.getLong("session_id");
            if (dialogFragment.getMsgSessionId() == sessionId) {
                manager.popBackStack(tag, 0);
                KLog.debug(TAG, "add Message fragment is exist");
                return;
            }
            manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        addFragment(manager, LiveImMessageListFragment.newInstance(data), tag);
    }

    private void initView(View view) {
        // Tapping the empty area outside the content closes the whole dialog.
        view.findViewById(R.id.line_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void dismiss() {
        try {
            // The child back stack is cleared before dismissal. A failure, such as popping after
            // state is saved, is only logged, so super.dismiss still runs.
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            KLog.error(TAG, e);
        }
        super.dismiss();
    }

    private void initWindow() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The back key is consumed on both down and up but acted on only on up, so one press
            // triggers a single onBackPress. Other keys fall through to default handling.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    KLog.info(TAG, "KEYCODE_BACK  keyEvent RepeatCount =%s keyEvent.action =%s", event.getRepeatCount(), event.getAction());
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            onBackPress();
                        }
                        return true;
                    }
                    return false;
                }
            });
            mUiVisibility = getDialog().getWindow().getDecorView().getSystemUiVisibility();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseImDialogEvent cid) {
        // The contacts-list tag means "go back one page". Any other tag closes the whole dialog.
        if (NikoImContactsListFragment.TAG.equals(cid.getFragmentTag())) {
            onBackPress();
        } else {
            dismiss();
        }
    }

    public boolean onBackPress() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // With no back stack entry there is no top entry to look up, so the dialog is dismissed.
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount == 0) {
            dismiss();
            return true;
        }
        // The top entry is read twice with the same count, so both reads give the same entry.
        FragmentManager.BackStackEntry backStackEntryAt = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
        backStackEntryAt = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
        // This works because every add in this class names the back stack entry after the
        // fragment's tag.
        Fragment fragment = fragmentManager.findFragmentByTag(backStackEntryAt.getName());

        // The message list gets the first chance to consume the press. If it returns true, nothing
        // is popped.
        if (fragment instanceof LiveImMessageListFragment) {
            LiveImMessageListFragment imMessageListFragment = (LiveImMessageListFragment) fragment;
            if (imMessageListFragment.onBackPress()) {
                return true;
            }
        }
        // Picker and photo pages leave immersive mode before they are popped, so the restored
        // system UI matches the page underneath.
        if (fragment instanceof LiveImImagePickerFragment) {
            onImmersiveEvent(new ImmersiveEvent(false));
        }
        if (fragment instanceof LiveImPhotoFragment) {
            onImmersiveEvent(new ImmersiveEvent(false));
        }

        // With more than one page, only the top is popped: a count of 2 becomes 1. The last
        // remaining page closes the dialog instead of leaving it empty. The method returns true on
        // every path.
        if (backStackEntryCount > 1) {
            fragmentManager.popBackStackImmediate();
        } else {
            dismiss();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImmersiveEvent(ImmersiveEvent immersiveEvent) {
        if (immersiveEvent.isImmersive) {
            // On Lollipop and later, the content is laid out under the status bar with sticky
            // immersive flags. On KitKat, the status bar is made translucent and a black bar of
            // status-bar height covers it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (statusBarView == null) {
                    statusBarView = new View(getContext());
                }
                // The parent check keeps repeated immersive events from adding the bar to the
                // decor view more than once.
                if (statusBarView != null && statusBarView.getParent() == null) {
                    ViewGroup decorView = (ViewGroup) getDialog().getWindow().getDecorView();
                    statusBarView.setBackgroundColor(Color.BLACK);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getContext()));
                    decorView.addView(statusBarView, lp);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Restores the flags captured in initWindow rather than clearing individual bits.
                getDialog().getWindow().getDecorView().setSystemUiVisibility(mUiVisibility);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                UIUtils.removeFormParent(statusBarView);
            }
        }
    }

}
