package com.dallevex.niko.usersystem.adapter.followOrFans;

/**
 * The row taps of a follow or fans list, as the list screens implement them.
 */
public interface OnItemClickListener extends NikoIFollowOrFansAdapter.OnItemClickListener {
}
