/*
 * Runs the splash screen: it shows the terms dialog, a splash ad with a countdown, or nothing, and
 * then opens LiveActivity. While that is on screen, onCreate starts the channel list, SCE service
 * setup, live plugin setup and home tab data. These tasks count down a shared CountDownLatch.
 * launch waits on that latch on a worker thread before calling goMainPage, and its launched flag
 * and agreement check let only one path get through. The ad config response rewrites the stored
 * splash and exit ad images, which the next start reads.
 */
package com.cyretia.livestream.iptv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvidor.newtv.liveplugin.HelperAgent;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseActivity;
import com.cyretia.livestream.iptv.fragment.data.HomeDataManager;
import com.cyretia.livestream.iptv.home.HomeActivity;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.model.bean.AdConfig;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.Configs;
import com.cyretia.livestream.iptv.util.DeviceUtils;
import com.cyretia.livestream.iptv.util.HandlerUtil;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.util.ImgDownloads;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.util.SwitchConfigGlobal;
import com.evvidor.newtv.liveplugin.utils.ThreadPoolHelper;
import com.cyretia.livestream.iptv.util.UmEventStaticUploader;
import com.cyretia.livestream.iptv.util.ViewUtil;
import com.cyretia.livestream.iptv.widget.TermsDialog;
import com.lansario.scloud.SceManager;
import com.google.gson.Gson;
import com.tv.core.main.LiveApp;
import com.tv.core.utils.AppInfo;
import com.tv.core.utils.DeviceUtil;
import com.tv.core.utils.HttpHeader;
import com.tv.core.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class LaunchActivity extends BaseActivity {

    public static final int FLAG_OVERSEA = 1;
    public static final int FLAG_CHINA = 2;

    private ImageView mImlogo;
    private RelativeLayout rlAd;
    private ImageView ivAd;
    private TextView tvAdTime;
    private TextView tvAdTip;

    private String adPic;
    /**
     * Seconds left on the ad countdown. It is shown as "5s" first and lowered by one on each tick
     * of runnable.
     */
    private int count = 5;

    private TermsDialog termsDialog;

    /**
     * launch waits until the latch has been counted down this many times.
     */
    private static final int WAIT_EVENT_COUNT = 3;
    private CountDownLatch mCountDownLatch;
    /**
     * Set by the first launch that gets past its checks, so the main page opens only once.
     */
    private boolean launched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_splash);
        mImlogo = (ImageView) findViewById(R.id.splash_bg);
        rlAd = (RelativeLayout) findViewById(R.id.rl_ad);
        ivAd = (ImageView) findViewById(R.id.iv_ad);
        tvAdTime = (TextView) findViewById(R.id.tv_ad_time);
        tvAdTip = (TextView) findViewById(R.id.tv_ad_tip);
        tvAdTime.setText(count + "s");
        ViewUtil.hideView(rlAd);

        // This reads the value stored by an earlier start, because this start's getAd request in
        // loadData is only issued after this line.
        adPic = LiveApp.getInstance().getAdSplash();
        // The first-start flag is not used: the terms show on every start until they are agreed to.
        LiveApp.getInstance().getIsFirst();

        boolean agreed = LiveApp.getInstance().getIsAgree();

        // The latch must exist before the update calls below, since livePluginUpdate counts it
        // down right away and callbacks may do so soon after.
        mCountDownLatch = new CountDownLatch(WAIT_EVENT_COUNT);
        if (!agreed) {
            showPrivacyDialog();
        } else if (!TextUtils.isEmpty(adPic)) {
            //有广告，显示广告
            showAd();
        } else {
            //无广告
            jumpDelay();
        }

        // The startup tasks run whichever branch was taken, including while the terms dialog is
        // waiting for an answer.
        channelUpdate();
        sceUpdate();

        livePluginUpdate();
        loadData();
    }

    private void showPrivacyDialog() {
        // Posted one second after the splash view, on the main thread.
        mImlogo.postDelayed(new Runnable() {
            @Override
            public void run() {
                showExitDialog();
            }
        }, 1000);

    }

    /**
     * Launches with "splash" straight away. Any waiting happens inside launch, on the latch.
     */
    public void jumpDelay() {
        launch("splash");
    }

    // Waits on a worker thread until all startup tasks have counted down, then opens the main page
    private void launch(final String from) {
        // Only the first of the timer, RIGHT, CENTER and agree launches, and none before agreeing.
        if (launched || !LiveApp.getInstance().getIsAgree()) {
            return;
        }
        launched = true;
        // The wait runs on a pool thread so the main thread stays responsive while the latch is
        // still open.
        ThreadPoolHelper.getExecutor().execute(() -> {
            try {
                // If the wait is interrupted or fails, the error is printed and the main page is
                // opened anyway.
                mCountDownLatch.await();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            goMainPage(from);
        });
    }

    /**
     * Shows the ad overlay and starts the one-second countdown. It uses a cached bitmap from
     * ImgDownloads when there is one, and otherwise loads adPic with ImageLoader.
     */
    public void showAd() {
        ViewUtil.showView(rlAd);
        HandlerUtil.getInstance().mainPostDelay(runnable, 1000);
        Bitmap image = ImgDownloads.getInstance().getImage(this, "dianshjia",
                "appSplashBg");
        if (image != null){
            ivAd.setImageBitmap(image);
        }else {
            ImageLoader.displayImage(this,adPic,ivAd);
        }

    }

    public void hideAd() {
        ViewUtil.hideView(rlAd);
        // Removing the tick stops the countdown, so it can no longer call launch.
        HandlerUtil.getInstance().removeRunnable(runnable);
    }


    /**
     * Starting from count 5, each tick one second apart shows 4s, 3s, 2s and 1s. The fifth tick
     * reaches 0 and launches, about five seconds after showAd.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count--;
            if (count == 0) {
                launch("splash");
                HandlerUtil.getInstance().removeRunnable(this);
            } else {
                tvAdTime.setText(count + "s");
                HandlerUtil.getInstance().mainPostDelay(this, 1000);
            }
        }
    };

    /**
     * Called from network callbacks, the SCE ready listener and the main thread.
     */
    private synchronized void countDownLatch() {
        mCountDownLatch.countDown();
    }

    /**
     * Every outcome, including failure or no usable data, counts the latch down once, so launch
     * does not stall on this request.
     */
    private void channelUpdate() {
        //直播列表更新
        ULiveTvDataRepository.getInstance().newChannels(new DataCallback<List<NewLiveChannel>>() {
            @Override
            public void onSuccess(List<NewLiveChannel> data) {
                if (data == null || data.isEmpty()) {
                    Log.w("channelUpdate", "data is null or empty");
                    LaunchActivity.this.countDownLatch();
                    return;
                }

                // Groups with a null or empty channel list are dropped. For example, a group with
                // 3 channels is kept and an empty group is skipped. If nothing is left,
                // LivePresenter is not initialised.
                List<NewLiveChannel> list = new ArrayList<>();
                for (NewLiveChannel newLiveChannel : data) {
                    List<NewLiveChannel.ChannelInfo> channels = newLiveChannel.getChannels();
                    if (channels != null && !channels.isEmpty()) {
                        list.add(newLiveChannel);
                    }
                }

                if (list.isEmpty()) {
                    Log.w("channelUpdate", "data is empty");
                    LaunchActivity.this.countDownLatch();
                    return;
                }

                LivePresenter.getInstance().initData(list);
                LaunchActivity.this.countDownLatch();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Log.w("channelUpdate", "onFail: " + errMsg);
                LaunchActivity.this.countDownLatch();
            }
        });
    }

    private void sceUpdate() {
        //sce更新
        ThreadPoolHelper.getExecutor().execute(() -> {
            // The listener is set before init so the ready signal is not missed. The latch counts
            // down on that signal, not when init returns.
            SceManager.getInstance().setOnReadyListener(() -> countDownLatch());
            SceManager.setDebuggable(false);
            SceManager.setUpgradeHost(Uri.parse("https://api.streamhost.example").getHost());
            SceManager.getInstance().init(getApplicationContext(),
                    SceManager.buildSceParams(AppInfo.getAppId(), DeviceUtil.getUuid(this), LiveApp.getInstance().getApp_channel()));
            //添加sce端口
            HelperAgent.addParams("sceServicePort", String.valueOf(SceManager.getInstance().getServicePort()));
        });
    }


    private void livePluginUpdate() {
        /** live启动初始化 */
        HelperAgent.startUp(getApplication(),
                "com.cyretia.livestream.iptv.live.channels.LiveHost",
                LiveApp.getInstance().getBaseUrlApi(), false);

        /** 网络请求header初始化 */
        HelperAgent.initParams(HttpHeader.getHttpHeaders(this));
        // Plugin startup and header setup run synchronously, so this countdown happens during
        // onCreate.
        countDownLatch();
    }

    /**
     * CLEAR_TOP together with finish() keeps the splash out of the back stack. from is "splash" or
     * "ad" and is passed under HomeActivity.KEY_FROM.
     */
    private void goMainPage(String from) {
        Intent intent = new Intent(mContext, LiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(HomeActivity.KEY_FROM, from);
        startActivity(intent);
        finish();
    }

    /**
     * Reports device model, brand and whether a VPN is connected, on every start of this activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Map<String, String> map = new HashMap<>();
        map.put("info", Build.MODEL + "_" + Build.BRAND);
        if (DeviceUtils.isConnectVPN(getBaseContext())) {
            map.put("vpntype", "yes");
        } else {
            map.put("vpntype", "no");

        }
        UmEventStaticUploader.reportEvent("connect_byvpn", map);
    }

    /**
     * The latch is counted down once the tab list answers, whether it succeeds or fails. The page
     * data request for the initial tab and the ad request are not waited for.
     */
    public void loadData() {
        new SwitchConfigGlobal().getConfig(getBaseContext());
        ULiveTvDataRepository.getInstance().tabList(new DataCallback<HomeTabData>() {
            @Override
            public void onSuccess(HomeTabData data) {
                LogUtil.d("onSuccess==", new Gson().toJson(data));
                HomeDataManager.getInstance().setHomeTabData(data);
                // Page data is requested only when there is at least one tab and an initial
                // selected item. The result goes into HomeDataManager.
                if (data != null && data.getTabs() != null && data.getTabs().size() > 0
                        && data.getInitSelectItem() != null) {
                    ULiveTvDataRepository.getInstance().pageData(data.getInitSelectItem().getPageId(), new DataCallback<HomePageData>() {
                        @Override
                        public void onSuccess(HomePageData data) {
                            HomeDataManager.getInstance().setTabDetailData(data);
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {

                        }
                    });
                }
                LaunchActivity.this.countDownLatch();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LogUtil.d("onError==", "errCode:" + errCode + ",errMsg:" + errMsg);
                LaunchActivity.this.countDownLatch();
            }
        });

        ULiveTvDataRepository.getInstance().getAd(new DataCallback<AdConfig>() {
            @Override
            public void onSuccess(AdConfig data) {
                Configs.setsAdConfig(data);
                String adSplash = LiveApp.getInstance().getAdSplash();
                String adExit = LiveApp.getInstance().getAdExit();

                // An empty ad list clears both stored images, so the next start finds adPic empty
                // and launches without an ad.
                if (data.getAd().isEmpty()) {
                    LiveApp.getInstance().setAdSplash("");
                    LiveApp.getInstance().setAdExit("");
                } else if (data.getAd().size() == 1) {
                    AdConfig.Advertise advertise = data.getAd().get(0);
                    if (advertise.getPosition() == 1) {
                        if (!TextUtils.isEmpty(advertise.getImg())) {
                            advertise.getImg().equals(adSplash);
                            LiveApp.getInstance().setAdExit("");

                        } else {
                            LiveApp.getInstance().setAdSplash("");
                        }
                    }
                    if (advertise.getPosition() == 2) {
                        if (!TextUtils.isEmpty(advertise.getImg())) {
                            if (!advertise.getImg().equals(adExit)) {
                                LiveApp.getInstance().setAdExit(advertise.getImg());
                            }
                            LiveApp.getInstance().setAdSplash("");

                        } else {
                            LiveApp.getInstance().setAdExit("");
                        }
                    }
                } else {
                    // Each entry is handled on its own. Position 1 with an empty image clears the
                    // splash ad. Position 2 stores a changed image or clears the exit ad when the
                    // image is empty. Slots with no matching entry keep their stored value.
                    for (AdConfig.Advertise advertise : data.getAd()) {
                        if (advertise.getPosition() == 1) {
                            if (!TextUtils.isEmpty(advertise.getImg())) {
                                advertise.getImg().equals(adSplash);
                            } else {
                                LiveApp.getInstance().setAdSplash("");
                            }
                        }
                        if (advertise.getPosition() == 2) {
                            if (!TextUtils.isEmpty(advertise.getImg())) {
                                if (!advertise.getImg().equals(adExit)) {
                                    LiveApp.getInstance().setAdExit(advertise.getImg());
                                }
                            } else {
                                LiveApp.getInstance().setAdExit("");
                            }
                        }

                    }

                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });

    }


    /**
     * Toggles the dialog: if it is already showing, it is dismissed and true is returned.
     * Otherwise it is created once, given its listener and shown, and false is returned.
     */
    public boolean showExitDialog() {

        if (null != termsDialog && termsDialog.isAdded()) {
            termsDialog.dismissAllowingStateLoss();
            return true;
        }
        if (termsDialog == null)
            termsDialog = TermsDialog.newInstance();
        termsDialog.setOnTermsDialogListener(new TermsDialog.OnTermsDialogListener() {
            @Override
            public void agreeClick() {
                //同意并进入软件
                LiveApp.getInstance().setIsAgree(true);
                // Once the flag is saved, launch's agreement check passes. The start continues
                // without the splash ad even if one is stored.
                jumpDelay();
            }

            @Override
            public void disagreeClick() {
                // 不同意并退出软件
                finish();
                // Ends the whole process, not just this activity, so none of the startup tasks go
                // on to open the main page.
                System.exit(0);
            }

            @Override
            public void userClick() {
                // 用户协议
                AgreementActivity.startAct(LaunchActivity.this, "星视界用户协议", "http://cdn.streamhost.example/default/user_agreement.txt");
            }

            @Override
            public void privacyClick() {
                // 隐私政策
                AgreementActivity.startAct(LaunchActivity.this, "星视界隐私政策", "http://cdn.streamhost.example/default/user_agreement.txt");
            }

        });
        termsDialog.showSelf(getSupportFragmentManager(), "ExitDialog");
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // RIGHT stops any countdown and tries to launch even when no ad is showing. Before the
            // terms are agreed to, launch returns without opening anything.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                hideAd();
                launch("splash");
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // CENTER launches with "ad" only while the ad overlay is visible. Otherwise it
                // falls through to the default handling.
                if (rlAd.getVisibility() == View.VISIBLE) {
                    hideAd();
                    launch("ad");
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkUtils.getAllDeviceNetworkInfo(getBaseContext());

    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick so the countdown cannot call launch or update views after this
        // activity is destroyed.
        HandlerUtil.getInstance().removeRunnable(runnable);
        super.onDestroy();
    }
}
