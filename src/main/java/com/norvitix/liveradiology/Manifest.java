/*
 * Holds the fully qualified name of the app's C2D_MESSAGE permission as a string constant.
 */
package com.norvitix.liveradiology;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.norvitix.liveradiology.permission.C2D_MESSAGE";
  }
}
