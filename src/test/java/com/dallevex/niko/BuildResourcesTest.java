/*
 * Checks, under a plain Application, that R ids from the sources resolve in the built resources:
 * two dimensions scaled by screen density, and one string reached through two R classes.
 */
package com.dallevex.niko;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource apk that the build makes keeps the ids of the R classes that src/main/java holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildResourcesTest {

    @Test
    public void rClassesOfTheSourcesResolveInTheResourceApk() {
        Context context = RuntimeEnvironment.getApplication();
        float density = context.getResources().getDisplayMetrics().density;
        // dp10 must come out as 10 dp rounded to pixels: at density 2.0 that is 20.
        assertEquals(Math.round(10 * density),
                context.getResources().getDimensionPixelSize(com.duowan.ark.dimens.R.dimen.dp10));
        // Checked as a float within 0.001, since half a dp is below one pixel at density 1.
        assertEquals(0.5f * density,
                context.getResources().getDimension(com.duowan.ark.dimens.R.dimen.dp0_half), 0.001f);
        // Both R classes must lead to a string of the same value.
        assertEquals(context.getString(R.string.app_name),
                context.getString(com.dallevex.statistics.R.string.app_name));
    }
}
