package androidx.databinding;

/**
 * Stand-in for the data binding runtime's component (androidx.databinding.DataBindingComponent).
 */
public interface DataBindingComponent {
}
