/*
 * Callbacks that menu columns send to their host: select when the highlight moves, click when an
 * item is chosen, overstep when focus leaves a column (0 left, 2 right in ChannelsView), plus
 * reset and settings.
 */
package com.cyretia.livestream.iptv.live.channels;

import com.cyretia.livestream.iptv.entity.ContentEntity;
import com.cyretia.livestream.iptv.entity.ProgramDate;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;

public interface IChannelMenu {
  void selectCategory(NewLiveChannel category);

  void overstepCategory(int direction);

  void selectChannel(NewLiveChannel.ChannelInfo channel);

  void overstepChannel(int direction);

  void clickChannel(NewLiveChannel.ChannelInfo channel);

  void selectProgramDate(ProgramDate programDate);

  void overstepProgramDate(int direction);

  void overstepProgram(int direction);

  void clickProgram(ContentEntity program);

  void reset();

  void setClick();
}
