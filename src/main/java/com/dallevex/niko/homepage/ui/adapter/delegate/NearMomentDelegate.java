package com.dallevex.niko.homepage.ui.adapter.delegate;

import com.duowan.Show.NearbyUserAttaMoment;
import com.dallevex.niko.homepage.data.bean.NearPersonBean;

/**
 * A nearby user whose card shows a moment; the text, picture and video delegates each take the
 * moments of their kind.
 */
public abstract class NearMomentDelegate extends BaseNearDelegate {
    private static final int TYPE_MOMENT = 2;

    public NearMomentDelegate(OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
    }

    @Override
    protected boolean isForViewType(NearPersonBean item, int position) {
        return item.getType() == TYPE_MOMENT && item.getAnnexObject() instanceof NearbyUserAttaMoment;
    }
}
