/*
 * Exposes one Android permission name as a compile-time String constant, nested under a permission
 * class.
 */
package com.a250361718.iiw;

public final class Manifest {
  public static final class permission {
    public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
  }
}
