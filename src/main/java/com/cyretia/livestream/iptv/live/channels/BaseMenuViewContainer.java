/*
 * Base for one column of the channel menu: it wraps a parent view, shows or hides it via
 * visibility, and reports through IChannelMenu. Because the constructor calls initView and
 * initListener, these run before a subclass's field initialisers and constructor body.
 */
package com.cyretia.livestream.iptv.live.channels;

import android.content.Context;
import android.view.View;

public abstract class BaseMenuViewContainer {
  protected final View mParent;
  protected final Context mContext;
  protected final IChannelMenu mChannelMenu;

  public BaseMenuViewContainer(Context context, IChannelMenu channelMenu, View parent) {
    this.mContext = context;
    this.mChannelMenu = channelMenu;
    this.mParent = parent;
    initView();
    initListener();
  }

  public void show(){
    mParent.setVisibility(View.VISIBLE);
  }

  public void hide(){
    mParent.setVisibility(View.GONE);
  }

  public boolean isShow(){
    // INVISIBLE counts as not shown; only VISIBLE returns true.
    return mParent.getVisibility() == View.VISIBLE;
  }

  protected abstract void initView();

  protected abstract void initListener();

  public abstract boolean requestFocus();

  public abstract void setClearSelected(boolean clear);
}
