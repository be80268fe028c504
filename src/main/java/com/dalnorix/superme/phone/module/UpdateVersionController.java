/*
 * Checks the server for a newer app version, asks the user with a dialog, downloads the APK to
 * storage, checks that the APK is signed like the installed app, and then starts the installer.
 * The host activity must pass its onActivityResult and onRequestPermissionsResult calls on to this
 * controller. Those calls resume a download that stopped for a storage permission, using apkUrl.
 * They also reopen a cancelled forced install, using appPath. The type field is set to "force"
 * only by a forced-update result, and it decides whether later errors, cancelled installs and
 * permission refusals keep pushing the upgrade.
 */
package com.dalnorix.superme.phone.module;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalnorix.stcupdate.UpdateInfo;
import com.dalnorix.stcupdate.UpdateManager;
import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N22A1CheckUpdate;
import com.dalnorix.superme.phone.utils.DialogUtils;
import com.dalnorix.superme.phone.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

public class UpdateVersionController {

    /**
     * Request code passed to requestPermissions for each storage permission;
     * onRequestPermissionsResult below does not check it.
     */
    public static final int PERMISSION_REQUEST_CODE_STORAGE = 10;
    public Activity activity;
    /**
     * Empty until a forced-update result sets it to "force"; the error handler, onActivityResult
     * and onRequestPermissionsResult all compare against that value.
     */
    private String type = "";
    public static final int RESULT_INSTALL = 0x1001;
    /**
     * Path of the last APK that passed the signature check, kept so a cancelled forced install can
     * be opened again.
     */
    private String appPath = "";
    /**
     * Progress dialog used only by the forced flow; it is dismissed on download success or error.
     */
    private Dialog downLoadDialog;
    /**
     * URL kept when a permission check stops downloadApp, so onRequestPermissionsResult can
     * restart the same download.
     */
    private String apkUrl = "";

    public UpdateVersionController(Activity activity) {
        this.activity = activity;
    }

    /**
     * 升级检查
     */
    public void checkUpdate() {
        // An empty base URL ends the check silently, before any request is sent.
        String url = APIManager.getInstance().getBaseUrl(new N22A1CheckUpdate());
        if ("".equals(url)) {
            return;
        }
        HashMap<String, String> args = new HashMap();
        try {
            // If encoding fails the exception is only logged and the argument is left out of the
            // request.
            args.put("nns_tag", URLEncoder.encode("29", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result arrives through this callback; update types other than FORCE and MANUAL show
        // nothing.
        UpdateManager.getInstance().checkUpdate(url, "4.0.0.1.2.SC-JPZ-APHONE.0.0_RELEASE", args, new UpdateManager.OnUpdateResult() {
            @Override
            public void onUpdateResult(final UpdateInfo updateInfo) {
                // Setting type here is what makes later download errors show a retry dialog
                // instead of a toast. A non-empty server description replaces the default text.
                if (UpdateManager.UpdateType.FORCE == updateInfo.type) {
                    //强制升级
                    type = "force";
                    String content = "";
                    if (TextUtils.isEmpty(updateInfo.desc)) {
                        content = activity.getString(R.string.txt_setting_update_content_force);
                    } else {
                        content = updateInfo.desc;
                    }
                    DialogUtils.showConfirm(activity, content, activity.getString(R.string.txt_setting_update_ok), false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadApp(updateInfo.url, false);
                            // The progress dialog is shown even when downloadApp has stopped to
                            // ask for a permission; it stays until the resumed download succeeds
                            // or fails.
                            downLoadDialog = DialogUtils.showProgress(activity, activity.getString(R.string.txt_setting_update_downloading_new), activity.getString(R.string.txt_setting_update_downloading));
                        }
                    });
                } else if (UpdateManager.UpdateType.MANUAL == updateInfo.type) {
                    //手动升级
                    String content = "";
                    if (TextUtils.isEmpty(updateInfo.desc)) {
                        content = activity.getString(R.string.txt_setting_update_content);
                    } else {
                        content = updateInfo.desc;
                    }
                    // The manual flow offers a cancel button and shows a toast instead of the
                    // progress dialog, so downLoadDialog is not set here.
                    DialogUtils.showConfirm(activity, content, activity.getString(R.string.txt_setting_update_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(activity, R.string.txt_setting_update_downloading, Toast.LENGTH_LONG).show();
                            downloadApp(updateInfo.url, false);
                        }
                    }, activity.getString(R.string.txt_setting_update_cancel), null);
                }
            }
        });
    }

