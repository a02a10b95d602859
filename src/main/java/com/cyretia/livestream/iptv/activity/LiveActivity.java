/*
 * Hosts the full-screen live TV player. It ties the singleton LivePresenter to the player
 * container, sends its ILiveCallback events to overlay views, and opens the channel, settings,
 * time-shift and guide dialogs from keys or touches. On creation it loads channels if the
 * presenter has none and caches splash and exit ad images through LiveApp. It then either checks
 * for an update or, when launched with KEY_FROM "ad", handles an ad click. Both the update and ad
 * paths build an UpgradeDownloadController, then pass through a storage permission, the download
 * and an unknown-source install permission, with UpgradeHandler carrying download messages back to
 * canInstall.
 */
package com.cyretia.livestream.iptv.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evvidor.newtv.liveplugin.spider.live.impl.SceSpider;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseActivity;
import com.cyretia.livestream.iptv.live.GuideTipDialog;
import com.cyretia.livestream.iptv.live.KeyHandler;
import com.cyretia.livestream.iptv.live.channels.ChannelsDialog;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.live.settings.SettingsDialog;
import com.cyretia.livestream.iptv.live.timeshift.TimeShiftDialog;
import com.cyretia.livestream.iptv.model.bean.AdConfig;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.model.bean.UpdateInfo;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.update.UpdateDialog;
import com.cyretia.livestream.iptv.update.UpgradeDownloadController;
import com.cyretia.livestream.iptv.util.Configs;
import com.cyretia.livestream.iptv.util.GooglePlayJumpUtil;
import com.cyretia.livestream.iptv.util.ImgDownloads;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.util.UIUtils;
import com.cyretia.livestream.iptv.widget.ExitDialog;
import com.cyretia.livestream.iptv.widget.LiveChangeLoadingView;
import com.cyretia.livestream.iptv.widget.PlayBillView;
import com.cyretia.livestream.iptv.widget.toast.CommonToast;
import com.tv.core.main.LiveApp;
import com.tv.core.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity implements LivePresenter.ILiveCallback {

    private static String TAG = LiveActivity.class.getSimpleName();

    private LinearLayout mLlInvalid;
    private LinearLayout mLlNoData;
    private FrameLayout mFlShiftTip;
    private View mVShiftTip;
    private TextView mTvShiftTip;
    private PlayBillView mPbvPlaybill;
    private LiveChangeLoadingView mLclvLoading;

    private KeyHandler mKeyHandler;
    private ExitDialog exitDialog = null;

    /**
     * Intent/bundle key whose value handlePageParams copies into cid, the channel to open first.
     */
    public final static String KEY_COMPILATIONS_ID = "cid";
    /**
     * Extra read in onCreate; the value "ad" routes startup to dealWithAdClick instead of the
     * update check.
     */
    public static String KEY_FROM = "KEY_FROM";
    /**
     * Mirrors whether the time-shift tip is showing; set and cleared only by the shift tip
     * callbacks.
     */
    public boolean isShift;
    /**
     * Becomes true once an update check succeeds; only ChannelsDialog instances created after that
     * see it.
     */
    private boolean hasUpdate;
    /**
     * Empty by default; when playChannelById returns false for it, the current channel plays
     * instead.
     */
    private String cid = "";
    private String from;

    /**
     * Both the controller and handler are replaced on every ad click or update dialog, so download
     * callbacks always target the most recent request.
     */
    private UpgradeDownloadController upgradeController;
    private UpgradeHandler handler;
    /**
     * Both storage permissions are checked together and requested together before any APK
     * download.
     */
    private final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Request code matched in onRequestPermissionsResult to resume the download.
     */
    private final int ACTION_REQUEST_PERMISSIONS = 0x001;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult installs the APK when
     * it comes back with this code.
     */
    private static final int REQUEST_CODE_INSTALL_SETTING_UNKNOWN_APP = 55555;
    private UpdateDialog updateDialog;
    /**
     * Selects downloadNewApk (true, set by showUpgradeDialog) or downloadApk (false, set by
     * dealWithAdClick) once permissions are granted.
     */
    private boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        // Views must be bound before init runs, because init and the presenter callbacks touch
        // these fields directly.
        mLlInvalid = (LinearLayout) findViewById(R.id.ll_invalid);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mFlShiftTip = (FrameLayout) findViewById(R.id.fl_shift_tip);
        mVShiftTip = findViewById(R.id.v_shift_tip);
        mTvShiftTip = (TextView) findViewById(R.id.tv_shift_tip);
        mPbvPlaybill = (PlayBillView) findViewById(R.id.pbv_playbill);
        mLclvLoading = (LiveChangeLoadingView) findViewById(R.id.lclv_loading);

        // init can return early without network, leaving mKeyHandler null; the ad and update
        // requests below still go out.
        init();
        initData();
        // Startup routing: only an explicit KEY_FROM of "ad" skips the update check; a missing
        // intent or extra falls back to checkUpdate.
        if (getIntent() != null) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_FROM))) {
                from = getIntent().getStringExtra(KEY_FROM);
                if (from.equals("ad")) {
                    dealWithAdClick();
                } else {
                    checkUpdate();
                }
            } else {
                checkUpdate();
            }
        } else {
            checkUpdate();
        }
    }

    @Override
    protected void handlePageParams(Bundle bundle) {
        // A missing key yields an empty cid rather than null, so later lookups never receive null.
        cid = bundle.getString(KEY_COMPILATIONS_ID, "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter is a process-wide singleton, so playback is driven by this activity's
        // visibility: stopped here, paused in onPause, resumed in onResume.
        LivePresenter.getInstance().stopPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LivePresenter.getInstance().continuePlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LivePresenter.getInstance().pausePlay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // mKeyHandler stays null when init found no network; keys then get only the default
        // activity handling.
        if (null == mKeyHandler) { return super.onKeyDown(keyCode, event); }

        // KeyHandler gets the first chance; the default handling runs only when it reports the key
        // as unhandled.
        return mKeyHandler.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (null == mKeyHandler) { return super.onKeyUp(keyCode, event); }

        return mKeyHandler.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // A positive shift interval means playback is behind live; Back then returns to live on
        // the current channel instead of offering to exit.
        if (LivePresenter.getInstance().getShiftInterval() > 0) {
            // 正在时移
            LivePresenter.getInstance().playCurChannel();
        } else {
            showExitDialog();
        }
    }

    /**
     * Each show* method follows one pattern: do nothing while finishing, hide the play bill, and
     * skip when a resumed dialog with the same tag already exists, so repeated keys or taps never
     * stack copies.
     */
    public void showChannels() {
        if (isFinishing()) {
            return;
        }
        hidePlayBill();

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(ChannelsDialog.class.getSimpleName());
        if (fragment instanceof ChannelsDialog && fragment.isResumed()) {
            return;
        }

        ChannelsDialog dialog = ChannelsDialog.newInstance();
        // hasUpdate is read at open time, so a channel list opened before the update check
        // succeeds does not reflect it.
        dialog.setHasUpdate(hasUpdate);
        dialog.showSelf(fm, ChannelsDialog.class.getSimpleName());
    }

    public void showSettings() {
        if (isFinishing()) {
            return;
        }
        hidePlayBill();

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(SettingsDialog.class.getSimpleName());
        if (fragment instanceof SettingsDialog && fragment.isResumed()) {
            return;
        }

        // Same guard as showChannels, keyed on the SettingsDialog tag.
        SettingsDialog.newInstance()
                .showSelf(fm, SettingsDialog.class.getSimpleName());
    }

    public void showTimeShift() {
        if (isFinishing()) {
            return;
        }
        hidePlayBill();

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TimeShiftDialog.class.getSimpleName());
        if (fragment instanceof TimeShiftDialog && fragment.isResumed()) {
            return;
        }

        // Same guard as showChannels, keyed on the TimeShiftDialog tag.
        TimeShiftDialog.newInstance().showSelf(fm, TimeShiftDialog.class.getSimpleName());
    }

    @Override
    public void onShowChannelInvalid(int errCode) {
        mLlInvalid.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideChannelInvalid() {
        mLlInvalid.setVisibility(View.GONE);
    }

    @Override
    public void onShowShiftTip() {
        // Sets the tip background, icon, text and colour each time, then shows it; onHideShiftTip
        // only hides the frame.
        isShift = true;
        mFlShiftTip.setBackgroundResource(R.drawable.bg_timeshift_tip);
        mVShiftTip.setBackgroundResource(R.drawable.ic_timeshift_tip);
        mTvShiftTip.setText("回看中");
        mTvShiftTip.setTextColor(getResources().getColor(R.color.white_80));
        mFlShiftTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideShiftTip() {
        isShift = false;
        mFlShiftTip.setVisibility(View.GONE);
    }

    @Override
    public void onShowLoading() {
        mLclvLoading.show();
    }

    @Override
    public void onHideLoading() {
        mLclvLoading.hide();
    }

    @Override
    public void onShowPlaybill() {
        mPbvPlaybill.show();
    }

    @Override
    public void onHideTimeShift() {
        // dismissAllowingStateLoss is used because this callback can arrive after the activity's
        // state is saved, when a plain dismiss would throw.
        Fragment fragment =
                getSupportFragmentManager().findFragmentByTag(TimeShiftDialog.class.getSimpleName());
        if (fragment instanceof TimeShiftDialog) {
            ((TimeShiftDialog) fragment).dismissAllowingStateLoss();
        }
    }

    public void hidePlayBill() {
        mPbvPlaybill.hide();
    }

    /**
     * Same guard as showChannels; called from init only while LiveApp reports the guide as not yet
     * shown.
     */
    private void showGuideTip() {
        if (isFinishing()) {
            return;
        }
        hidePlayBill();

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(GuideTipDialog.class.getSimpleName());
        if (fragment instanceof GuideTipDialog && fragment.isResumed()) {
            return;
        }

        GuideTipDialog.newInstance()
                .showSelf(fm, GuideTipDialog.class.getSimpleName());
    }

    private void init() {
        // With no connection the no-data panel replaces the invalid-channel panel, and neither the
        // player nor the key handler is set up; init runs only from onCreate, so nothing here
        // retries.
        if (!NetworkUtils.hasConnect(this)) {
            mLlInvalid.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
            return;
        }

        boolean tipShown = LiveApp.getInstance().getGuideTipShown();
        if (!tipShown) {
            showGuideTip();
        }

        mKeyHandler = new KeyHandler(this);
        // Playback must be initialised on the container before any channel is played, in both
        // branches below.
        LivePresenter.getInstance().initPlayback(this, (ViewGroup) findViewById(R.id.fl_player));
        // A null list means the presenter has not loaded channels yet; an existing list is reused
        // without a network fetch.
        if (LivePresenter.getInstance().getChannels() == null) {
            channelUpdate();
        } else {
            mLlNoData.setVisibility(View.GONE);
            // The channel chosen on another screen, else (none or unknown) the current or first one.
            if (!LivePresenter.getInstance().playChannelById(cid)) { LivePresenter.getInstance().playCurChannel(); }
        }
    }

    private void channelUpdate() {
        ULiveTvDataRepository.getInstance().newChannels(new DataCallback<List<NewLiveChannel>>() {
            @Override
            public void onSuccess(List<NewLiveChannel> data) {
                // Groups with a null or empty channel list are dropped. For example, three groups
                // of which one is empty leave two for initData.
                if (data != null && !data.isEmpty()) {

                    List<NewLiveChannel> list = new ArrayList<>();
                    for (NewLiveChannel channel : data) {
                        List<NewLiveChannel.ChannelInfo> channels = channel.getChannels();
                        if (channels != null && !channels.isEmpty()) {
                            list.add(channel);
                        }
                    }
                    // When every group is empty the callback returns without touching the no-data
                    // panel or the presenter.
                    if (list.isEmpty()) {
                        Log.w("channelUpdate", "data is empty");
                        return;
                    }
                    mLlNoData.setVisibility(View.GONE);
                    // The list must be handed to the presenter before playChannelById, since the
                    // lookup searches it.
                    LivePresenter.getInstance().initData(list);
                    if (!LivePresenter.getInstance().playChannelById(cid)) { LivePresenter.getInstance().playCurChannel(); }
                } else {
                    mLlNoData.setVisibility(View.VISIBLE);
                    Log.w("channelUpdate", "data is null or empty");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Any failure just shows the no-data panel; there is no retry.
                mLlNoData.setVisibility(View.VISIBLE);
                Log.w("channelUpdate", "onFail: " + errMsg);
            }
        });
    }

    /**
     * Position 1 entries drive the splash image, and position 2 entries drive the exit image URL.
     * A lone entry also clears the other slot. For example, a single position 2 entry with image
     * "x" stores "x" as the exit URL, blanks the splash URL and deletes the saved splash image.
     * With several entries each slot is updated on its own and nothing clears a slot that has no
     * entry. An empty list clears both.
     */
    private void initData() {
        ULiveTvDataRepository.getInstance().getAd(new DataCallback<AdConfig>() {
            @Override
            public void onSuccess(AdConfig data) {
                // The config is kept in Configs so dealWithAdClick can later read the first
                // entry's jump URL.
                Configs.setsAdConfig(data);
                String url_splash = LiveApp.getInstance().getAdSplash();
                String url_exit = LiveApp.getInstance().getAdExit();
                if (!data.getAd().isEmpty()) {
                    if (data.getAd().size() == 1) {
                        if (data.getAd().get(0).getPosition() == 1) {
                            if (!TextUtils.isEmpty(data.getAd().get(0).getImg())) {
                                // The splash image is downloaded only when its URL differs from
                                // the one LiveApp holds, so an unchanged ad is not fetched again.
                                if (!data.getAd().get(0).getImg().equals(url_splash)) {
                                    ImgDownloads.getInstance().downloadSplashImage(LiveActivity.this, data.getAd().get(0).getImg(), null);
                                }
                                LiveApp.getInstance().setAdExit("");
                            } else {
                                LiveApp.getInstance().setAdSplash("");
                                ImgDownloads.getInstance().deleteSavedImage(LiveActivity.this);
                            }
                        }
                        if (data.getAd().get(0).getPosition() == 2) {
                            if (!TextUtils.isEmpty(data.getAd().get(0).getImg())) {
                                if (!data.getAd().get(0).getImg().equals(url_exit)) {
                                    LiveApp.getInstance().setAdExit(data.getAd().get(0).getImg());
                                }
                                LiveApp.getInstance().setAdSplash("");
                                ImgDownloads.getInstance().deleteSavedImage(LiveActivity.this);
                            } else {
                                LiveApp.getInstance().setAdExit("");
                            }
                        }
                    } else {
                        for (AdConfig.Advertise item : data.getAd()) {
                            if (item.getPosition() == 1) {
                                if (!TextUtils.isEmpty(item.getImg())) {
                                    if (!item.getImg().equals(url_splash)) {
                                        ImgDownloads.getInstance().downloadSplashImage(LiveActivity.this, item.getImg(), null);
                                    }
                                } else {
                                    LiveApp.getInstance().setAdSplash("");
                                    ImgDownloads.getInstance().deleteSavedImage(LiveActivity.this);
                                }
                            } else if (item.getPosition() == 2) {
                                if (!TextUtils.isEmpty(item.getImg())) {
                                    if (!item.getImg().equals(url_exit)) {
                                        LiveApp.getInstance().setAdExit(item.getImg());
                                    }
                                } else {
                                    LiveApp.getInstance().setAdExit("");
                                }
                            }
                        }
                    }
                } else {
                    LiveApp.getInstance().setAdSplash("");
                    ImgDownloads.getInstance().deleteSavedImage(LiveActivity.this);
                    LiveApp.getInstance().setAdExit("");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }
        });
    }

    private void checkUpdate() {
        // Any successful callback is treated as an available update: it marks hasUpdate and opens
        // the dialog, while failures are ignored.
        ULiveTvDataRepository.getInstance().update(new DataCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo data) {
                LogUtil.d("update info:" + data.toString());
                hasUpdate = true;
                showUpgradeDialog(data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }
        });
    }

    /**
     * There are three outcomes. If the fixed target package is installed, it is launched.
     * Otherwise, when LiveApp supports the store, its listing opens. Otherwise the first ad's jump
     * URL is downloaded as an APK through the same permission and install path as updates, with
     * isUpdate false.
     */
    private void dealWithAdClick() {
        PackageInfo installedApp;
        try {
            installedApp = getPackageManager().getPackageInfo("com.starscntv.livestream.iptv", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installedApp = null;
        }

        if (installedApp != null) {
            Intent appInfo = getPackageManager().getLaunchIntentForPackage("com.starscntv.livestream.iptv");
            // The launch intent can be null for a package without a launcher entry; then nothing
            // starts, but the method still returns.
            if (appInfo != null) {
                appInfo.setAction(Intent.ACTION_MAIN);
                startActivity(appInfo);
            }
            return;
        } else {
            if (LiveApp.getInstance().isSupportGoogle()) {
                GooglePlayJumpUtil.openGooglePlay(LiveActivity.this, "com.starscntv.livestream.iptv");
                return;
            } else {
                AdConfig config = Configs.getsAdConfig();
                String url = "";
                if (config != null && !config.getAd().isEmpty() && !TextUtils.isEmpty(config.getAd().get(0).getJump())) {
                    url = config.getAd().get(0).getJump();
                }
                // Without a config, an entry or a jump URL, the click does nothing.
                if (TextUtils.isEmpty(url)) return;
                UpdateInfo updateInfo = new UpdateInfo();
                updateInfo.setAppPath(url);
                handler = new UpgradeHandler(LiveActivity.this);
                isUpdate = false;
                upgradeController = new UpgradeDownloadController(LiveActivity.this, updateInfo, handler);
                requestPermissions();
            }
        }
    }

    /**
     * Rebuilds the controller on every call, then acts as a toggle: if the dialog is already added
     * it is dismissed and true is returned; otherwise it is shown and false is returned. The
     * dialog instance is kept across calls.
     */
    public boolean showUpgradeDialog(UpdateInfo updateInfo) {
        isUpdate = true;
        handler = new UpgradeHandler(this);
        upgradeController = new UpgradeDownloadController(this, updateInfo, handler);
        if (updateDialog != null && updateDialog.isAdded()) {
            updateDialog.dismissAllowingStateLoss();
            return true;
        }
        if (updateDialog == null) {
            updateDialog = UpdateDialog.newInstance();
            updateDialog.setUpdateInfo(updateInfo);
        }
        updateDialog.showSelf(getSupportFragmentManager(), ExitDialog.class.getSimpleName());
        // update and forceUpdate take the same path: the store listing for this app when
        // supported, otherwise the permission check that starts the download.
        updateDialog.setOnUpdateDialogListener(new UpdateDialog.OnUpdateDialogListener() {
            @Override
            public void update() {
                if (LiveApp.getInstance().isSupportGoogle()) {
                    GooglePlayJumpUtil.openGooglePlay(LiveActivity.this, LiveActivity.this.getPackageName());
                } else {
                    requestPermissions();
                }
            }

            @Override
            public void forceUpdate() {
                if (LiveApp.getInstance().isSupportGoogle()) {
                    GooglePlayJumpUtil.openGooglePlay(LiveActivity.this, LiveActivity.this.getPackageName());
                } else {
                    requestPermissions();
                }
            }

            @Override
            public void cancel() {

            }
        });
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode:" + requestCode + "resultCode:" + resultCode);
        // Returning from the unknown-sources screen triggers installApk whatever the result code;
        // it is skipped only when no controller exists.
        if (requestCode == REQUEST_CODE_INSTALL_SETTING_UNKNOWN_APP && upgradeController != null) {
            CommonToast.showToast("开始安装apk");
            upgradeController.installApk();
        }
    }

    /**
     * Reached from UpgradeHandler when a download completes. From API 26 on, this app must be
     * allowed to request package installs. When it is not, the settings page for this package
     * opens and installation resumes in onActivityResult. Older versions install straight away.
     */
    public void canInstall() {
        // 兼容8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean installAllowed = getPackageManager().canRequestPackageInstalls();
            if (!installAllowed) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), REQUEST_CODE_INSTALL_SETTING_UNKNOWN_APP);
            } else {
                CommonToast.showToast("开始安装apk");
                //安装apk
                upgradeController.installApk();
            }
        } else {
            CommonToast.showToast("开始安装apk");
            //安装apk
            upgradeController.installApk();
        }
    }

    /**
     * ANDs the grant state of every permission; a null or empty array counts as granted. For
     * example, read granted but write denied gives false.
     */
    private boolean checkPermissions(String[] needPermissions) {
        boolean isAllGranted = true;
        if (needPermissions == null || needPermissions.length == 0) {
            return isAllGranted;
        }
        for (String needPermission : needPermissions) {
            isAllGranted &= ContextCompat.checkSelfPermission(LiveActivity.this, needPermission) == PackageManager.PERMISSION_GRANTED;
        }
        return isAllGranted;
    }

    /**
     * When any permission is missing, both are requested and the download continues in
     * onRequestPermissionsResult; otherwise it starts at once.
     */
    private void requestPermissions() {
        boolean permission = checkPermissions(NEEDED_PERMISSIONS);
        if (!permission) {
            LogUtil.d(TAG, "没有权限");
            ActivityCompat.requestPermissions(LiveActivity.this, NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
        } else {
            //下载apk
            CommonToast.showToast("开始下载apk");
            if (isUpdate)
                upgradeController.downloadNewApk();
            else
                upgradeController.downloadApk();
        }
    }

    /**
     * Works as a toggle like showUpgradeDialog: it dismisses an open dialog and returns true, or
     * shows it and returns false. The listener is attached once, when the dialog is first created,
     * and only its ad click does anything.
     */
    public boolean showExitDialog() {
        if (exitDialog != null && exitDialog.isAdded()) {
            exitDialog.dismissAllowingStateLoss();
            return true;
        }

        if (exitDialog == null) {
            exitDialog = ExitDialog.newInstance();
            exitDialog.setOnExitDialogClickListener(new ExitDialog.OnExitDialogClickListener() {
                @Override
                public void onAdClick() {
                    dealWithAdClick();
                }

                @Override
                public void cancel() {

                }

                @Override
                public void sure() {
                }
            });
        }
        exitDialog.showSelf(getSupportFragmentManager(), ExitDialog.class.getSimpleName());
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled; all results must be granted before the same
        // download call as requestPermissions is made.
        if (requestCode == ACTION_REQUEST_PERMISSIONS) {
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                isAllGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (isAllGranted) {
                //下载apk
                CommonToast.showToast("开始下载apk");
                if (isUpdate)
                    upgradeController.downloadNewApk();
                else
                    upgradeController.downloadApk();
            } else {
                Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is used. When UIUtils.isTouchOnRight reports true for its x
        // position, settings open; otherwise the channel list opens.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean isRight = UIUtils.isTouchOnRight(event.getX());
            if (isRight) {
                showSettings();
            } else {
                showChannels();
            }
        }
        // The event still goes to the default handling after the dialog opens.
        return super.onTouchEvent(event);
    }

    /**
     * A static class with a weak reference, so queued download messages do not keep a finished
     * activity alive; messages arriving after it is collected are dropped. Only completion acts by
     * calling canInstall, and every other message is only logged.
     */
    private static class UpgradeHandler extends Handler {
        private final WeakReference<LiveActivity> activityRef;

        public UpgradeHandler(LiveActivity upgradeInfoActivity) {
            activityRef = new WeakReference<>(upgradeInfoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case UpgradeDownloadController.MSG_DOWNLOADING_START: {
                        LogUtil.d(TAG, activity.getResources().getString(R.string.upgrade_download_start));
                        break;
                    }
                    case UpgradeDownloadController.MSG_DOWNLOADING_PROGRESS: {
                        // arg1 carries the progress value, which is logged as is.
                        LogUtil.d(TAG, msg.arg1 + "");
                        break;
                    }
                    case UpgradeDownloadController.MSG_DOWNLOADING_COMPLETE: {
                        activity.canInstall();
                        break;
                    }
                    case UpgradeDownloadController.MSG_INVALID_APK_FILE: {
                        LogUtil.d(TAG, activity.getResources().getString(R.string.upgrade_file_invalid));
                        break;
                    }
                    case UpgradeDownloadController.MSG_NO_VALID_STORAGE: {
                        LogUtil.d(TAG, activity.getResources().getString(R.string.upgrade_storage_invalid));
                        break;
                    }
                    case UpgradeDownloadController.MSG_DOWNLOADING_FAILED: {
                        LogUtil.d(TAG, activity.getResources().getString(R.string.update_download_failed));
                        break;
                    }
                    case UpgradeDownloadController.MSG_COMMON_ERROR: {
                        LogUtil.d(TAG, activity.getResources().getString(R.string.update_download_failed));
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SceSpider is stopped only here, after the base class teardown.
        SceSpider.stop();
    }
}
