/*
 * Hosts the settings page fragment and runs the app-upgrade flow. showUpgradeDialog creates the
 * download controller and its handler, then shows the update dialog. Choosing update either opens
 * Google Play or, once storage permissions are granted, starts downloadNewApk. The controller
 * reports to UpgradeHandler, whose completion message calls canInstall, which may first send the
 * user to the unknown-sources settings screen and then install in onActivityResult. The download
 * and install steps use the upgradeController that showUpgradeDialog sets.
 */
package com.cyretia.livestream.iptv.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseActivity;
import com.cyretia.livestream.iptv.fragment.SetNewFragment;
import com.cyretia.livestream.iptv.model.bean.UpdateInfo;
import com.cyretia.livestream.iptv.update.UpdateDialog;
import com.cyretia.livestream.iptv.update.UpgradeDownloadController;
import com.cyretia.livestream.iptv.util.GooglePlayJumpUtil;
import com.tv.core.utils.LogUtil;
import com.tv.core.main.LiveApp;

import java.lang.ref.WeakReference;

public class SetActivity extends BaseActivity {


    private static String TAG = "SetActivity";
    /**
     * Request code for the unknown-sources settings screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_INSTALL_SETTING_UNKNOWN_APP = 55555;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Storage permissions that are checked and requested together before the package download.
     */
    private final String[] NEEDED_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final int ACTION_REQUEST_PERMISSIONS = 1;
    private SetNewFragment setNewFragment;
    private boolean hasUpdate;
    private UpdateDialog updateDialog;
    /**
     * 升级控制类
     */
    private UpgradeDownloadController upgradeController;

    /**
     * 升级handler
     */
    private UpgradeHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName("setpage");
        setContentView(R.layout.activity_set);
        hasUpdate = getIntent().getBooleanExtra("hasUpdate", false);
        initDefaultFragment();
        // Asks the fragment for its default focus after a 1000 ms delay on the main looper.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setNewFragment.reqDefaultFocus();
            }
        },1000);
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public static void launchActivity(Context context, boolean hasUpdate) {
        Intent intent = new Intent(context, SetActivity.class);
        intent.putExtra("hasUpdate", hasUpdate);
        context.startActivity(intent);
    }

    public void initDefaultFragment() {
        // A recreated screen keeps its restored page instead of adding a second one.
        setNewFragment = (SetNewFragment) getSupportFragmentManager().findFragmentByTag(SetNewFragment.class.getSimpleName());
        if (setNewFragment != null) {
            return;
        }
        // A fresh fragment receives hasUpdate as an argument and is tagged with its simple class
        // name so the lookup above finds it after recreation.
        setNewFragment = new SetNewFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasUpdate", hasUpdate);
        setNewFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_content, setNewFragment, SetNewFragment.class.getSimpleName());
        transaction.commit();
    }

    /**
     * Acts as a toggle: if the dialog is showing, it is dismissed and true is returned; otherwise
     * it is shown and false is returned. The controller and handler are replaced on every call,
     * including the dismissing one.
     */
    public boolean showUpgradeDialog(UpdateInfo updateInfo) {
        handler = new UpgradeHandler(this);
        upgradeController = new UpgradeDownloadController(this, updateInfo, handler);
        if (updateDialog != null && updateDialog.isAdded()) {
            updateDialog.dismissAllowingStateLoss();
            return true;
        }
        // The dialog instance is reused, so update info is set on it only when it is first
        // created.
        if (updateDialog == null) {
            updateDialog = UpdateDialog.newInstance();
            updateDialog.setUpdateInfo(updateInfo);
        }
        updateDialog.showSelf(this.getSupportFragmentManager(), "ExitDialog");
        // Update and forced update follow the same path, and cancel does nothing.
        updateDialog.setOnUpdateDialogListener(new UpdateDialog.OnUpdateDialogListener() {
            @Override
            public void update() {
                if (LiveApp.getInstance().isSupportGoogle()) {
                    GooglePlayJumpUtil.openGooglePlay(SetActivity.this, getPackageName());
                } else {
                    requestPermissions();
                }

            }

            @Override
            public void forceUpdate() {
                if (LiveApp.getInstance().isSupportGoogle()) {
                    GooglePlayJumpUtil.openGooglePlay(SetActivity.this, getPackageName());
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


    /**
     * 申请权限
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
     * Combines every permission's grant state with AND, so one denied permission gives false; a
     * null or empty array yields true.
     */
    private boolean checkPermissions(String[] permission) {
        boolean flag = true;
        if (null != permission && permission.length != 0) {
            for (String per : permission) {
                flag &= (ContextCompat.checkSelfPermission(SetActivity.this, per) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return flag;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACTION_REQUEST_PERMISSIONS:
                boolean ok = true;
                // The download starts only if every entry is granted; an empty result array leaves
                // ok true.
                for (int x : grantResults) {
                    ok &= (x == PackageManager.PERMISSION_GRANTED);
                }
                if (ok) {
                    upgradeController.downloadNewApk();
                } else {
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode:" + requestCode + "resultCode:" + resultCode);
        switch (requestCode) {
            // Installs whatever result code the settings screen returns, provided the controller
            // exists.
            case REQUEST_CODE_INSTALL_SETTING_UNKNOWN_APP:
                if(upgradeController!=null){
                    upgradeController.installApk();
                }
                break;
        }
    }

    /**
     * 申请安装权限
     */
    public void canInstall() {
        // From Android 8.0 the app needs permission to install unknown apps. Without it, the
        // settings page for this package opens and installation continues in onActivityResult.
        // Older versions and already-permitted apps install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                Uri packageUri = Uri.parse("package:" + getPackageName());
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri), REQUEST_CODE_INSTALL_SETTING_UNKNOWN_APP);
            }else{
                upgradeController.installApk();
            }
        } else {
            upgradeController.installApk();
        }

    }

    /**
     * Handler
     */
    private static class UpgradeHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the activity alive; messages that
         * arrive after it is collected are ignored.
         */
        private final WeakReference<SetActivity> activityRef;

        public UpgradeHandler(SetActivity upgradeInfoActivity) {
            activityRef = new WeakReference<SetActivity>(upgradeInfoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            SetActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case UpgradeDownloadController.MSG_DOWNLOADING_START:
                    LogUtil.d(TAG, activity.getResources().getString(R.string.upgrade_download_start));
                    break;
                case UpgradeDownloadController.MSG_DOWNLOADING_PROGRESS:
                    // arg1 carries the progress value, which is only logged.
                    LogUtil.d(TAG, "" + msg.arg1);
                    break;
                // Only this message acts: it starts the install flow. The others are
                // only logged.
                case UpgradeDownloadController.MSG_DOWNLOADING_COMPLETE:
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

            }
        }
    }

}
