/*
 * Builds fixed lists of DataWrapper rows for the user level intro screen and passes each list to
 * the view through setupData, with no network call. loadData chooses one list by modelType 1, 2 or
 * 3; any other value does nothing, so the view is not updated. Each list begins with
 * DataWrapper(1, n), where n equals the type of the rows that follow (2, 3 or 4). Each row pairs a
 * level label with either a starting level or a drawable resource.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import android.util.Pair;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.usersystem.presenter.NikoAbsUserLevelIntroPresenter;

import java.util.ArrayList;
import java.util.List;

public class NikoUserLevelIntroPresenter extends NikoAbsUserLevelIntroPresenter {

    @Override
    public void loadData(int modelType) {
        // For example, modelType 2 runs loadEnterAnimData, which sends one header and eight rows.
        switch (modelType) {
            case 1:
                loadLevelRankData();
                break;
            case 2:
                loadEnterAnimData();
                break;
            case 3:
                loadBroadcastData();
                break;
            default:
                //ignore
                break;
        }
    }

    private void loadLevelRankData() {
        List<DataWrapper> dataWrappers = new ArrayList<>();

        // Header item of type 1 whose value, 2, matches the row type used below.
        dataWrappers.add(new DataWrapper(1, 2));

        // Each row pairs a range label with its lowest level, for example "30-39" with 30; ten
        // rows cover levels 1 to 99.
        dataWrappers.add(new DataWrapper(2, Pair.create("1-9", 1)));
        dataWrappers.add(new DataWrapper(2, Pair.create("10-19", 10)));
        dataWrappers.add(new DataWrapper(2, Pair.create("20-29", 20)));
        dataWrappers.add(new DataWrapper(2, Pair.create("30-39", 30)));
        dataWrappers.add(new DataWrapper(2, Pair.create("40-49", 40)));
        dataWrappers.add(new DataWrapper(2, Pair.create("50-59", 50)));
        dataWrappers.add(new DataWrapper(2, Pair.create("60-69", 60)));
        dataWrappers.add(new DataWrapper(2, Pair.create("70-79", 70)));
        dataWrappers.add(new DataWrapper(2, Pair.create("80-89", 80)));
        dataWrappers.add(new DataWrapper(2, Pair.create("90-99", 90)));

        getView().setupData(dataWrappers);
    }

    private void loadEnterAnimData() {
        List<DataWrapper> dataWrappers = new ArrayList<>();

        dataWrappers.add(new DataWrapper(1, 3));

        // Ranges start at level 20; each of the eight rows pairs its label with a drawable instead
        // of a number.
        dataWrappers.add(new DataWrapper(3, Pair.create("20-29", R.drawable.ic_user_level_intro_enter_anim_1)));
        dataWrappers.add(new DataWrapper(3, Pair.create("30-39", R.drawable.ic_user_level_intro_enter_anim_2)));
        dataWrappers.add(new DataWrapper(3, Pair.create("40-49", R.drawable.ic_user_level_intro_enter_anim_3)));
        dataWrappers.add(new DataWrapper(3, Pair.create("50-59", R.drawable.ic_user_level_intro_enter_anim_4)));
        dataWrappers.add(new DataWrapper(3, Pair.create("60-69", R.drawable.ic_user_level_intro_enter_anim_5)));
        dataWrappers.add(new DataWrapper(3, Pair.create("70-79", R.drawable.ic_user_level_intro_enter_anim_6)));
        dataWrappers.add(new DataWrapper(3, Pair.create("80-89", R.drawable.ic_user_level_intro_enter_anim_7)));
        dataWrappers.add(new DataWrapper(3, Pair.create("90-99", R.drawable.ic_user_level_intro_enter_anim_8)));

        getView().setupData(dataWrappers);
    }

    private void loadBroadcastData() {
        List<DataWrapper> dataWrappers = new ArrayList<>();

        dataWrappers.add(new DataWrapper(1, 4));

        // Single level labels from 40 to 90, each with a drawable; six rows, so the list has seven
        // items with the header.
        dataWrappers.add(new DataWrapper(4, Pair.create("40", R.drawable.ic_user_level_intro_broadcast_1)));
        dataWrappers.add(new DataWrapper(4, Pair.create("50", R.drawable.ic_user_level_intro_broadcast_2)));
        dataWrappers.add(new DataWrapper(4, Pair.create("60", R.drawable.ic_user_level_intro_broadcast_3)));
        dataWrappers.add(new DataWrapper(4, Pair.create("70", R.drawable.ic_user_level_intro_broadcast_4)));
        dataWrappers.add(new DataWrapper(4, Pair.create("80", R.drawable.ic_user_level_intro_broadcast_5)));
        dataWrappers.add(new DataWrapper(4, Pair.create("90", R.drawable.ic_user_level_intro_broadcast_6)));

        getView().setupData(dataWrappers);
    }
}
