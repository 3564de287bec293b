package com.dallevex.niko.dynamic.mvp;

import io.reactivex.subjects.Subject;

/**
 * A list that tells its rows whether it is scrolling (true) or at rest (false), so that rows load
 * their images only at rest.
 */
public interface IScrollSubject {
    Subject<Boolean> getScrollSubject();
}
