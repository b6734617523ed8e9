package com.calldorado.android;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.databinding.CdoNativeAdLayout2Binding;

/**
 * Stand-in for the SDK's generated binding mapper (com.calldorado.android.DataBinderMapperImpl):
 * its one binding layout is cdo_native_ad_layout_2.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Matches on layout id only; the generated mapper also checks the root's tag and throws if
        // it is wrong.
        return layoutId == R.layout.cdo_native_ad_layout_2 ? new CdoNativeAdLayout2Binding(view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/cdo_native_ad_layout_2_0".equals(tag) ? R.layout.cdo_native_ad_layout_2 : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
