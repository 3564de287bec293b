/*
 * Renders one off-live entry of a watch-record list inside a delegate-based RecyclerView adapter.
 * The owning adapter asks isForViewType whether a row is tagged TYPE_OFF_LIVE. onCreateViewHolder
 * then inflates the row through that adapter's inflater, and onBindViewHolder fills in the avatar,
 * name, start-time text and a location chosen by language. The inner holder sends avatar taps back
 * to the adapter's item click listener.
 */
package com.dallevex.niko.explore.adapter.delegate;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.bean.NikoValueLangBean;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.explore.adapter.NikoWatchRecordDetailAdapter;
import com.dallevex.niko.explore.bean.NikoWatchRecordBean;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.Date;
import java.util.List;

public class WatchRecordOffLiveDelegate extends AdapterDelegate<List<DataWrapper>> {

    /**
     * Reference moment for the time label, taken once in the constructor; every later bind formats
     * start times against it, not against the current clock.
     */
    private Date mTodayDate;
    private NikoWatchRecordDetailAdapter mAdapter;

    public WatchRecordOffLiveDelegate(NikoWatchRecordDetailAdapter adapter) {
        super();
        mAdapter = adapter;
        mTodayDate = new Date();
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        // Returns false for positions past the end of the list instead of throwing.
        if(position >= items.size()){
            return false;
        }
        final DataWrapper item = items.get(position);
        // view type of an off-live watch record item
        return item.type == NikoWatchRecordDetailAdapter.TYPE_OFF_LIVE;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new OffLiveItemViewHolder(mAdapter.getInflater().inflate(R.layout.niko_watch_record_offlive_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The cast assumes isForViewType already matched this position, so data holds a
        // NikoWatchRecordBean.
        NikoWatchRecordBean wrapper = (NikoWatchRecordBean) items.get(position).data;
        OffLiveItemViewHolder itemHolder = (OffLiveItemViewHolder) holder;
        String cityStr = "";
        List<NikoValueLangBean> locations = wrapper.getCountryValueLang();
        // Takes the first entry whose numeric langId, turned into a string, equals the app
        // language id; if none match, cityStr stays empty.
        for (NikoValueLangBean locationBean : locations) {
            if (String.valueOf(locationBean.getLangId()).equals(UserRegionLanguageMgr.getAppLanguageId())) {
                cityStr = locationBean.getValue();
                break;
            }
        }
        //数据加载
        ImageLoadManager.getInstance().with(NiMoApplication.getContext()).url(wrapper.getLiveRoom().getAnchorAvatarUrl(), RequestConfig.UrlSize.SMALL)
                .asCircle().placeHolder(R.drawable.place_holder_avatar_circle).error(R.drawable.place_holder_avatar_circle).into(itemHolder.ivAvatar);
        itemHolder.tvUserName.setText(wrapper.getLiveRoom().getAnchorName());
        itemHolder.tvLastTime.setText(TimeUtils.getFormatTime(mTodayDate, wrapper.getStartLiveTime()));
        // An empty or unmatched location hides the label entirely rather than showing a blank
        // line.
        itemHolder.tvLocation.setVisibility(TextUtils.isEmpty(cityStr) ? View.GONE : View.VISIBLE);
        itemHolder.tvLocation.setText(cityStr);
        // Keeps the bean on the row view; the avatar click passes this same view to the listener.
        itemHolder.itemView.setTag(wrapper);
    }

    public class OffLiveItemViewHolder extends BaseBindViewHolder {

        @BindView(R.id.iv_avatar)
        public ImageView ivAvatar;

        @BindView(R.id.tv_user_name)
        public TextView tvUserName;

        @BindView(R.id.tv_location)
        public TextView tvLocation;

        @BindView(R.id.tv_last_live_time)
        public TextView tvLastTime;

        public OffLiveItemViewHolder(View itemView) {
            super(itemView);
            // ivAvatar is used right after super returns, so the superclass constructor must
            // already have bound the @BindView fields.
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Either the adapter or its listener may be absent, and the tap is then
                    // ignored.
                    if (mAdapter != null && mAdapter.getItemClickListener() != null) {
                        mAdapter.getItemClickListener().onAvatarClick(itemView);
                    }
                }
            });
        }

    }

}
