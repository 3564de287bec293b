/*
 * Checks how LanguageUtil.lcidOf picks a key from a map of key to {language tag, display name}.
 * zh-TW matches its exact tag. zh-CN finds nothing, because only zh-TW is listed and there is no
 * bare "zh". The UK locale falls back to the bare "en". A locale built with language "in" and
 * country ID reaches the "id" entry.
 */
package huya.com.libcommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageUtilTest {

    @Test
    public void localeMapsToTheExactLanguageThenToTheLanguageAlone() {
        Map<String, String[]> languages = new LinkedHashMap<>();
        languages.put("1028", new String[]{"zh-TW", "繁體中文"});
        languages.put("1033", new String[]{"en", "English"});
        languages.put("1057", new String[]{"id", "Bahasa Indonesia"});
        assertEquals("1028", LanguageUtil.lcidOf(new Locale("zh", "TW"), languages));
        assertNull(LanguageUtil.lcidOf(new Locale("zh", "CN"), languages));
        assertEquals("1033", LanguageUtil.lcidOf(Locale.UK, languages));
        assertEquals("1057", LanguageUtil.lcidOf(new Locale("in", "ID"), languages));
    }
}
