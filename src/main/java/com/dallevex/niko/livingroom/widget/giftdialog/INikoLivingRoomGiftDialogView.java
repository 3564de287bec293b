package com.dallevex.niko.livingroom.widget.giftdialog;

import androidx.fragment.app.FragmentActivity;

import com.duowan.Show.PropsItem;

import huya.com.libcommon.view.base.IBaseView;

/**
 * The gift dialog: the fans bar, combos of a sent gift, and closing.
 */
public interface INikoLivingRoomGiftDialogView extends IBaseView {
    FragmentActivity getActivity();

    void addComboView(PropsItem item, long senderId, long count);

    void setFansBarDetail(int level, int next, String url, String label, int exp, int upgrade);

    void setFansBarNoDetail(String url, String label, int level, int type);

    void setFansBarVisible(boolean isVisible);

    void dismiss();
}
