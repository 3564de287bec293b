package com.dallevex.niko.livingroom.game;

import android.graphics.Point;

/**
 * One game animation shown in a GameContainerView at a seat's center point, built from the data
 * T of the event that starts it.
 */
public abstract class GameItemBase<T> {

    /**
     * Told when an item finished showing by itself.
     */
    public interface GameItemStateListener {
        void onShowEnd();
    }

    protected GameContainerView mContainer;
    protected T mData;
    protected Point mCenterPoint;
    protected GameItemStateListener mStateListener;

    public GameItemBase(GameContainerView container, T data) {
        mContainer = container;
        mData = data;
    }

    public void setGameItemStateListener(GameItemStateListener listener) {
        mStateListener = listener;
    }

    public Point getCenterPoint() {
        return mCenterPoint;
    }

    public T getData() {
        return mData;
    }

    public abstract void start();

    public abstract void removeSelf();

    public abstract void cancel();
}
