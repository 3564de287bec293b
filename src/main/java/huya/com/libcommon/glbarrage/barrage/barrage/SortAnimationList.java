package huya.com.libcommon.glbarrage.barrage.barrage;

import java.util.LinkedList;
import java.util.ListIterator;

import huya.com.libcommon.glbarrage.animation.GLAnimation;

/**
 * The animations in drawing order: older ones first, so a newer barrage is drawn over an older one
 * that it meets.
 */
public class SortAnimationList extends LinkedList<GLAnimation> {

    @Override
    public boolean add(GLAnimation animation) {
        ListIterator<GLAnimation> it = listIterator(size());
        while (it.hasPrevious()) {
            if (it.previous().mCurrentTimeMillis <= animation.mCurrentTimeMillis) {
                it.next();
                it.add(animation);
                return true;
            }
        }
        addFirst(animation);
        return true;
    }
}
