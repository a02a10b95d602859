/*
 * Gives typed access to the views of the about screen layout, a vertical grid and a title. Every
 * inflate and bind route ends in ViewDataBinding using R.layout.activity_about. The overloads
 * without a component argument fill in DataBindingUtil's default component. Both view fields are
 * final and are set once, in the constructor.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.cyretia.livestream.iptv.R;

public abstract class ActivityAboutBinding extends ViewDataBinding {
  /**
   * Grid taken from the layout's views when the binding is built; the constructor is its only
   * writer.
   */
  @NonNull
  public final VerticalGridView aboutVgv;

  @NonNull
  public final TextView title;

  protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VerticalGridView aboutVgv, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutVgv = aboutVgv;
    this.title = title;
  }

  @NonNull
  public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses whatever DataBindingComponent was set through DataBindingUtil.setDefaultComponent,
    // which may be null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // inflateInternal inflates activity_about into root and wraps the result in the matching
    // binding. attachToRoot decides whether root becomes the view's parent.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAboutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent with attachToRoot false leaves the inflated view detached, so the caller must
    // add it to a hierarchy.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, null, false, component);
  }

  public static ActivityAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAboutBinding bind(@NonNull View view, Object component) {
    // The layout id selects which binding class wraps the existing view. The cast narrows the
    // shared bind's base return type.
    return (ActivityAboutBinding)bind(component, view, R.layout.activity_about);
  }
}
