/*
 * Checks when a DependencyProperty delivers values: subscribing delivers 1, and set(1) and the
 * repeated set(2) deliver nothing. Forcing resends 2, so seen ends as 1, 2, 2.
 */
package huya.com.libcommon.bind;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DependencyPropertyTest {

    @Test
    public void equalValueIsNotSentAgainUnlessForced() {
        DependencyProperty<Integer> property = DependencyProperty.createDefault(1);
        List<Integer> seen = new ArrayList<>();
        property.subscribe(seen::add);
        property.setPropertiesValue(1);
        property.setPropertiesValue(2);
        property.setPropertiesValue(2);
        property.setPropertiesValue(2, true);
        assertEquals(List.of(1, 2, 2), seen);
        assertEquals(Integer.valueOf(2), property.getPropertiesValue());
    }
}
