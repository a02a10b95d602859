/*
 * Home screen of a TV app. A left menu, made of a grid plus separate login and settings entries,
 * picks one of six pages; all six are stacked in fl_content and toggled with show/hide.
 * mCurrentFragment holds the page index (0 search, 1 live, 2 watch, 3 history, 4 settings, 5 user
 * info), and it is shared by the click, focus and D-pad handlers. D-pad focus moves between the
 * menu and the current page, and the menu widens when it has focus and narrows when focus leaves.
 * At startup it checks for an app update and runs the download and install through
 * UpgradeDownloadController, messages to UpgradeHandler, and the storage and unknown-sources
 * permission steps.
 */
package com.cyretia.livestream.iptv.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.adapter.MenuAdapter;
import com.cyretia.livestream.iptv.base.BaseActivity;
import com.cyretia.livestream.iptv.entity.BackEvent;
import com.cyretia.livestream.iptv.event.ExpandEvent;
import com.cyretia.livestream.iptv.fragment.HistoryFragment;
import com.cyretia.livestream.iptv.fragment.LiveFragment;
import com.cyretia.livestream.iptv.fragment.SearchFragment;
import com.cyretia.livestream.iptv.fragment.SetNewFragment;
import com.cyretia.livestream.iptv.fragment.UserInfoFragment;
import com.cyretia.livestream.iptv.fragment.WatchFragment;
import com.cyretia.livestream.iptv.fragment.data.HomeDataManager;
import com.cyretia.livestream.iptv.model.bean.UpdateInfo;
import com.cyretia.livestream.iptv.model.pagedata.SetBean;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.update.UpdateDialog;
import com.cyretia.livestream.iptv.update.UpgradeDownloadController;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.util.LeftMenuHelper;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.util.UmEventStaticUploader;
import com.cyretia.livestream.iptv.widget.ExitDialog;
import com.cyretia.livestream.iptv.widget.MenuUtil;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewFocusedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.core.main.LiveApp;
import com.tv.core.utils.ScePlugin;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

/**
 * 应用首页
 */
public class MainActivity extends BaseActivity implements OnItemViewFocusedListener, OverstepBorderListener, OnItemViewClickedListener {

    /**
     * Also read by the static UpgradeHandler, which has no activity instance of its own for
     * logging.
     */
    private static final String TAG = "MainActivity";

    /**
     * Grid positions are passed straight to switchFragment as page indices, so grid order must
     * match the cases there.
     */
    private VerticalGridView menuView;
    private MenuAdapter mainLeftAdapter;

    /**
     * Login and settings entries sit outside the grid, so their highlight is driven by the focus
     * listeners in initView rather than by MenuAdapter.
     */
    private TextView login_txt, set_txt;
    private ImageView login_ic, set_ic;

    private View layer_menu_login, layer_menu_setting;

    private FrameLayout mFlMenuBg;
    private FrameLayout mFlSettingIcon;
    private FrameLayout mFlLoginIcon;

    /**
     * Each page fragment is added to fl_content once and afterwards only shown or hidden, so pages
     * keep their state while switching.
     */
    private LiveFragment liveFragment;
    private WatchFragment watchFragment;
    private SetNewFragment setNewFragment;
    private HistoryFragment historyFragment;
    private SearchFragment searchFragment;
    private UserInfoFragment userInfoFragment;

    /**
     * Storage access is requested only when the user accepts an update, right before the new APK
     * is downloaded.
     */
    private final String[] NEEDED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code matched in onRequestPermissionsResult to tell this request apart from others.
     */
    private final int ACTION_REQUEST_PERMISSIONS = 0x001;

    /**
     * Controller and handler are rebuilt on every showUpgradeDialog call; requestPermissions and
     * canInstall use whichever controller was made last.
     */
    private UpgradeDownloadController upgradeController;
    private UpgradeHandler handler;
    private UpdateInfo info;
    private UpdateDialog updateDialog;
    /**
     * Starts at 1 so the live page is the default.
     */
    private int mCurrentFragment = 1;
    /**
     * Keeps focus and click handlers from replaying the expand animation when the menu is already
     * wide.
     */
    private boolean isMenuExpandState = false;//左侧的菜单是否展开

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initDefaultFragment, which uses menuView and mainLeftAdapter;
        // checkUpdate only starts an asynchronous request, so the page is usable before any update
        // dialog appears.
        super.onCreate(savedInstanceState);
        setPageName("主页");
        setContentView(R.layout.activity_main);
        // Released again in onDestroy.
        ScePlugin.getInstance().initSce(getBaseContext());

