/*
 * Base for builders of Android Path objects that flying gifts follow. Subclasses implement
 * createPath using the shared Random and a Config that holds the start point and the container and
 * gift sizes. getControlPoint turns a list of points into one pair of cubic Bezier control points
 * per segment, with curvature scaled by mConstK. The two getRandomSign helpers pick a random
 * direction for offsets.
 */
package com.dallevex.niko.livingroom.widget.flygift.pathcreator;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.FloatRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class AbsFlyGiftPathCreator {
    protected final Random mRandom = new Random();
    /**
     * Tension factor: each control point sits this fraction of the neighbouring points' span away
     * from its anchor. Larger values give rounder curves.
     */
    protected float mConstK = 0.25F;
    protected final Config mConfig;

    public AbsFlyGiftPathCreator(Config config) {
        mConfig = config;
    }

    public abstract Path createPath();

    public Random getRandom() {
        return mRandom;
    }

    /**
     * For segment i, the first control point is p[i] + (p[i+1] - p[i-1]) * k and the second is
     * p[i+1] - (p[i+2] - p[i]) * k. At either end the missing neighbour is replaced by the
     * segment's own endpoint. Example with k=0.25 and points (0,0),(100,0),(200,100): segment 0
     * gives (25,0) and (50,-25), and segment 1 gives (150,25) and (175,75). The first segment
     * reads p[i+2], so callers must pass at least three points. With zero or one point the list is
     * empty.
     */
    protected final List<ControlPoint> getControlPoint(List<PointF> points) {
        List<ControlPoint> controlPoints = new ArrayList<>();
        for (int i = 0; i < points.size() - 1; i++) {
            float x1, x2, y1, y2;
            if (i == 0) {
                x1 = points.get(i).x + (points.get(i + 1).x - points.get(i).x) * mConstK;
                y1 = points.get(i).y + (points.get(i + 1).y - points.get(i).y) * mConstK;
                x2 = points.get(i + 1).x - (points.get(i + 2).x - points.get(i).x) * mConstK;
                y2 = points.get(i + 1).y - (points.get(i + 2).y - points.get(i).y) * mConstK;
            } else if (i == points.size() - 2) {
                x1 = points.get(i).x + (points.get(i + 1).x - points.get(i - 1).x) * mConstK;
                y1 = points.get(i).y + (points.get(i + 1).y - points.get(i - 1).y) * mConstK;
                x2 = points.get(i + 1).x - (points.get(i + 1).x - points.get(i).x) * mConstK;
                y2 = points.get(i + 1).y - (points.get(i + 1).y - points.get(i).y) * mConstK;
            } else {
                x1 = points.get(i).x + (points.get(i + 1).x - points.get(i - 1).x) * mConstK;
                y1 = points.get(i).y + (points.get(i + 1).y - points.get(i - 1).y) * mConstK;
                x2 = points.get(i + 1).x - (points.get(i + 2).x - points.get(i).x) * mConstK;
                y2 = points.get(i + 1).y - (points.get(i + 2).y - points.get(i).y) * mConstK;
            }
            controlPoints.add(new ControlPoint(new PointF(x1, y1), new PointF(x2, y2)));
        }
        return controlPoints;
    }

    public final static class Config {
        public int mStartX;
        public int mStartY;
        public int mContainerWidth;
        public int mContainerHeight;
        public int mGiftWidth;
        public int mGiftHeight;

        public Config(int startX, int startY, int containerWidth, int containerHeight, int giftWidth, int giftHeight) {
            mStartX = startX;
            mStartY = startY;
            mContainerWidth = containerWidth;
            mContainerHeight = containerHeight;
            mGiftWidth = giftWidth;
            mGiftHeight = giftHeight;
        }

        public Config() {
        }
    }

    public static final class ControlPoint {
        public PointF mCtrlP1;
        public PointF mCtrlP2;

        public ControlPoint(PointF ctrlPoint1, PointF ctrlPoint2) {
            mCtrlP1 = ctrlPoint1;
            mCtrlP2 = ctrlPoint2;
        }

        public ControlPoint() {
        }

        @Override
        public String toString() {
            return "ControlPoint{" +
                    "mCtrlP1=" + mCtrlP1 +
                    ", mCtrlP2=" + mCtrlP2 +
                    '}';
        }
    }

    /**
     * Returns +1 or -1 with equal odds.
     */
    protected final int getRandomSign() {
        return mRandom.nextBoolean() ? 1 : -1;
    }

    /**
     * ratio is the chance of getting -1: nextDouble() must exceed ratio to give +1. For example,
     * ratio 0.3 yields -1 about 30% of the time.
     */
    protected final int getRandomSign(@FloatRange(from = 0, to = 1) float ratio) {
        return mRandom.nextDouble() > ratio ? 1 : -1;
    }
}
