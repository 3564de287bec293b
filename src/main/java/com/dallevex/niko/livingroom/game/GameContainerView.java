/*
 * Shows game result animations as overlay items inside this layout, driven by event bus events. A
 * valid dice result event makes the factory build an item, which is stored in mItemViewMap under
 * its factory key and then started. A clear event or the item's own end callback drops the item
 * again. Registration follows the window: the view subscribes on attach, and on detach it removes
 * every live item before it unsubscribes.
 */
package com.dallevex.niko.livingroom.game;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.livingroom.game.event.GameClearItemViewEvent;
import com.dallevex.niko.livingroom.game.event.GameDiceResultEvent;

import huya.com.libcommon.eventbus.EventBusManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameContainerView extends FrameLayout {

    /**
     * Live items by factory key, with at most one item per key, because startGameAnim removes any
     * earlier item under the same key before it puts the new one.
     */
    HashMap<String, GameItemBase> mItemViewMap = new HashMap<>();

    public GameContainerView(@NonNull Context context) {
        this(context, null);
    }

    public GameContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startGameAnim(Object data) {
        GameItemBase gameItem = GameItemFactory.generateGameItem(this, data);
        if (gameItem != null) {
            final String gameItemKey = GameItemFactory.getGameItemKey(gameItem);
            // When the item finishes showing on its own, only its map entry is dropped; removeSelf
            // is not called again.
            gameItem.setGameItemStateListener(() -> mItemViewMap.remove(gameItemKey));
            // An earlier item under the same key is taken off the screen and dropped first, so a
            // repeated result replaces the old one instead of stacking on it.
            removeGameItem(gameItemKey);
            mItemViewMap.put(gameItemKey, gameItem);
            gameItem.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameDiceResultEvent event) {
        if (event.isValid()) {
            startGameAnim(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameClearItemViewEvent event) {
        String key = GameItemFactory.getGameClearItemViewEventKey(event);
        removeGameItem(key);
    }

    private void removeGameItem(String key) {
        GameItemBase gameItemBase = mItemViewMap.get(key);
        if (gameItemBase != null) {
            gameItemBase.removeSelf();
            mItemViewMap.remove(key);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // keySet is a live view of the map, and removeGameItem removes from that map, so iterating
        // it directly would throw ConcurrentModificationException; hence the copy below.
        Set<String> keySet = mItemViewMap.keySet();
        if (keySet.size() > 0) {
            Set<String> keys = new HashSet<>(keySet);
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                removeGameItem(next);
            }
        }
        EventBusManager.unregister(this);
    }
}
