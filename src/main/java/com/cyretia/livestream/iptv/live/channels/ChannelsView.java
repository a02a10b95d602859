/*
 * Builds the channel menu from four columns (categories, channels, program dates and programs)
 * plus a button that opens the program panel, and serves as the IChannelMenu every column reports
 * to. Selections flow left to right: a category fills the channel list, a new channel clears the
 * chosen date, and a date loads that channel's programs. Overstep callbacks move focus between
 * columns. Opening the program panel hides the category column, and closing it shows that column
 * again. Clicks become ChannelMenuListener calls carrying the current category and channel. init
 * reads the channel list from LivePresenter and fails if that list is null or empty.
 */
package com.cyretia.livestream.iptv.live.channels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.ContentEntity;
import com.cyretia.livestream.iptv.entity.ProgramDate;
import com.cyretia.livestream.iptv.live.channels.category.CategoryViewContainer;
import com.cyretia.livestream.iptv.live.channels.channel.ChannelViewContainer;
import com.cyretia.livestream.iptv.live.channels.program.ProgramViewContainer;
import com.cyretia.livestream.iptv.live.channels.programdate.ProgramDateViewContainer;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.util.DateUtil;
import com.cyretia.livestream.iptv.util.HsEventStaticUploader;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.widget.toast.CommonToast;
import com.ralredor.uicompat.scale.ScaleFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelsView extends ScaleFrameLayout implements IChannelMenu {
  private final CategoryViewContainer mCategoryViewContainer;
  private final ChannelViewContainer mChannelViewContainer;
  private final FrameLayout mFlProgramAction;
  private final ProgramDateViewContainer mProgramDateViewContainer;
  private final ProgramViewContainer mProgramViewContainer;
  protected ChannelMenuListener mChannelMenuListener;
  /**
   * The first selectCategory call only records the category, so the channel list and
   * playing-channel index set by init are not replaced by a refresh with index -1.
   */
  private boolean mInitShow = true;

  /**
   * The current selections are compared by reference, so re-reporting the same object does
   * nothing.
   */
  private NewLiveChannel mCurCategory;
  private NewLiveChannel.ChannelInfo mCurChannel;
  private ProgramDate mCurProgramDate;

  public ChannelsView(Context context) {
    this(context, null);
  }

  public ChannelsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChannelsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    FrameLayout flParent = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.dialog_channels, this, true);
    // 直播分类
    FrameLayout flCategoryContainer = flParent.findViewById(R.id.fl_category_container);
    mCategoryViewContainer = new CategoryViewContainer(context, this, flCategoryContainer);
    // 直播频道
    FrameLayout flChannelContainer = flParent.findViewById(R.id.fl_channel_container);
    mChannelViewContainer = new ChannelViewContainer(context, this, flChannelContainer);
    // 打开节目单入口
    mFlProgramAction = flParent.findViewById(R.id.fl_program_action_container);
    // 播放日期
    FrameLayout flProgramDateContainer = flParent.findViewById(R.id.fl_program_date_container);
    mProgramDateViewContainer = new ProgramDateViewContainer(context, this, flProgramDateContainer);
    // 播放节目单
    FrameLayout flProgramContainer = flParent.findViewById(R.id.fl_program_container);
    mProgramViewContainer = new ProgramViewContainer(context, this, flProgramContainer);
    mFlProgramAction.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        checkOpenProgram();
      }
    });
    init();
  }

  public void setChannelMenuListener(ChannelMenuListener channelMenuListener) {
    mChannelMenuListener = channelMenuListener;
  }

  @Override
  public void selectCategory(NewLiveChannel category) {
    if(mCurCategory == category) {
      return;
    }
    mCurCategory = category;
    if (mInitShow) {
      mInitShow = false;
      return;
    }
    List<NewLiveChannel.ChannelInfo> channels = category.getChannels();
    // Passes -1 here, unlike init, which passes the playing channel's index.
    mChannelViewContainer.refreshData(channels, -1);
  }

  @Override
  public void overstepCategory(int direction) {
    // 2: 向右越界
    if (direction == 2) {
      mChannelViewContainer.requestFocus();
    }
  }

  @Override
  public void selectChannel(NewLiveChannel.ChannelInfo channel) {
    if(mCurChannel == channel) {
      return;
    }
    // Clearing the date makes the next date selection reload programs for the new channel, even
    // when it is the same ProgramDate object.
    mCurProgramDate = null;
    mCurChannel = channel;
    refreshChannelProgram(channel);
  }

  @Override
  public void overstepChannel(int direction) {
    // 0: 向左越界
    if(direction == 0) {
      // Leaving the channel column to the left closes the program panel and moves focus back to
      // categories.
      mChannelViewContainer.setClearSelected(true);
      mCategoryViewContainer.requestFocus();
      checkCloseProgram();
    } else if (direction == 2) {
      // 打开回看节目单
      checkOpenProgram();
    }
  }

  @Override
  public void clickChannel(NewLiveChannel.ChannelInfo channel) {
    LogUtil.d("channel click","channelsView click");
    // Clicks are ignored until a category has been recorded.
    if (mChannelMenuListener != null && mCurCategory != null) {
      LogUtil.d("channel click","channelsView click1");
      mChannelMenuListener.onChangeChannel(mCurCategory, channel);
    }
  }

  @Override
  public void selectProgramDate(ProgramDate programDate) {
    // A date is applied only when a channel is current and the date differs by reference from the
    // last one.
    if(mCurChannel != null && programDate != null
      && mCurProgramDate != programDate) {
      mCurProgramDate = programDate;
      mProgramViewContainer.refreshData(mCurChannel, programDate.getUseDateStr());
    }
  }

  @Override
  public void overstepProgramDate(int direction) {
    if(direction == 0) {
      mProgramDateViewContainer.setClearSelected(true);
      mChannelViewContainer.requestFocus();
    } else if (direction == 2) {
      mProgramViewContainer.requestFocus();
    }
  }

  @Override
  public void overstepProgram(int direction) {
    if(direction == 0) {
      mProgramDateViewContainer.requestFocus();
    }
  }

  @Override
  public void clickProgram(ContentEntity program) {
    // For a program from 20:00 to 21:00: a click at 20:30 plays the channel live, and a click at
    // 19:00 shows "not started". A click at 22:00 replays from 20:00 and reports a "playback"
    // event if the channel's time-shift flag is 1; otherwise it shows "ended".
    if (mChannelMenuListener != null && mCurCategory != null && mCurChannel != null) {
      long startTime = program.getStartTime();
      long endTime = program.getEndTime();
      long now = System.currentTimeMillis();
      if (now >= startTime) {
        if(now < endTime) {
          mChannelMenuListener.onChangeChannel(mCurCategory, mCurChannel);
        } else {
          if (mCurChannel.getIsTimeShift() == 1) {
            mChannelMenuListener.onChangeChannel(mCurCategory, mCurChannel, startTime);
            Map<String, String> data = new HashMap<>();
            data.put("channel_id", mCurChannel.getChannelId());
            data.put("channel_name", mCurChannel.getName());
            data.put("program_date", DateUtil.getDateStr(startTime, "EEE, dd MMM yyyy HH:mm:ss zzz"));
            data.put("program_name", program.getTitle());
            HsEventStaticUploader.reportEvent("playback", data);
          } else {
            CommonToast.showToast("节目已结束");
          }
        }
      } else {
        CommonToast.showToast("节目暂未开始");
      }
    }
  }

  @Override
  public void reset() {
    if(mChannelMenuListener!=null){
      mChannelMenuListener.onReset();
    }
  }

  @Override
  public void setClick() {
    if(mChannelMenuListener!=null){
      mChannelMenuListener.onSetClick();
    }
  }

  /**
   * A category index of -1 falls back to the first category for the channel list, while the
   * category column receives -1 unchanged.
   */
  private void init() {
    LivePresenter livePresenter = LivePresenter.getInstance();
    List<NewLiveChannel> channels = livePresenter.getChannels();
    int curCategoryIndex = livePresenter.getCurCategoryIndex();
    mCategoryViewContainer.initData(channels, curCategoryIndex);
    final NewLiveChannel channelCategory = channels.get(curCategoryIndex == -1 ? 0 : curCategoryIndex);
    List<NewLiveChannel.ChannelInfo> categoryChannels = channelCategory.getChannels();
    mChannelViewContainer.refreshData(categoryChannels, livePresenter.getCurChannelIndex());
    // Posting defers the focus request until the view is attached and the current layout pass has
    // run.
    post(mChannelViewContainer::requestFocus);
  }

  /**
   * A visible entry button means the program panel is closed. Opening swaps the columns, hides the
   * button and refreshes the date selection. Focus on dates is always requested, and it is posted
   * so the newly shown column can take it after layout.
   */
  private void checkOpenProgram() {
    if (mFlProgramAction.getVisibility() == View.VISIBLE) {
      mProgramDateViewContainer.show();
      mProgramViewContainer.show();
      mCategoryViewContainer.hide();
      mFlProgramAction.setVisibility(View.GONE);
      // Must run after show, because refreshChannelProgram acts only while the date column is
      // visible.
      refreshChannelProgram(mCurChannel);
    }
    post(mProgramDateViewContainer::requestFocus);
  }

  private void checkCloseProgram() {
    // A hidden category column means the program panel is open.
    if (!mCategoryViewContainer.isShow()) {
      mProgramDateViewContainer.hide();
      mProgramViewContainer.hide();
      mCategoryViewContainer.show();
      mFlProgramAction.setVisibility(View.VISIBLE);
    }
    mCategoryViewContainer.requestFocus();
  }

  /**
   * Tells the date column whether the highlighted channel is the one now playing, compared by
   * reference; it does nothing while the panel is closed.
   */
  private void refreshChannelProgram(NewLiveChannel.ChannelInfo channel) {
    if (channel == null) {
      return;
    }
    if (mProgramDateViewContainer.isShow()) {
      NewLiveChannel.ChannelInfo curPlayChannel = LivePresenter.getInstance().getCurPlayChannel();
      boolean isCurPlayChannel = channel == curPlayChannel;
      mProgramDateViewContainer.refreshSelection(isCurPlayChannel);
    }
  }

  /**
   * The first overload plays live; the second also carries a program start time in milliseconds
   * for playback.
   */
  public interface ChannelMenuListener{

    void onChangeChannel(NewLiveChannel channelCategory, NewLiveChannel.ChannelInfo channel);

    void onChangeChannel(NewLiveChannel channelCategory, NewLiveChannel.ChannelInfo channel, long timeMs);

    void onReset();

    void onSetClick();
  }
}
