/*
 * Presents the header of an on-demand video page by inflating one info layout with title,
 * subtitle, description, play and add-to-watch-list controls. The presenter registers itself on
 * the event bus in its constructor and stays registered until onDestroy is called. The owner must
 * therefore call onDestroy, or the bus keeps a reference to the presenter. A
 * FocusEpisodeHeaderEvent posted elsewhere moves focus to the play button.
 * refreshAddWatchListIconView lets the owner switch the watch-list icon and record the new state
 * on the current EpisodeHeader, and button callbacks are exposed through OnBtnClickListener.
 */
package com.cyretia.livestream.iptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.event.FocusEpisodeHeaderEvent;
import com.cyretia.livestream.iptv.model.pagedata.EpisodeHeader;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.cyretia.livestream.iptv.util.ImageLoader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VodInfoHeaderContentPresenter extends Presenter {
    private final static String TAG = "VodInfoHeaderContentPresenter";
    private OnBtnClickListener onBtnClickListener;

    private LinearLayout mPlayNowBtn;
    private ImageView mAddWatchListIconView;
    private EpisodeHeader mEpisodeHeader;
    /**
     * Taken from the first parent passed to onCreateViewHolder and kept for later inflations.
     */
    private Context mContext;

    public VodInfoHeaderContentPresenter(){
        EventBusMgr.register(this);
    }

    public OnBtnClickListener getOnBtnClickListener() {
        return onBtnClickListener;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    /**
     * Delivered on the main thread because requestFocus touches views, and it does nothing while
     * no play button is held.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FocusEpisodeHeaderEvent focusEpisodeHeaderEvent) {
        if (mPlayNowBtn != null){
            mPlayNowBtn.requestFocus();
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_type_vod_video_info_header, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * The two parts are guarded separately, so the icon can update without a header and the header
     * flag can update without an icon view. For example, passing true shows the done icon and sets
     * the header's watch-list flag to true, while false restores the plain icon and flag.
     */
    public void refreshAddWatchListIconView(boolean isAddWatchList){
        if(mAddWatchListIconView != null){
            int resid = isAddWatchList ? R.drawable.ic_add_watch_list_done : R.drawable.ic_add_watch_list;
            ImageLoader.displayImage(mAddWatchListIconView, resid,44, 44);
        }

        if (mEpisodeHeader != null){
            mEpisodeHeader.setAddWatchList(isAddWatchList);
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof EpisodeHeader) {

            if (viewHolder instanceof ViewHolder) {
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    public static class ViewHolder extends Presenter.ViewHolder{
        private final View bgView;
        private final TextView titleView;
        private final TextView subtitleView;
        private final TextView descView;
        private final LinearLayout playNowBtn;
        private final LinearLayout addWatchListBtn;
        private final ImageView playNowIconView;
        private final ImageView addWatchListIconView;
        public ViewHolder(View view) {
            super(view);

            bgView = view.findViewById(R.id.img_bg);

            titleView = view.findViewById(R.id.tv_vod_video_title);

            subtitleView = view.findViewById(R.id.tv_vod_video_subtitle);

            descView = view.findViewById(R.id.tv_vod_video_desc);

            playNowBtn = view.findViewById(R.id.rl_play_now);

            addWatchListBtn = view.findViewById(R.id.rl_add_watch_list);

            playNowIconView = view.findViewById(R.id.img_play_btn);

            addWatchListIconView = view.findViewById(R.id.img_add_watch_list);

        }
    }

    /**
     * Both callbacks hand back an EpisodeHeader, so the listener can act on it without keeping its
     * own reference.
     */
    public interface OnBtnClickListener{
        void onPlayNow(EpisodeHeader episodeHeader);
        void onAddWatchListBtn(EpisodeHeader episodeHeader);
    }

    /**
     * Pairs with the registration in the constructor, and after this call the presenter stops
     * receiving focus events.
     */
    public void onDestroy(){
        EventBusMgr.unregister(this);
    }

}
