/*
 * Entry point that holds the app key, listener, context and last location shared with the worker
 * classes. The constructor starts location updates; start2 validates the key, notifies onStart,
 * then spawns a thread that fetches the advertising ID and hands off to ConversionRunner and then
 * ConversionTask.
 */
package com.d.ads;

import activation.GoalIdValidator;
import activation.LocationTracker;
import android.content.Context;
import android.util.Log;

public final class AdManager {
    String appKey = "";
    /**
     * These location fields are overwritten by ConversionTask before each report; zero means no
     * location was known.
     */
    double latitude = 0;
    double longitude = 0;
    float accuracy = 0;
    AdListener listener;
    Context context;

    /**
     * 构造函数，提供初始化工作
     *
     * @param context  应用上下文
     * @param appKey   查分配给您的goal id
     * @param listener 回调监听
     */
    public AdManager(Context context, String appKey, AdListener listener) {
        this.context = context;
        this.appKey = appKey;
        this.listener = listener;
        // A missing location permission is only logged, so the manager still works and reports
        // zeros for location.
        try {
            LocationTracker.getInstance(context).startUpdates();//启动定位服务
        } catch (Exception e) {
            Log.w("AD-ATS", "AdManager Permission:No android.permission.ACCESS_FINE_LOCATION");
        }
    }

    /**
     * 开始对应用进行激活用户操作
     */
    public final void start2() {

        String validGoalId = GoalIdValidator.validateGoalId(appKey);
        if ((validGoalId != "") && (this.listener != null)) {
            this.listener.onStart(validGoalId);
        }

        Runnable conversionRunner = new ConversionRunner(this);
        new Thread(new AdIdRunnable(this, context, conversionRunner)).start();
    }
}
