/*
 * Turns remote-control presses on the live screen into actions. Enter or center opens the channel
 * menu, Menu opens settings, channel and up/down keys step through channels, and left/right open
 * time shift or show a toast. Only the first down event of a press is handled. Nothing is handled
 * while LivePresenter holds no channel list.
 */
package com.cyretia.livestream.iptv.live;

import android.view.KeyEvent;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.LiveActivity;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.widget.toast.CommonToast;

/**
 * 直播页面按键处理类
 */
public class KeyHandler {

  private final LiveActivity LIVE_ACTIVITY;

  public KeyHandler(LiveActivity liveActivity) {
    this.LIVE_ACTIVITY = liveActivity;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A repeat count above zero drops the event, so holding a key changes the channel once rather
    // than continuously.
    if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0) {
      return false;
    }

    // 没有频道数据时不处理按键
    if (LivePresenter.getInstance().getChannels() == null) {
      return false;
    }

    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_ENTER:
        // 打开频道选择菜单
        LIVE_ACTIVITY.showChannels();
        return true;
      case KeyEvent.KEYCODE_MENU:
        LIVE_ACTIVITY.showSettings();
        return true;
      case KeyEvent.KEYCODE_CHANNEL_UP: {
        LivePresenter livePresenter = LivePresenter.getInstance();
        livePresenter.playNextChannel();
        return true;
      }
      case KeyEvent.KEYCODE_CHANNEL_DOWN: {
        LivePresenter livePresenter = LivePresenter.getInstance();
        livePresenter.playPreChannel();
        return true;
      }
    }

    // Left and right do not return early, so they end at return false and the event is still
    // reported as unhandled after the time-shift screen or toast appears.
    LivePresenter livePresenter = LivePresenter.getInstance();
    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
      NewLiveChannel.ChannelInfo curPlayChannel = livePresenter.getCurPlayChannel();
      // Left opens time shift only when the playing channel exists and its time-shift flag is
      // exactly 1.
      if (curPlayChannel != null && curPlayChannel.getIsTimeShift() == 1){
        LIVE_ACTIVITY.showTimeShift();
      }else {
        CommonToast.showToast(R.string.live_time_shift_not_support);
      }
    }
    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
      // Right opens time shift only while the activity is already in shift mode; otherwise it
      // tells the user playback is live.
      if (LIVE_ACTIVITY.isShift){
        LIVE_ACTIVITY.showTimeShift();
      }else {
        CommonToast.showToast(R.string.is_live_now);
      }
    }

    // Up and down behave like channel up and channel down: next and previous channel.
    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
      livePresenter.playNextChannel();
      return true;
    }

    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
      livePresenter.playPreChannel();
      return true;
    }

    return false;
  }

  /**
   * Key-up events are never consumed.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return false;
  }
}
