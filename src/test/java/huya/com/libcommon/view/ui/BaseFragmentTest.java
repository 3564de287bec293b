/*
 * Checks two BaseFragment behaviours on a Robolectric FragmentActivity. First, a sticky Campaign
 * posted through EventBusManager before the fragment is added still reaches the fragment's
 * subscriber. That subscriber writes into presenter, so the presenter must already exist when the
 * fragment registers. Second, two quick showFragmentDialog calls for the same DialogFragment class
 * return one instance. ListFragment opts into the bus and leaves every other hook empty. Each test
 * unregisters it so it does not stay on the shared bus.
 */
package huya.com.libcommon.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;

/** A link's sticky event (the home list's campaign) reaches a fragment that already has its presenter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    public static class Campaign {
        final long id;

        Campaign(long id) {
            this.id = id;
        }
    }

    /**
     * Holds the campaign id that onCampaign writes, so the test can read back what the sticky
     * event delivered.
     */
    public static class ListPresenter extends AbsBasePresenter<Object> {
        long campaignId;
    }

    public static class ListFragment extends BaseFragment<Object, ListPresenter> {
        @Override public ListPresenter createPresenter() { return new ListPresenter(); }
        /**
         * Returning true asks BaseFragment to register this fragment with the bus. That
         * registration is what lets the sticky Campaign reach onCampaign.
         */
        @Override protected boolean isBindEventBusHere() { return true; }
        /**
         * Sticky, so a Campaign posted before registration is delivered when registration happens.
         * The body dereferences presenter, so presenter must be created before then or this
         * throws.
         */
        @Subscribe(sticky = true)
        public void onCampaign(Campaign campaign) { presenter.campaignId = campaign.id; }
        @Override protected int getContentViewLayoutID() { return 0; }
        @Override protected void initViewsAndEvents() { }
        @Override protected View getLoadingTargetView() { return null; }
        @Override protected void onEventComing(EventCenter eventCenter) { }
        @Override protected void onFirstUserVisible() { }
        @Override protected void onUserVisible() { }
        @Override protected void onUserInvisible() { }
        @Override protected void onNetworkConnected(int type) { }
        @Override protected void onNetworkDisConnected() { }
    }

    @Test
    public void aStickyEventFindsThePresenterMade() {
        // Posted before the activity and fragment exist, so only sticky delivery at registration
        // can bring it to the fragment.
        EventBusManager.postSticky(new Campaign(4));
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ListFragment fragment = new ListFragment();
        // commitNow runs the add synchronously, so the fragment has been created and registered by
        // the time it returns.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
        // The sticky event and the subscription are removed before asserting. The bus outlives the
        // test and would otherwise hand this campaign to later subscribers.
        EventBusManager.removeStickyEventByClass(Campaign.class);
        EventBusManager.unregister(fragment);
        assertEquals(4, fragment.presenter.campaignId);
    }

    public static class OneDialog extends DialogFragment {
    }

    @Test
    public void aQuickSecondTapShowsTheSameDialog() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ListFragment fragment = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
        // This test doesn't use the bus, so the fragment is taken off it right away.
        EventBusManager.unregister(fragment);
        DialogFragment first = fragment.showFragmentDialog(OneDialog.class, null);
        // Called again at once for the same class, it returns the first dialog instead of creating
        // a second one.
        assertSame(first, fragment.showFragmentDialog(OneDialog.class, null));
    }
}
