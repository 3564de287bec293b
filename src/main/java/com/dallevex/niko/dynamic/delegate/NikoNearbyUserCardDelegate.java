package com.dallevex.niko.dynamic.delegate;

import androidx.annotation.NonNull;

import com.duowan.Show.ContentRsp;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.NikoDynamicHomeRcvViewAdapter;
import com.dallevex.niko.dynamic.view.custom_ui.NikoDynamicCardWidget;

/**
 * A moment of someone nearby among the moments of the moments home page (row type 4, content type
 * 3), as a moment card.
 */
public class NikoNearbyUserCardDelegate extends NikoDynamicCardDelegate {

    public NikoNearbyUserCardDelegate(NikoDynamicCardWidget.OnItemClickListener listener) {
        super(listener);
    }

    @Override
    protected boolean isForViewType(@NonNull DataWrapper item, int position) {
        if (item.type != NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_CONTENT_CARD || !(item.data instanceof ContentRsp)) {
            return false;
        }
        ContentRsp content = (ContentRsp) item.data;
        return content.iType == 3 && content.tMomentInfo != null && content.tMomentInfo.userInfo != null;
    }
}
