/*
 * Binds the network screen layout, exposing a title and a text view for network information.
 * Instances are built only through the static inflate and bind methods. Each of these resolves
 * R.layout.activity_network through ViewDataBinding, and the overloads without a component use
 * DataBindingUtil's default one.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.R;

public abstract class ActivityNetworkBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvNetInfo;

  /**
   * Protected: only the layout's concrete binding calls this, passing the two text views already
   * located in the inflated tree.
   */
  protected ActivityNetworkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title, TextView tvNetInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.tvNetInfo = tvNetInfo;
  }

  @NonNull
  public static ActivityNetworkBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component so callers need not track one; the result is the same binding
    // type.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNetworkBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // Inflates activity_network under root, attaching it only when attachToRoot is true, and
    // returns the binding tied to the new view.
    return ViewDataBinding.<ActivityNetworkBinding>inflateInternal(inflater, R.layout.activity_network, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNetworkBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNetworkBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent, so the view is neither attached nor given parent layout parameters.
    return ViewDataBinding.<ActivityNetworkBinding>inflateInternal(inflater, R.layout.activity_network, null, false, component);
  }

  public static ActivityNetworkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNetworkBinding bind(@NonNull View view, Object component) {
    // Wraps an already inflated view. The id activity_network tells the library which binding to
    // create, and the cast restores the specific type.
    return (ActivityNetworkBinding)bind(component, view, R.layout.activity_network);
  }
}
