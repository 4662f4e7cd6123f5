/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.sec.android.iap.lib;

public final class Manifest {

    public static final class permission
    {
        /**
         * Callers compile this constant's value directly into their own code.
         */
        public final static String C2D_MESSAGE = "com.GarveVex.SchoolOfDragons.permission.C2D_MESSAGE";
    }
}
