/*
 * Runnable that calls GlibHttpConnection's native release on the thread it runs on.
 */
package com.lanviren.ageofwarriors.tw.utils.net;

final class ReleaseNetTask implements Runnable
{
    public void run()
    {
        GlibHttpConnection.releaseJNI();
    }
}
