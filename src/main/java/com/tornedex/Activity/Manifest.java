/*
 * Permission names as string constants: one platform permission and one push-service permission.
 */
package com.tornedex.Activity;

public final class Manifest {
    public static final class permission {
		 public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
         public static final String GetuiService = "getui.permission.GetuiService";
    }
}
