/*
 * Runnable that starts the requested movie and only then clears VideoEngine.starting, so
 * isMovieFinished cannot report finished before the VideoView exists.
 */
package com.lanviren.ageofwarriors.tw.utils.movie;

final class PlayMovieTask implements Runnable
{
    final String path;
    final boolean isShowSkipBtn;

    PlayMovieTask(String path, boolean isShowSkipBtn) {
        this.path = path;
        this.isShowSkipBtn = isShowSkipBtn;
    }

    public void run()
    {
        VideoEngine.player.play(path, isShowSkipBtn);
        VideoEngine.starting = false;
    }
}
