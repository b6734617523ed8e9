package androidx.databinding;

import android.view.View;

/**
 * Stand-in for the data binding runtime's binding base (androidx.databinding.ViewDataBinding): a
 * binding holds the views of an inflated layout.
 */
public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
