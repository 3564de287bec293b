package com.dallevex.niko.crossroom.view;

import com.dallevex.niko.crossroom.widget.NikoCrossRoomPkIconFragment;

/** The anchor's PK button: its state, a tip, and the dialogs it opens. */
public interface INikoCrossRoomPkIconView {
    void changeState(NikoCrossRoomPkIconFragment.CrossRoomPkIconState state);

    void showTips(int resTipsId);

    void showPunishmentDialog();

    void showConnectingDialog();
}
