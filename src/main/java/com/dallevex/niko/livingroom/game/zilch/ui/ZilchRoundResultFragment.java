/*
 * Lists the rolls of each round so far. newInstance stores the round history in the fragment's
 * arguments, and onCreateView builds a vertical RecyclerView with a ZilchRoundResultAdapter and
 * fills it from that history.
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

import com.duowan.Show.ZilchPlayerHistory;
import com.dallevex.niko.livingroom.game.zilch.ui.adapter.ZilchRoundResultAdapter;

import java.util.ArrayList;

/**
 * The rolls of each round of a zilch game so far.
 */
public class ZilchRoundResultFragment extends Fragment {
    /**
     * Used by both newInstance and onCreateView to store and read the history.
     */
    private static final String KEY_HISTORY = "history";

    public static ZilchRoundResultFragment newInstance(ArrayList<ZilchPlayerHistory> history) {
        ZilchRoundResultFragment fragment = new ZilchRoundResultFragment();
        Bundle args = new Bundle();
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
        ZilchRoundResultAdapter adapter = new ZilchRoundResultAdapter();
        list.setAdapter(adapter);
        // Missing arguments, or no entry under the key, give null here. The cast assumes
        // newInstance stored an ArrayList.
        ArrayList<ZilchPlayerHistory> history = getArguments() != null
                ? (ArrayList<ZilchPlayerHistory>) getArguments().getSerializable(KEY_HISTORY) : null;
        // A null history is never passed to the adapter; the list then stays however a new
        // ZilchRoundResultAdapter starts.
        if (history != null) {
            adapter.updateData(history);
        }
        return list;
    }
}
