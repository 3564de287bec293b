/*
 * Unit checks of shared pieces: MessageDispatcher turning framed websocket bytes into EventBus
 * events, AdapterDelegatesManager choosing a delegate per row, TimeUtils formatting, the Android
 * MediaPlayer wrapper's preparing state, and the live state of a converted room. The dispatcher
 * test registers a Collector on the shared bus, sends frames built with MessageSender.frame, and
 * checks the events in the order they came. The other tests stand alone.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.common.bean.TransDownFriendLivingRsp;
import com.dallevex.niko.common.event.TransDownEvent;
import com.dallevex.niko.common.player.base.NikoIPlayer;
import com.dallevex.niko.common.player.manager.NikoPlayerFactory;
import com.dallevex.niko.common.utils.JsonTafConvertUtil;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.common.websocket.MessageDispatcher;
import com.dallevex.niko.common.websocket.MessageSender;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegatesManager;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.duowan.Nimo.TLoginRsp;
import com.duowan.Nimo.WS_StreamStop;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.NoticeRoomMcEvent;
import com.duowan.taf.jce.JceOutputStream;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import huya.com.libcommon.eventbus.EventBusManager;
import okio.ByteString;

/** The rules the common part's jobs rest on: push channel frames, list rows, message times. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonRulesTest {

    /** The events the dispatcher delivers on the test's thread (the bus is shared with other tests' screens). */
    public static class Collector {
        /**
         * Events in the order the subscriber received them; only those delivered on the test
         * thread are kept.
         */
        final List<Object> events = new ArrayList<>();
        /**
         * The thread that created the collector, taken as the test's thread; events posted on
         * other threads by other tests' screens are ignored.
         */
        final Thread owner = Thread.currentThread();

        private void add(Object event) {
            if (Thread.currentThread() == owner) {
                events.add(event);
            }
        }

        @Subscribe
        public void on(TLoginRsp rsp) {
            add(rsp);
        }

        @Subscribe
        public void on(LivingRoomMessageEvent event) {
            add(event);
        }

        @Subscribe
        public void on(TransDownEvent event) {
            add(event);
        }

        @Subscribe
        public void on(NoticeRoomMcEvent event) {
            add(event);
        }
    }

    /**
     * A push frame body is a Jce struct with the uri at tag 0 and the payload bytes at tag 1,
     * wrapped as a CMD_PUSH frame.
     */
    private static ByteString push(int uri, byte[] data) {
        JceOutputStream push = new JceOutputStream();
        push.write(uri, 0);
        push.write(data, 1);
        return ByteString.of(MessageSender.frame(MessageSender.CMD_PUSH, push.toByteArray()));
    }

    @Test
    public void pushChannelFramesBecomeTheirEvents() {
        Collector collector = new Collector();
        EventBusManager.register(collector);
        try {
            // A new dispatcher is used, and each dispatchMessage call delivers its event to the
            // collector synchronously on the test thread, so the order of events matches the order
            // of the calls.
            MessageDispatcher dispatcher = new MessageDispatcher();
            JceOutputStream login = new JceOutputStream();
            new TLoginRsp().writeTo(login);
            // A login response is its own frame command, not a push, and it arrives as the
            // TLoginRsp itself.
            dispatcher.dispatchMessage(ByteString.of(MessageSender.frame(MessageSender.CMD_LOGIN_RSP, login.toByteArray())));

            WS_StreamStop stop = new WS_StreamStop();
            stop.lRoomId = 77;
            JceOutputStream stopBytes = new JceOutputStream();
            stop.writeTo(stopBytes);
            // A stream stop push arrives as a LivingRoomMessageEvent of messageType 5 that holds
            // the decoded WS_StreamStop.
            dispatcher.dispatchMessage(push(MessageDispatcher.URI_STREAM_STOP, stopBytes.toByteArray()));

            JceOutputStream json = new JceOutputStream();
            // The trans-down payload is a JSON string at tag 0; the test expects iPacketType 22 to
            // map to PACKET_FRIEND_LIVING, with its fields parsed into TransDownFriendLivingRsp.
            json.write("{\"iPacketType\":22,\"nickName\":\"Ann\",\"roomId\":5}", 0);
            dispatcher.dispatchMessage(push(MessageDispatcher.URI_TRANS_DOWN, json.toByteArray()));
            // a room notice comes as the struct it carries
            NoticeRoomMcEvent notice = new NoticeRoomMcEvent();
            notice.lRoomId = 31;
            JceOutputStream noticeBytes = new JceOutputStream();
            notice.writeTo(noticeBytes);
            dispatcher.dispatchMessage(push(MessageDispatcher.uriOf(NoticeRoomMcEvent.class), noticeBytes.toByteArray()));
            // a broken frame is dropped, the channel goes on
            dispatcher.dispatchMessage(ByteString.of(new byte[]{1, 2, 3}));

            assertEquals(4, collector.events.size());
            assertEquals(31, ((NoticeRoomMcEvent) collector.events.get(3)).lRoomId);
            assertTrue(collector.events.get(0) instanceof TLoginRsp);
            LivingRoomMessageEvent stopEvent = (LivingRoomMessageEvent) collector.events.get(1);
            assertEquals(5, stopEvent.messageType);
            assertEquals(77, stopEvent.ws_roomStop.lRoomId);
            TransDownEvent transDown = (TransDownEvent) collector.events.get(2);
            assertEquals(MessageDispatcher.PACKET_FRIEND_LIVING, transDown.getEventCode());
            TransDownFriendLivingRsp friend = (TransDownFriendLivingRsp) transDown.getData();
            assertEquals("Ann", friend.getNickName());
            assertEquals(5, friend.getRoomId());
        } finally {
            // Unregistering in finally keeps the collector off the shared bus even when an
            // assertion fails.
            EventBusManager.unregister(collector);
        }
    }

    static class TypeDelegate extends AdapterDelegate<List<DataWrapper>> {
        /**
         * The DataWrapper.type value this delegate handles.
         */
        final int type;

        TypeDelegate(int type) {
            this.type = type;
        }

        @Override
        protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
            return items.get(position).type == type;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                        @NonNull List<Object> payloads) {
            // The row's data is set as the view's tag, so a test could see which row was bound to
            // it.
            holder.itemView.setTag(items.get(position).data);
        }
    }

    @Test
    public void eachRowGoesToTheDelegateOfItsType() {
        AdapterDelegatesManager<List<DataWrapper>> manager = new AdapterDelegatesManager<>();
        TypeDelegate title = new TypeDelegate(1);
        // The first delegate gets an explicit view type; the second gets a type chosen by the
        // manager, and the test reads it back for row 0.
        manager.addDelegate(536870911, title).addDelegate(new TypeDelegate(2));
        List<DataWrapper> rows = Arrays.asList(new DataWrapper(2, "room"), new DataWrapper(1, "title"));

        assertEquals(536870911, manager.getItemViewType(rows, 1));
        int roomType = manager.getItemViewType(rows, 0);
        RecyclerView.ViewHolder holder = manager.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), roomType);
        assertNotNull(holder);
        try {
            // A row whose type 9 matches no delegate makes getItemViewType throw
            // IllegalArgumentException instead of returning a default.
            manager.getItemViewType(Arrays.asList(new DataWrapper(9, null)), 0);
            throw new AssertionError("a row no delegate takes must fail");
        } catch (IllegalArgumentException expected) {
            // no delegate for type 9
        }
        try {
            // Adding a second delegate under a view type already in use throws
            // IllegalArgumentException.
            manager.addDelegate(536870911, new TypeDelegate(3));
            throw new AssertionError("a view type is given once");
        } catch (IllegalArgumentException expected) {
            // type already taken
        }
    }

    @Test
    public void messageTimeHeaderShowsOnlyAfterAGap() {
        SimpleDateFormat date = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.ENGLISH);
        Date today = new Date();
        long now = today.getTime();
        // close to the previous message: no header
        assertEquals("", TimeUtils.msgTimeFormat(today, now - 60_000, now, date));
        // seconds and milliseconds are both understood
        assertEquals("", TimeUtils.msgTimeFormat(today, (now - 60_000) / 1000, now / 1000, date));
        // an older day shows the whole date
        long lastYear = now - 400L * 24 * 3600 * 1000;
        // A time 400 days back is formatted with the given pattern in full.
        assertEquals(date.format(new Date(lastYear)), TimeUtils.msgTimeFormat(today, lastYear, date));
        // 3665 seconds is 1 h, 1 min and 5 s, so it gives 01:01:05; 65 seconds gives 01:05.
        assertEquals("01:01:05", TimeUtils.formatDuration(3665));
        assertEquals("01:05", TimeUtils.secdsToDateFormat(65, 600));
    }

    @Test
    public void aPlayerIsPreparingOnlyUntilItIsPrepared() {
        // The shadow player knows this URL as media of 3000 ms with no preparation delay, so
        // preparing ends as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://vod.service.example/rules.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        NikoIPlayer player = NikoPlayerFactory.create(NikoPlayerFactory.PlayerType.ANDROID_MEDIA_PLAYER, false);
        player.setDataSource("https://vod.service.example/rules.mp4");
        // Setting the data source alone leaves the player preparing.
        assertTrue(player.isPreparing());
        // Idling the main looper delivers the prepared callback, after which start no longer
        // reports preparing.
        ShadowLooper.idleMainLooper();
        player.start();
        assertFalse(player.isPreparing());
        player.release();
    }

    @Test
    public void aListedRoomKeepsItsLiveStateBesideItsPkState() {
        LiveRoomRsp rsp = new LiveRoomRsp();
        rsp.iLiveStreamStatus = 1;
        rsp.iPkState = 4;
        // A pk state of 4 does not change the converted bean's live state, which stays 1 from
        // iLiveStreamStatus.
        assertEquals(1, JsonTafConvertUtil.convertLiveRoomRspToBean(rsp).getLiveState());
    }
}
