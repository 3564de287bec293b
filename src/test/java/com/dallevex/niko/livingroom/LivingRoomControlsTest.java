/*
 * Exercises live-room widgets on bare FragmentActivity hosts under Robolectric. The cases are an
 * empty hot-word list, the swipe-to-switch cover, the zilch game panel for a viewer and for the
 * anchor, the anchor's prize dialog, a link invitation timing out after state is saved, action
 * sheets, and the public gift list's size limit. LivingRoomManager is a singleton shared across
 * tests, and some tests set its broadcast flag and hot words, so leaveTheRoom resets both after
 * each test. Tests idle the main looper after showing a dialog or posting events, so that work
 * posted to it runs before the checks.
 */
package com.dallevex.niko.livingroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.NikoPublicGiftListEvent;
import com.dallevex.niko.common.widget.tigermechine.WheelView;
import com.dallevex.niko.dailytask.DailyTaskAnchorPrizeDialogFragment;
import com.dallevex.niko.livingroom.activity.fragment.LivingLandDialogFragment;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchArgs;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchSetting;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchViewModel;
import com.dallevex.niko.livingroom.game.zilch.ui.ZilchLayout;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.widget.NikoLinkInvitationDialog;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomPublicGiftView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomStreamLoadingView;
import com.dallevex.niko.livingroom.widget.dialog.ActionSheetFragment;
import com.dallevex.niko.usersystem.UsersScreensTest;