        initView();
        initDefaultFragment();
        checkUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the avatar and name change as soon as the user comes back from
        // logging in or out.
        updateUserInfo();
    }

    /**
     * Reached from both update buttons in the dialog. If storage is already granted the download
     * starts at once; otherwise the system prompt answers in onRequestPermissionsResult, which
     * starts the same download.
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
     * A null or empty array counts as granted. Every check is ANDed in, so a single denied
     * permission makes the result false.
     */
    private boolean checkPermissions(String[] needPermissions) {
        if (needPermissions == null || needPermissions.length == 0) {
            return true;
        }
        boolean allGranted = true;
        for (String needPermission : needPermissions) {
            allGranted &= ContextCompat.checkSelfPermission(this, needPermission) ==
                    PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes fall through to the superclass handling only.
        if (requestCode == ACTION_REQUEST_PERMISSIONS) {
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                isAllGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (isAllGranted) {
                upgradeController.downloadNewApk();
            } else {
                Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the repository for update info. On success the data is kept in info and the dialog is
     * shown; on failure nothing is shown and startup goes on.
     */
    private void checkUpdate() {
        ULiveTvDataRepository.getInstance().update(new DataCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo data) {
                LogUtil.d("update info:" + data.toString());
                info = data;
                showUpgradeDialog(data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }
        });
    }

    /**
     * If the update dialog is currently added it is dismissed and true is returned; otherwise it
     * is shown and false is returned. The dialog is created only once, so setUpdateInfo receives
     * the data from the first call, and later calls reuse that dialog with its original info.
     */
    public boolean showUpgradeDialog(UpdateInfo data) {
        handler = new UpgradeHandler(this);
        upgradeController = new UpgradeDownloadController(this, data, handler);
        if (updateDialog != null && updateDialog.isAdded()) {
            updateDialog.dismissAllowingStateLoss();
            return true;
        }

        if (updateDialog == null) {
            updateDialog = UpdateDialog.newInstance();
            updateDialog.setUpdateInfo(data);
        }
        updateDialog.showSelf(getSupportFragmentManager(), "ExitDialog");

        // Normal and forced update take the same path: permission check, then download. Cancel
        // only closes the dialog.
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
    }

    /**
     * A non-empty token means logged in. Without an avatar URL the default head drawable is used,
     * and without a user name the login label is shown; a logged-out user gets both defaults.
     */
    private void updateUserInfo() {
        if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
            String avatar = LiveApp.getInstance().getUserAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.displayCircleImage(this, avatar, login_ic);
            } else {
                ImageLoader.displayCircleImage(this, getResources().getDrawable(R.drawable.ic_menu_head), login_ic);
            }

            String userName = LiveApp.getInstance().getUserName();
            if (!TextUtils.isEmpty(userName)) {
                login_txt.setText(userName);
            } else {
                login_txt.setText(R.string.login);
            }
        } else {
            ImageLoader.displayCircleImage(this, getResources().getDrawable(R.drawable.ic_menu_head), login_ic);
            login_txt.setText(R.string.login);
        }
    }


    /**
     * Finds the menu views and wires their focus, click and key handlers, then attaches the grid
     * adapter with this activity as its listener.
     */
    private void initView() {
        mFlMenuBg = (FrameLayout) this.findViewById(R.id.lef_menu_bg);

        menuView = (VerticalGridView) this.findViewById(R.id.left_menu);
        // The spacing of 40 is in design units, scaled to the screen height.
        menuView.setVerticalSpacing(ScaleCalculator.getInstance().scaleHeight(40));
        layer_menu_setting = (View) this.findViewById(R.id.layer_menu_setting);
        set_txt = (TextView) this.findViewById(R.id.set_txt);
        set_ic = (ImageView) this.findViewById(R.id.set_ic);
        mFlSettingIcon = (FrameLayout) this.findViewById(R.id.fl_setting_icon);

        layer_menu_login = (View) this.findViewById(R.id.layer_menu_login);
        login_txt = (TextView) this.findViewById(R.id.login_txt);
        login_ic = (ImageView) this.findViewById(R.id.login_ic);
        mFlLoginIcon = (FrameLayout) this.findViewById(R.id.fl_login_icon);

        // When it gains focus, the settings entry shows its selected icon and white text and
        // clears the icon background of grid child 3. The child-count guard skips that step when
        // the grid has fewer than four children laid out.
        layer_menu_setting.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mFlSettingIcon.setBackgroundResource(R.color.transparent);
                    //取消其他的默认选中的图标背景
                    if (3 < menuView.getChildCount() && null != menuView.getChildAt(3)) {
                        View parentView = (View) menuView.getChildAt(3);
                        View fl_icon = parentView.findViewById(R.id.fl_icon);
                        fl_icon.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    set_ic.setBackgroundResource(R.drawable.ic_set_ted);
                    set_txt.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    set_ic.setBackgroundResource(R.drawable.ic_set);
                    set_txt.setTextColor(mContext.getResources().getColor(R.color.white_50));
                }
            }
        });
        // Selects the settings page (4) and reports the tab click.
        layer_menu_setting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentFragment = 4;
                switchFragment(mCurrentFragment);
                UmEventStaticUploader.reportEvent("ev_click_tab", getString(R.string.settings));

            }
        });
        // A right key press moves focus into the settings page and collapses the menu; the event
        // is consumed so the default focus search does not also run.
        layer_menu_setting.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        moveToRight();
                        return true;
                    }
                }
                return false;
            }
        });


        // Same pattern as the settings entry, but it clears the icon background of grid child 0
        // instead.
        layer_menu_login.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mFlLoginIcon.setBackgroundResource(R.color.transparent);
                    //取消其他的默认选中的图标背景
                    if (0 < menuView.getChildCount() && null != menuView.getChildAt(0)) {
                        View parentView = (View) menuView.getChildAt(0);
                        View fl_icon = parentView.findViewById(R.id.fl_icon);
                        fl_icon.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    login_ic.setBackgroundResource(R.drawable.ic_menu_head_ted);
                    login_txt.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    login_ic.setBackgroundResource(R.drawable.ic_menu_head);
                    login_txt.setTextColor(mContext.getResources().getColor(R.color.white_50));
                }
            }
        });
        // A logged-in user opens the user-info page and its data is reloaded; otherwise
        // LoginActivity starts with request code 54321, and a RESULT_OK reply in onActivityResult
        // opens page 5.
        layer_menu_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UmEventStaticUploader.reportEvent("ev_click_tab", getString(R.string.login));
                if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
                    mCurrentFragment = 5;
                    switchFragment(mCurrentFragment);
                    userInfoFragment.loadData();
                } else {
                    startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 54321);
                }
            }
        });

        // Right moves into the user-info page only when logged in; otherwise false lets the
        // default key handling run.
        layer_menu_login.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (!TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
                            moveToRight();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Clicking the icon itself does the same as clicking the settings entry.
        set_ic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentFragment = 4;
                switchFragment(mCurrentFragment);
                UmEventStaticUploader.reportEvent("ev_click_tab", getString(R.string.settings));
            }
        });

        // Focus, click and border-overstep events from the grid all come back to the listener
        // methods of this activity.
        mainLeftAdapter = new MenuAdapter(getBaseContext());
        mainLeftAdapter.setOverstepBorderListener(this);
        mainLeftAdapter.setOnItemViewFocusedListener(this);
        mainLeftAdapter.setOnItemViewClickedListener(this);
        menuView.setAdapter(mainLeftAdapter);
    }

    /**
     * Creates all six page instances; they are only used after initDefaultFragment adds them.
     */
    private void initFragment() {
        searchFragment = new SearchFragment();
        liveFragment = new LiveFragment();
        watchFragment = new WatchFragment();
        setNewFragment = new SetNewFragment();
        historyFragment = new HistoryFragment();
        userInfoFragment = new UserInfoFragment();
    }

    /**
     * If the manager already holds a fragment tagged LiveFragment, as after the activity is
     * recreated, all six are looked up by tag instead of being added twice. Otherwise they are
     * created and added, each tagged with its class simple name. Either way the live page (1) is
     * shown and its grid item is selected and highlighted.
     */
    private void initDefaultFragment() {
        if (getSupportFragmentManager().findFragmentByTag(LiveFragment.class.getSimpleName()) != null) {
            userInfoFragment = (UserInfoFragment) getSupportFragmentManager().findFragmentByTag(UserInfoFragment.class.getSimpleName());
            searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName());
            liveFragment = (LiveFragment) getSupportFragmentManager().findFragmentByTag(LiveFragment.class.getSimpleName());
            watchFragment = (WatchFragment) getSupportFragmentManager().findFragmentByTag(WatchFragment.class.getSimpleName());
            historyFragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag(HistoryFragment.class.getSimpleName());
            setNewFragment = (SetNewFragment) getSupportFragmentManager().findFragmentByTag(SetNewFragment.class.getSimpleName());
        } else {
            initFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_content, userInfoFragment, UserInfoFragment.class.getSimpleName())
                    .add(R.id.fl_content, searchFragment, SearchFragment.class.getSimpleName())
                    .add(R.id.fl_content, liveFragment, LiveFragment.class.getSimpleName())
                    .add(R.id.fl_content, watchFragment, WatchFragment.class.getSimpleName())
                    .add(R.id.fl_content, historyFragment, HistoryFragment.class.getSimpleName())
                    .add(R.id.fl_content, setNewFragment, SetNewFragment.class.getSimpleName());
            // commit is asynchronous; the switchFragment call below queues its show/hide
            // transaction after this add transaction.
            transaction.commit();
        }

        switchFragment(1);
        menuView.setSelectedPosition(1);
        mainLeftAdapter.setIndexHightLight(1);
    }

    /**
     * Shows the fragment for position and hides the other five. A position outside 0–5 still sets
     * mCurrentFragment but runs no transaction. commitAllowingStateLoss avoids an exception when a
     * switch happens after state is saved, and any exception, such as from a null fragment, is
     * only logged.
     */
    private void switchFragment(int position) {
        mCurrentFragment = position;
        try {
            LogUtil.v(getPageName() + "==do switchFragment===" + position);
            switch (position) {
                case 0:
                    getSupportFragmentManager().beginTransaction().show(searchFragment).hide(liveFragment)
                            .hide(watchFragment).hide(setNewFragment).hide(historyFragment).hide(userInfoFragment)
                            .commitAllowingStateLoss();
                    break;
                case 1:
                    getSupportFragmentManager().beginTransaction().show(liveFragment).hide(searchFragment)
                            .hide(watchFragment).hide(historyFragment).hide(setNewFragment).hide(userInfoFragment)
                            .commitAllowingStateLoss();
                    break;
                case 2:
                    getSupportFragmentManager().beginTransaction().show(watchFragment).hide(searchFragment)
                            .hide(liveFragment).hide(historyFragment).hide(setNewFragment).hide(userInfoFragment)
                            .commitAllowingStateLoss();
                    break;
                case 3:
                    getSupportFragmentManager().beginTransaction().show(historyFragment).hide(searchFragment)
                            .hide(liveFragment).hide(setNewFragment).hide(watchFragment).hide(userInfoFragment)
                            .commitAllowingStateLoss();
                    break;
                case 4:
                    getSupportFragmentManager().beginTransaction().show(setNewFragment).hide(liveFragment)
                            .hide(historyFragment).hide(watchFragment).hide(searchFragment).hide(userInfoFragment)
                            .commitAllowingStateLoss();
                    break;
                case 5:
                    getSupportFragmentManager().beginTransaction().show(userInfoFragment).hide(liveFragment)
                            .hide(watchFragment).hide(setNewFragment).hide(historyFragment).hide(searchFragment)
                            .commitAllowingStateLoss();
                    break;
            }
        } catch (Exception e) {
            LogUtil.v("fail switchFragment===" + Log.getStackTraceString(e));
        }
    }

    //将焦点移回左侧菜单并展开
    public void reqMenus(int position) {
        if (position == 4) {
            layer_menu_setting.requestFocus();
        } else if (position == 5) {
            layer_menu_login.requestFocus();
        } else {
            menuView.requestFocus();
            menuView.setSelectedPosition(position);
        }
        LogUtil.v(getPageName() + "reqMenus===main==>>>>" + position);
        expandLeftMenu(true);
    }

    /**
     * Focuses the menu entry for pos, shows that page and refreshes the login entry. With pos 5,
     * as after a successful login, focus goes to the login entry.
     */
    public void showSpecialPage(int pos) {
        if (pos == 5) {
            layer_menu_login.requestFocus();
        } else {
            menuView.requestFocus();
            menuView.setSelectedPosition(pos);
        }
        mCurrentFragment = pos;
        switchFragment(pos);
        updateUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode:" + requestCode + "resultCode:" + resultCode);
        // 54321 is the LoginActivity request from the login entry; only a RESULT_OK reply opens
        // the user-info page.
        if (requestCode == 54321 && resultCode == Activity.RESULT_OK) {
            showSpecialPage(5);
        }
        // 55555 is the unknown-sources settings screen started by canInstall; coming back from it
        // calls installApk again whatever resultCode is returned.
        if (requestCode == 55555) {
            if (upgradeController != null) {
                upgradeController.installApk();
            }
        }
    }

    /**
     * Updates the title of the focused or unfocused item through the adapter, and on gaining focus
     * widens the menu if it is narrow. data.toString() is called before the branch, so data must
     * not be null.
     */
    @Override
    public void onItemFocusChanged(View container,
                                   Presenter.ViewHolder presenterView, Object data, int position,
                                   boolean hasFocus) {
        LogUtil.v("onItemFocusChanged===data==>>>>" + data.toString());
        if (hasFocus) {
            mainLeftAdapter.updateTitle(presenterView, false, true, data);
            LogUtil.v(getPageName() + "onItemFocusChanged===main==>>>>" + position);
            if (!isMenuExpandState) {
                expandLeftMenu(true);
            }
        } else {
            LogUtil.d(TAG, "!hasFocus" + "position:" + position + "menuView.getSelectedPosition():" + menuView.getSelectedPosition());
            mainLeftAdapter.updateTitle(presenterView, false, false, data);
        }
    }

    //焦点移除边界移动
    @Override
    public boolean onOverstepBorder(View container,
                                    Presenter.ViewHolder presenterView, int which) {
        if (which == OVERSTEP_RIGHT) {//向右
            moveToRight();
        }
        if (which == OVERSTEP_BOTTOM) {
            layer_menu_setting.requestFocus();
        }
        if (which == OVERSTEP_TOP) {
            layer_menu_login.requestFocus();
        }

        return false;
    }

    /**
     * Sends focus to the default target of the current page, then collapses the menu. The watch
     * (2) and history (3) pages with no data instead shake their grid item and return early, so
     * focus stays in the expanded menu.
     */
    private void moveToRight() {
        switch (mCurrentFragment) {
            case 0:
                searchFragment.reqDefaultFocus();
                break;
            case 1:
                liveFragment.reqTabs();
                break;
            case 2:
                if (!watchFragment.hasData()) {
                    MenuUtil.shakeX(mContext, menuView.getChildAt(2));
                    return;
                }
                watchFragment.reqDefaultFocus();
                break;
            case 3:
                if (!historyFragment.hasData()) {
                    MenuUtil.shakeX(mContext, menuView.getChildAt(3));
                    return;
                }
                historyFragment.reqDefaultFocus();
                break;
            case 4:
                setNewFragment.reqDefaultFocus();
                break;
            case 5:
                userInfoFragment.reqDefaultFocus();
                break;
        }
        expandLeftMenu(false);
    }

    /**
     * Back never leaves the activity directly; it opens the exit dialog, and the event is
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showExitDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Created on first use and reused afterwards.
     */
    private ExitDialog exitDialog = null;

    /**
     * Works as a toggle: if the dialog is showing it is dismissed and true is returned; otherwise
     * it is shown and false is returned.
     */
    public boolean showExitDialog() {


        if (exitDialog != null && exitDialog.isAdded()) {
            exitDialog.dismissAllowingStateLoss();
            return true;
        }

        if (exitDialog == null) {
            exitDialog = ExitDialog.newInstance();
        }
        exitDialog.showSelf(getSupportFragmentManager(), "ExitDialog");

        return false;
    }

    /**
     * Highlights the clicked item, switches to the page at the same position and reports the tab
     * name when one is set. data must be a SetBean, or the cast throws.
     */
    @Override
    public void onItemClicked(View container, int position, Presenter.ViewHolder presenterView, Object data) {
        LogUtil.v(getPageName() + "==onItemClick===main" + position);
        mainLeftAdapter.updateTitle(presenterView, true, true, data);
        switchFragment(position);
        SetBean item = (SetBean) data;
        if (!TextUtils.isEmpty(item.getName())) {
            UmEventStaticUploader.reportEvent("ev_click_tab", item.getName());
        }
        if (!isMenuExpandState) {
            expandLeftMenu(true);
        }
    }

    /**
     * Open animates the grid and both entries to 400 scaled width units and tints the background.
     * Close animates them to 80, clears the tint and re-highlights the current grid item. Pages 4
     * and 5 are not grid items, so their selected icons are set here directly.
     */
    private void expandLeftMenu(boolean isopen) {
        if (isopen) {
            LeftMenuHelper.performLayoutWidthAnimation(layer_menu_setting, ScaleCalculator.getInstance().scaleWidth(400));
            LeftMenuHelper.performLayoutWidthAnimation(layer_menu_login, ScaleCalculator.getInstance().scaleWidth(400));
            LeftMenuHelper.performLayoutWidthAnimation(menuView, ScaleCalculator.getInstance().scaleWidth(400));
            mFlMenuBg.setBackgroundColor(getResources().getColor(R.color.white_10));
            isMenuExpandState = true;
        } else {
            LeftMenuHelper.performLayoutWidthAnimation(layer_menu_setting, ScaleCalculator.getInstance().scaleWidth(80));
            LeftMenuHelper.performLayoutWidthAnimation(layer_menu_login, ScaleCalculator.getInstance().scaleWidth(80));
            LeftMenuHelper.performLayoutWidthAnimation(menuView, ScaleCalculator.getInstance().scaleWidth(80));
            isMenuExpandState = false;
            mFlMenuBg.setBackgroundColor(getResources().getColor(R.color.transparent));
            mainLeftAdapter.setIndexHightLight(mCurrentFragment);
            if (mCurrentFragment == 4) {
                set_ic.setBackgroundResource(R.drawable.ic_set_ted);
            }
            if (mCurrentFragment == 5) {
                login_ic.setBackgroundResource(R.drawable.ic_menu_head_ted);
            }
        }
    }

    /**
     * EventBus is registered only between onStart and onStop, so the subscribers below get events
     * only while the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBusMgr.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusMgr.unregister(this);
    }

    /**
     * A BackEvent posted elsewhere acts like the back key and toggles the exit dialog.
     */
    @Subscribe
    public void onMessage(BackEvent event) {
        showExitDialog();
    }

    /**
     * Lets another component collapse the menu without a reference to this activity.
     */
    @Subscribe
    public void onMessage(ExpandEvent event) {
        expandLeftMenu(false);//折叠菜单栏
    }

    /**
     * Clears the shared home data and releases ScePlugin, which was initialized in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeDataManager.getsInstance().reset();
        ScePlugin.getInstance().release();
    }

    /**
     * From API 26 the app needs permission to install unknown apps. Without it, the settings page
     * for this package opens with request code 55555, and the install is retried in
     * onActivityResult. Below 26, or with permission already granted, installApk runs directly.
     */
    public void canInstall() {
        if (Build.VERSION.SDK_INT >= 26) {
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                //请求安装未知应用来源的权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 55555);
                return;
            }
            upgradeController.installApk();
        } else {
            upgradeController.installApk();

        }
    }

    /**
     * Static and holding only a WeakReference, so queued download messages do not keep a finished
     * activity alive; messages that arrive after the activity is collected are dropped.
     */
    private static class UpgradeHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;

        public UpgradeHandler(MainActivity upgradeInfoActivity) {
            activityRef = new WeakReference<>(upgradeInfoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                // Only MSG_DOWNLOADING_COMPLETE acts, by moving on to the install step; the other
                // messages are only logged, with arg1 carrying the download progress.
                switch (msg.what) {

                    case UpgradeDownloadController.MSG_DOWNLOADING_FAILED: {
                        LogUtil.d(TAG, activity.getResources().getString(
                                R.string.update_download_failed));
                        break;
                    }
                    case UpgradeDownloadController.MSG_INVALID_APK_FILE: {
                        LogUtil.d(TAG, activity.getResources().getString(
                                R.string.upgrade_file_invalid));
                        break;
                    }
                    case UpgradeDownloadController.MSG_NO_VALID_STORAGE: {
                        LogUtil.d(TAG, activity.getResources().getString(
                                R.string.upgrade_storage_invalid));
                        break;
                    }
                    case UpgradeDownloadController.MSG_DOWNLOADING_COMPLETE: {
                        activity.canInstall();
                        break;
                    }
                    case UpgradeDownloadController.MSG_DOWNLOADING_PROGRESS: {
                        LogUtil.d(TAG, msg.arg1 + "");
                        break;
                    }
                    case UpgradeDownloadController.MSG_DOWNLOADING_START: {
                        LogUtil.d(TAG, activity.getResources().getString(R.string.upgrade_download_start));
                        break;
                    }
                    case UpgradeDownloadController.MSG_COMMON_ERROR: {
                        LogUtil.d(TAG, activity.getResources().getString(
                                R.string.update_download_failed));
                        break;
                    }
                }

            }
        }
    }

}
