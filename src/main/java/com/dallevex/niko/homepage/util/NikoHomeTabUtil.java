/*
 * Holds one NikoHomeTabBean, created when the class loads, in a public static field that all
 * callers share.
 */
package com.dallevex.niko.homepage.util;

import com.dallevex.niko.homepage.data.bean.NikoHomeTabBean;

public class NikoHomeTabUtil {

    public static NikoHomeTabBean mTabNearbyDynamicHome = new NikoHomeTabBean();
}
