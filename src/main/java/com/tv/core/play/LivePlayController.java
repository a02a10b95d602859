/*
 * Drives live playback of one channel URL at a time, from resolving the link to starting the
 * player and reporting its state. setDataSource resets the timeout strategies and posts a parse
 * request to PlayHandler on the main looper. startParse then launches a PlayTask that resolves the
 * link in the background, and its result returns to PlayHandler, which stops the player and opens
 * the resolved URL. Listeners installed on mMediaControl drive LoadTimeoutStrategy,
 * BufferTimeoutStrategy and CompleteStrategy and forward events to the PlayStateListener.
 * stopPlayback removes the queued messages and the background task so a late result cannot restart
 * playback.
 */
package com.tv.core.play;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralredor.player.ijkwidget.PlayerController;
import com.tv.core.utils.LiveProxyParser;
import com.tv.core.utils.LogUtil;
import com.tv.core.utils.MobileEventUploader;
import com.tv.core.utils.ScePlugin;
import com.tv.core.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LivePlayController extends BasePlayController {

	public static final String TAG = "LivePlayController:";
	/**
	 * When non-null, adpatDecoderByURL returns its toInt() in place of the value derived from
	 * mDecoderType.
	 */
	private DecoderType tempRetry = null;
	private DecoderType mDecoderType = DecoderType.HARDWARE;
	private ViewType mViewType = ViewType.MATCH_PARENT;
	/**
	 * URL prefixes that force software decoding in setSpecialUrlDecode; initSoftDecode creates the
	 * list empty, so nothing matches until entries are added.
	 */
	private List<String> decodeUrls;

    private long beginStartTime = 0;// 开始设置播放地址的时间
	private long endStartTime = 0;// 真正开始播放媒体的时间
	/**
	 * endStartTime minus beginStartTime, uploaded on prepare only for streams that ScePlugin
	 * recognises.
	 */
	private long totalStartTime = 0;

	private String currentChannelId;
    private String currentChannelUrl;

	private CompleteStrategy mCompleteStrategy;
	private LoadTimeoutStrategy mLoadTimeoutStrategy;
	private BufferTimeoutStrategy mBufferTimeoutStrategy;

	private PlayStateListener mPlayStateListener;

	private Handler mUIHandler;

	/**
	 * Set in onPrepared and cleared by startParse; it gates the buffering timers so stalls before
	 * preparation are left to the load timer.
	 */
	private volatile boolean mIsVideoStart;
	// Set by a seek until its buffering ends: that buffering is not a stall.
	private boolean mSeeking;

	// 当前是否是驰播放
	private boolean sceMedia = true;
	// 当前流的id，用来统计用
	private String streamId = "";

	// 最近的一次的列表解析过的所以没有必要在重复的解析的
	private String lastlink = "111";

	/**
	 * The strategies and the handler are created before initStateListener because the listeners it
	 * installs call into them.
	 */
	public LivePlayController(Context context) {
		super(context);
		mCompleteStrategy = new CompleteStrategy(this);
		mLoadTimeoutStrategy = new LoadTimeoutStrategy(this);
		mBufferTimeoutStrategy = new BufferTimeoutStrategy(this);

		mUIHandler = new PlayHandler(this);

		initStateListener();
		initSoftDecode();
	}

	/**
	 * Clears the parent first so the player view is its only child, filling it and centred.
	 */
	public void attachView(ViewGroup parent) {
		if (parent != null) {
			parent.removeAllViews();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			mMediaControl.getView().setLayoutParams(params);
			parent.addView(mMediaControl.getView());

		}
	}

	public void remoView(ViewGroup parent) {
		if (parent != null) {
			parent.removeAllViews();
		}
	}

	public void setPlayStateListener(PlayStateListener listener) {
		this.mPlayStateListener = listener;
	}

	/**
	 * Converts stored integers through the enums' valueOf(int); an unknown displayMode falls back
	 * to INTELLIGENT_MATCH_PARENT.
	 */
	public void setChannelSettings(int decoder, int displayMode) {
		mDecoderType = DecoderType.valueOf(decoder);
		mViewType = ViewType.valueOf(displayMode);
	}

	/**
	 * 初始化特殊地址的列表
	 */
	public void initSoftDecode() {
		decodeUrls = new ArrayList<>();
	}

	public void setDeocoder(DecoderType deocoderTemp) {
		mDecoderType = deocoderTemp;
	}

	/**
	 * Switches mDecoderType to SOFTWARE if link starts with any listed prefix; with no match the
	 * decoder is left as it was.
	 */
	public void setSpecialUrlDecode(String link) {

		if (decodeUrls == null) {
			return;
		}

		for (String decodeUrl : decodeUrls) {
			if (link.startsWith(decodeUrl)) {
				setDeocoder(DecoderType.SOFTWARE);
			}
		}
	}

	public void setStreamSize(int streamsize) {
		if(mBufferTimeoutStrategy!=null) {
			mBufferTimeoutStrategy.setStreamsize(streamsize);
		}
	}

	/**
	 * Records whether ScePlugin recognises the URL and, if so, stamps the start time for the
	 * startup duration report, then schedules parsing with no delay.
	 */
	@Override
	public void setDataSource(String path) {
		LogUtil.v(TAG, "url:" + path);
		currentChannelUrl = path;
		if (ScePlugin.isSceUrlPlay(path)) {
			sceMedia = true;
			beginStartTime = System.currentTimeMillis();
		} else {
			sceMedia = false;
		}
		setDataSource(path, 0);
	}

    public String getCurrentPlayUrl() {
	    return currentChannelUrl;
    }
 
    @Override
    public void resume() {
    	// Restarts from the last non-blank URL, re-running the whole parse and play path.
    	setDataSource(mOriginUrl, 0);
    }    

	/**
	 * Blank paths are ignored. The load timeout is re-chosen from the URL, the previous ScePlugin
	 * session is stopped, all three strategies are reset, and any parse still queued is dropped,
	 * so only the newest path is parsed after delay ms.
	 */
	void setDataSource(String path, long delay) {

		if (StringUtils.isBlank(path))
			return;

		mLoadTimeoutStrategy.reloadTimeConfig(path);

		ScePlugin.getInstance().stop();
		mOriginUrl = path;
		mCompleteStrategy.reset();
		mBufferTimeoutStrategy.reset();
		mLoadTimeoutStrategy.reset();

		mUIHandler.removeMessages(PlayHandler.MSG_START_PARSE);
		Message msg = mUIHandler.obtainMessage(PlayHandler.MSG_START_PARSE, path);
		mUIHandler.sendMessageDelayed(msg, delay);
	}

	@Override
	public void stopPlayback() {
		// Besides stopping the player, removes queued parse and play messages and cancels the
		// background task so a pending result cannot restart playback, and stops both timers so
		// neither reports an error later.
		super.stopPlayback();
		mUIHandler.removeMessages(PlayHandler.MSG_START_PARSE);
		mUIHandler.removeMessages(PlayHandler.MSG_START_PLAY);
		cancelPlayTask();
		mLoadTimeoutStrategy.endLoadTimer();
		mBufferTimeoutStrategy.endBufferTimer();
	}

	@Override
	public void seekTo(int msec) {
		mSeeking = true;
		super.seekTo(msec);
	}

	public void toggleViewType(ViewType type) {
		mMediaControl.toggleAspectRatio(viewTypeToInt(type));
		mViewType = type;
	}

	public void toggleDecoderType(DecoderType type) {
		
		// SOFTWARE gives 2 and HARDWARE gives 1; INTELLIGENT_DECODER gives 2 unless the current
		// player is already 1, so with current player 1 it yields 1 and the early return below
		// skips a restart.
		int playerType = DecoderType.INTELLIGENT_DECODER == type && mMediaControl.getPlayerType() != 1 ? 2
				 : ( DecoderType.SOFTWARE ==  type ? 2 : 1);
		
		// 硬解码=1 软解码=2 未知=0 
		this.mDecoderType = type;

		if (playerType == mMediaControl.getPlayerType()) {
			LogUtil.i(TAG, "The same player");
			return;
		}
		 
		// An explicit type of 1 or 2 is passed, so PlayTask keeps it instead of deriving one
		// through adpatDecoderByURL.
		startParse(mOriginUrl, playerType);
	}

	public ViewType getViewType() {
		return mViewType;
	}

	public DecoderType getDecoderType() {
		return mDecoderType;
	}

	public int getCurrentDecode() {
		return mMediaControl.getPlayerType();
	}

	public int getLoadTimeout() {
		return PlaySettings.getInstance().getLoadingTimeout(mOriginUrl);
	}

	/**
	 * Reached from the player's error listener, from callError and from LoadTimeoutStrategy's
	 * timeout, which passes -20000 and 700.
	 */
	synchronized void handleError(int what, int extra) {
		if (mPlayStateListener != null) {
			mPlayStateListener.onError(what, extra, mOriginUrl);
		}
	}

	public void handleCompete() {
		if (mPlayStateListener != null) {
			mPlayStateListener.onCompete();
		}
	}

	public void setChannelId(String channelId) {
		currentChannelId = channelId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}
	private PlayTask mPlayTask;
	/**
	 * Cancels any previous PlayTask, clears the started and seeking flags, notifies the listener
	 * and arms the load timer before launching a new PlayTask. Its result comes back through
	 * PlayHandler as MSG_START_PLAY; a playerType of 0 lets the task choose from mDecoderType.
	 */
	private void startParse(String link, int playerType) {

		cancelPlayTask();

		mIsVideoStart = false;
		mSeeking = false;
		// 状态通知回调
		if (mPlayStateListener != null)
			mPlayStateListener.onURLParseStart();
		// 请求超时处理
		mLoadTimeoutStrategy.beginLoadTimer();
		// 解码方式修改
		if (!TextUtils.isEmpty(link)&& !lastlink.equals(link)) {
			setSpecialUrlDecode(link);
			lastlink = link;
		}
		// Channel id, stream id and the sce flag are copied now, so later setters do not change
		// what this task reports.
		mPlayTask = new PlayTask(this, link, playerType, mContext, currentChannelId, streamId, sceMedia);
		mPlayTask.execute();
	}

	private void initStateListener() {
		// 打开视频准备完成
		mMediaControl.setOnPreparedListener(new PlayerController.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mediaPlayer) {

				// Example: with beginStartTime 1000 and prepare at 3500, 2500 ms is reported as a
				// successful start.
				if (sceMedia) {
                    endStartTime = System.currentTimeMillis();
                    totalStartTime = endStartTime - beginStartTime;
                    // 当前驰排行榜的数据上报上去
                    MobileEventUploader.uploadSceData(totalStartTime, true, currentChannelId, streamId, 0, mContext);
				}

				// Reapplies the stored display mode to the freshly prepared video.
				adjust();

				mIsVideoStart = true;
				// Preparation counts as a finished load, so the load timeout can no longer fire
				// for this URL.
				mLoadTimeoutStrategy.endLoadTimer();
				if (mPlayStateListener != null)
					mPlayStateListener.onPrepared(mOriginUrl);
			}
		});
		// 播放信息事件（渲染开始、缓冲开始/结束）
		mMediaControl.setOnInfoListener(new PlayerController.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
				LogUtil.i(TAG, "Media player onInfo(" + i + ", " + i1 + ")");
				switch (i) {
				case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // 3
					if (mPlayStateListener != null)
						mPlayStateListener.onRenderStart();
					break;
				// Buffering is timed only after preparation; earlier stalls fall under the load
				// timer. A seek's buffering is held to the single timeout only, not counted as a stall.
				case IMediaPlayer.MEDIA_INFO_BUFFERING_START: // 701
					if (mIsVideoStart) {
						if (mSeeking)
							mBufferTimeoutStrategy.beginSeekBufferTimer();
						else
							mBufferTimeoutStrategy.beginBufferTimer();
						if (mPlayStateListener != null)
							mPlayStateListener.onBufferingStart();
					}
					break;
				case IMediaPlayer.MEDIA_INFO_BUFFERING_END: // 702
					// Cleared even before preparation, so a seek's flag never outlives its first
					// buffering end.
					mSeeking = false;
					if (mIsVideoStart) {
						mBufferTimeoutStrategy.endBufferTimer();
						if (mPlayStateListener != null)
							mPlayStateListener.onBufferingEnd();
					}
					// Resumes playback after every buffering end, whether or not preparation has
					// been reported.
					start();
					break;
				}
				return false;
			}
		});
		// 错误事件通知
		mMediaControl.setOnErrorListener(new PlayerController.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
				LogUtil.i(TAG, "Media player onError(" + framework_err + ", " + impl_err + ")" + "mOriginUrl="
						+ mOriginUrl);
				mLoadTimeoutStrategy.endLoadTimer();
				mBufferTimeoutStrategy.endBufferTimer();

				// Reports a failed start with code 3 for each player error, whether or not the
				// stream is an sce one.
				MobileEventUploader.uploadSceData(0, false, currentChannelId, streamId, 3, mContext);
				handleError(framework_err, impl_err);
				return false;
			}
		});
		// 当完成视频播放时完成事件通知
		mMediaControl.setOnCompletionListener(new PlayerController.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				LogUtil.i(TAG, "Media player onCompletion");
				mLoadTimeoutStrategy.endLoadTimer();
				mBufferTimeoutStrategy.endBufferTimer();
				// CompleteStrategy handles the completion before the listener is told of it.
				mCompleteStrategy.handleComplete();
				handleCompete();
			}
		});

	}

	/**
	 * Stops both timers so a timeout cannot follow this error, then passes the code as both what
	 * and extra; PlayHandler uses -999 for an empty resolved URL.
	 */
	public void callError(int errorcode) {
		mLoadTimeoutStrategy.endLoadTimer();
		mBufferTimeoutStrategy.endBufferTimer();
		handleError(errorcode, errorcode);
	}

	/**
	 * Resolves the link off the main thread: links containing an sce marker are replaced by
	 * ScePlugin's URL, proxy links go through LiveProxyParser, and others are used as given. The
	 * controller is held weakly so the task does not keep it from being collected.
	 */
	private static class PlayTask extends AsyncTask<String, String, Integer> {

		private static final int RESULT_CANCELLED = 0;
		private static final int RESULT_PARSE_FAILED = 1;
		private static final int RESULT_PARSE_SUCCESS = 2;
		private WeakReference<LivePlayController> mController;

		private String mUrl;
		private PlaySource mPlaySource;
		private int mPlayerType;
		private String mCurrentChannelId;
		private String streamId;
		private Context context;
		private boolean sceMedia;// 当前是否时采用赛道的标志位

		public PlayTask(LivePlayController controller, String url, int playerType, Context context, String currentChannelId, String streamId, boolean mSceMedia) {
			this.mController = new WeakReference<LivePlayController>(controller);
			this.mUrl = url;
			this.mPlayerType = playerType;
			this.context = context;
			this.mCurrentChannelId = currentChannelId;
			this.streamId = streamId;
			this.sceMedia = mSceMedia;
		}

		@Override
		protected Integer doInBackground(String... strings) {
			PlaySource playSource = null;
			String url = mUrl;
			LogUtil.v(TAG, "doInBackground== : " + url);
			if (ScePlugin.isContainsSce(url)) {
				url = ScePlugin.getInstance().getUrl(url);
				playSource = new PlaySource(url);
			} else if (LiveProxyParser.isProxy(url)) {
				playSource = new PlaySource(LiveProxyParser.getInstance().getLiveProxy(url));
			} else {
				playSource = new PlaySource();
				playSource.setUrl(url);
				if (TextUtils.isEmpty(playSource.getUrl())) {
					playSource.setUrl(url);
				}
			}
			if (isCancelled()) {
				return RESULT_CANCELLED;
			}

			// A collected controller is treated as a parse failure; onPostExecute then returns
			// early because the reference is still empty.
			if (mController.get() == null) {
				return RESULT_PARSE_FAILED;
			}
			if (playSource == null) {
				mController.get().mLoadTimeoutStrategy.endLoadTimer();
				return RESULT_PARSE_FAILED;
			}

			mPlaySource = playSource;
			return RESULT_PARSE_SUCCESS;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mController.get() == null || isCancelled()) {
				return;
			}
			LivePlayController controller = mController.get();
			switch (result) {
			case RESULT_PARSE_FAILED:
				if (controller.mPlayStateListener != null) {
                    mController.get().mLoadTimeoutStrategy.endLoadTimer();
					controller.mPlayStateListener.onURLParseError(0);
					if (sceMedia) {
						MobileEventUploader.uploadSceData(0, false, mCurrentChannelId, streamId, 2, context);
					}
				}
				break;
			case RESULT_PARSE_SUCCESS:
				if (controller.mPlayStateListener != null) {
					controller.mPlayStateListener.onURLParseEnd(mPlaySource);
				}

				 
					int playerType = mPlayerType;
					// Types other than 1 or 2, such as the 0 sent with MSG_START_PARSE, are
					// resolved by adpatDecoderByURL.
					if (mPlayerType != 1 && mPlayerType != 2) {
						playerType = mController.get().adpatDecoderByURL(mPlaySource.getUrl());
					}
					mPlaySource.setPlayerType(playerType);
				 

				if (mController.get() != null) {
					// Playback starts through the handler rather than directly, so stopPlayback
					// can remove the pending message.
					Message message = mController.get().mUIHandler.obtainMessage(PlayHandler.MSG_START_PLAY, mPlaySource);
					mController.get().mUIHandler.sendMessage(message);
				}
				break;
			case RESULT_CANCELLED:
                mController.get().mLoadTimeoutStrategy.endLoadTimer();
				break;
			}
		}
	}

	public interface PlayStateListener {
		void onCompete();

		void onError(int what, int extra, String originUrl);

		void onPrepared(String originUrl);

		void onRenderStart();

		void onBufferingStart();

		void onBufferingEnd();

		/**
		 * 开始解析url
		 */
		void onURLParseStart();

		/**
		 * url解析失败的通知
		 * 
		 * @param what
		 */
		void onURLParseError(int what);

		/**
		 * 完成url的最终解析
		 * 
		 * @param playSource
		 */
		void onURLParseEnd(PlaySource playSource);
	}

	/**
	 * Runs on the main looper, so parse starts and player setup happen on the UI thread whichever
	 * thread posted the message.
	 */
	private static class PlayHandler extends Handler{
		public static final int MSG_START_PLAY = 2;
		public static final int MSG_START_PARSE = 1;
		private WeakReference<LivePlayController> mController;

		public PlayHandler(LivePlayController controller) {
			super(Looper.getMainLooper());
			mController = new WeakReference<LivePlayController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			// A parse request starts with player type 0, leaving the decoder choice to the task.
			if (MSG_START_PARSE == msg.what && mController.get() != null && msg.obj != null && msg.obj instanceof String) {
				LogUtil.v(TAG, "startParse==link:" + (String)msg.obj);
				mController.get().startParse((String) msg.obj, 0);
			}
			if (MSG_START_PLAY == msg.what && mController.get() != null) {
				if (msg.obj == null) {
					LogUtil.v(TAG, "playSource==is null return:");
					return;
				}
				try {
					PlaySource playSource = (PlaySource) msg.obj;

					if (playSource == null || TextUtils.isEmpty(playSource.getUrl())) {
						if (playSource != null){ 
							LogUtil.v(TAG, "-999 info:" + playSource.toString());
						}
						mController.get().callError(-999);
						return;
					}

					String url = playSource.getUrl();
					Map<String, String> headers = playSource.getHeaders();

					// The previous stream is stopped before the new path is set on the same
					// player.
					mController.get().mMediaControl.stopPlayback();
					mController.get().mMediaControl.setVideoPath(url, headers, playSource.getPlayerType());
				} catch (Exception e) {
					LogUtil.printExcep(e);
				}

			}
		}
	}

	/**
	 * Maps a display mode to the aspect-ratio code that toggleAspectRatio takes: MATCH_PARENT 0,
	 * WRAP_CONTENT 1, anything else 3, the same codes adjust uses.
	 */
	private int viewTypeToInt(ViewType type) {
		switch (type) {
		case MATCH_PARENT:
			return 0;
		case WRAP_CONTENT:
			return 1;
		case INTELLIGENT_MATCH_PARENT:
		default:
			return 3;

		}
	}

	private void adjust() {

		switch (mViewType) {
		case MATCH_PARENT:
			mMediaControl.toggleAspectRatio(0);
			break;
		case WRAP_CONTENT:
			mMediaControl.toggleAspectRatio(1);
			break;
		case INTELLIGENT_MATCH_PARENT:
			mMediaControl.toggleAspectRatio(3);
			break;
		}
	}

	/**
	 * Ignores the url: SOFTWARE gives 2, any other decoder type gives 1, and a non-null tempRetry
	 * overrides both.
	 */
	private int adpatDecoderByURL(String url) {
		int decoder;
		if(DecoderType.SOFTWARE == mDecoderType){
			decoder = 2;
		}else {
			decoder = 1;
		}
		
		
		if (tempRetry != null) {
			decoder = tempRetry.toInt();
		} 
		return decoder;
	}

	/**
	 * cancel(true) may interrupt the background work; the field is cleared so a second call does
	 * nothing.
	 */
	private void cancelPlayTask() {
		if (mPlayTask != null) {
			try {
				mPlayTask.cancel(true);
				mPlayTask = null;
			} catch (Exception e) {
				LogUtil.e(TAG, Log.getStackTraceString(e));
			}
		}
	}
}
