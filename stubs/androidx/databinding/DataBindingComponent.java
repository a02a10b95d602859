package androidx.databinding;

/**
 * Stand-in for the DataBindingComponent that the data-binding compiler generates per app (the
 * runtime, androidx.databinding:databinding-runtime, is not served here). This app's binding
 * adapters are all static, so the component has no members.
 */
public interface DataBindingComponent {
}
