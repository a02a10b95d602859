package androidx.databinding.adapters;

import android.widget.TextView;

/**
 * Stand-in for androidx.databinding:databinding-adapters' TextViewBindingAdapter (not served
 * here): the "android:text" adapter the generated bindings call.
 */
public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        // Always sets the text; the library skips text equal to what is shown.
        view.setText(text);
    }
}
