/*
 * Keeps one process-wide, bounded list of barrage events received over the event bus, so views can
 * read recent history. init registers the singleton as a subscriber and resets the remembered
 * barrage text. destroy empties the list and unregisters, so events are collected only between
 * init and destroy.
 */
package com.dallevex.niko.livingroom.utils;

import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;

import huya.com.libcommon.eventbus.EventBusManager;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 普通弹幕消息管理类
 */

public class BarrageDataMgr {
    private static volatile BarrageDataMgr mInstance;
    private static final int MAX_COUNT = 50;
    private String preBarrage = "";

    private LinkedList<LivingRoomMessageEvent> mLivingRoomMessageEventList = new LinkedList<>();


    private BarrageDataMgr() {

    }

    /**
     * Double-checked locking: the volatile field makes an instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static BarrageDataMgr getInstance() {

        if (mInstance == null) {
            synchronized (BarrageDataMgr.class) {
                if (mInstance == null) {
                    mInstance = new BarrageDataMgr();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        EventBusManager.register(this);
        preBarrage = "";
    }

    public void destroy() {
        mLivingRoomMessageEventList.clear();
        EventBusManager.unregister(this);
    }

    /**
     * Returns the live list itself, so events added later appear in it and changes made by callers
     * reach it.
     */
    public List<LivingRoomMessageEvent> getBarrageList() {
        return mLivingRoomMessageEventList;
    }

    @Subscribe
    public void onEventMainThread(LivingRoomMessageEvent event) {
        // Only events with messageType 2 are stored. Trimming starts only once size exceeds
        // MAX_COUNT: at 51 entries one is removed and one is added, so the list settles at 51.
        if (event.messageType == 2) {
            if (mLivingRoomMessageEventList.size() > MAX_COUNT) {
                mLivingRoomMessageEventList.removeFirst();
            }
            mLivingRoomMessageEventList.add(event);
        }
    }

    public String getPreBarrage() {
        return preBarrage;
    }

    public void setPreBarrage(String preBarrage) {
        this.preBarrage = preBarrage;
    }
}
