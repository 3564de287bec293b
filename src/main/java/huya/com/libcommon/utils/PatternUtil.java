package huya.com.libcommon.utils;

import java.util.regex.Pattern;

/**
 * Tests for characters a text field refuses.
 */
public class PatternUtil {

    /** Symbols that aren't letters, digits, spaces or common punctuation. */
    private static final Pattern SPECIAL = Pattern.compile("[^\\p{L}\\p{N}\\s.,!?'\"()\\-_:;@#&*+/]");

    private PatternUtil() {
    }

    /** Whether the text holds an emoji: a surrogate pair or a symbol from the emoji blocks. */
    public static boolean isEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp)
                    || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2300 && cp <= 0x23FF)
                    || cp == 0xFE0F || cp == 0x200D) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /** Whether the text holds a special symbol. */
    public static boolean isSp(String text) {
        return text != null && SPECIAL.matcher(text).find();
    }
}
