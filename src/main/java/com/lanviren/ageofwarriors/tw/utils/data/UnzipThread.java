/*
 * Unzips the asset archive into the external storage root off the UI thread and signals start,
 * failure or completion through AppActivity.messageHandler; only on success does it record the
 * unzip flag and the version code that isVersionUpdated compares against.
 */
package com.lanviren.ageofwarriors.tw.utils.data;

import android.os.Environment;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

final class UnzipThread extends Thread {
    @Override
    public void run() {
        try {
            AppActivity.messageHandler.sendEmptyMessage(8000);
            DataUtils.unzipAssets(AppActivity.instance, "lanviren.zip",
                    Environment.getExternalStorageDirectory().getAbsolutePath(), true);
        } catch (Exception e) {
            LogUtils.logException("DataUtils", e);
            AppActivity.messageHandler.sendEmptyMessage(8001);
            return;
        }
        DataUtils.saveBoolean("KEY_HAS_UNZIP_DATA", true);
        DataUtils.saveInt("KEY_CURRENT_VERSION_CODE", DataUtils.versionCode);

        AppActivity.messageHandler.sendEmptyMessage(8003);
    }
}
