/*
 * Turns the JSON reply of an update check into an AppUpdateInfo for the update engine that calls
 * parse. The parser reads errcode and, only when it is 0, takes the data object of the first entry
 * in actions. A non-empty msg marks a plain notice with no update; otherwise the download fields
 * are filled and hasUpdate is decided by UpdateAgent.shouldShowUpdate. The result is null when
 * errcode is not 0 or the JSON is malformed.
 */
package com.tv.core.upgrade;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralredor.update.IParser;
import com.ralredor.update.UpdateException;
import com.ralredor.update.UpdateInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateParser implements IParser {

    private static final String TAG = "AppUpdateParser";
    /**
     * Kept only so that shouldShowUpdate can read the saved reminder preferences.
     */
    private Context mContext;

    public AppUpdateParser(Context context) {
        mContext = context;
    }

    @Override
    public UpdateInfo parse(String updateInfo) throws UpdateException {
        Log.d(TAG, "App update info : " + updateInfo);
        AppUpdateInfo appUpdateInfo = null;
        try {
            JSONObject resultObj = new JSONObject(updateInfo);
            // getInt throws JSONException when errcode is missing; the catch below then makes
            // parse return null.
            int errCode = resultObj.getInt("errcode");
            if (errCode == 0) {
                JSONArray actions = resultObj.getJSONArray("actions");
                // Only the first action is read; an empty actions array or a missing data object
                // throws and yields null.
                JSONObject dataObj = actions.getJSONObject(0).getJSONObject("data");
                appUpdateInfo = new AppUpdateInfo();
                String msg = dataObj.optString("msg");
                // A non-empty msg means the server sends a message instead of an update, so
                // hasUpdate is forced false and the download fields stay unset.
                if(!TextUtils.isEmpty(msg)){
                    appUpdateInfo.setMsg(msg);
                    String enMsg = dataObj.optString("enMsg");
                    appUpdateInfo.setEnMsg(enMsg);
                    appUpdateInfo.setHasUpdate(false);
                }else {
                    // The opt getters return "", 0 or false for absent keys, so a sparse data
                    // object still produces an AppUpdateInfo instead of throwing.
                    appUpdateInfo.setEnglishMsg(dataObj.optString("englishMsg"));
                    appUpdateInfo.setFileMd5(dataObj.optString("fileMd5"));
                    appUpdateInfo.setFileSize(dataObj.optLong("fileSize"));
                    appUpdateInfo.setForceUpdate(dataObj.optBoolean("forceUpdate"));
                    appUpdateInfo.setMessage(dataObj.optString("message"));
                    appUpdateInfo.setUrl(dataObj.optString("url"));
                    appUpdateInfo.setVersionCode(dataObj.optInt("versionCode"));
                    appUpdateInfo.setVersion(dataObj.optString("version"));
                    appUpdateInfo.setMarketUpdate(dataObj.optBoolean("marketUpdate"));
                    appUpdateInfo.setDangbeiMarketUrl(dataObj.optString("dangbeiMarketUrl"));
                    appUpdateInfo.setUpdateNowBtn(dataObj.optString("updateNow"));
                    appUpdateInfo.setUpdateLaterBtn(dataObj.optString("updateLater"));
                    appUpdateInfo.setUpdateForceBtn(dataObj.optString("updateForce"));
                    appUpdateInfo.setAutoDownload(dataObj.optBoolean("autoDownload"));
                    // Must run after url, version and forceUpdate are set, because
                    // shouldShowUpdate decides from those three fields.
                    if(UpdateAgent.shouldShowUpdate(mContext,appUpdateInfo)){
                        appUpdateInfo.setHasUpdate(true);
                    }else{
                        appUpdateInfo.setHasUpdate(false);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Callers get null both for a non-zero errcode and for a JSON error, and must handle it.
        return appUpdateInfo;
    }

}
