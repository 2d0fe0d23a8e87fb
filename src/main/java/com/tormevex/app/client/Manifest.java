package com.tormevex.app.client;

/**
 * Permission name strings for this application id, used by the push integrations.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.tormevex.app.client.permission.C2D_MESSAGE";
    public static final String MESSAGE="com.tormevex.app.client.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.tormevex.app.client.permission.MIPUSH_RECEIVE";
  }
}
