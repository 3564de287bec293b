package com.duowan.ark.framework.service;

import java.util.Map;

/** Tells ServiceCenter which class implements each service interface, by name. */
public abstract class AbsServiceRegister {
    /** Interface class name to implementation class name. */
    public abstract Map<String, String> getServicesMap();

    /** Interfaces whose implementation is replaced in tests. */
    public abstract Map<Class<?>, String> getTestServicesMap();

    public abstract void onRegisterSuccess(Class<?> serviceClass);

    public abstract void onRegisterFail(Class<?> serviceClass);
}
