package androidx.databinding;

import android.view.View;

import com.cyretia.livestream.iptv.DataBinderMapperImpl;

/**
 * Stand-in for androidx.databinding:databinding-runtime's DataBindingUtil (not served here): finds
 * the binding of a layout through the app's layout-to-binding mapper, as the real one does through
 * the generated mapper.
 */
public class DataBindingUtil {

    private static final DataBinderMapperImpl sMapper = new DataBinderMapperImpl();

    /**
     * The app never sets a default component, so this is null, as in the real library.
     */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    /**
     * Returns the binding already made for root, or makes one from the layout named by its root
     * tag "layout/<name>_0".
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding binding = ViewDataBinding.getBinding(root);
        if (binding != null) {
            return (T) binding;
        }
        Object tag = root.getTag();
        int layoutId = tag instanceof String ? sMapper.getLayoutId((String) tag) : 0;
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        return (T) bind(getDefaultComponent(), root, layoutId);
    }

    static ViewDataBinding bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return sMapper.getDataBinder(bindingComponent, root, layoutId);
    }
}
