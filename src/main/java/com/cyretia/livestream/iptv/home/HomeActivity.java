/*
 * Runs the TV home screen: a fixed header row (search, history, my), a row of content tabs, and a
 * ViewPager holding one HomeFragment per tab. Tab data comes from HomeDataManager's cache or,
 * failing that, from the repository's tab list followed by the page data of the initially selected
 * tab, after which initHome builds the tabs and pager, sets focus and schedules an update check.
 * Focusing a tab switches the pager page, and a page change pushes the selection back to the tab
 * row. Ad configuration is synced into LiveApp's splash and exit settings in parallel. The update
 * flow goes from checkUpdate to the dialog, then storage permissions, the download, UpgradeHandler
 * messages and finally the install step.
 */
package com.cyretia.livestream.iptv.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.leanback.widget.Presenter;
import androidx.viewpager.widget.ViewPager;

import com.evvidor.newtv.liveplugin.spider.live.impl.SceSpider;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.HistoryCollectActivity;
import com.cyretia.livestream.iptv.activity.SearchActivity;
import com.cyretia.livestream.iptv.activity.SelfActivity;
import com.cyretia.livestream.iptv.base.BaseDBActivity;
import com.cyretia.livestream.iptv.databinding.ActivityHomeBinding;
import com.cyretia.livestream.iptv.entity.HomeHeaderInfo;
import com.cyretia.livestream.iptv.fragment.data.HomeDataManager;
import com.cyretia.livestream.iptv.model.bean.AdConfig;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;
import com.cyretia.livestream.iptv.model.bean.UpdateInfo;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.update.UpdateDialog;
import com.cyretia.livestream.iptv.update.UpgradeDownloadController;
import com.cyretia.livestream.iptv.util.HsEventStaticUploader;
import com.cyretia.livestream.iptv.util.ImgDownloads;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.widget.ExitDialog;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.core.main.LiveApp;
import com.tv.libflow.OverstepBorderListener;
import com.tv.libflow.utils.AnimationUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that also receives per-tab load results from its HomeFragments, which it turns into
 * "tab_display" analytics events.
 */
public class HomeActivity extends BaseDBActivity<ActivityHomeBinding> implements HomeFragment.onLoadFinishedListener {

