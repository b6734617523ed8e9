package com.norretro.caller.name.announcer.entity;

/**
 * A caller, as AppUtility.caller holds it.
 */
public class Contact {

    public String name;
    public String number;
}
