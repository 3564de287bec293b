/*
 * Exposes the MIPUSH_RECEIVE permission name as a compile-time string constant.
 */
package com.dallevex.niko;

public final class Manifest {

    public static final class permission {


        public static final String MIPUSH_RECEIVE = "com.dallevex.niko2.permission.MIPUSH_RECEIVE";

    }
}
