package com.dallevex.niko.explore.adapter;

public class NikoExploreRecyclerViewAdapter {
}
