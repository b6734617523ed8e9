/*
 * Maps data-binding variable names to integer ids, matching DataBinderMapperImpl's lookup table.
 */
package com.norretro.caller.name.announcer;

/**
 * DataBinding
 *
 */
public class BR {
  public static final int _all = 0;

  public static final int includingz = 1;

  public static final int includus = 2;

  public static final int onClickClass = 3;
}
