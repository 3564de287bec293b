/*
 * Shows the prize just won from a burst bonus, above a list of that round's winners that keeps
 * scrolling. newInstance packs the bonus id, round and prize into the arguments; onCreate unpacks
 * them and gets the API service. onViewCreated fills the prize text and images, attaches the
 * adapter and the custom layout manager, and then queries the winners. A successful reply loads
 * the adapter and starts a one-second loop that smooth-scrolls to the last item. The layout
 * manager's first recorded deceleration time then starts a second loop that jumps to the top and
 * scrolls down again.
 */
package com.dallevex.niko.livingroom.widget.burst;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.Show.LiveRoomBonusPrize;
import com.duowan.Show.QueryLiveRoomBonusWinnersReq;
import com.duowan.Show.QueryLiveRoomBonusWinnersRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.bean.NikoLivingRoomBurstBroadcastBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.serviceapi.api.NikoLivingRoomBurstService;
import com.dallevex.niko.livingroom.widget.burst.adapter.NikoBurstSucceedAdapter;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NikoBurstSucceedDialog extends NikoBaseDialogFragment {

    /**
     * Argument keys shared by newInstance and onCreate. A missing id or round reads back as 0.
     */
    private static final String KEY_BONUS_ID = "bonus_id";

    private static final String KEY_BONUS_ROUND = "bonus_round";

    private static final String KEY_BONUS_PRIZE = "bonus_prize";

    @BindView(R.id.niko_burst_succeed_tips)
    TextView mTvTipsSucceed;

    @BindView(R.id.niko_dialog_succeed_gift)
    ImageView mIvPrizeGift;

    @BindView(R.id.niko_burst_list_succeed)
    RecyclerView mRVListSucceed;

    @BindView(R.id.iv_gift_icon)
    ImageView mIvGiftIcon;

    @BindView(R.id.tv_period_time)
    TextView mTvPeriodTime;

    private long mLiveRoomBonusId;

    private int mRound;

    /**
     * Prize from the claim reply. initView reads its type, language, count, expiry and picture
     * URL.
     */
    private LiveRoomBonusPrize mLiveRoomBonusPrize;

    private NikoLivingRoomBurstService mApiService;

    NikoBurstSucceedAdapter mNikoBurstSucceedAdapter;

    /**
     * Set by startScroll. While it is non-null the restart loop is already running, and later
     * calls return early.
     */
    private Disposable mScrollDisposable;

    /**
     * Kept as the concrete type so startScroll can read the deceleration time that its scroller
     * recorded.
     */
    private ScrollLinearLayoutManager mLinearLayoutManager;

    public static void newInstance(FragmentManager fragmentManager, long lLiveRoomBonusId, int iRound, LiveRoomBonusPrize prize) {
        NikoBurstSucceedDialog dialog = new NikoBurstSucceedDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_BONUS_ID, lLiveRoomBonusId);
        bundle.putInt(KEY_BONUS_ROUND, iRound);
        bundle.putParcelable(KEY_BONUS_PRIZE, prize);
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, NikoBurstSucceedDialog.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);
        // The service is fetched here, before onViewCreated, because the winners query runs as
        // soon as the view exists.
        mApiService = RetrofitManager.getInstance().get(NikoLivingRoomBurstService.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLiveRoomBonusId = bundle.getLong(KEY_BONUS_ID, 0L);
            mRound = bundle.getInt(KEY_BONUS_ROUND, 0);
            mLiveRoomBonusPrize = bundle.getParcelable(KEY_BONUS_PRIZE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        int dimenResId = R.dimen.dp268;
        int w = getResources().getDimensionPixelOffset(dimenResId);
        window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_living_room_burst_dialog_succeed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        queryLiveRoomBonusWinners();
    }

    private void initView() {
        setCancelable(false);

        String bonusStr = NikoLivingRoomBurstBroadcastBean.buildBonusStr(mLiveRoomBonusPrize.iType,mLiveRoomBonusPrize.sLanguage );
        // The tip is the bonus name, an asterisk and the count. For example, a name of Coins with
        // iNum 3 gives "Coins*3".
        mTvTipsSucceed.setText(String.format(Locale.getDefault(),"%s*%s",bonusStr, String.valueOf(mLiveRoomBonusPrize.iNum)));

        // The small gift icon starts hidden, and only a type 3 prize with a non-empty picture URL
        // shows it.
        mIvGiftIcon.setVisibility(View.GONE);
        if(mLiveRoomBonusPrize != null){
            // Expiry is shown only when it is positive, inserted into the expire-time string
            // resource. Zero or a negative value hides that line.
            if(mLiveRoomBonusPrize.iExpire>0){
                mTvPeriodTime.setText(String.format(Locale.getDefault(),ResourceUtils.getString(R.string.living_room_burst_expire_time),String.valueOf(mLiveRoomBonusPrize.iExpire)));
            }else{
                mTvPeriodTime.setVisibility(View.GONE);
            }

            KLog.info("NikoBurstSuccessDialog，name:"+bonusStr+"  type:"+mLiveRoomBonusPrize.iType+"  url:"+mLiveRoomBonusPrize.sPicUrl + " iExpire:" + mLiveRoomBonusPrize.iExpire);
            // Type 4 loads the picture into the main prize image with the top-succeed drawable;
            // type 3 loads it into the small icon with no drawables. Other types load no picture.
            if (mLiveRoomBonusPrize.iType == 4) {
                setImageViewUrl(mLiveRoomBonusPrize.sPicUrl,R.drawable.niko_living_room_burst_dialog_top_succeed,
                        R.drawable.niko_living_room_burst_dialog_top_succeed,mIvPrizeGift);
            }else if(mLiveRoomBonusPrize.iType == 3) {
                setImageViewUrl(mLiveRoomBonusPrize.sPicUrl, 0,0,mIvGiftIcon);
            }
        }


        mNikoBurstSucceedAdapter = new NikoBurstSucceedAdapter();
        mRVListSucceed.setAdapter(mNikoBurstSucceedAdapter);
        mLinearLayoutManager=new ScrollLinearLayoutManager(getContext());
        mRVListSucceed.setLayoutManager(mLinearLayoutManager);
    }

    /**
     * Loads url into imageview and makes the view visible only when the URL is non-empty. An empty
     * URL leaves visibility as it was, so a hidden icon stays hidden. A zero resource id is
     * skipped rather than passed to the builder.
     */
    private void setImageViewUrl(String url,int placeResid,int errorResid,ImageView imageview) {
        if (!TextUtils.isEmpty(url)) {
            imageview.setVisibility(View.VISIBLE);
            RequestConfig.RequestConfigureBuilder builder =
                    ImageLoadManager.getInstance().with(mIvGiftIcon.getContext());

            if(placeResid != 0)
                builder.placeHolder(placeResid);

            if(errorResid != 0)
                builder.placeHolder(errorResid);

            builder.scale(2).url(url).into(imageview);
        }
    }

    /**
     * Layout manager whose smooth scroller moves at a fixed, slow speed. It stores the scroller's
     * last deceleration time in time, which startScroll uses to space its restart loop.
     */
    public class ScrollLinearLayoutManager extends LinearLayoutManager {

        /**
         * At 1000 ms per inch, a 480 dpi screen gives about 2.08 ms per pixel, so a 960 px scroll
         * lasts about 2000 ms.
         */
        private static final float MILLISECONDS_PER_INCH = 1000f;
        /**
         * Pause after a scroll before the first restart; DELAY_TIME2 is added to the loop period
         * and also sets the wait between the jump to the top and the scroll down.
         */
        final static int MILLISECONDS_DELAY_TIME = 2000;
        final static int MILLISECONDS_DELAY_TIME2 = 1000;

        ScrollLinearLayoutManager(Context context) {
            super(context);

        }

        /**
         * -1 means no scroller has reported a deceleration time yet. The first report replaces it
         * with a non-negative value and so triggers startScroll only once.
         */
        int time = -1;

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Each call builds a new scroller, but all of them share the manager's time field.
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(
                    recyclerView.getContext()) {
                @Override
                protected int calculateTimeForDeceleration(int dx) {
                    // The old value is read before it is overwritten, so the first report can be
                    // told apart from later ones.
                    int calc = time;
                    time = super.calculateTimeForDeceleration(dx);
                    if (calc == -1) {
                        startScroll();
                    }
                    return time;
                }

                @Nullable
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Direction comes from the layout manager, so the scroller follows its
                    // orientation.
                    return ScrollLinearLayoutManager.this
                            .computeScrollVectorForPosition(targetPosition);
                }

                //This returns the milliseconds it takes to scroll one pixel.
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
    /**
     * Starts the restart loop only once. The first tick comes after time plus 2000 ms, and later
     * ticks every time plus 3000 ms. On each tick the list jumps to the top and, 1000 ms later,
     * smooth-scrolls to the end. For example, a recorded time of 500 ms gives a first jump at 2500
     * ms and then one every 3500 ms. The period is fixed when the loop starts; later changes to
     * time do not affect it.
     */
    private void startScroll() {
        if (mScrollDisposable != null) {
            return;
        }
        NikoBurstSucceedDialog d=this;
        addDisposable(mScrollDisposable = Observable.interval(mLinearLayoutManager.time + NikoBurstSucceedDialog.ScrollLinearLayoutManager.MILLISECONDS_DELAY_TIME,
                mLinearLayoutManager.time + NikoBurstSucceedDialog.ScrollLinearLayoutManager.MILLISECONDS_DELAY_TIME + NikoBurstSucceedDialog.ScrollLinearLayoutManager.MILLISECONDS_DELAY_TIME2,
                TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    // The jump has no animation, and the timer below waits so the top of the list
                    // stays visible before the scroll down.
                    mRVListSucceed.scrollToPosition(0);
                    d.addDisposable(Observable.timer(NikoBurstSucceedDialog.ScrollLinearLayoutManager.MILLISECONDS_DELAY_TIME2,
                            TimeUnit.MILLISECONDS, Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ti -> {
                                mRVListSucceed.smoothScrollToPosition(mNikoBurstSucceedAdapter.getItemCount() - 1);
                            }, e -> {
                                KLog.error(e.getMessage());
                            }));
                }, e -> {
                    KLog.error(e.getMessage());
                }));

    }

    private void buildBonusTips(TextView tv, LiveRoomBonusPrize prize) {
        if(prize == null)
            return;

        StringBuilder tvGiftTipsStr = new StringBuilder();
        String giftName = NikoLivingRoomBurstBroadcastBean.buildBonusStr(prize.iType,prize.sLanguage);
        if(prize.iExpire > 0){
            tvGiftTipsStr.append(prize.iExpire).append("h");
        }
        tvGiftTipsStr.append(giftName).append("x").append(prize.iNum);

        String tipsStr = getString(R.string.niko_living_room_burst_dialog_gift_succeed_tips, tvGiftTipsStr.toString());

        int startIndex = tipsStr.indexOf(tvGiftTipsStr.toString());
        SpannableString spannableString = new SpannableString(tipsStr);
        if (startIndex != -1) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5364")), startIndex, startIndex + tvGiftTipsStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannableString);
    }

    /**
     * Requests this bonus round's winners, using the stored id and round together with the current
     * anchor id.
     */
    private void queryLiveRoomBonusWinners() {
        QueryLiveRoomBonusWinnersReq req = new QueryLiveRoomBonusWinnersReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lLiveRoomBonusId = mLiveRoomBonusId;
        req.iRound = mRound;
        req.lAnchorId = LivingRoomManager.getInstance().getAnchorId();
        addDisposable(mApiService.queryLiveRoomBonusWinners(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<QueryLiveRoomBonusWinnersRsp>() {
                    @Override
                    public void accept(QueryLiveRoomBonusWinnersRsp rsp) throws Exception {
                        // Status 1 is the only reply that fills the list. Any other status logs
                        // the server message and leaves the list empty.
                        if (rsp.iStatus == 1) {
                            mNikoBurstSucceedAdapter.setData(rsp.vLiveRoomBonusWinnerList);
                            // Each second the list is asked to smooth-scroll to its end. The first
                            // of these scrolls to report a deceleration time starts startScroll.
                            addDisposable(Observable.interval(1,
                                    TimeUnit.SECONDS, Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(time -> {
                                        mRVListSucceed.smoothScrollToPosition(mNikoBurstSucceedAdapter.getItemCount() - 1);
                                    }, e -> {
                                        KLog.error(e.getMessage());
                                    }));
                        } else {
                            KLog.error(rsp.getSMsg());
                        }
                        KLog.info(rsp.toString());
                    }
                }, e -> {
                    KLog.error(e.getMessage());
                }));
    }

    /**
     * Uses the same close-button id as the failure dialog. Since cancelling is off, this tap is
     * the only way to dismiss the dialog.
     */
    @OnClick({R.id.niko_dialog_failed_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.niko_dialog_failed_close:
                dismiss();
                break;
        }
    }
}
