/*
 * Checks request encoding and the bit-flag helpers. CommonUtil.encodeRequest encodes a request's
 * map with its key type added. AESUtil decodes the result with the key that CommonUtil.getKey
 * gives for that type. A leading space in a string type gives the same key as the int type, type
 * 99 gets BaseRequest.KEY_TYPE's key, and types 0 and 1 get different keys. The flag helpers test
 * that every bit of a mask is set, and clear bits.
 */
package huya.com.libcommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import huya.com.libcommon.http.base.request.BaseRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilTest {

    /**
     * A request of key type 1 whose map holds one value, udbUserId 42, so the decoded JSON can be
     * checked for both that value and the added keyType.
     */
    static class Request extends BaseRequest {
        @Override
        public int getKeyType() {
            return 1;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("udbUserId", 42);
            return map;
        }
    }

    @Test
    public void encodedRequestDecodesWithTheKeyOfItsKeyType() {
        Request request = new Request();
        String encoded = CommonUtil.encodeRequest(request);
        String json = AESUtil.decode(CommonUtil.getKey(1), encoded);
        assertTrue(json.contains("\"udbUserId\":42"));
        // keyType appears in the JSON as the string "1", although getKeyType returns the int 1.
        assertTrue(json.contains("\"keyType\":\"1\""));
        assertEquals(CommonUtil.getKey(1), CommonUtil.getKey(" 1"));
        assertEquals(CommonUtil.getKey(BaseRequest.KEY_TYPE), CommonUtil.getKey(99));
        assertNotEquals(CommonUtil.getKey(0), CommonUtil.getKey(1));
    }

    @Test
    public void bitwiseFlags() {
        // status is 5 (binary 101). Mask 4 is fully set, so it passes. Mask 2 is not set. Mask 6
        // fails because its bit 2 is missing. Removing 4 from 5 leaves 1.
        int status = 1 | 4;
        assertTrue(CommonUtil.isBitwiseEqual(status, 4));
        assertFalse(CommonUtil.isBitwiseEqual(status, 2));
        assertFalse(CommonUtil.isBitwiseEqual(status, 4 | 2));
        assertEquals(1, CommonUtil.removeBitwise(status, 4));
    }
}
