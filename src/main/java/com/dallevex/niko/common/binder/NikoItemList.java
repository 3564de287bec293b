package com.dallevex.niko.common.binder;

public class NikoItemList<T> {
}
