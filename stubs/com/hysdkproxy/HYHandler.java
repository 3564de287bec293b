// Stand-in for the udb login SDK's event handler (com.hysdkproxy.HYHandler): a Handler whose
// methods annotated @MessageHandler(message = id) get the SDK's events of that id on its looper.
package com.hysdkproxy;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

public class HYHandler extends Handler {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    public HYHandler(Looper looper) {
        super(looper);
    }

    /** Calls, on this handler's looper, each method for this message id that takes the event. */
    void deliver(final int message, final Object event) {
        post(() -> {
            for (Method m : getClass().getMethods()) {
                MessageHandler a = m.getAnnotation(MessageHandler.class);
                if (a != null && a.message() == message && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(this, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }
}
