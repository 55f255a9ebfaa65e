/*
 * Wraps one MediaPlayer: play sets the source and prepares asynchronously, and onPrepared starts
 * playback and a repeating progress task on the main looper. pause, onCompletion and release each
 * remove that task, and resume posts it again. Setup failures in play and MediaPlayer errors both
 * go to the same error listener. release frees the MediaPlayer, so VideoAdView builds a new
 * VideoPlayer for each ad.
 */
package com.miui.zeus.mimo.sdk;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

// Plays one video with Android's MediaPlayer and reports its states; it starts without waiting for a surface.
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
    private static final int PROGRESS_INTERVAL_MS = 500;

    /**
     * Created along with the player and freed by release.
     */
    final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Progress ticks run on the main looper, whatever thread calls play.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoStateListener listener;
    private final MediaPlayer.OnErrorListener errorListener;
    /**
     * Set only by pause, so resume acts only after this class paused playback, and never before
     * the first start.
     */
    private boolean paused;

    /**
     * Reschedules itself every 500 ms until it is removed.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // With 500 ms steps, a 15000 ms video gives about 30 progress reports.
            listener.onPlaybackProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    /**
     * The error listener is registered with MediaPlayer and also called directly by play.
     */
    public VideoPlayer(VideoStateListener listener, MediaPlayer.OnErrorListener errorListener) {
        this.listener = listener;
        this.errorListener = errorListener;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(errorListener);
    }

    /**
     * Any setup exception is reported as MEDIA_ERROR_UNKNOWN with extra 0, through the same path
     * as a playback error.
     */
    public void play(String path, boolean looping) {
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(looping);
            // Returns at once; onPrepared starts playback later.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Acts only while playing, so a call before onPrepared or after completion changes nothing and
     * raises no event.
     */
    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            handler.removeCallbacks(progressTask);
            listener.onVideoPause();
        }
    }

    /**
     * Starts again from the paused position and restarts the progress ticks.
     */
    public void resume() {
        if (paused) {
            paused = false;
            mediaPlayer.start();
            handler.post(progressTask);
            listener.onVideoResume();
        }
    }

    /**
     * Muting sets both channels to 0 and unmuting sets both to full 1.0; the listener hears every
     * call, changed or not.
     */
    public void setMute(boolean mute) {
        float volume = mute ? 0.0f : 1.0f;
        mediaPlayer.setVolume(volume, volume);
        listener.onMuteChanged(mute);
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    /**
     * Ticks are removed before MediaPlayer is freed, so no tick reads a released player.
     */
    public void release() {
        handler.removeCallbacks(progressTask);
        mediaPlayer.release();
    }

    /**
     * Listeners get onVideoPrepared before start and onVideoStart after it.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        listener.onVideoPrepared();
        mp.start();
        handler.post(progressTask);
        listener.onVideoStart();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ticks stop before the listener hears of completion.
        handler.removeCallbacks(progressTask);
        listener.onPlayComplete();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            listener.onVideoBufferStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            listener.onVideoBufferEnd();
        }
        return false;
    }

    public interface VideoStateListener {
        void onVideoPrepared();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoBufferStart();

        void onVideoBufferEnd();

        void onPlaybackProgress(int currentTimeMs, int totalTimeMs);

        void onPlayComplete();

        void onMuteChanged(boolean isMute);
    }
}
