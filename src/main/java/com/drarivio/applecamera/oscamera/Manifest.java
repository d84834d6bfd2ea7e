/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package com.drarivio.applecamera.oscamera;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.drarivio.applecamera.oscamera.permission.C2D_MESSAGE";
  }
}
