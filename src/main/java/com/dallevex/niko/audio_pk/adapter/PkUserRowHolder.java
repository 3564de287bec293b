/*
 * Holds one row of the audio PK user lists. The views are looked up once when the row is created,
 * and bind fills them for each user.
 */
package com.dallevex.niko.audio_pk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.PkUserScore;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

/** A row of the audio PK user lists: rank, avatar, name and score. */
class PkUserRowHolder extends RecyclerView.ViewHolder {
    private final TextView mRank;
    private final NikoAvatarView mAvatar;
    private final TextView mName;
    private final TextView mScore;

    PkUserRowHolder(ViewGroup parent) {
        // The row is inflated with its parent for layout params but not attached, because
        // RecyclerView attaches rows itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_audio_pk_user, parent, false));
        View v = itemView;
        mRank = v.findViewById(R.id.tv_pk_user_rank);
        mAvatar = v.findViewById(R.id.iv_pk_user_avatar);
        mName = v.findViewById(R.id.tv_pk_user_name);
        mScore = v.findViewById(R.id.tv_pk_user_score);
    }

    void bind(int position, PkUserScore user, int scoreColor) {
        // The rank is the adapter position plus 1, so the first row reads "1".
        mRank.setText(String.valueOf(position + 1));
        mAvatar.setAvatarUrl(user.sImageUrl);
        mName.setText(user.sName);
        mScore.setText(String.valueOf(user.iScore));
        // The color is set on every bind because rows are recycled between lists and results that
        // use different colors.
        mScore.setTextColor(scoreColor);
    }
}
