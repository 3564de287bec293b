/*
 * Hosts one child fragment that must be supplied through setFragment before the view is created.
 * onCreateView puts it into the container, or dismisses the dialog when none was set. A tap on the
 * empty area posts an "all_tag" CloseImDialogEvent rather than closing directly. onEvent closes
 * the dialog on that tag or on the hosted fragment's own tag.
 */
package com.dallevex.niko.im.liveim.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.Fragment;

import com.dallevex.niko.R;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;

import huya.com.libcommon.eventbus.EventBusManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class NikoImHalfScreenDialogFragment extends FixedDialogFragment {
    public static final String TAG = "NikoImHalfScreenDialogFragment";

    private Activity mActivity;
    /**
     * The hosted fragment and its tag live only in fields, not in the arguments, so an instance
     * recreated by the system has none and dismisses itself in onCreateView.
     */
    private Fragment mFragment;
    private String mFragmentTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_FullScreen);
        mActivity = getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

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
        View view = LayoutInflater.from(mActivity).inflate(R.layout.niko_im_halt_screen_dialog, container, false);
        view.findViewById(R.id.line_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting instead of calling dismiss lets every registered listener that handles
                // "all_tag" close as well, including this dialog through onEvent.
                EventBusManager.post(new CloseImDialogEvent("all_tag"));
            }
        });
        // With no fragment set, the dialog dismisses but still returns the inflated view.
        if (mFragment == null) {
            dismiss();
            return view;
        }
        // The tag given here becomes mFragment.getTag(), which onEvent compares against incoming
        // events.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment, mFragmentTag).commit();

        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;

            getDialog().getWindow().setAttributes(attributes);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Must be called before the dialog's view is created, since onCreateView reads these fields
     * only once.
     */
    public void setFragment(Fragment fragment, String tag) {
        mFragment = fragment;
        mFragmentTag = tag;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseImDialogEvent cid) {
        if (cid.getFragmentTag().equals("all_tag")) {
            dismiss();
        }else if(cid.getFragmentTag().equals(mFragment.getTag())){
            dismiss();
        }
    }
}
