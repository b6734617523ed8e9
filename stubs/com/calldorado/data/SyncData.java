package com.calldorado.data;

/**
 * Stand-in for the SDK server's contact-sync data (com.calldorado.data.SyncData).
 */
public class SyncData {
}
