/*
 * Reads the active network from ConnectivityManager on every call, with no caching; a network that
 * exists but is still connecting counts as NONE, the same as having no network at all.
 */
package activation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 当前网络类型（WIFI、MOBILE…），无连接时为 NONE */
public final class NetworkState {
    public static String getNetworkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }
}
