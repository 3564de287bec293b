/*
 * Runs the home screen's work for the moment its first window becomes visible: it asks for VIP
 * renewal info and may show a reminder dialog, and it listens for country code changes and offers
 * to switch the saved code. Both Rx chains subscribe on the io scheduler, handle results on the
 * main thread and are kept in one CompositeDisposable. The host must call onDestroy so pending
 * results stop reaching it. Errors are only logged, so a failed request shows nothing.
 */
package com.dallevex.niko.homepage.ui.activity;

import android.app.Activity;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.GetCountryInfoRsp;
import com.duowan.Show.VIPHomepageRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.common.widget.NikoCountryCodeChangeDialog;
import com.dallevex.niko.common.widget.NikoVipTipsDialog;
import com.dallevex.niko.homepage.util.RegionHelper;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserHomepageApi;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/***
 * Niko 首页第一窗口活动可见是需要执行的操作
 */
public class NikoHomeActivityFirstWindowVisiableDelegate  {

    /**
     * Created lazily by addDisposable and set back to null by onDestroy.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Limits the country change prompt to the first emission per delegate instance, even if the
     * subject emits again.
     */
    private boolean hadShowCountryCodeChangeDialog = false;
    /**
     * Context for building dialogs, reading strings and launching the renewal page.
     */
    private Activity host;

    public NikoHomeActivityFirstWindowVisiableDelegate(Activity host) {
        this.host = host;
    }


    /**
     * Starts both subscriptions; the argument is not read.
     */
    public void onFirstWindowVisiable(boolean lastActivityUserHead) {
        reqVipInfoOnFirstWindowVisiable();
        observeCountryCodeChangedEvent();
    }

    private void observeCountryCodeChangedEvent() {
        addDisposable(UserRegionLanguageMgr.instance()
                .getCountryCodeChangeSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countryInfoRsp -> {
                    // The flag is set after the dialog is built, so later emissions are dropped
                    // without prompting.
                    if (!hadShowCountryCodeChangeDialog) {
                        showCountryChangeDialog(countryInfoRsp);
                        hadShowCountryCodeChangeDialog = true;
                    }
                }, throwable -> LogUtils.e("throwable=" + throwable))
        );
    }

    /**
     * 首页进来的时候会重新获取国家码，如果更改了则提示用户
     */
    private void showCountryChangeDialog(final GetCountryInfoRsp newCountryRsp) {
        // A null response only logs an error and shows nothing.
        if (newCountryRsp != null) {
            LogUtils.d("showCountryChangeDialog");
            NikoCountryCodeChangeDialog dialog = new NikoCountryCodeChangeDialog(host);
            // Without simple info the title is formatted with no country name instead of the text
            // null.
            String toCountryName = newCountryRsp.tCountryCodeSimpleInfo != null ? newCountryRsp.tCountryCodeSimpleInfo.sName : "";
            dialog.setTitleText(String.format(host.getResources().getString(R.string.niko_countrycode_change_tips), toCountryName));
            dialog.setListener(new NikoCountryCodeChangeDialog.Listener() {

                @Override
                public void onPositiveButtonClick(View view) {
                    //修改国家信息
                    if (newCountryRsp != null) {
                        KLog.info("CountryCode 切换，保存国家码为:" + newCountryRsp.sCountryCode);
                        // The whole response is saved first, then the current code is switched to
                        // sCountryCode.
                        RegionHelper.getRegionHelper().saveCountryCodeFromNet(newCountryRsp);
                        RegionHelper.getRegionHelper().updateCountryCode(newCountryRsp.sCountryCode);
                    }
                    // The tracker records result 0 for accept and result 1 for decline; dismissing
                    // sends no result.
                    NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLCIK_COUNTRYCODE_WINDOW, "result", "0");
                }

                @Override
                public void onNegativeButtonClick(View view) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLCIK_COUNTRYCODE_WINDOW, "result", "1");
                }

                @Override
                public void onDismiss() {

                }
            });
            // The page-show event is reported once per dialog shown, separately from the button
            // events.
            dialog.show();
            //上报 countrycode reminder dialog
            NikoTrackerManager.getInstance().onEvent(EventEnum.SYS_PAGESHOW_COUNTRYCODE_WINDOW);
        } else {
            KLog.error("GetCountryInfoRsp == null");
        }
    }

    private void reqVipInfoOnFirstWindowVisiable() {
        //查询 vip 信息
        addDisposable(NikoUserHomepageApi.getInstance().homepageTipRenew()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vipHomepageRsp -> {
                    LogUtils.i("NikoUserHomepageApi vipHomepageRsp=" + vipHomepageRsp);
                    showVipTipDialog(vipHomepageRsp);
                }, throwable -> LogUtils.i("NikoUserHomepageApi throwable=" + throwable))
        );
    }

    /**
     * 显示 VIP 即将到期提醒
     */
    private void showVipTipDialog(final VIPHomepageRsp vipHomepageRsp) {
        // A null response logs an error instead of building a dialog.
        if (vipHomepageRsp != null) {
            final NikoVipTipsDialog dialog = new NikoVipTipsDialog(host);
            // A negative day count returns before show(), so the dialog built above is never
            // displayed.
            if (vipHomepageRsp.iDay < 0) {
                //vip已经过期
                return;
            } else if (vipHomepageRsp.iDay > 0) {
                // A positive count fills the title; for example iDay 3 passes "3" into the format
                // string, and the sub message stays visible.
                dialog.setTitleText(String.format(host.getString(R.string.niko_renew_vip_n), String.valueOf(vipHomepageRsp.iDay)))
                        .setMsgText(host.getString(R.string.niko_renew_vip_n_sub));
            } else if (vipHomepageRsp.iDay == 0) {
                // Zero days uses a title with no number and hides the message line.
                dialog.setTitleText(host.getString(R.string.niko_renew_vip_n0))
                        .setMsgTextVisiable(false);
            }
            dialog.setPositiveText(host.getResources().getString(R.string.niko_renew_vip_now));
            dialog.setListener(new NikoVipTipsDialog.Listener() {

                @Override
                public void onPositiveButtonClick(View view) {
                    //启动续费页内页
                    String purChaseInfo = "";
                    // Accepting opens the VIP page from the environment config in the in-app
                    // browser.
                    String vipUrl = NikoEnv.vipUrl();
                    WebBrowserActivity.launch(host, vipUrl, purChaseInfo, true);
                }

                @Override
                public void onNegativeButtonClick(View view) {

                }

                @Override
                public void onDismiss() {

                }
            });
            dialog.show();
        } else {
            KLog.error("vipHomepageRsp == null");
        }
    }

    /**
     * Disposing also clears the reference, so a later addDisposable starts a fresh container
     * instead of adding to a disposed one.
     */
    protected void onDestroy() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    /**
     * Any subscription started here is tied to the delegate's lifetime and cancelled together in
     * onDestroy.
     */
    protected final void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }
}