    /**
     * Intent extra key read in init.
     */
    public static String KEY_FROM = "KEY_FROM";
    public static final String TAG = "HomeActivity";
    /**
     * Storage permissions that must all be granted before the update APK is downloaded.
     */
    private final String NEEDED_PERMISSIONS[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int ACTION_REQUEST_PERMISSIONS = 0x001;
    private UpdateDialog updateDialog;
    private ExitDialog exitDialog;
    /**
     * Recreated, together with upgradeController, on every showUpgradeDialog call.
     */
    private UpgradeHandler handler;
    private UpgradeDownloadController upgradeController;
    /**
     * Tab index the server marks as initially selected; the back key returns the tab row here
     * before offering to exit.
     */
    private int initPosition = 0;
    private String from;
    /**
     * Pager index whose tab is described in each tab_display event.
     */
    private int currentPosition = 0;
    /**
     * Baseline time for the load_time metric; it is reset when the initial page fetch starts and
     * on every page change.
     */
    private long start;
    /**
     * Set once an update query succeeds and passed to SelfActivity when the "my" header entry is
     * opened.
     */
    private boolean hasUpdate;

    @Override
    protected ActivityHomeBinding createViewDataBinding() {
        return ActivityHomeBinding.inflate(getLayoutInflater());
    }

    /**
     * Sets up focus handling and the header before loading tab data and ad configuration; a
     * page_view event is reported first.
     */
    @Override
    protected void init() {
        Map<String, String> param = new HashMap<>();
        param.put("page_name", "首页");
        HsEventStaticUploader.reportEvent("page_view", param);
        // Header row edge handling: direction value 3 moves focus to the tab row if it has items,
        // 0 and 2 shake horizontally, and any other value shakes vertically; every case returns
        // true, so the header never lets focus leave by default.
        binding.hgvHeader.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View view, int i) {
                if (i == 3) {
                    if (binding.hgvHomeTab.getChildCount() > 0) {
                        binding.hgvHomeTab.requestFocus();
                    }
                    return true;
                } else if (i == 0 || i == 2) {
                    AnimationUtils.shakeX(view);
                    return true;
                } else {
                    AnimationUtils.shakeY(view);
                    return true;
                }
            }
        });
        // Tab row edge handling: direction value 3 asks the fragment of the selected tab to take
        // its default focus, 0 and 2 shake horizontally, and other values return false so normal
        // focus search applies.
        binding.hgvHomeTab.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View view, int i) {
                if (i == 3) {
                    (mHomePageAdapter.getItem(binding.hgvHomeTab.getSelectedPosition())).reqDefaultFocus();
                    return true;
                } else if (i == 0 || i == 2) {
                    AnimationUtils.shakeX(view);
                    return true;
                }
                return false;
            }
        });
        initHeader();
        loadData();
        initData();
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(KEY_FROM))) {
            from = getIntent().getStringExtra(KEY_FROM);
            if (from.equals("ad")) {
            }

        }
    }

    /**
     * Builds the three fixed header entries, each with a focused and a normal icon.
     */
    private void initHeader() {
        binding.hgvHeader.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(24));
        HomeHeaderAdapter homeHeaderAdapter = new HomeHeaderAdapter();
        homeHeaderAdapter.setOnItemViewClickedListener((itemView, position, viewHolder, clickedObject) -> {

        });
        List<HomeHeaderInfo> headerInfos = new ArrayList<>();
        headerInfos.add(new HomeHeaderInfo(R.drawable.ic_home_search_focus, R.drawable.ic_home_search_normal, getString(R.string.header_search)));
        headerInfos.add(new HomeHeaderInfo(R.drawable.ic_home_history_focus, R.drawable.ic_home_history_normal, getString(R.string.header_history)));
        headerInfos.add(new HomeHeaderInfo(R.drawable.ic_home_my_focus, R.drawable.ic_home_my_normal, getString(R.string.header_my)));
        binding.hgvHeader.setAdapter(homeHeaderAdapter);
        homeHeaderAdapter.setData(headerInfos);
        // Routing compares the clicked entry's title with the same string resources used to build
        // it, so the titles must stay unique.
        homeHeaderAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object clickedObject) {
                if (clickedObject instanceof HomeHeaderInfo) {
                    HomeHeaderInfo info = (HomeHeaderInfo) clickedObject;
                    if (info == null) {
                        return;
                    }
                    if (TextUtils.equals(info.title, getString(R.string.header_search))) {
                        SearchActivity.launchActivity(mContext);
                    } else if (TextUtils.equals(info.title, getString(R.string.header_history))) {
                        HistoryCollectActivity.launchActivity(mContext, 0);
                    } else if (TextUtils.equals(info.title, getString(R.string.header_my))) {
                        SelfActivity.launchActivity(mContext, hasUpdate);
                    }
                }
            }
        });
    }

    /**
     * With cached tab data, the home is built at once with no network call and no new page data
     * stored; otherwise the empty view is hidden, the spinner shown, and two requests chained.
     */
    private void loadData() {
        if (HomeDataManager.getInstance().getHomeTabData() != null) {
            binding.flEmpty.setVisibility(View.GONE);
            initHome(HomeDataManager.getInstance().getHomeTabData());
            homeTabData = HomeDataManager.getInstance().getHomeTabData();
        } else {
            binding.flEmpty.setVisibility(View.GONE);
            binding.pbVideoLoading.setVisibility(View.VISIBLE);
            ULiveTvDataRepository.getInstance().tabList(new DataCallback<HomeTabData>() {
                @Override
                public void onSuccess(HomeTabData tabData) {
                    // A null response, null tab list or zero tabs all end in the failure view.
                    if (tabData == null || tabData.getTabs() == null || tabData.getTabs().size() <= 0) {
                        dataFail();
                    } else {
                        if (tabData.getInitSelectItem() != null) {
                            homeTabData = tabData;
                            // The timer starts just before the page request, so load_time covers
                            // only the initial tab's page fetch.
                            start = System.currentTimeMillis();
                            // Only the initially selected tab's page is fetched before the pager
                            // is built; if getInitSelectItem() is null, the failure view is shown.
                            ULiveTvDataRepository.getInstance().pageData(tabData.getInitSelectItem().getPageId(), new DataCallback<HomePageData>() {
                                @Override
                                public void onSuccess(HomePageData pageData) {
                                    // The page data is put into HomeDataManager before initHome
                                    // creates the fragments.
                                    binding.pbVideoLoading.setVisibility(View.GONE);
                                    HomeDataManager.getInstance().setTabDetailData(pageData);
                                    initHome(tabData);
                                    // onLoadFinished reports load_time in whole seconds as (now -
                                    // start) / 1000; for example start 10000 and now 12500 give
                                    // 2500 / 1000 = 2, so loads under one second report 0.
                                    onLoadFinished(tabData.getInitSelectItem().getPageId(), System.currentTimeMillis(), "true");
                                }

                                @Override
                                public void onFail(int errCode, String errMsg) {
                                    binding.pbVideoLoading.setVisibility(View.GONE);
                                    // The home is still built when the page fetch fails, and the
                                    // event marks it as failed.
                                    initHome(tabData);
                                    // The result text is plain concatenation, so error code 500
                                    // gives "falseerrCode:500".
                                    onLoadFinished(tabData.getInitSelectItem().getPageId(), System.currentTimeMillis(), "false" + "errCode:" + errCode);
                                }
                            });
                        } else {
                            dataFail();
                        }
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    dataFail();
                }
            });
        }
    }

    /**
     * Syncs ad images with LiveApp: position 1 entries drive the splash image and position 2
     * entries the exit image; a request failure leaves both settings as they were.
     */
    private void initData() {
        ULiveTvDataRepository.getInstance().getAd(new DataCallback<AdConfig>() {
            @Override
            public void onSuccess(AdConfig data) {
                // Current stored values, compared with the server URLs so an unchanged image is
                // not fetched or stored again.
                String splash = LiveApp.getInstance().getAdSplash();
                String exit = LiveApp.getInstance().getAdExit();
                if (!data.getAd().isEmpty()) {
                    // With exactly one ad, the slot it does not cover is cleared: a position 1 ad
                    // with an image clears the exit setting, and a position 2 ad with an image
                    // clears the splash setting and deletes the saved splash image.
                    if (data.getAd().size() == 1) {
                        AdConfig.Advertise advertise = data.getAd().get(0);
                        if (advertise.getPosition() == 1) {
                            if (!TextUtils.isEmpty(advertise.getImg())) {
                                if (!advertise.getImg().equals(splash)) {
                                    ImgDownloads.getInstance().downloadSplashImage(HomeActivity.this, advertise.getImg(), null);
                                }
                                LiveApp.getInstance().setAdExit("");
                            } else {
                                // A position 1 ad with no image clears the splash setting and its
                                // saved file but leaves the exit setting.
                                LiveApp.getInstance().setAdSplash("");
                                ImgDownloads.getInstance().deleteSavedImage(HomeActivity.this);
                            }
                        }
                        if (advertise.getPosition() == 2) {
                            if (!TextUtils.isEmpty(advertise.getImg())) {
                                if (!advertise.getImg().equals(exit)) {
                                    // The exit image is kept only as a URL in LiveApp; unlike the
                                    // splash, nothing is downloaded here.
                                    LiveApp.getInstance().setAdExit(advertise.getImg());
                                }
                                LiveApp.getInstance().setAdSplash("");
                                ImgDownloads.getInstance().deleteSavedImage(HomeActivity.this);
                            } else {
                                LiveApp.getInstance().setAdExit("");
                            }
                        }
                    } else {
                        // With several ads, each one updates only its own slot, so a slot that no
                        // entry mentions keeps its previous value.
                        for (AdConfig.Advertise advertise : data.getAd()) {
                            if (advertise.getPosition() == 1) {
                                if (!TextUtils.isEmpty(advertise.getImg())) {
                                    if (!advertise.getImg().equals(splash)) {
                                        ImgDownloads.getInstance().downloadSplashImage(HomeActivity.this, advertise.getImg(), null);
                                    }
                                } else {
                                    LiveApp.getInstance().setAdSplash("");
                                    ImgDownloads.getInstance().deleteSavedImage(HomeActivity.this);
                                }
                            } else if (advertise.getPosition() == 2) {
                                if (!TextUtils.isEmpty(advertise.getImg())) {
                                    if (!advertise.getImg().equals(exit)) {
                                        LiveApp.getInstance().setAdExit(advertise.getImg());
                                    }
                                } else {
                                    LiveApp.getInstance().setAdExit("");
                                }
                            }
                        }
                    }
                } else {
                    // An empty ad list clears both slots and deletes the saved splash image.
                    LiveApp.getInstance().setAdSplash("");
                    ImgDownloads.getInstance().deleteSavedImage(HomeActivity.this);
                    LiveApp.getInstance().setAdExit("");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
    }

    /**
     * Focusing a tab item moves the pager to that index, so focus, not a click, selects the page.
     */
    private void initTab(HomeTabData homeTabData) {
        binding.hgvHomeTab.setHorizontalSpacing(0);
        HomeTabAdapter adapter = new HomeTabAdapter();
        adapter.setOnItemViewFocusedListener((itemView, row, itemViewHolder, position, b) -> {
            binding.vpContent.setCurrentItem(position);
        });
        binding.hgvHomeTab.setAdapter(adapter);
        adapter.setData(homeTabData.getTabs());
    }

    /**
     * Posted to the header's message queue, so the empty view, spinner and focus change run on the
     * UI thread after the current work; focus goes to the header because no tab row is available.
     */
    private void dataFail() {
        binding.hgvHeader.post(new Runnable() {
            @Override
            public void run() {
                binding.flEmpty.setVisibility(View.VISIBLE);
                binding.pbVideoLoading.setVisibility(View.GONE);
                binding.hgvHeader.requestFocus();
            }
        });
    }

    /**
     * Checked again here because the cached path in loadData calls this without validating the
     * tabs.
     */
    private void initHome(HomeTabData homeTabData) {
        if (homeTabData == null || homeTabData.getTabs() == null || homeTabData.getTabs().size() <= 0) {
            dataFail();
            return;
        }
        // Keeps two pages on each side of the current one attached, so neighbouring tabs are not
        // rebuilt on every switch.
        binding.vpContent.setOffscreenPageLimit(2);
        binding.vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab row, currentPosition and the load timer in step with the visible
                // page.
                binding.hgvHomeTab.setSelectedPosition(i);
                currentPosition = i;
                start = System.currentTimeMillis();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initTab(homeTabData);
        // The pager must have its adapter before setCurrentItem and the posted focus request below
        // use it.
        initViewPager(homeTabData.getTabs(), homeTabData.getSelected());
        initPosition = homeTabData.getInitSelectPosition();
        currentPosition = initPosition;
        binding.hgvHomeTab.setSelectedPosition(initPosition);
        binding.vpContent.setCurrentItem(initPosition);
        // Posted so the focus request runs after the pager has laid out and attached the selected
        // page's fragment.
        binding.vpContent.post(new Runnable() {
            @Override
            public void run() {
                mHomePageAdapter.getItem(binding.hgvHomeTab.getSelectedPosition()).reqDefaultFocus();
            }
        });
        // The update check starts one second after the home is built, so it does not compete with
        // the initial layout.
        binding.hgvHomeTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdate();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stays null until initViewPager runs, which happens only after tab data is valid.
     */
    private HomePageAdapter mHomePageAdapter = null;

    /**
     * Creates every tab fragment up front and passes each one its tab, the tab row view, the
     * selected tab id, and this activity as load listener.
     */
    private void initViewPager(List<HomeTabData.HomeTab> homeTabs, String selected) {
        List<HomeFragment> fragments = new ArrayList<>();
        for (HomeTabData.HomeTab mTab : homeTabs) {
            HomeFragment homeFragment = new HomeFragment();
            homeFragment.setTabInfo(mTab);
            homeFragment.setTabView(binding.hgvHomeTab);
            homeFragment.setSelectedTabId(selected);
            homeFragment.setOnLoadFinishedListener(this);
            fragments.add(homeFragment);
        }
        mHomePageAdapter = new HomePageAdapter(getSupportFragmentManager(), fragments);
        binding.vpContent.setAdapter(mHomePageAdapter);
    }

    /**
     * Set in loadData and read by onLoadFinished to describe the current tab.
     */
    private HomeTabData homeTabData;

    /**
     * Builds a tab_display event for the tab at currentPosition, timing it against start; nothing
     * is sent while there is no tab data.
     */
    @Override
    public void onLoadFinished(String id, long load_time, String suc_display) {
        if (homeTabData != null && !homeTabData.getTabs().isEmpty()) {
            Map<String, String> param = new HashMap<>();
            param.put("load_time", (load_time - start) / 1000L + "");
            param.put("suc_display", suc_display + "");
            if (!TextUtils.isEmpty(homeTabData.getTabs().get(currentPosition).getName())) {
                param.put("tab_name", homeTabData.getTabs().get(currentPosition).getName());
            }
            if (!TextUtils.isEmpty(homeTabData.getTabs().get(currentPosition).getDefaultIcon())) {
                param.put("tab_icon", "true");
            } else {
                param.put("tab_icon", "false");
            }


            // Evaluated left to right as int addition and then string concatenation, so
            // currentPosition 0 gives "1", a 1-based order.
            param.put("tab_order", currentPosition + 1 + "");
            HsEventStaticUploader.reportEvent("tab_display", param);
        }
    }

    /**
     * Any successful response counts as an available update: hasUpdate is set and the dialog is
     * shown; a failure is ignored.
     */
    private void checkUpdate() {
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
     * Acts as a toggle: if the dialog is not on screen it is shown and false is returned, and if
     * it is already added it is dismissed and true is returned. The dialog and its UpdateInfo are
     * created only once, so a later call shows the first UpdateInfo while the controller gets the
     * new one.
     */
    public boolean showUpgradeDialog(UpdateInfo data) {
        handler = new UpgradeHandler(this);
        upgradeController = new UpgradeDownloadController(this, data, handler);
        if (updateDialog == null || !updateDialog.isAdded()) {
            if (updateDialog == null) {
                updateDialog = UpdateDialog.newInstance();
                updateDialog.setUpdateInfo(data);
            }
            updateDialog.showSelf(getSupportFragmentManager(), "ExitDialog");
            updateDialog.setOnUpdateDialogListener(new UpdateDialog.OnUpdateDialogListener() {
                @Override
                public void update() {
                    requestPermissions();
                }

                @Override
                public void forceUpdate() {
                    requestPermissions();
                }

                @Override
                public void cancel() {

                }
            });
            return false;
        } else {
            updateDialog.dismissAllowingStateLoss();
            return true;
        }
    }

    /**
     * Called once the download completes; from Android O on, the app needs permission to install
     * unknown packages, and without it the system settings screen opens and installation continues
     * in onActivityResult.
     */
    public void canInstall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 55555);
            } else {
                //安装应用
                upgradeController.installApk();
            }
        } else {
            upgradeController.installApk();
        }
    }

    /**
     * Returns true only if every listed permission is granted; a null or empty array counts as
     * granted.
     */
    private boolean checkPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean allPermissionsGranted = true;
        for (String permission : permissions) {
            // Using &= instead of an early return still checks every permission, though any single
            // denial makes the result false.
            allPermissionsGranted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return allPermissionsGranted;
    }

    /**
     * Downloads immediately when permissions are already held; otherwise the download continues
     * from onRequestPermissionsResult.
     */
    private void requestPermissions() {
        if (!checkPermissions(NEEDED_PERMISSIONS)) {
            LogUtil.d(TAG, "没有权限");
            ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
        } else {
            upgradeController.downloadNewApk();
        }
    }

    /**
     * Same toggle as showUpgradeDialog: shows the exit dialog and returns false, or dismisses it
     * and returns true if it is already added.
     */
    public boolean showExitDialog() {
        if (exitDialog == null || !exitDialog.isAdded()) {
            if (exitDialog == null) {
                exitDialog = ExitDialog.newInstance();
            }
            exitDialog.showSelf(getSupportFragmentManager(), "ExitDialog");
            return false;
        } else {
            exitDialog.dismissAllowingStateLoss();
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Installation is attempted whatever the result code, and only if a controller exists,
        // which happens only after the update dialog has been shown.
        if (requestCode == 55555 && upgradeController != null) {
            upgradeController.installApk();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array leaves allPermissionAllow true, so the download starts in
        // that case as well.
        if (requestCode == ACTION_REQUEST_PERMISSIONS) {
            boolean allPermissionAllow = true;
            for (int result : grantResults) {
                allPermissionAllow &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (allPermissionAllow) {
                upgradeController.downloadNewApk();
            } else {
                Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Back is always consumed, in this order: the current page's fragment may handle it, then a
     * focused tab row away from initPosition is reset to it, and otherwise the exit dialog is
     * toggled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (mHomePageAdapter != null && mHomePageAdapter.getItem(binding.vpContent.getCurrentItem()).onBack()) {
                return true;
            }
            if (binding.hgvHomeTab.hasFocus() && binding.hgvHomeTab.getSelectedPosition() != initPosition) {
                binding.hgvHomeTab.setSelectedPosition(initPosition);
                return true;
            }
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives download progress and status from UpgradeDownloadController; being static with a
     * weak reference, it holds the activity only weakly, and messages arriving after the activity
     * is gone are dropped.
     */
    static private class UpgradeHandler extends Handler {
        private final WeakReference<HomeActivity> activityRef;

        public UpgradeHandler(HomeActivity upgradeInfoActivity) {
            this.activityRef = new WeakReference<>(upgradeInfoActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HomeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case UpgradeDownloadController.MSG_DOWNLOADING_START:
                    LogUtil.d(TAG, activity.getResources().getString(R.string.upgrade_download_start));
                    break;
                case UpgradeDownloadController.MSG_DOWNLOADING_PROGRESS:
                    // arg1 carries the progress value, which is only logged.
                    LogUtil.d(TAG, msg.arg1 + "");
                    break;
                // The only message that acts: a finished download moves on to the
                // install-permission check.
                case UpgradeDownloadController.MSG_DOWNLOADING_COMPLETE:
                    //获取当前应用的安装包权限
                    activity.canInstall();
                    break;
                case UpgradeDownloadController.MSG_DOWNLOADING_FAILED:
                    LogUtil.d(TAG, activity.getResources().getString(R.string.update_download_failed));
                    break;
                case UpgradeDownloadController.MSG_NO_VALID_STORAGE:
                    LogUtil.d(TAG, activity.getResources().getString(R.string.upgrade_storage_invalid));
                    break;
                case UpgradeDownloadController.MSG_INVALID_APK_FILE:
                    LogUtil.d(TAG, activity.getResources().getString(R.string.upgrade_file_invalid));
                    break;
                case UpgradeDownloadController.MSG_COMMON_ERROR:
                    LogUtil.d(TAG, activity.getResources().getString(R.string.update_download_failed));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stops SceSpider when the home screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SceSpider.stop();
    }

    /**
     * Pager adapter backed by the prebuilt fragment list, so getItem hands back the same instances
     * that the focus and back-key code call into.
     */
    static class HomePageAdapter extends FragmentStatePagerAdapter {
        private List<HomeFragment> fragmentList;

        public HomePageAdapter(FragmentManager fm, List<HomeFragment> mFragments) {
            super(fm);
            fragmentList = mFragments;
        }

        @Override
        public HomeFragment getItem(int position) {
            // Out-of-range positions return null instead of throwing; for example, a selected
            // position of -1 gives null.
            if (fragmentList == null || position < 0 || position >= fragmentList.size()) {
                return null;
            }
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }
}
