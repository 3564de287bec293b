package com.dallevex.niko.im.base;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dallevex.niko.im.activity.BaseSingleFragmentActivity;
import com.duowan.ark.util.KLog;

import huya.com.libcommon.view.ui.RxBaseFragment;

/**
 * A message screen that shows one fragment, made from the intent's extras; back goes to the
 * fragment first.
 */
public abstract class IMSingleFragmentActivity extends BaseSingleFragmentActivity {

    /** The fragment of this class with the extras as its arguments, or null when it cannot be made. */
    protected Fragment instantiate(Class<? extends Fragment> fragmentClass, Intent intent) {
        try {
            return Fragment.instantiate(this, fragmentClass.getName(), intent.getExtras());
        } catch (Exception e) {
            KLog.error(getFragmentTag(), e);
            return null;
        }
    }

    /** An intent of this screen with the session's extras. */
    protected static Intent intent(Context context, Class<?> activityClass, com.dallevex.niko.im_base.api.IImModel.MsgSession session) {
        Intent intent = new Intent(context, activityClass);
        if (session != null) {
            intent.putExtras(RouterHelper.wrapSessionBundle(session));
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (fragment instanceof RxBaseFragment && ((RxBaseFragment) fragment).onBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
