package com.norretro.caller.name.announcer;

/**
 * DataBindingInfo
 *
 */
public class DataBindingInfo {
}
