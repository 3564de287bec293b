/*
 * Runs a permission request for an activity or fragment through RxPermissionHelper, folds the
 * per-permission answers into one outcome, and calls the target back. dispatch prefers a class
 * named after the target's class, or one of its superclasses, plus "$OnGrantedListener"; only when
 * none loads does it walk up the class chain for the first no-argument method annotated for that
 * outcome whose permission array equals the requested one. A fragment without an activity, or any
 * other kind of target, gets no call at all.
 */
package huya.com.libcommon.permission;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import huya.com.anotation.OnDenied;
import huya.com.anotation.OnGranted;
import huya.com.anotation.OnGrantedListener;
import huya.com.anotation.OnNeverAsk;

/**
 * Asks for permissions on behalf of an activity or fragment and calls its callbacks for the
 * outcome: the class's generated "$OnGrantedListener" when there is one, else its methods
 * annotated @OnGranted / @OnDenied / @OnNeverAsk with exactly these permissions.
 */
public class PermissionCompat {

    private static final String LISTENER_SUFFIX = "$OnGrantedListener";

    private enum Outcome { GRANTED, DENIED, NEVER_ASK }

    private PermissionCompat() {
    }

    public static void requestPermission(final Object target, final String[] permissions) {
        FragmentActivity activity = target instanceof Fragment ? ((Fragment) target).getActivity()
                : target instanceof FragmentActivity ? (FragmentActivity) target : null;
        if (activity == null) {
            return;
        }
        // An error from the request is reported as a denial rather than left unhandled.
        new RxPermissionHelper(activity).requestNoRationale(permissions).subscribe(values -> dispatch(target, permissions, outcomeOf(values)),
                e -> dispatch(target, permissions, Outcome.DENIED));
    }

    /**
     * Any answer that is neither granted nor never-ask makes the whole request denied at once;
     * otherwise a single never-ask wins over granted. For example {granted, never-ask} gives
     * NEVER_ASK, {never-ask, denied} gives DENIED, and an empty list gives GRANTED.
     */
    static Outcome outcomeOf(List<PermissionValue> values) {
        boolean neverAsk = false;
        for (PermissionValue value : values) {
            if (value.type == PermissionValue.TYPE_NEVER_ASK) {
                neverAsk = true;
            } else if (value.type != PermissionValue.TYPE_GRANTED) {
                return Outcome.DENIED;
            }
        }
        return neverAsk ? Outcome.NEVER_ASK : Outcome.GRANTED;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void dispatch(Object target, String[] permissions, Outcome outcome) {
        OnGrantedListener listener = generatedListener(target.getClass());
        if (listener != null) {
            switch (outcome) {
                case GRANTED:
                    listener.onGranted(target, permissions);
                    break;
                case NEVER_ASK:
                    listener.onNeverAsk(target, permissions);
                    break;
                default:
                    listener.onDenied(target, permissions);
                    break;
            }
            return;
        }
        Class<? extends Annotation> kind = outcome == Outcome.GRANTED ? OnGranted.class
                : outcome == Outcome.NEVER_ASK ? OnNeverAsk.class : OnDenied.class;
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(kind);
                // Arrays.equals is order-sensitive: @OnGranted({A, B}) does not match a request
                // for {B, A}. Only the first matching method, searched from the most derived class
                // up, is invoked.
                if (annotation != null && Arrays.equals(valueOf(annotation), permissions) && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target);
                    } catch (Exception e) {
                        // A callback that throws is rethrown wrapped, with the method named,
                        // instead of being swallowed.
                        throw new IllegalStateException("permission callback failed: " + method, e);
                    }
                    return;
                }
            }
        }
    }

    private static String[] valueOf(Annotation annotation) {
        if (annotation instanceof OnGranted) {
            return ((OnGranted) annotation).value();
        }
        if (annotation instanceof OnNeverAsk) {
            return ((OnNeverAsk) annotation).value();
        }
        return ((OnDenied) annotation).value();
    }

    private static OnGrantedListener<?> generatedListener(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                // ClassNotFoundException moves the search on to the superclass; any other failure
                // to load or instantiate stops it and falls back to the annotated methods.
                return (OnGrantedListener<?>) Class.forName(c.getName() + LISTENER_SUFFIX).newInstance();
            } catch (ClassNotFoundException ignored) {
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