import huya.com.libcommon.eventbus.EventBusManager;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Controls of a live room: hot words, the zilch game's end, the anchor's daily prize and the swipe to the next room. */
@RunWith(RobolectricTestRunner.class)
public class LivingRoomControlsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own freshly set-up
     * activity.
     */
    private final FragmentActivity mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @After
    public void leaveTheRoom() {
        LivingRoomManager.getInstance().setIsBroadcast(false);
        LivingRoomManager.getInstance().getHotsWords().setPropertiesValue(null);
        // Runs whatever the reset posted to the main thread before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotWordsOfARoomWithNoneYetOpenNothing() {
        LivingRoomManager.getInstance().getHotsWords().setPropertiesValue(new ArrayList<>());
        LivingLandDialogFragment input = LivingLandDialogFragment.newInstance(true);
        input.show(mActivity.getSupportFragmentManager(), "input");
        // Lets the dialog be created, so getDialog and its views exist before the click.
        shadowOf(Looper.getMainLooper()).idle();
        input.getDialog().findViewById(R.id.btn_hot_words).performClick();
        PopupWindow none = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Passes either when no popup was ever made or when the latest one is not showing.
        assertTrue(none == null || !none.isShowing());
    }

    @Test
    public void aTapAfterASwipeToTheNextRoomSwitchesNoFurther() {
        NikoLivingRoomStreamLoadingView cover = new NikoLivingRoomStreamLoadingView(mActivity);
        List<NikoLivingRoomStreamLoadingView.State> switches = new ArrayList<>();
        cover.setOnDragListener((NikoLivingRoomStreamLoadingView.OnDragListener) switches::add);
        cover.hide();
        // a swipe up: the next room
        touch(cover, MotionEvent.ACTION_DOWN, 400);
        touch(cover, MotionEvent.ACTION_MOVE, 300);
        touch(cover, MotionEvent.ACTION_MOVE, 100);
        touch(cover, MotionEvent.ACTION_UP, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(NikoLivingRoomStreamLoadingView.State.UP), switches);
        // the next room plays, then a mere tap
        cover.hide();
        // Down and up at the same y is a tap with no drag; the count staying at 1 shows it
        // switched nothing more.
        touch(cover, MotionEvent.ACTION_DOWN, 400);
        touch(cover, MotionEvent.ACTION_UP, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, switches.size());
    }

    private static void touch(NikoLivingRoomStreamLoadingView cover, int action, float y) {
        // Times are 0 and x is 100 throughout. The event goes to onEvent directly, not through
        // dispatchTouchEvent, and is recycled afterwards.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
        cover.onEvent(event);
        event.recycle();
    }

    private ZilchLayout zilchPanel(Fragment host) {
        FrameLayout container = new FrameLayout(mActivity);
        // The container needs an id for the fragment transaction. commitNow attaches the host
        // fragment before the panel is built on it, and each call replaces the activity's content.
        container.setId(View.generateViewId());
        mActivity.setContentView(container);
        mActivity.getSupportFragmentManager().beginTransaction().add(container.getId(), host).commitNow();
        ZilchLayout panel = new ZilchLayout(mActivity, host);
        // The 42 here must match the zilchId of the end event the anchor part sends.
        panel.init(new ZilchSetting(3, 10), 42, 1);
        container.addView(panel);
        return panel;
    }

    @Test
    public void aZilchGameOffersANewGameAndItsEndToTheAnchorOnceItEnds() {
        ZilchLayout viewers = zilchPanel(new Fragment());
        assertFalse(viewers.findViewById(R.id.vNewGame).isShown());
        assertFalse(viewers.findViewById(R.id.vEnd).isShown());

        // Set before the anchor's panel is built, while the first panel was built with it off;
        // leaveTheRoom turns it off again.
        LivingRoomManager.getInstance().setIsBroadcast(true);
        Fragment host = new Fragment();
        ZilchLayout anchors = zilchPanel(host);
        assertTrue(anchors.findViewById(R.id.vRoll).isShown());
        assertFalse(anchors.findViewById(R.id.vNewGame).isShown());
        assertFalse(anchors.findViewById(R.id.vEnd).isShown());
        // the game's end, as the room's push tells it
        ZilchArgs end = new ZilchArgs();
        end.zilchId = 42;
        // ViewModelProviders.of on the same host fragment returns the ZilchViewModel scoped to the
        // fragment the panel was built with. setValue on the main thread delivers at once to
        // active observers, so the panel is checked straight after.
        ViewModelProviders.of(host).get(ZilchViewModel.class).getEndVM().setValue(end);
        assertTrue(anchors.findViewById(R.id.vNewGame).isShown());
        assertTrue(anchors.findViewById(R.id.vEnd).isShown());
    }

    @Test
    public void theAnchorsPrizeSpinsToItsAmount() {
        Bundle args = new Bundle();
        args.putInt(DailyTaskAnchorPrizeDialogFragment.ARG_COIN, 250);
        args.putInt(DailyTaskAnchorPrizeDialogFragment.ARG_LEVEL, 2);
        DailyTaskAnchorPrizeDialogFragment prize = DailyTaskAnchorPrizeDialogFragment.newInstance(args);
        prize.show(mActivity.getSupportFragmentManager(), "prize");
        shadowOf(Looper.getMainLooper()).idle();
        TextView open = prize.getDialog().findViewById(R.id.btnOk);
        assertEquals("Open", open.getText().toString());
        open.performClick();
        // Six seconds of main-looper time let the spin finish before the slots are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        int[] slots = {R.id.dialog_slot_1, R.id.dialog_slot_2, R.id.dialog_slot_3};
        StringBuilder amount = new StringBuilder();
        // Each slot's current item gives one digit: slots at 2, 5 and 0 give "250", the coin
        // amount passed in.
        for (int slot : slots) {
            amount.append(((WheelView) prize.getDialog().findViewById(slot)).getCurrentItem());
        }
        assertEquals("250", amount.toString());
        assertEquals("Done", open.getText().toString());
    }

    @Test
    public void aLinkInvitationThatRunsOutWhileTheRoomIsAwayCloses() {
        TestScheduler clock = new TestScheduler();
        // The existing error handler is kept so the finally block can put it back. Errors are
        // collected instead, so any error raised while the dialog closes after state was saved
        // shows up in the list.
        Consumer<? super Throwable> handler = RxJavaPlugins.getErrorHandler();
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        // Computation timers then move only when the test clock is advanced, and io work runs at
        // once on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            ActivityController<FragmentActivity> room = Robolectric.buildActivity(FragmentActivity.class).setup();
            // shown with no listener, as after the room's screen is rebuilt
            NikoLinkInvitationDialog.newInstance(5).show(room.get().getSupportFragmentManager(), "invitation");
            shadowOf(Looper.getMainLooper()).idle();
            // State is saved before any timer fires, so the dialog must close without a fragment
            // transaction failing after the state save.
            room.pause().stop().saveInstanceState(new Bundle());
            // One step of 11 seconds fires every computation timer due by then.
            clock.advanceTimeBy(11, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new ArrayList<>(), errors);
            assertNull(room.get().getSupportFragmentManager().findFragmentByTag("invitation"));
            room.destroy();
        } finally {
            RxJavaPlugins.setErrorHandler(handler);
            // Passing null restores RxJava's default schedulers for later tests.
            RxJavaPlugins.setComputationSchedulerHandler(null);
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    @Test
    public void anActionSheetTakesADarkDimColour() {
        DialogFragment sheet = ActionSheetFragment.create().setBackgroudDim(0x99000000).show(mActivity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        // The window background must be a ColorDrawable holding exactly 0x99000000, an alpha of
        // 0x99 on black.
        assertEquals(0x99000000, ((ColorDrawable) shadowOf(sheet.getDialog().getWindow()).getBackgroundDrawable()).getColor());
    }

    @Test
    public void anActionSheetOpenWhenItsScreenIsRecreatedCloses() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ActionSheetFragment.create().setTouchOutSide(true).setCustomFragment(new Fragment()).show(screen.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        // the phone turns: the sheet comes back without what it was built with
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // No fragment under the livingActivities tag and no showing dialog means the restored
        // sheet closed itself.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("livingActivities"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.destroy();
    }

    @Test
    public void theAnchorsGiftListTellsOfTheOldestGiftItDrops() {
        NikoLivingRoomPublicGiftView gifts = new NikoLivingRoomPublicGiftView(mActivity);
        mActivity.setContentView(gifts);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) gifts.findViewById(R.id.list_view)).getAdapter();
        List<String> told = UsersScreensTest.notices(adapter);
        // a gift more than the list keeps
        for (int i = 0; i <= 100; i++) {
            NikoPublicGiftListEvent gift = new NikoPublicGiftListEvent();
            // Each gift names the current anchor as its presenter.
            gift.presenterUid = LivingRoomManager.getInstance().getAnchorId();
            gift.senderName = "fan" + i;
            gift.giftName = "Rose";
            gift.count = 1;
            EventBusManager.post(gift);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, adapter.getItemCount());
        // The last notice recorded through UsersScreensTest.notices must be this removal.
        assertEquals("removed 100+1", told.get(told.size() - 1));
    }
}
