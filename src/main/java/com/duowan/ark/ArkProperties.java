package com.duowan.ark;

/** Framework properties whose changes are posted on the ArkUtils bus. */
public class ArkProperties {
    /** Posted when the network's availability changes. */
    public static class NetworkAvailableSet<T> {
        public final T oldValue;
        public final T newValue;

        public NetworkAvailableSet(T oldValue, T newValue) {
            this.oldValue = oldValue;
            this.newValue = newValue;
        }
    }

    public static Boolean networkAvailable = false;
}
