/*
 * Declares the typed view fields of the settings layout and a factory that inflates it without a
 * parent. The generated subclass passes in the views it has found, and callers reach the two grid
 * rows and the title through these fields.
 */
package com.cyretia.livestream.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;

import com.cyretia.livestream.iptv.R;

/**
 * Base binding for the settings screen (activity_setting): the decoder row and the scale row.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final HorizontalGridView decodeHgv;

  @NonNull
  public final HorizontalGridView scaleHgv;

  @NonNull
  public final TextView title;

  /**
   * Only subclasses call this, passing the three views already found. The fields are final, so
   * each is set exactly once here.
   */
  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HorizontalGridView decodeHgv, HorizontalGridView scaleHgv, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.decodeHgv = decodeHgv;
    this.scaleHgv = scaleHgv;
    this.title = title;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, null, false, DataBindingUtil.getDefaultComponent());
  }
}
