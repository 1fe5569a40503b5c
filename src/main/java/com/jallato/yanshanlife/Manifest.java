/*
 * Holds the package's custom push-message permission name as a string constant.
 */
package com.jallato.yanshanlife;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.jallato.yanshanlife.permission.JPUSH_MESSAGE";
  }
}
