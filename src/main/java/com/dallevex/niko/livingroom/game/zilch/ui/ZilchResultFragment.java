/*
 * Shows a finished zilch game in a vertical list. newInstance stores the winners and the round
 * history in the fragment's arguments, and onCreateView reads both back and hands them to a
 * ZilchResultAdapter. Because the data lives in the arguments, the framework can recreate the
 * fragment with the same lists.
 */
package com.dallevex.niko.livingroom.game.zilch.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.ZilchPlayer;
import com.duowan.Show.ZilchPlayerHistory;
import com.dallevex.niko.livingroom.game.zilch.ui.adapter.ZilchResultAdapter;

import java.util.ArrayList;

/**
 * A finished zilch game: its winners, then every round's rolls.
 */
public class ZilchResultFragment extends Fragment {
    /**
     * Argument keys; newInstance and onCreateView must use the same two strings.
     */
    private static final String KEY_WINNERS = "winners";
    private static final String KEY_HISTORY = "history";

    public static ZilchResultFragment newInstance(ArrayList<ZilchPlayer> winners, ArrayList<ZilchPlayerHistory> history) {
        ZilchResultFragment fragment = new ZilchResultFragment();
        Bundle args = new Bundle();
        // Each ArrayList goes in whole as a Serializable. Its elements must be serializable too
        // for the bundle to be written out.
        args.putSerializable(KEY_WINNERS, winners);
        args.putSerializable(KEY_HISTORY, history);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        ZilchResultAdapter adapter = new ZilchResultAdapter();
        list.setAdapter(adapter);
        // With no arguments an empty bundle stands in, so both reads return null and updateData
        // receives two nulls.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The unchecked casts hold only because newInstance put ArrayLists under exactly these
        // keys.
        adapter.updateData((ArrayList<ZilchPlayer>) args.getSerializable(KEY_WINNERS),
                (ArrayList<ZilchPlayerHistory>) args.getSerializable(KEY_HISTORY));
        return list;
    }
}
