package com.dallevex.niko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;

/**
 * Phones started side by side share one checkout: a build whose resources did not change writes
 * neither the resource apk that a running phone loads nor the R classes (build/resources.sh).
 */
public class StartAppResourcesTest {

    @Test
    public void aBuildWhoseResourcesDidNotChangeWritesNone() throws Exception {
        build();
        File apk = new File("target/resources.ap_");
        File r = new File("target/generated-sources/r/com/dallevex/niko/R.java");
        long apkTime = apk.lastModified();
        long rTime = r.lastModified();
        build();
        assertEquals(apkTime, apk.lastModified());
        assertEquals(rTime, r.lastModified());
        assertTrue(new File("target").list((dir, name) -> name.startsWith("r-new")).length == 0);
    }

    private static void build() throws Exception {
        Process p = new ProcessBuilder("bash", "build/resources.sh").inheritIO().start();
        assertEquals(0, p.waitFor());
    }
}