    /**
     * 获取apk存放路径
     */
    private String getSavePath() {
        String save_html_path = "";
        String state = Environment.getExternalStorageState();
        // With storage mounted, the APK goes into the external storage root; otherwise the path is
        // built from the package name under the app data directory.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            save_html_path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            save_html_path = "/data/data/" + activity.getPackageName()
                    + "/file";
        }
        return save_html_path;
    }

    /**
     * 下载升级包并安装
     */
    private void downloadApp(final String url, boolean wifi) {
        // A missing permission triggers a request, stores the URL and returns. Read is checked
        // before write, so two rounds may be needed. If both are missing, the first call asks for
        // read; after the grant, the restarted call asks for write; only after that grant does the
        // download start.
        if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            apkUrl = url;
            return;
        }
        if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            apkUrl = url;
            return;
        }
        // When wifi is true the download is skipped silently off Wi-Fi; every call in this class
        // passes false.
        if (!Tools.isWifiType(activity) && wifi) {
            return;
        }
        // The file name is fixed, so each download targets the same file in the save path.
        UpdateManager.getInstance().downloadApk(url, getSavePath(), "splus.apk", new UpdateManager.OnDownloadResult() {
            @Override
            public void onDownloadSuccess(String path) {
                // Download callbacks can arrive after the activity is finishing, so they stop
                // before touching any UI.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A signature mismatch goes through onDownloadError, so the forced flow offers a
                // retry and the manual flow shows the error toast.
                if (!isSignedLikeInstalledApp(path)) {
                    onDownloadError(new Exception("apk signature mismatch"));
                    return;
                }
                if (downLoadDialog != null) {
                    downLoadDialog.dismiss();
                }
                // appPath is set before the installer opens, so onActivityResult can reopen this
                // file if the user cancels.
                appPath = path;
                UpdateManager.getInstance().openApkForResult(activity, path, RESULT_INSTALL);
            }

            @Override
            public void onDownloadError(Exception e) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                e.printStackTrace();
                if (downLoadDialog != null) {
                    downLoadDialog.dismiss();
                }
                // In the forced flow the retry dialog reruns downloadApp with the same URL and a
                // new progress dialog; other flows only get a toast.
                if ("force".equals(type)) {
                    DialogUtils.showConfirm(activity, R.string.txt_setting_update_download_error_retry, R.string.txt_setting_update_ok, false, new DialogInterface.OnClickListener() {//重试
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadApp(url, false);
                            downLoadDialog = DialogUtils.showProgress(activity, activity.getString(R.string.txt_setting_update_downloading_new), activity.getString(R.string.txt_setting_update_downloading));
                        }
                    });
                } else {
                    Toast.makeText(activity, R.string.txt_setting_update_download_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, and declares this
     * app's package name. Its signature array must also equal the installed one element by
     * element, in the same order. A NameNotFoundException gives false.
     */
    private boolean isSignedLikeInstalledApp(String path) {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            // A file that cannot be parsed as a package, or an archive without signatures, is
            // rejected here.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return activity.getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 权限申请按系统版本区分
     */
    private boolean checkPermission(String permission) {
        // target stays 0 if the package lookup fails, which sends the check through
        // PermissionChecker.
        int checkResult = 0;
        int target = 0;
        try {
            PackageInfo info = App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0);
            target = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The activity's own check is used only on API 23+ when the app also targets 23+; every
        // other combination uses PermissionChecker.
        if (Build.VERSION.SDK_INT >= 23) {
            if (target >= 23) {
                checkResult = activity.checkSelfPermission(permission);
            } else {
                checkResult = PermissionChecker.checkSelfPermission(activity, permission);
            }
        } else {
            checkResult = PermissionChecker.checkSelfPermission(activity, permission);
        }
        // A denied permission both starts an asynchronous request and returns false; the answer
        // arrives later in onRequestPermissionsResult.
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission}, PERMISSION_REQUEST_CODE_STORAGE);
        } else {
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any cancelled result reopens the installer while a forced
        // upgrade has a verified APK. Backing out of the installer just brings it back.
        if (resultCode == Activity.RESULT_CANCELED && !TextUtils.isEmpty(appPath) && type.equals("force")) {
            UpdateManager.getInstance().openApkForResult(activity, appPath, RESULT_INSTALL);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // For a forced upgrade the download restarts on a grant, or on a refusal that the system
        // will still ask about, and downloadApp asks again while a permission is still missing.
        // A permission refused for good is refused at once, so asking again would never end.
        // Other upgrades resume only when the first result is a grant and a URL is waiting.
        if (type.equals("force")) {
            // Only the first entry is examined, which matches checkPermission requesting one
            // permission at a time. The forced branch restarts even when apkUrl is empty.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])))
                downloadApp(apkUrl, false);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !TextUtils.isEmpty(apkUrl))
            downloadApp(apkUrl, false);
    }
}
