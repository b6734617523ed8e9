package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the data binding runtime's entry (androidx.databinding.DataBindingUtil): inflates a
 * layout and asks the app's mapper, then the mappers it depends on, for the layout's binding.
 */
public class DataBindingUtil {
    private static final DataBinderMapper MAPPER = new com.norretro.caller.name.announcer.DataBinderMapperImpl();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        return (T) bind(MAPPER, inflater.inflate(layoutId, parent, attachToParent), layoutId);
    }

    private static ViewDataBinding bind(DataBinderMapper mapper, View root, int layoutId) {
        ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            if (binding == null) {
                binding = bind(dependency, root, layoutId);
            }
        }
        return binding;
    }
}
