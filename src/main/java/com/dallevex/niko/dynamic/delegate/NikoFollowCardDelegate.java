package com.dallevex.niko.dynamic.delegate;

import com.dallevex.niko.dynamic.view.custom_ui.NikoLiveCardWidget;

/**
 * A live room of someone the user follows among the moments of the moments home page (row type 4,
 * content type 2: the room is the JSON in sExtra).
 */
public class NikoFollowCardDelegate extends NikoLiveCardDelegate {

    public NikoFollowCardDelegate(NikoLiveCardWidget.OnItemClickListener listener) {
        super(listener);
    }

    @Override
    protected int contentType() {
        return 2;
    }

    @Override
    protected String cardTag() {
        return "";
    }
}
