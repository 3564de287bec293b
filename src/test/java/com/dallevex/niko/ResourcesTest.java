package com.dallevex.niko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.animation.AnimationUtils;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources the code reads through R, and the assets it opens, load as the code uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {

    @Test
    public void eachKindOfResourceLoadsAsTheCodeReadsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();

        // Strings the code formats carry its arguments; colours and dimens keep their named values.
        assertEquals("ID: 42", context.getString(R.string.mine_center_id, "42"));
        assertEquals("Viewers (7)", String.format(context.getString(R.string.living_room_viewer_count), 7));
        assertEquals(0xFFFF5364, res.getColor(R.color.color_ff5364));
        assertEquals(Math.round(70 * res.getDisplayMetrics().density),
                res.getDimensionPixelSize(R.dimen.livingroom_guest_seat_width));

        // Drawables: the code decodes some as bitmaps and casts others.
        assertNotNull(BitmapFactory.decodeResource(res, R.drawable.ic_combo_ambilight));
        assertTrue(res.getDrawable(R.drawable.animation_im_sending_msg)
                instanceof android.graphics.drawable.AnimationDrawable);

        // The app theme resolves the AppCompat accent to the app's colour.
        TypedValue accent = new TypedValue();
        new ContextThemeWrapper(context, R.style.AppTheme).getTheme()
                .resolveAttribute(R.attr.colorAccent, accent, true);
        assertEquals(res.getColor(R.color.colorAccent), accent.data);

        // Arrays: "areaCode,countryCode" entries; gift frames that resolve to drawables.
        for (String entry : res.getStringArray(R.array.CountryCodes)) {
            assertEquals(entry, 2, entry.split(",").length);
        }
        TypedArray frames = res.obtainTypedArray(R.array.niko_bg_gift_black2blue);
        assertEquals(24, frames.length());
        assertNotNull(BitmapFactory.decodeResource(res, frames.getResourceId(23, -1)));
        frames.recycle();

        // Styleables read by index keep the order their readers assume.
        assertEquals(7, R.styleable.RippleView_rv_ripple_width);
        assertEquals(6, R.styleable.VerCodeEditText_vcVerCodeMargin);

        assertTrue(AnimationUtils.loadAnimation(context, R.anim.niko_top_in).getDuration() > 0);

        LottieComposition loading = LottieCompositionFactory
                .fromAssetSync(context, "niko_common_loading.json").getValue();
        assertNotNull(loading);
        assertTrue(loading.getDuration() > 0);
        assertNotNull(Typeface.createFromAsset(context.getAssets(), "fonts/dinbold.ttf"));
    }
}
