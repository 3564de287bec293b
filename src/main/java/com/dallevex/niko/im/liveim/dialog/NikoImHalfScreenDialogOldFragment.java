/*
 * Keeps an ordered list of (fragment, tag) pages and an index for the page on top, using platform
 * fragments. addFragment queues pages before the dialog is shown, but onCreateView shows only the
 * first. addAndShowFragment adds a page over the current one and advances the index. A back key
 * release goes to onBackKey, which removes the top page or dismisses at index 0.
 * CloseImDialogEvent closes everything on "all_tag", and otherwise removes the first page whose
 * tag matches.
 */
package com.dallevex.niko.im.liveim.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.fragment.app.FixedDialogOldFragment;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;

import huya.com.libcommon.eventbus.EventBusManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class NikoImHalfScreenDialogOldFragment extends FixedDialogOldFragment {
    public static final String TAG = "NikoImHalfScreenDialogOldFragment";

    private Activity mActivity;
    /**
     * Entry 0 is the root page shown in onCreateView. Later entries are pages layered on top of
     * it.
     */
    private List<Pair<Fragment,String>> mFragments = new ArrayList<>();
    /**
     * Index of the top page within mFragments. Only addAndShowFragment advances it, and onBackKey
     * and onEvent lower it.
     */
    private int mIndex = 0;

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
        // Without a queued page there is nothing to show, so the dialog dismisses and returns the
        // bare view.
        if (mFragments.size() <= 0) {
            dismiss();
            return view;
        }
        view.findViewById(R.id.line_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusManager.post(new CloseImDialogEvent("all_tag"));
            }
        });
        // Only the first queued page is placed in the container. It is given no tag, so the string
        // tags are tracked only in mFragments.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragments.get(0).first).commit();

        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;

            getDialog().getWindow().setAttributes(attributes);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    KLog.info(TAG,"KEYCODE_BACK  keyEvent RepeatCount =%s keyEvent.action =%s",event.getRepeatCount(),event.getAction());
                    // The back key is consumed on both down and up, so only the release reaches
                    // onBackKey and one press acts once.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //按键抬起的时候
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            onBackKey();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        return view;
    }



    public void onBackKey() {
        // At the root page, back closes the dialog. Above it, the top page's fragment and list
        // entry are removed: with mIndex 2, entry 2 goes and mIndex becomes 1.
        if(mIndex <= 0){
            dismiss();
        }
        if (mIndex >= 1) {
            getChildFragmentManager().beginTransaction().remove(mFragments.get(mIndex).first).commit();
            mFragments.remove(mIndex);
            mIndex--;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Queues the page without showing it. Null fragments are skipped.
     */
    public void addFragment(Fragment fragment, String tag) {
        if(fragment != null){
            mFragments.add(new Pair<>(fragment, tag));
        }
    }
    /**
     * Same steps as the two-argument form.
     */
    public void addFragment(Fragment fragment, String tag, long messageSessionId) {
        if(fragment != null){
            mFragments.add(new Pair<>(fragment, tag));
        }
    }


    /**
     * The page is added over the current one, not replacing it, so the page below stays in the
     * container and reappears when this one is removed.
     */
    public void addAndShowFragment(Fragment fragment, String tag) {
        if(fragment != null){
            getChildFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            mFragments.add(new Pair<>(fragment, tag));
            mIndex++;
        }
    }
    /**
     * Same steps as the two-argument form.
     */
    public void addAndShowFragment(Fragment fragment, String tag, long messageSessionId) {
        if(fragment != null){
            getChildFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            mFragments.add(new Pair<>(fragment, tag));
            mIndex++;

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseImDialogEvent cid) {
        if (cid.getFragmentTag().equals("all_tag")) {
            dismiss();
        } else {
            // A negative index means there is no page to remove, so the event is ignored.
            if(mIndex < 0){
                return;
            }
            int readyRemoveIndex = -1;
            // A linear search takes the first page whose tag matches. If none matches, the event
            // is ignored.
            for (int i = 0; i < mFragments.size(); i++) {
                if (mFragments.get(i).second.equals(cid.getFragmentTag())) {
                    readyRemoveIndex = i;
                    break;
                }
            }
            if(readyRemoveIndex < 0){
                return;
            }
            // Removing the root page would leave the dialog empty, so the whole dialog closes
            // instead.
            if(readyRemoveIndex == 0){
                dismiss();
            }else{
                // Removes the matched page and shifts later entries down. For example, [A, B, C]
                // with mIndex 2 and B's tag becomes [A, C] with mIndex 1.
                getChildFragmentManager().beginTransaction().remove(mFragments.get(readyRemoveIndex).first).commit();
                mFragments.remove(readyRemoveIndex);
                mIndex--;
            }
        }
    }

}
