/*
 * Drives the game's audio, movie and local-notification bridges in a Robolectric-hosted activity
 * and checks what each leaves behind. setUp starts the activity through Game.start() and keeps
 * three things: its controller for lifecycle steps, the activity, and its layout for counting the
 * views a movie adds. The audio tests check playing state and volume clamping. One of them reaches
 * the effect player's SoundPool by reflection so it can report loads by hand. The notification
 * tests move the activity to the background and then run the started service themselves.
 */
package com.lanviren.ageofwarriors.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.lanviren.ageofwarriors.tw.utils.movie.VideoEngine;
import com.lanviren.ageofwarriors.tw.utils.notification.LocalNotificationService;
import com.lanviren.ageofwarriors.tw.utils.notification.NotificationUtils;
import com.lanviren.ageofwarriors.tw.utils.sound.AudioEngine;
import com.lanviren.ageofwarriors.tw.utils.sound.EffectPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The engine bridge's music and effects, movie and local notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaAndPushTest {
    /**
     * Rebuilt for each test by setUp; pausing and stopping through it is what sends the game to
     * the background.
     */
    ActivityController<AppActivity> controller;
    AppActivity game;
    /**
     * Has one child while no movie plays; the movie tests expect the video at index 1 and the skip
     * button at index 2.
     */
    RelativeLayout layout;

    @Before
    public void setUp() throws Exception {
        controller = Game.start();
        game = controller.get();
        layout = game.getGameLayout();
    }

    @Test
    public void musicAndEffectsPlayThroughAudioEngine() {
        // Registers the path as 9000 ms long with no preparation delay, so the shadow player can
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/m.ogg"), new ShadowMediaPlayer.MediaInfo(9000, 0));
        AudioEngine.preloadBackgroundMusic("/m.ogg");
        AudioEngine.playBackgroundMusic("/m.ogg", true);
        assertTrue(AudioEngine.isBackgroundMusicPlaying());
        AudioEngine.pauseBackgroundMusic();
        assertFalse(AudioEngine.isBackgroundMusicPlaying());
        AudioEngine.resumeBackgroundMusic();
        // Volumes above 1 are clamped, so 1.5 reads back as 1; resuming after the pause leaves the
        // music playing.
        AudioEngine.setBackgroundMusicVolume(1.5f);
        assertEquals(1f, AudioEngine.getBackgroundMusicVolume(), 0);
        assertTrue(AudioEngine.isBackgroundMusicPlaying());
        AudioEngine.stopBackgroundMusic();
        assertFalse(AudioEngine.isBackgroundMusicPlaying());

        AudioEngine.preloadEffect("/e.ogg");
        // An effect preloaded beforehand gets a real stream id straight away instead of -1.
        assertNotEquals(-1, AudioEngine.playEffect("/e.ogg", false));
        // Negative volumes clamp to 0.
        AudioEngine.setEffectsVolume(-1f);
        assertEquals(0f, AudioEngine.getEffectsVolume(), 0);
        AudioEngine.unloadEffect("/e.ogg");
        // A play of an effect that is not loaded returns -1 at once; the next test shows such a
        // play is held until its load completes.
        assertEquals(-1, AudioEngine.playEffect("/e.ogg", false)); // loads it again
        // Unloading a path that was never loaded has to pass without an exception.
        AudioEngine.unloadEffect("/never.ogg");
        // Pausing and stopping the activity puts the audio engine in the state in which plays
        // return -1.
        controller.pause().stop();
        assertEquals(-1, AudioEngine.playEffect("/e.ogg", false)); // no effect while stopped
    }

    @Test
    public void aCompletedPreloadPlaysNothingButEachPendingPlayStarts() throws Exception {
        // effectPlayer is read with a null receiver because it is a static field of AudioEngine;
        // its pool field holds the SoundPool whose shadow lets the test fire load-complete events.
        Field player = AudioEngine.class.getDeclaredField("effectPlayer");
        Field pool = EffectPlayer.class.getDeclaredField("pool");
        player.setAccessible(true);
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(player.get(null)));
        // Plays of paths not yet loaded return -1 and wait: /a.ogg asks to loop, /c.ogg does not.
        assertEquals(-1, AudioEngine.playEffect("/a.ogg", true));
        assertEquals(-1, AudioEngine.playEffect("/c.ogg", false));
        AudioEngine.preloadEffect("/b.ogg");
        // When a load completes for a path that was only preloaded, no playback starts.
        sounds.notifyPathLoaded("/b.ogg", true);
        assertFalse(sounds.wasPathPlayed("/b.ogg"));
        sounds.notifyPathLoaded("/a.ogg", true);
        sounds.notifyPathLoaded("/c.ogg", true);
        // Each pending play starts once its load is reported: the looping request gets SoundPool
        // loop -1 (forever) and the other gets 0.
        assertEquals(-1, sounds.getPathPlaybacks("/a.ogg").get(0).loop);
        assertEquals(0, sounds.getPathPlaybacks("/c.ogg").get(0).loop);
    }

    @Test
    public void movieHidesTheGameViewAndATapShowsTheFadingSkipButton() throws Exception {
        // An empty temp file is enough here, since only a missing path makes playMovie stop early.
        File movie = File.createTempFile("intro", ".mp4");
        // Starts as true so the assertion also fails if the lambda never ran.
        boolean[] finishedAtOnce = {true};
        // playMovie must report the movie as unfinished at once, before any view has been added.
        Game.onGameThread(() -> {
            VideoEngine.playMovie(movie.getPath(), true);
            finishedAtOnce[0] = VideoEngine.isMovieFinished();
        });
        assertFalse(finishedAtOnce[0]);
        // Runs the posted work that adds the video view and the skip button to the layout.
        Game.idle();
        VideoView video = (VideoView) layout.getChildAt(1);
        ImageButton skip = (ImageButton) layout.getChildAt(2);
        assertEquals(movie.getPath(), shadowOf(video).getVideoPath());
        assertEquals(View.INVISIBLE, game.gameView.getVisibility());
        // The skip button starts hidden with a width of 0.
        assertEquals(0, skip.getLayoutParams().width);

        // A tap on the video widens the skip button to wrap its content; after 4 s of main-looper
        // time it is back to width 0.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, skip.getLayoutParams().width);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, skip.getLayoutParams().width);

        // The button is shown again before the click; the click restores the game view, removes
        // both movie views and marks the movie finished.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        skip.performClick();
        assertEquals(View.VISIBLE, game.gameView.getVisibility());
        assertEquals(1, layout.getChildCount());
        assertTrue(VideoEngine.isMovieFinished());
    }

    @Test
    public void completionRestoresTheGameViewAndAMissingFileOnlyLogs() throws Exception {
        // With false as the second argument only the video view is added, giving two children
        // instead of three, and it is there without running Game.idle().
        VideoEngine.playMovie(File.createTempFile("intro", ".mp4").getPath(), false);
        VideoView video = (VideoView) layout.getChildAt(1);
        assertEquals(2, layout.getChildCount());
        // The shadow VideoView never plays, so its completion listener is fired by hand.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, game.gameView.getVisibility());
        assertEquals(1, layout.getChildCount());

        // A missing file adds no view and logs exactly one message under the VideoEngine tag.
        VideoEngine.playMovie("/no/movie.mp4", true);
        Game.idle();
        assertEquals(1, layout.getChildCount());
        assertEquals("/no/movie.mp4 does not exists!", ShadowLog.getLogsForTag("VideoEngine").get(0).msg);
    }

    @Test
    public void pendingPushIsShownWhileTheGameIsInTheBackground() throws Exception {
        // Due 100 ms ahead, so it falls due while the test waits below.
        NotificationUtils.addLocalPush("Barracks built", System.currentTimeMillis() + 100);
        // Clears earlier service starts, so the next one read is the start caused by going to the
        // background.
        shadowOf(game).clearStartedServices();
        controller.pause().stop();
        Intent start = shadowOf(game).getNextStartedService();
        // Robolectric does not run started services itself, so the service is built from the
        // captured intent and its start command is called here.
        Robolectric.buildService(LocalNotificationService.class, start).create().startCommand(0, 1);
        ShadowNotificationManager manager = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
        // Polls every 10 ms, up to 1000 times (about 10 s), because the notification may be posted
        // after startCommand returns.
        for (int i = 0; i < 1000 && manager.size() == 0; i++) {
            Thread.sleep(10);
        }
        // The pending push is shown under notification id 200, with the title and text joined here
        // for one comparison.
        Notification shown = manager.getNotification(200);
        assertEquals("The game: Barracks built", shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());

        // Bringing the game back to the foreground clears what was shown.
        controller.start();
        assertEquals(0, manager.size());
    }

    @Test
    public void switchesOffStartNoServiceAndEndARedeliveredOne() throws Exception {
        // Due a day ahead, so nothing falls due during the test.
        NotificationUtils.addLocalPush("Attack!", System.currentTimeMillis() + 86400000);
        // Captured before the switches go off, so the service can still be driven with it later.
        Intent start = NotificationUtils.buildServiceIntent();
        // With both the BUILD and COMBAT switches off, going to the background starts no service.
        NotificationUtils.setLocalPushSwitch("BUILD", false);
        NotificationUtils.setLocalPushSwitch("COMBAT", false);
        shadowOf(game).clearStartedServices();
        controller.pause().stop();
        assertNull(shadowOf(game).getNextStartedService());
        LocalNotificationService service = Robolectric.buildService(LocalNotificationService.class, start).create().get();
        // A redelivered start gets START_NOT_STICKY, which ends that run; a fresh start asks for
        // START_REDELIVER_INTENT.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(start, Service.START_FLAG_REDELIVERY, 1));
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(start, 0, 2));
    }
}
