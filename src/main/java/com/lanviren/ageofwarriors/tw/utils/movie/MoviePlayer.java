/*
 * Plays a full-screen video over the game by adding a VideoView, and optionally a skip button, to
 * the activity's game layout. It hides the game view until the video is stopped, completes or is
 * skipped. play tears down any previous video before building a new one, and stop and onCompletion
 * make the game view visible again. vv is the one piece of state that says a video is up: it is
 * non-null from addVideo until removeVideo, and isFinished reports exactly that. Touching the
 * video flashes the skip button, which fades out through the loaded animation; tapping the button
 * while it is shown stops playback.
 */
package com.lanviren.ageofwarriors.tw.utils.movie;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.R;
import com.lanviren.ageofwarriors.tw.utils.system.DeviceInfo;
import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

public class MoviePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener, View.OnTouchListener, Animation.AnimationListener
{
    private VideoView vv = null;
    private ImageButton skipButton = null;
    private Context context = null;
    private boolean showSkipBtn = false;
    private Animation fadeoutAnim = null;
    /**
     * Layout rules built once in the constructor and reused by every addVideo: the video is
     * screen-sized and centred, and the skip button sits in the bottom-right corner.
     */
    private RelativeLayout.LayoutParams vvParams = null;
    private RelativeLayout.LayoutParams sbParams = null;
    /**
     * True between the fade-out's start and end callbacks; onTouch uses it to decide whether a
     * touch hides the button or shows it again.
     */
    private boolean animating = false;

    public MoviePlayer(Context context)
    {
        this.context = context;

        vvParams = new RelativeLayout.LayoutParams(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
        vvParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Starts at 0 by 0, so the button takes no space until setSkipButtonVisible(true) switches
        // it to wrap its content.
        sbParams = new RelativeLayout.LayoutParams(0, 0);
        sbParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Integer division: on a 1280-pixel-wide screen the right margin is 1280 / 14 = 91 pixels.
        sbParams.rightMargin = DeviceInfo.getScreenWidth() / 14;
        sbParams.bottomMargin = 15;

        fadeoutAnim = AnimationUtils.loadAnimation(this.context, R.anim.skip_fadeout_anim);
        // Keeps the faded-out end state after the animation finishes, instead of snapping back to
        // fully shown.
        fadeoutAnim.setFillAfter(true);
        fadeoutAnim.setAnimationListener(this);

        skipButton = new ImageButton(this.context);
        skipButton.setImageResource(R.drawable.skip);
        skipButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        skipButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.movie_skip_btn_shape));
        skipButton.setOnClickListener(this);
    }

    /**
     * Hides the button by collapsing its size to zero and disabling clicks, rather than by
     * changing visibility. It reads the button's current layout parameters, so it is only reached
     * after showSkipBtn has caused the button to be added to the layout.
     */
    private void setSkipButtonVisible(boolean visible)
    {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
        if (visible)
        {
            param.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            param.width = 0;
            param.height = 0;
        }
        skipButton.setLayoutParams(param);
        skipButton.setEnabled(visible);
    }

    private void removeVideo()
    {
        if (vv != null)
        {
            // The button was added only when showSkipBtn was set, so the same flag decides whether
            // to remove it.
            if (showSkipBtn)
            {
                AppActivity.instance.getGameLayout().removeView(skipButton);
            }

            vv.stopPlayback();
            AppActivity.instance.getGameLayout().removeView(vv);
            // Clearing vv is what makes isFinished return true.
            vv = null;

            // Run System GC
            System.gc();
        }
    }

    private void addVideo()
    {
        vv = new VideoView(context);

        AppActivity.instance.getGameLayout().addView(vv, vvParams);

        // The player itself listens for touches, errors and completion on each new view.
        vv.setOnTouchListener(this);
        vv.setOnErrorListener(this);
        vv.setOnCompletionListener(this);

        if (showSkipBtn)
        {
            AppActivity.instance.getGameLayout().addView(skipButton, sbParams);
        }
    }

    public void play(String path, boolean showSkipButton)
    {
        // Runs while the previous call's showSkipBtn is still in place, so the old button is
        // removed before the flag is overwritten.
        removeVideo();

        showSkipBtn = showSkipButton;

        // Add video first
        addVideo();

        // Set video path
        vv.setVideoPath(path);

        vv.requestFocus();

        vv.start();

        // The game view stays hidden until stop or onCompletion sets it visible again.
        AppActivity.instance.gameView.setVisibility(View.INVISIBLE);
    }

    /**
     * True whenever no VideoView is attached, including before the first play and after any
     * removal.
     */
    public boolean isFinished()
    {
        return vv == null;
    }

    public void pause()
    {
        if (vv != null)
        {
            vv.pause();
        }
    }

    public void resume()
    {
        if (vv != null)
        {
            vv.start();
        }
    }

    public void stop()
    {
        if (vv != null)
        {
            vv.stopPlayback();
            // Restores the game view before removeVideo drops the view reference.
            AppActivity.instance.gameView.setVisibility(View.VISIBLE);
            removeVideo();
        }
    }

    public void release()
    {
        removeVideo();
        // After release the player holds neither a video nor a context.
        context = null;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        animating = false;
        // Collapses the button once the fade has run its course, so it stops taking clicks.
        setSkipButtonVisible(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        animating = true;
    }

    @Override
    public void onClick(View v)
    {
        // Cancels any fade still running, then hides the button and stops playback, which also
        // restores the game view.
        skipButton.clearAnimation();
        setSkipButtonVisible(false);
        
        stop();
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // The same teardown as stop, reached when the video plays to its end.
        AppActivity.instance.gameView.setVisibility(View.VISIBLE);
        removeVideo();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        switch (what)
        {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                LogUtils.logError("MoviePlayer", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                LogUtils.logError("MoviePlayer", "MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                LogUtils.logError("MoviePlayer", "MEDIA_ERROR_UNKNOWN");
                break;
            default:
                break;
        }

        // Returning false marks the error as not handled here, which leaves it to VideoView's own
        // error handling; the codes above are only logged.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Both the raw and the masked action are read, so a first finger going down and any
        // further finger (ACTION_POINTER_DOWN) both count as a press.
        final int motionAction = event.getAction();
        final int realAction = event.getActionMasked();
        boolean consumed = true;

        if (showSkipBtn
                && (motionAction == MotionEvent.ACTION_DOWN || realAction == MotionEvent.ACTION_DOWN || realAction == MotionEvent.ACTION_POINTER_DOWN))
        {
            // A touch during the fade hides the button at once. A touch while the button is hidden
            // shows it and restarts the fade, so successive taps toggle it.
            if (animating)
            {
                skipButton.clearAnimation();
                setSkipButtonVisible(false);
            }
            else
            {
                // If video is playing, the skip button will be shown
                setSkipButtonVisible(true);

                skipButton.startAnimation(fadeoutAnim);
            }
        }
        else
        {
            // Moves and lifts, and every touch when no skip button was requested, are left
            // unconsumed.
            consumed = false;
        }

        return consumed;
    }
}
