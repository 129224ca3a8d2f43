/*
 * Keeps the game's settings in a private SharedPreferences file and unpacks the bundled asset
 * archive onto external storage. initDefaults opens the preferences and must run before any save,
 * read or version check, since those use the static preferences and editor, which are null until
 * then and after release. isVersionUpdated compares the installed version code with the one stored
 * after the last successful unzip. startUnzip clears the unzip flag and runs UnzipThread, which
 * calls unzipAssets and, on success, stores the flag and the version code. Unzip progress is
 * posted to AppActivity.messageHandler.
 */
package com.lanviren.ageofwarriors.tw.utils.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Message;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.tw.utils.commonTools.LocaleUtils;
import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataUtils {
    public static final String originalDataPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/lanviren/ageofwarriors/tw/AppOriginalData";
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor preferencesEditor;
    /**
     * Installed version code cached by isVersionUpdated and saved by UnzipThread after a
     * successful unzip; it is 0 until isVersionUpdated runs, and stays 0 if the package lookup has
     * failed every time.
     */
    static int versionCode = 0;

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static String formatSize(long size) {
        return formatSize(size, false);
    }

    /**
     * Divides by 1024 while the value exceeds 900, so a larger unit is chosen before the number
     * reaches four digits; e.g. 950 gives 0.93KB and 1536 gives 1.50KB, or 1.5KB when compact.
     * Compact mode drops decimals as the value grows, and the output uses the default locale's
     * decimal separator.
     */
    public static String formatSize(long size, boolean compact) {
        String unit = "B";
        float result = size;
        if (result > 900) {
            unit = "KB";
            result = result / 1024;
        }
        if (result > 900) {
            unit = "MB";
            result = result / 1024;
        }
        if (result > 900) {
            unit = "GB";
            result = result / 1024;
        }
        if (result > 900) {
            unit = "TB";
            result = result / 1024;
        }
        if (result > 900) {
            unit = "PB";
            result = result / 1024;
        }
        String value = null;
        if (result < 1) {
            value = String.format("%.2f", result);
        } else if (result < 10) {
            if (compact) {
                value = String.format("%.1f", result);
            } else {
                value = String.format("%.2f", result);
            }
        } else if (result < 100) {
            if (compact) {
                value = String.format("%.0f", result);
            } else {
                value = String.format("%.2f", result);
            }
        } else {
            value = String.format("%.0f", result);
        }
        return value + unit;
    }

    /**
     * Unzip zip form assets folder
     * 
     * @param context
     * @param zipname
     * @param pathName
     * @throws IOException
     */
    public static void unzipAssets(Context context, String zipname, String pathName, boolean overwrite)
            throws IOException {// 针对zip包内是文件夹或者文件夹+文件
        // Only the target root is created here; a file entry's parent exists only if it is
        // pathName or an earlier directory entry made it, because mkdir creates a single level and
        // createNewFile creates none.
        File folder = new File(pathName);
        if (folder.exists() == false) {
            folder.mkdirs();
        }

        final int BUFFER = 20480;
        // Progress is measured against this fixed byte total rather than the archive's own entry
        // sizes; e.g. after 484718 written bytes the percent becomes 1.
        final float UNZIP_TOTAL_SIZE = 48471721;
        InputStream inputStream = context.getAssets().open(zipname);
        BufferedInputStream bufferedInputStream;
        CheckedInputStream checkedInputStream = new CheckedInputStream(inputStream, new Adler32());
        bufferedInputStream = new BufferedInputStream(checkedInputStream);

        ZipEntry entry;
        ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);

        File file;
        int size;
        byte[] buffer = new byte[BUFFER];
        float currentProgress = 0;
        int percent = 0;
        int oldpercent = 0;
        try {
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    file = new File(pathName + File.separator + entry.getName());
                    // With overwrite false, existing entries are skipped and their bytes are not
                    // counted toward progress.
                    if (overwrite == false && file.exists()) {
                        continue;
                    }
                    file.mkdir();
                } else {
                    file = new File(pathName + File.separator + entry.getName());
                    if (overwrite == false && file.exists()) {
                        continue;
                    }
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    CheckedOutputStream checkedOutStream = new CheckedOutputStream(fileOutputStream,
                            new Adler32());
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(checkedOutStream);

                    try {
                        while ((size = zipInputStream.read(buffer)) > 0) {
                            bufferedOutputStream.write(buffer, 0, size);
                            currentProgress += size;
                            percent = (int) (100 * currentProgress / UNZIP_TOTAL_SIZE);
                            // A message is sent only when the whole percent changes, so roughly
                            // one per percent instead of one per 20480-byte read.
                            if (oldpercent != percent) {
                                Message msg = AppActivity.messageHandler.obtainMessage(8002, percent, 0);
                                AppActivity.messageHandler.sendMessage(msg);
                                oldpercent = percent;
                            }
                        }
                    } finally {
                        // Closing the buffered stream flushes it and closes the file; the outer
                        // finally closes the zip stream and the asset stream beneath it.
                        bufferedOutputStream.close();
                    }
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * Each save commits synchronously; preferencesEditor must already have been set by
     * initDefaults.
     */
    public static void saveInt(String key, int value) {
        preferencesEditor.putInt(key, value);
        preferencesEditor.commit();
    }

    public static void saveString(String key, String value) {
        preferencesEditor.putString(key, value);
        preferencesEditor.commit();
    }

    public static void saveBoolean(String key, boolean value) {
        preferencesEditor.putBoolean(key, value);
        preferencesEditor.commit();
    }

    public static void initDefaults() {
        openPreferences();

        // Defaults are written only while no unzip has completed, so the stored language is reset
        // to the device language on every such launch.
        boolean hasUnzipData = preferences.getBoolean("KEY_HAS_UNZIP_DATA", false);
        if (hasUnzipData == false) {

            preferencesEditor.putBoolean("BUILD", true);
            preferencesEditor.putBoolean("COMBAT", true);
            String defaultLanguage = getDefaultLanguage();
            preferencesEditor.putString("KEY_USER_SET_LANGUAGE", defaultLanguage);
            preferencesEditor.commit();
        }
    }

    public static boolean isExternalStorageMounted() {
        // compareTo returning 0 means the state string equals MEDIA_MOUNTED.
        return Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0;
    }

    /**
     * Check if current application version matched with previous launch version
     * 
     * @return true if this is upgrade
     */
    public static boolean isVersionUpdated() {
        boolean upgraded = false;
        PackageManager packageManager = AppActivity.instance.getPackageManager(); // getPackageName()是你当前类的包名，0代表是获取版本信息
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(AppActivity.instance.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException("DataUtils", e);
        }
        // The -1 default makes a fresh install, with no stored code, count as updated; a failed
        // package lookup leaves versionCode at its previous value.
        int lastVersionCode = getPreferences().getInt("KEY_CURRENT_VERSION_CODE", -1);
        if (lastVersionCode < versionCode) {
            upgraded = true; // is a fresh install or is upgraded
        }

        return upgraded;
    }

    public static void startUnzip() {
        // The flag is cleared before starting so it stays false unless UnzipThread finishes
        // without an exception, letting a later launch try again.
        DataUtils.saveBoolean("KEY_HAS_UNZIP_DATA", false);
        UnzipThread unzipThread = new UnzipThread();
        unzipThread.start();
    }

    public static String getDefaultLanguage() {
        final Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return LocaleUtils.toDisplayLanguage(language);
    }

    public static String getUserLanguage() {
        String defaultLanguage = getDefaultLanguage();
        // Falls back to the device language when the user never stored one.
        return preferences.getString("KEY_USER_SET_LANGUAGE", defaultLanguage);
    }

    public static void release() {
        // After release, the save and read methods need initDefaults to run again.
        preferences = null;
        preferencesEditor = null;
    }

    private static void openPreferences() {
        preferences = AppActivity.instance.getSharedPreferences("ageofwarriors_config", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
    }

}
