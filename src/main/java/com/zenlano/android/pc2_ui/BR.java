/*
 * Fixed integer ids naming data-binding variables; binding classes compare incoming ids against
 * these in setVariable.
 */
package com.zenlano.android.pc2_ui;

public class BR {
  public static final int _all = 0;

  public static final int actions = 1;

  public static final int model = 2;

  public static final int position = 3;

  /**
   * viewModel (4) and viewmodel (5) differ only in case but are separate ids, and setVariable
   * matches only the exact one.
   */
  public static final int viewModel = 4;

  public static final int viewmodel = 5;

  public static final int vitalSignTemperature = 6;

  public static final int vitalSignWeight = 7;

  public static final int vitalsignsviewmodel = 8;
}
