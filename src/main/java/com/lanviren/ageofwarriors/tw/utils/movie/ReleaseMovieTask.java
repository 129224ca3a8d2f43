/*
 * Runnable that invokes VideoEngine's native release on whichever thread runs it.
 */
package com.lanviren.ageofwarriors.tw.utils.movie;

final class ReleaseMovieTask implements Runnable
{
    public void run()
    {
        VideoEngine.releaseJNI();
    }
}
