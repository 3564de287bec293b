package huya.com.libcommon.glbarrage.smile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the smile codes in a text as pictures: a code "[name]" becomes the drawable "smile_name"
 * of the app when it has one, sized to the text; other text stays as it is.
 */
public class DefaultSmile {

    private static final Pattern CODE = Pattern.compile("\\[([a-z0-9_]+)\\]");

    private DefaultSmile() {
    }

    public static SpannableString matchText(Context context, CharSequence text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (context == null || text == null) {
            return span;
        }
        int size = (int) (context.getResources().getDisplayMetrics().scaledDensity * 18);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            int id = context.getResources().getIdentifier("smile_" + matcher.group(1), "drawable", context.getPackageName());
            if (id == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, id);
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                span.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
