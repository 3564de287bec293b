/*
 * Lists one team's users and their scores during an audio PK. setData replaces the rows, and each
 * row's score takes the team's color.
 */
package com.dallevex.niko.audio_pk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.PkUserScore;
import com.dallevex.niko.audio_pk.PkTeam;

import java.util.ArrayList;
import java.util.List;

/** One team's users and their scores while the PK runs (red or blue scores). */
public class NikoAudioPkScoreAdapter extends RecyclerView.Adapter<PkUserRowHolder> {
    private final PkTeam mTeam;
    /**
     * The adapter owns this list. setData copies into it, so later changes to the caller's list
     * are not seen until setData is called again.
     */
    private final List<PkUserScore> mUsers = new ArrayList<>();

    public NikoAudioPkScoreAdapter(Context context, PkTeam team) {
        mTeam = team;
    }

    public void setData(ArrayList<PkUserScore> users) {
        // The old rows are cleared first, so a null list empties the view instead of keeping stale
        // users.
        mUsers.clear();
        if (users != null) {
            mUsers.addAll(users);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PkUserRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PkUserRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull PkUserRowHolder holder, int position) {
        // RED gets the first color, and any other team, including BLUE, gets the second.
        holder.bind(position, mUsers.get(position), mTeam == PkTeam.RED ? 0xFFFF5364 : 0xFF5995F6);
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }
}
