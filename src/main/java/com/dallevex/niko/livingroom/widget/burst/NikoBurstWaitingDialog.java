/*
 * A full-screen dialog for a gift burst that is still filling up. newInstance puts the tip type
 * and the gift icon into the arguments and shows the dialog at once. onCreateView reads them back,
 * picks the tip text through tips, loads the icon into the image view and lets the finish button
 * dismiss the dialog. It has no presenter and no loading view.
 */
package com.dallevex.niko.livingroom.widget.burst;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dallevex.niko.R;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

/**
 * The gift burst is filling up: which gift fills it, and how many rounds (1 to 4) there are.
 */
@SuppressWarnings("rawtypes")
public class NikoBurstWaitingDialog extends NikoBaseDialogFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreateView, which reads them.
     */
    private static final String KEY_TOTAL = "total_num";
    private static final String KEY_ICON = "icon";
    private static final String KEY_ICON_MD5 = "icon_md5";

    /**
     * Shows the dialog at once.
     */
    public static void newInstance(FragmentManager fragmentManager, int totalNum, String icon, String iconMd5) {
        NikoBurstWaitingDialog dialog = new NikoBurstWaitingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TOTAL, totalNum);
        bundle.putString(KEY_ICON, icon);
        bundle.putString(KEY_ICON_MD5, iconMd5);
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, NikoBurstWaitingDialog.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent full-screen theme with no title bar.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.niko_living_room_burst_dialog_waiting, container, false);
        // Without arguments an empty bundle stands in: the type reads as 0, which falls to the
        // default tip, and the icon URL reads as null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView tvTips = view.findViewById(R.id.tv_tips);
        tvTips.setText(tips(args.getInt(KEY_TOTAL)));
        ImageView ivGift = view.findViewById(R.id.iv_gift);
        ImageLoadManager.getInstance().with(getContext()).url(args.getString(KEY_ICON)).into(ivGift);
        // Dismisses while allowing state loss, so a tap after the host saved its state does not
        // throw.
        view.findViewById(R.id.tv_finish).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    /**
     * What the user still lacks (the presenter's types): 1 the burst is not open yet, 2 following
     * the anchor, 3 a gift to the anchor, 4 both.
     */
    static String tips(int type) {
        // Type 3 gives the gift tip; 1, 0 or any value other than 2, 3 or 4 falls to the default
        // pool tip.
        switch (type) {
            case 2:
                return "Follow the streamer to claim your share!";
            case 3:
                return "Send the streamer a gift to claim your share!";
            case 4:
                return "Follow the streamer and send a gift to claim your share!";
            default:
                return "Send gifts to burst the pool!";
        }
    }

    @Override
    protected View getLoadingTargetView() {
        // There is no loading target view; all content comes from the arguments.
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        // No presenter: the dialog only shows what newInstance passed in.
        return null;
    }
}
