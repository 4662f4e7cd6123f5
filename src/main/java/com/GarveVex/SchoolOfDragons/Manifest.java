/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.GarveVex.SchoolOfDragons;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.GarveVex.SchoolOfDragons.permission.C2D_MESSAGE";
    }
}
