/*
 * Hosts ChannelsView in a full-screen dialog and wires up its menu callbacks. Choosing a channel,
 * live or at a past start time, asks LivePresenter to play it and closes the dialog. Reset goes to
 * the base dialog's reset, and the settings entry launches SetActivity with the hasUpdate flag.
 */
package com.cyretia.livestream.iptv.live.channels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.SetActivity;
import com.cyretia.livestream.iptv.base.BaseAutoHideDialogFragment;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.tv.core.utils.LogUtil;

public class ChannelsDialog extends BaseAutoHideDialogFragment {
  public static final String TAG = "ChannelsDialog";
  /**
   * Passed to SetActivity on each settings click, so it must be set before that click to take
   * effect; it defaults to false.
   */
  private boolean hasUpdate = false;

  public void setHasUpdate(boolean hasUpdate) {
    this.hasUpdate = hasUpdate;
  }
  public static ChannelsDialog newInstance() {
    ChannelsDialog channelsDialog = new ChannelsDialog();
    channelsDialog.setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTheme);
    return channelsDialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ChannelsView channelsView = new ChannelsView(inflater.getContext());
    channelsView.setChannelMenuListener(new ChannelsView.ChannelMenuListener() {
      @Override
      public void onChangeChannel(NewLiveChannel channelCategory, NewLiveChannel.ChannelInfo channel) {
        LogUtil.d("channel click","channelsDialog click");
        LivePresenter.getInstance().playChannelByMenu(channelCategory, channel);
        dismissAllowingStateLoss();
      }

      @Override
      public void onChangeChannel(NewLiveChannel channelCategory, NewLiveChannel.ChannelInfo channel, long timeMs) {
        // timeMs is the program start in epoch milliseconds, passed on for playback from that
        // point.
        LivePresenter.getInstance().playChannelByMenu(channelCategory, channel,timeMs);
        dismissAllowingStateLoss();
      }
      @Override
      public void onReset() {
        ChannelsDialog.this.reset();
      }
      @Override
      public void onSetClick() {
        SetActivity.launchActivity(ChannelsDialog.this.getActivity(),hasUpdate);
      }
    });
    // The listener is set on the ChannelsView itself, and a touch on a view whose id is not one of
    // the five column containers closes the dialog.
    channelsView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() != R.id.fl_category_container
            && v.getId() != R.id.fl_channel_container
            && v.getId() != R.id.fl_program_action_container
            && v.getId() != R.id.fl_program_date_container
            && v.getId() != R.id.fl_program_container) {
          dismissAllowingStateLoss();
        }

        // Returning false lets the touch continue to normal handling after the dismiss call.
        return false;
      }
    });
    return channelsView;
  }
}
