/*
 * Covers three steps that the caller runs in order. checkUpdate asks HttpUrlUtils for check_update
 * and turns the JSON answer into an UpdateInfo. downloadApk saves the file at url under dir and
 * passes on the path that HttpUrlUtils reports. openApkForResult starts the installer on that
 * path. A failed check arrives as an UpdateInfo without an update type rather than as an error.
 * The single shared instance holds no state.
 */
package com.dalnorix.stcupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * The in-app upgrade: asks the update server about this version, downloads the new APK and
 * opens the installer on it.
 */
public class UpdateManager {

    public enum UpdateType {
        NOUPDATE, FORCE, MANUAL
    }

    public interface OnUpdateResult {
        void onUpdateResult(UpdateInfo updateInfo);
    }

    public interface OnDownloadResult {
        void onDownloadSuccess(String path);

        void onDownloadError(Exception e);
    }

    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends check_update for version with args; an answer that can't be read is no update.
     */
    public void checkUpdate(String url, String version, HashMap<String, String> args, final OnUpdateResult result) {
        // Copies args so the caller's map is untouched; nns_func and nns_version replace keys of
        // the same name in args.
        HashMap<String, String> params = new HashMap<>(args);
        params.put("nns_func", "check_update");
        params.put("nns_version", version);
        HttpUrlUtils.getInstance().execute(url, params, new HttpUrlUtils.Callback() {
            @Override
            public void onResponse(Object response) {
                // Expects the response as a String; parse handles text that is not JSON.
                result.onUpdateResult(parse((String) response));
            }

            @Override
            public void onError(Exception e) {
                // A network error yields a fresh UpdateInfo, the same as an unreadable answer.
                result.onUpdateResult(new UpdateInfo());
            }
        });
    }

    private static UpdateInfo parse(String response) {
        UpdateInfo info = new UpdateInfo();
        JSONObject version = null;
        try {
            // Given {"version":{"type":"FORCE","ver":"2.1"}}, type becomes FORCE because the match
            // ignores case and ver becomes "2.1". url, desc and update_time become "" through
            // optString.
            version = new JSONObject(response).optJSONObject("version");
        } catch (Exception ignored) {
            // not JSON: no update
        }
        if (version == null) {
            return info;
        }
        String type = version.optString("type");
        // Any other type text leaves info.type as UpdateInfo sets it.
        if ("force".equalsIgnoreCase(type)) {
            info.type = UpdateType.FORCE;
        } else if ("manual".equalsIgnoreCase(type)) {
            info.type = UpdateType.MANUAL;
        }
        info.url = version.optString("url");
        info.desc = version.optString("desc");
        info.ver = version.optString("ver");
        info.update_time = version.optString("update_time");
        return info;
    }

    public void downloadApk(String url, String dir, String fileName, final OnDownloadResult result) {
        // The mkdirs result is ignored; a directory that already exists is fine.
        new File(dir).mkdirs();
        HttpUrlUtils.getInstance().downFile(url, dir, fileName, new HttpUrlUtils.Callback() {
            @Override
            public void onResponse(Object response) {
                result.onDownloadSuccess((String) response);
            }

            @Override
            public void onError(Exception e) {
                result.onDownloadError(e);
            }
        });
    }

    /**
     * Opens the installer on the APK at path; from Android 7 it is handed on through UpdateProvider.
     */
    public void openApkForResult(Activity activity, String path, int requestCode) {
        File apk = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".update", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer's result comes back to the activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
