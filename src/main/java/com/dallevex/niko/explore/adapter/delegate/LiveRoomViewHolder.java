package com.dallevex.niko.explore.adapter.delegate;

public class LiveRoomViewHolder {
}
