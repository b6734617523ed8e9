package com.calldorado.ui.shared_wic_aftercall.viewpager;

/**
 * Stand-in for a page of the SDK's call-screen pager
 * (com.calldorado.ui.shared_wic_aftercall.viewpager.ViewPagerItem).
 */
public class ViewPagerItem {
}
