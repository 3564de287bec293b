package com.dallevex.niko.common.binder;

import java.util.List;

/** A row of a list that itself holds a list of items (shown as a horizontal strip). */
public class NikoItemList<T> {
    public List<T> mList;
}
