/*
 * Works as a lazy service locator. registerServices fills mImplementations from an
 * AbsServiceRegister. getService returns a made instance from mServices, or makes one through
 * create under a lock. create reuses an instance of the same class already made for another
 * interface. Registering an interface again drops its made instance, so the next getService builds
 * a fresh one.
 */
package com.duowan.ark.framework.service;

import com.duowan.ark.util.KLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the app's services: each interface is mapped to an implementation class by name,
 * and the implementation is made (and started, for an AbsXService) on its first getService call,
 * then kept for the process.
 */
public class ServiceCenter {
    private static final String TAG = "ServiceCenter";
    private static final ServiceCenter sInstance = new ServiceCenter();

    /**
     * Maps each interface to its implementation class and is filled only by registerServices.
     */
    private final Map<Class<?>, Class<?>> mImplementations = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> mServices = new ConcurrentHashMap<>();
    /**
     * This is a plain HashMap because it is written only in create, which runs only inside
     * getService's synchronized block.
     */
    private final Map<Class<?>, Long> mCreateTimes = new HashMap<>();
    private boolean mInited;
    private boolean mAnalyzeDependency;

    public static ServiceCenter instance() {
        return sInstance;
    }

    public void init() {
        mInited = true;
    }

    /** From now on the time each service takes to be made is logged. */
    public void openDependencyAnalyze() {
        mAnalyzeDependency = true;
    }

    public static void registerServices(AbsServiceRegister register) {
        Map<String, String> map = new HashMap<>(register.getServicesMap());
        // Test entries are put in after the main map, so for an interface named in both, the test
        // implementation wins.
        for (Map.Entry<Class<?>, String> e : register.getTestServicesMap().entrySet()) {
            map.put(e.getKey().getName(), e.getValue());
        }
        ClassLoader loader = ServiceCenter.class.getClassLoader();
        for (Map.Entry<String, String> e : map.entrySet()) {
            Class<?> api = null;
            try {
                // Passing false for initialize loads the classes without running their static
                // initializers yet.
                api = Class.forName(e.getKey(), false, loader);
                Class<?> impl = Class.forName(e.getValue(), false, loader);
                if (!api.isAssignableFrom(impl)) {
                    throw new ClassCastException(e.getValue() + " does not implement " + e.getKey());
                }
                sInstance.mImplementations.put(api, impl);
                // Drops any instance already made for this interface, so the new implementation
                // takes effect on the next getService.
                sInstance.mServices.remove(api);
                register.onRegisterSuccess(api);
            } catch (ClassNotFoundException | ClassCastException | LinkageError ex) {
                KLog.warn(TAG, "cannot register %s -> %s: %s", e.getKey(), e.getValue(), ex.toString());
                // api is still null here when the interface class itself could not be loaded, so
                // onRegisterFail can receive null.
                register.onRegisterFail(api);
            }
        }
    }

    /** The service that implements the interface, or null when none is registered for it. */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> api) {
        // The fast path reads the concurrent map without locking, once an instance exists.
        Object service = sInstance.mServices.get(api);
        if (service != null) {
            return (T) service;
        }
        // Checking again under the lock means two threads asking at once make at most one
        // instance. A null result is not stored, so a missing registration is retried and logged
        // on every call.
        synchronized (sInstance) {
            service = sInstance.mServices.get(api);
            if (service == null) {
                service = sInstance.create(api);
                if (service != null) {
                    sInstance.mServices.put(api, service);
                }
            }
        }
        return (T) service;
    }

    private Object create(Class<?> api) {
        Class<?> impl = mImplementations.get(api);
        if (impl == null) {
            KLog.error(TAG, "no service registered for %s", api.getName());
            return null;
        }
        long start = System.currentTimeMillis();
        // A class registered for several interfaces is made once and shared by them.
        Object service = null;
        for (Map.Entry<Class<?>, Object> e : mServices.entrySet()) {
            // Classes are compared exactly, so an instance of a subclass is not reused.
            if (e.getValue().getClass() == impl) {
                service = e.getValue();
            }
        }
        if (service == null) {
            try {
                // Uses the no-argument constructor, and setAccessible lets a private one work. Any
                // failure reaches the caller of getService as an IllegalStateException.
                java.lang.reflect.Constructor<?> c = impl.getDeclaredConstructor();
                c.setAccessible(true);
                service = c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create service " + impl.getName(), e);
            }
            // onStart runs only for a newly made instance, not for one reused from another
            // interface.
            if (service instanceof AbsXService) {
                ((AbsXService) service).onStart();
            }
        }
        if (mAnalyzeDependency) {
            // The measured time also covers the case where an existing instance was reused.
            long used = System.currentTimeMillis() - start;
            mCreateTimes.put(api, used);
            KLog.debug(TAG, "service %s made in %d ms", api.getSimpleName(), used);
        }
        return service;
    }
}
