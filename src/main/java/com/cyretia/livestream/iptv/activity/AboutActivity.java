/*
 * Shows an about screen with three rows: the installed version with its update status, the user
 * agreement and the privacy policy. init styles the title, binds the list adapter and asks the
 * repository for update info. The callback puts the version row at index 0, and initData then adds
 * the two agreement rows and refreshes the adapter. Clicking the version row opens the update
 * dialog when the fetched info has an app path. The dialog's update actions check storage
 * permissions and start a download, whose messages come back through a weakly referenced Handler;
 * a finished download leads to install, which may first pass through the unknown-sources settings
 * screen.
 */
package com.cyretia.livestream.iptv.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.adapter.AboutChildAdapter;
import com.cyretia.livestream.iptv.base.BaseDBActivity;
import com.cyretia.livestream.iptv.databinding.ActivityAboutBinding;
import com.cyretia.livestream.iptv.entity.AboutData;
import com.cyretia.livestream.iptv.model.bean.UpdateInfo;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.update.UpdateDialog;
import com.cyretia.livestream.iptv.update.UpgradeDownloadController;
import com.cyretia.livestream.iptv.util.HsEventStaticUploader;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;
import com.cyretia.livestream.iptv.widget.toast.CommonToast;
import com.tv.core.utils.AppInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutActivity extends BaseDBActivity<ActivityAboutBinding> {
    /**
     * Static so the nested static UpgradeHandler can use the same tag in its log lines.
     */
    private static String TAG = "AboutActivity";

    /**
     * Rows in click order: 0 is the version row, 1 the user agreement and 2 the privacy policy.
     * The click listener's position checks depend on this order.
     */
    private List<AboutData> aboutDataList = new ArrayList<>();
    private AboutChildAdapter aboutChildAdapter;
    private UpgradeHandler handler;
    private UpdateDialog updateDialog;
    /**
     * Set only by checkUpdate's callbacks. On failure a newly constructed UpdateInfo is stored
     * instead of the server result.
     */
    private UpdateInfo updateInfo;
    /**
     * Rebuilt on every showUpgradeDialog call. requestPermissions, onRequestPermissionsResult,
     * canInstall and onActivityResult all act on whichever instance is current at that moment.
     */
    private UpgradeDownloadController upgradeController;


    @Override
    protected ActivityAboutBinding createViewDataBinding() {
        return ActivityAboutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init() {
        // The same bold serif asset font is applied to the titles of the other activities in this
        // package.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSerifCN-Bold.otf");
        binding.title.setTypeface(typeface);
        initChildAdapter();
        // Reports a page_view analytics event whose page_name identifies this about page.
        Map<String, String> params = new HashMap<>();
        params.put("page_name","关于");
        HsEventStaticUploader.reportEvent("page_view",params);
    }

    /**
     * Uses a plain explicit intent and passes no extras.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }


    private void initChildAdapter() {
        // The adapter is created once and reused if init runs again.
        if (aboutChildAdapter == null) {
            aboutChildAdapter = new AboutChildAdapter(mContext);
        }
        binding.aboutVgv.setAdapter(aboutChildAdapter);
        // Returning true for OVERSTEP_BOTTOM consumes focus moves past the last row, so focus
        // stays in the list. Every other direction returns false and is left unconsumed.
        aboutChildAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View cardView, Presenter.ViewHolder viewHolder, int direction) {
                if (direction == OVERSTEP_BOTTOM) {
                    return true;
                }
                return false;
            }
        });
        aboutChildAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View cardView, int position, Presenter.ViewHolder viewHolder, Object o) {
                LogUtil.d(TAG, "about click" + position);
                // Positions match the row order that checkUpdate and initData build.
                if (position == 0) {
                    // A non-empty app path in the fetched info is treated as an available update.
                    // Otherwise a toast reports that the version is already the latest.
                    if (!TextUtils.isEmpty(updateInfo.getAppPath())){
                        showUpgradeDialog(updateInfo);
                    } else {
                        CommonToast.showToast(R.string.latest_version);
                    }
                } else if (position == 1) {
                    // Both entries pass the same URL. AgreementActivity chooses which text to load
                    // by comparing the title, so the title strings must match the ones it checks.
                    AgreementActivity.startAct(AboutActivity.this, "星视界用户协议", "http://cdn.media.example/default/user_agreement.txt");
                } else if (position == 2) {
                    AgreementActivity.startAct(AboutActivity.this, "星视界隐私政策", "http://cdn.media.example/default/user_agreement.txt");
                }
            }
        });
        // Called after the adapter and listeners are in place, so either callback can fill the
        // adapter directly.
        checkUpdate();
    }

    private void checkUpdate() {
        ULiveTvDataRepository.getInstance().update(new DataCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                LogUtil.d("update info:" + updateInfo.toString());
                AboutActivity.this.updateInfo = updateInfo;
                // The label is "v" plus the installed version name; for example, version name
                // 2.1.0 gives "v2.1.0". The success path always pairs it with the new-version
                // text.
                aboutDataList.add(0, new AboutData("v" + AppInfo.getVersionName(AboutActivity.this), getString(R.string.find_new_version)));
                // initData must run after the version row is at index 0, because it inserts at
                // indices 1 and 2.
                initData();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // On failure updateInfo gets a fresh object, so it is never left unassigned once
                // this callback has run.
                updateInfo = new UpdateInfo();
                aboutDataList.add(0, new AboutData("v" + AppInfo.getVersionName(AboutActivity.this), getString(R.string.latest_version)));
                initData();
            }
        });
    }

    private void initData() {
        // Inserting at 1 and 2 assumes the version row already sits at 0. On an empty list, add(1,
        // …) throws IndexOutOfBoundsException, so the call order from checkUpdate matters.
        aboutDataList.add(1, new AboutData(getString(R.string.user_agreement1), ""));
        aboutDataList.add(2, new AboutData(getString(R.string.privacy_agreement1), ""));
        aboutChildAdapter.setData(aboutDataList);
        aboutChildAdapter.notifyDataSetChanged();

    }


    /**
     * Works as a toggle: if the dialog is already added it is dismissed and true is returned;
     * otherwise it is shown and false is returned. A new handler and download controller are built
     * on every call, including calls that only dismiss.
     */
    public boolean showUpgradeDialog(UpdateInfo updateInfo) {
        handler = new UpgradeHandler(this);
        upgradeController = new UpgradeDownloadController(this, updateInfo, handler);
        // 如果dialog已展示则关闭
        if ((updateDialog != null) && (updateDialog.isAdded())) {
            updateDialog.dismissAllowingStateLoss();
            return true;
        }
        // The update info is set only when the dialog is first created. Later calls reuse the same
        // dialog with its original info.
        if (updateDialog == null) {
            updateDialog = UpdateDialog.newInstance();
            updateDialog.setUpdateInfo(updateInfo);
        }
        updateDialog.showSelf(getSupportFragmentManager(), "ExitDialog");
        // cancel does nothing. update and forceUpdate both go through the storage-permission check
        // before any download starts.
        updateDialog.setOnUpdateDialogListener(new UpdateDialog.OnUpdateDialogListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void update() {
                requestPermissions();
            }

            @Override
            public void forceUpdate() {
                requestPermissions();
            }
        });
        return false;
    }

    /**
     * Called by UpgradeHandler when a download completes. On API 26 and above it asks the package
     * manager whether this app may install packages. If not, it opens this app's unknown-sources
     * settings with request code 55555, which onActivityResult recognises to retry the install.
     * Below API 26 it installs directly.
     */
    public void canInstall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 是否有安装未知来源权限
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                // 当前版本大于26就开启未知来源应用安装
                startActivityForResult(intent, 55555);
            } else {
                // 有了权限就去安装
                upgradeController.installApk();
            }
        } else {
            // 直接安装
            upgradeController.installApk();
        }
    }

    private final int ACTION_REQUEST_PERMISSIONS = 0x001;
    /**
     * Storage read and write permissions, both required before downloadNewApk is called.
     */
    private final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns true for a null or empty array. Otherwise it ANDs every check, so one missing
     * permission gives false; for example, READ granted and WRITE denied gives true & false =
     * false.
     */
    private boolean checkPermissions(String[] neededPermissions) {
        if ((neededPermissions == null) || (neededPermissions.length == 0)) {
            return true;
        }
        boolean allGranted = true;
        for (String neededPermission : neededPermissions) {
            allGranted &= ContextCompat.checkSelfPermission(this, neededPermission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    /**
     * If the permissions are missing, the download starts from onRequestPermissionsResult once
     * they are granted.
     */
    private void requestPermissions() {
        boolean isPermissions = checkPermissions(NEEDED_PERMISSIONS);
        if (!isPermissions) {
            // 权限没有被授予
            LogUtil.d(TAG, "没有权限");
            ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
        } else {
            upgradeController.downloadNewApk();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored here. Every entry in grantResults must be
        // granted for the download to start.
        if (requestCode == ACTION_REQUEST_PERMISSIONS) {
            boolean ok = true;
            for (int x : grantResults) {
                ok &= (x == PackageManager.PERMISSION_GRANTED);
            }
            if (ok) {
                upgradeController.downloadNewApk();
            } else {
                // If any requested permission is denied, only this toast is shown and no download
                // starts.
                Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * After returning from the unknown-sources screen (55555, see canInstall), install is tried
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // upgradeController stays null until a dialog has been shown, and the null check keeps
        // install from running before then.
        if (requestCode == 55555 && upgradeController != null) {
            upgradeController.installApk();
        }
    }

    /**
     * Static, holding only a WeakReference, so queued download messages do not keep the activity
     * alive. The no-argument Handler constructor binds it to the Looper of the thread that creates
     * it in showUpgradeDialog.
     */
    private static class UpgradeHandler extends Handler {
        private final WeakReference<AboutActivity> activityRef;

        public UpgradeHandler(AboutActivity upgradeInfoActivity) {
            activityRef = new WeakReference<AboutActivity>(upgradeInfoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, get() returns null and the message is dropped.
            AboutActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case UpgradeDownloadController.MSG_DOWNLOADING_START:
                        LogUtil.d(TAG, activity.getResources().getString(R.string.upgrade_download_start));
                        break;
                    case UpgradeDownloadController.MSG_DOWNLOADING_FAILED:
                        LogUtil.d(TAG, activity.getResources().getString(R.string.update_download_failed));
                        break;
                    case UpgradeDownloadController.MSG_INVALID_APK_FILE:
                        LogUtil.d(TAG, activity.getResources().getString(R.string.upgrade_file_invalid));
                        break;
                    case UpgradeDownloadController.MSG_NO_VALID_STORAGE:
                        LogUtil.d(TAG, activity.getResources().getString(R.string.upgrade_storage_invalid));
                        break;
                    case UpgradeDownloadController.MSG_DOWNLOADING_COMPLETE:
                        // This is the only message that leads on to installation; the other
                        // codes are only logged.
                        activity.canInstall();
                        break;
                    case UpgradeDownloadController.MSG_COMMON_ERROR:
                        LogUtil.d(TAG, activity.getResources().getString(R.string.update_download_failed));
                        break;
                    case UpgradeDownloadController.MSG_DOWNLOADING_PROGRESS:
                        // arg1 carries the progress value, which is only logged.
                        LogUtil.d(TAG, msg.arg1 + "");
                        break;
                }
            }
        }
    }
}
