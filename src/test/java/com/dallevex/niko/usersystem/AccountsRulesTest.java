/*
 * Plain JUnit checks, with neither Robolectric nor the stub server, of three rules. The first is
 * how NikoSecurityInfo sets its security level from its phone string and device flag. The second
 * is how NikoStepUtils matches step key names, and the third is how JceMsgStringFormat fills {key}
 * placeholders from a map.
 */
package com.dallevex.niko.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallevex.niko.usersystem.login.bean.NikoSecurityLevel;
import com.dallevex.niko.usersystem.login.bean.NikoStepKey;
import com.dallevex.niko.usersystem.login.bean.NikoStepUtils;
import com.dallevex.niko.usersystem.login.eventbean.NikoSecurityInfo;
import com.dallevex.niko.usersystem.util.JceMsgStringFormat;
import huya.com.libcommon.http.exception.MsgContextException;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The rules the login and message screens rest on. */
public class AccountsRulesTest {

    @Test
    public void securityLevelFollowsPhoneAndTrustedDevice() {
        // An empty phone with the flag false gives Level_0. A masked phone gives Level_1 with the
        // flag true and Level_2 with it false.
        assertEquals(NikoSecurityLevel.Level_0, new NikoSecurityInfo(1, "", false).mSecurityLevel);
        assertEquals(NikoSecurityLevel.Level_1, new NikoSecurityInfo(1, "62***89", true).mSecurityLevel);
        assertEquals(NikoSecurityLevel.Level_2, new NikoSecurityInfo(1, "62***89", false).mSecurityLevel);
    }

    @Test
    public void udbAnswersAreMatchedToTheirStepOnly() {
        assertTrue(NikoStepUtils.isStepLoginSmsUdb(NikoStepKey.Key_login_sms_udb.name()));
        assertFalse(NikoStepUtils.isStepLoginSmsUdb(NikoStepKey.Key_login_send.name()));
        // The bind-phone variant of the account-password udb key is not taken as the
        // account-password udb step.
        assertFalse(NikoStepUtils.isStepLoginAccountPswUdb(NikoStepKey.Key_LoginAccountPsw_udb_bind_phone.name()));
        // A name that is no step key gets -1 from getRequestIndex.
        assertEquals(-1, NikoStepUtils.getRequestIndex("anonymous"));
    }

    @Test
    public void messageAttributesFillTheirPlaceholders() throws Exception {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("name", "Ana");
        attributes.put("level", "12");
        // Each {name} is replaced by its map value: {name} becomes Ana and {level} becomes 12.
        assertEquals("Ana reached level 12", JceMsgStringFormat.jceMsgFormat("{name} reached level {level}", attributes));
        // A null map is accepted when the pattern holds no placeholders, and the text comes back
        // as is.
        assertEquals("plain", JceMsgStringFormat.jceMsgFormat("plain", null));
        // A placeholder absent from the map must throw MsgContextException; if the call returns,
        // the AssertionError fails the test.
        try {
            JceMsgStringFormat.jceMsgFormat("{name} reached level {unknown}", attributes);
            throw new AssertionError("a placeholder with no value can't be built");
        } catch (MsgContextException expected) {
        }
    }
}
