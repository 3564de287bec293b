// Stand-in for the A/B experiment SDK (com.dallevex.mobile.experiment.ExperimentManager): holds
// the experiment map and tells the listener when it changes.
package com.dallevex.mobile.experiment;

import java.util.HashMap;
import java.util.Map;

public class ExperimentManager {
    private static final ExperimentManager sInstance = new ExperimentManager();
    private final Map<String, String> mExperiments = new HashMap<>();
    private ExperimentChange mListener;

    public interface ExperimentChange {
        void onChange(String experiments);
    }

    public static ExperimentManager getInstance() {
        return sInstance;
    }

    public synchronized Map<String, String> getExperimentMap() {
        return new HashMap<>(mExperiments);
    }

    public void setExperimentChange(ExperimentChange listener) {
        mListener = listener;
    }
}
