/*
 * Static accessors that read the device model, the OS release string, the calling app's package
 * name and the screen's display metrics straight from Build and the given Context, with no caching
 * or state.
 */
package activation;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/** 设备型号、系统版本、包名及屏幕参数 */
public final class DeviceInfo {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSdkVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
