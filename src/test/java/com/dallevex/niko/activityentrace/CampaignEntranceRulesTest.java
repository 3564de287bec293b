/*
 * Feeds three campaigns to NikoLivingRoomActivitiesModel.setupActivity. Two share gravity 0, with
 * weights 1 and 5, and one has gravity 5. The sorted list must be corner then heavy, with light
 * dropped, and entry 0 of the map must be heavy.
 */
package com.dallevex.niko.activityentrace;

import static org.junit.Assert.assertEquals;

import com.duowan.Show.ActivityRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Which of a room's campaigns get an entrance: one per slot, the heaviest. */
@RunWith(RobolectricTestRunner.class)
public class CampaignEntranceRulesTest {

    /**
     * Only gravity and weight are set; every other field keeps its default.
     */
    private static ActivityRsp campaign(int gravity, int weight) {
        ActivityRsp campaign = new ActivityRsp();
        campaign.iGravity = gravity;
        campaign.iWeight = weight;
        return campaign;
    }

    @Test
    public void eachSlotShowsItsHeaviestCampaignOnly() {
        NikoLivingRoomActivitiesModel model = new NikoLivingRoomActivitiesModel();
        ActivityRsp light = campaign(0, 1);
        ActivityRsp heavy = campaign(0, 5);
        ActivityRsp corner = campaign(5, 2);
        // Copied into an ArrayList so the last assertion can tell whether setupActivity reordered
        // or trimmed the caller's list.
        List<ActivityRsp> given = new ArrayList<>(Arrays.asList(light, corner, heavy));
        model.setupActivity(given);

        assertEquals(Arrays.asList(corner, heavy), model.getActivityListSort());
        assertEquals(heavy, model.getActivityMapSubject().getPropertiesValue().get(0));
        // The server's list keeps its order.
        assertEquals(Arrays.asList(light, corner, heavy), given);
    }
}
