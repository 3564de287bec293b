/*
 * Lists the users of a finished audio PK with their 1-based rank and score. Every row uses one
 * score color, chosen from the result.
 */
package com.dallevex.niko.audio_pk.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.PkUserScore;
import com.dallevex.niko.audio_pk.PkReason;
import com.dallevex.niko.audio_pk.PkResult;

import java.util.ArrayList;
import java.util.List;

/** The winning team's users with their scores, in the PK result (grey scores for a draw). */
public class NikoAudioPkResultAdapter extends RecyclerView.Adapter<PkUserRowHolder> {
    private final PkResult mResult;
    private final PkReason mReason;
    private final List<PkUserScore> mUsers;

    public NikoAudioPkResultAdapter(PkResult result, PkReason reason, ArrayList<PkUserScore> users) {
        mResult = result;
        mReason = reason;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        mUsers = users == null ? new ArrayList<>() : users;
    }

    @NonNull
    @Override
    public PkUserRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PkUserRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull PkUserRowHolder holder, int position) {
        // The color depends only on the result, so every row gets the same one: DRAW takes the
        // first color, RED_WIN the second, and any other result (BLUE_WIN) the third.
        int color = mResult == PkResult.DRAW ? 0xFF757575 : mResult == PkResult.RED_WIN ? 0xFFFF5364 : 0xFF5995F6;
        // The position is passed on and becomes the rank shown, for example position 0 shows as 1.
        holder.bind(position, mUsers.get(position), color);
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }
}
