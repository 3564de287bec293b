package com.dallevex.niko.livingroom.widget.flygift.pathcreator;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the path creator fly gifts use: a smooth curve rising from the start point to the top of
 * the container, swaying left and right at random.
 */
public class FlyGiftPathFactory {
    private static final int SEGMENTS = 4;

    public static AbsFlyGiftPathCreator getPathCreator(AbsFlyGiftPathCreator.Config config) {
        return new RisingPathCreator(config);
    }

    static class RisingPathCreator extends AbsFlyGiftPathCreator {
        RisingPathCreator(Config config) {
            super(config);
        }

        /**
         * Points are offsets from the start, SEGMENTS steps up to the container's top; each sways
         * within the container's width.
         */
        @Override
        public Path createPath() {
            List<PointF> points = new ArrayList<>();
            points.add(new PointF(0, 0));
            float rise = Math.max(mConfig.mStartY, mConfig.mGiftHeight);
            float swayRange = Math.max(1, mConfig.mContainerWidth - mConfig.mGiftWidth) / 2f;
            for (int i = 1; i <= SEGMENTS; i++) {
                float x = (mRandom.nextFloat() * 2 - 1) * swayRange;
                // keeps the gift inside the container horizontally
                x = Math.max(-mConfig.mStartX, Math.min(x, mConfig.mContainerWidth - mConfig.mGiftWidth - mConfig.mStartX));
                points.add(new PointF(x, -rise * i / SEGMENTS));
            }
            List<ControlPoint> controls = getControlPoint(points);
            Path path = new Path();
            path.moveTo(points.get(0).x, points.get(0).y);
            for (int i = 0; i < controls.size(); i++) {
                ControlPoint cp = controls.get(i);
                PointF end = points.get(i + 1);
                path.cubicTo(cp.mCtrlP1.x, cp.mCtrlP1.y, cp.mCtrlP2.x, cp.mCtrlP2.y, end.x, end.y);
            }
            return path;
        }
    }
}
