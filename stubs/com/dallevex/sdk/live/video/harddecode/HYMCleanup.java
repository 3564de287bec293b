// Stand-in for the media engine (com.dallevex.sdk.live): named tasks held back until flush() runs
// them in order (a later task under the same name replaces the earlier one).
package com.dallevex.sdk.live.video.harddecode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HYMCleanup {
    private final String mName;
    private final Map<String, Runnable> mTasks = new LinkedHashMap<>();

    public HYMCleanup(String name) {
        mName = name;
    }

    public synchronized void push(String name, Runnable task) {
        mTasks.remove(name);
        mTasks.put(name, task);
    }

    public void flush() {
        List<Runnable> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(mTasks.values());
            mTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
