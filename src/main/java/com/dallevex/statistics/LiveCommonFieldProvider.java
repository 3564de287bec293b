package com.dallevex.statistics;

import java.util.Map;

/** Gives the fields that every live-room report carries (room, anchor, ...). */
public interface LiveCommonFieldProvider {
    Map<String, String> getLiveCommonField();
}
