/*
 * Supplies the zilch entry of the game dialog as one clickable TextView built in code, with no
 * layout file. A tap posts DismissZilchRuleEvent, then ShowZilchSettingEvent or ShowZilchRuleEvent
 * depending on whether LivingRoomManager says the current user is the anchor. The fragment keeps
 * no state and leaves all handling to the event bus subscribers.
 */
package com.dallevex.niko.livingroom.game.dice;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dallevex.niko.livingroom.game.event.DismissZilchRuleEvent;
import com.dallevex.niko.livingroom.game.event.ShowZilchRuleEvent;
import com.dallevex.niko.livingroom.game.event.ShowZilchSettingEvent;
import com.dallevex.niko.livingroom.game.zilch.ZilchModule;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.eventbus.EventBusManager;

/**
 * The zilch entry of the room's game dialog: the anchor sets a game up, a viewer reads its rules.
 */
public class NikoGameZilchFragment extends Fragment implements ZilchModule {

    public static NikoGameZilchFragment newInstance() {
        NikoGameZilchFragment fragment = new NikoGameZilchFragment();
        // Sets an empty arguments Bundle, so getArguments returns it rather than null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView entry = new TextView(inflater.getContext());
        entry.setText("Zilch");
        entry.setGravity(Gravity.CENTER);
        entry.setTextColor(Color.WHITE);
        entry.setBackgroundColor(Color.parseColor("#7E57C2"));
        entry.setOnClickListener(v -> {
            // Posted before either show event, so the dialog is asked to close before the settings
            // or the rules open.
            EventBusManager.post(new DismissZilchRuleEvent());
            // The role is read at tap time, not when the view is built, so each tap uses the
            // current answer.
            if (LivingRoomManager.getInstance().isMeAnchor()) {
                EventBusManager.post(new ShowZilchSettingEvent());
            } else {
                EventBusManager.post(new ShowZilchRuleEvent());
            }
        });
        return entry;
    }
}
