package com.calldorado.ui.aftercall.follow_up_list;

/**
 * Stand-in for an item of the SDK's after-call follow-up list
 * (com.calldorado.ui.aftercall.follow_up_list.FollowUpItem).
 */
public class FollowUpItem {
}
