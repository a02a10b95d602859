/*
 * Wraps the follow-us screen layout, which holds two image views and a title, in a binding with
 * typed, final view fields. Inflating goes through ViewDataBinding.inflateInternal, and wrapping
 * an existing view goes through ViewDataBinding.bind. Both use R.layout.activity_follow_us.
 * Callers that pass no component get DataBindingUtil's default one.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.R;

public abstract class ActivityFollowUsBinding extends ViewDataBinding {
  /**
   * First of the two image views; it and ivWechat are filled from the layout in constructor order.
   */
  @NonNull
  public final ImageView ivTg;

  @NonNull
  public final ImageView ivWechat;

  @NonNull
  public final TextView title;

  /**
   * Argument order must match the order in which the layout's views are handed over; swapping ivTg
   * and ivWechat would silently exchange the fields.
   */
  protected ActivityFollowUsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivTg, ImageView ivWechat, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivTg = ivTg;
    this.ivWechat = ivWechat;
    this.title = title;
  }

  @NonNull
  public static ActivityFollowUsBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the four-argument form with the default component, so both paths produce the
    // same kind of binding.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFollowUsBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // With attachToRoot true, the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityFollowUsBinding>inflateInternal(inflater, R.layout.activity_follow_us, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFollowUsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFollowUsBinding inflate(LayoutInflater inflater, Object component) {
    // Passing null as parent means the root view gets no layout parameters from any container.
    return ViewDataBinding.<ActivityFollowUsBinding>inflateInternal(inflater, R.layout.activity_follow_us, null, false, component);
  }

  public static ActivityFollowUsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFollowUsBinding bind(@NonNull View view, Object component) {
    // Works on a view that already exists, which must have come from activity_follow_us for the
    // layout id to match its binding.
    return (ActivityFollowUsBinding)bind(component, view, R.layout.activity_follow_us);
  }
}
