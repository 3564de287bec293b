// Stand-in for the signal SDK's request options (com.dallevex.hysignal.core.Request): how one call
// is to be sent (channel, flow and frequency limits, timeout).
package com.dallevex.hysignal.core;

public class Request {
    public final int channel;
    public final boolean limitFlow;
    public final boolean limitFrequency;
    public final boolean networkStatusSensitive;
    public final int totalTimeout;

    private Request(Builder b) {
        channel = b.channel;
        limitFlow = b.limitFlow;
        limitFrequency = b.limitFrequency;
        networkStatusSensitive = b.networkStatusSensitive;
        totalTimeout = b.totalTimeout;
    }

    public static class Builder {
        private int channel;
        private boolean limitFlow;
        private boolean limitFrequency;
        private boolean networkStatusSensitive;
        private int totalTimeout = 15000;

        public Builder channel(int channel) { this.channel = channel; return this; }
        public Builder limitFlow(boolean v) { this.limitFlow = v; return this; }
        public Builder limitFrequency(boolean v) { this.limitFrequency = v; return this; }
        public Builder networkStatusSensitive(boolean v) { this.networkStatusSensitive = v; return this; }
        public Builder totalTimeout(int ms) { this.totalTimeout = ms; return this; }

        public Request build() {
            return new Request(this);
        }
    }
}
