/*
 * Holds one VideoPlayer at a time, built anew by setAdInfo, and the Surface made from its texture.
 * Whichever of the two arrives second joins them: setAdInfo passes the current surface, and
 * onSurfaceTextureAvailable gives the new surface to an existing player. Clicks, errors and mute
 * changes go out through VideoAdListener. Player states go through the template listener handed to
 * each new player.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

// Shows an ad's video; it pauses while it or its activity is hidden and resumes when shown again.
public class VideoAdView extends TextureView implements TextureView.SurfaceTextureListener, View.OnClickListener,
        MediaPlayer.OnErrorListener {
    /**
     * setAdInfo reads this, so a mute set before an ad loads carries into the new player.
     */
    public boolean muted;
    private boolean looping;
    private Surface surface;
    /**
     * Null when no video is loaded, after stopPlayback, and after an error.
     */
    VideoPlayer player;
    private VideoPlayer.VideoStateListener templateVideoListener;
    private VideoAdListener adListener;

    public VideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        setOnClickListener(this);
    }

    /**
     * Takes effect from the next setAdInfo; a running player keeps the listener it was built with.
     */
    public void setTemplateVideoListener(VideoPlayer.VideoStateListener listener) {
        this.templateVideoListener = listener;
    }

    public void setOnVideoAdListener(VideoAdListener listener) {
        this.adListener = listener;
    }

    /**
     * Read only by setAdInfo, so it applies from the next ad on.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Any earlier player is released first, so two never play at once. The surface may still be
     * null here and is then supplied by onSurfaceTextureAvailable.
     */
    public void setAdInfo(BaseAdInfo adInfo) {
        stopPlayback();
        player = new VideoPlayer(templateVideoListener, this);
        player.setSurface(surface);
        player.setMute(muted);
        // A failure to set up the path reaches onError through VideoPlayer.play, which releases
        // this player and reports the end before play returns.
        player.play(adInfo.getVideoLocalPath(), looping);
    }

    /**
     * Does nothing when no player is held.
     */
    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Only a real change acts: it sets the flag, updates any live player and notifies adListener,
     * which has to be set by then.
     */
    public void setMute(boolean mute) {
        if (muted != mute) {
            muted = mute;
            if (player != null) {
                player.setMute(mute);
            }
            // The listener hears the change even when no player is loaded.
            adListener.onMuteToggled(mute);
        }
    }

    /**
     * A click goes to onVideoClicked while a player exists, and to onViewClicked once it has been
     * stopped or before any ad is set.
     */
    @Override
    public void onClick(View view) {
        if (player != null) {
            adListener.onVideoClicked(view);
        } else {
            adListener.onViewClicked(view);
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call its completion
     * listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is released before the listener hears of the end, so listener code already
        // sees no player.
        stopPlayback();
        adListener.hideVolumeAndProgress();
        adListener.onVideoEnd();
        return true;
    }

    /**
     * isShown also checks ancestors and the window, so hiding a parent or the activity pauses too.
     * VideoPlayer's pause acts only while playing, and its resume only after its own pause.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (player != null) {
            if (isShown()) {
                player.resume();
            } else {
                player.pause();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A new Surface wraps each texture, and an existing player switches to it at once.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player lets go of the surface before the surface is released.
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView free the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /**
     * Implemented by the ad logic that drives this view.
     */
    public interface VideoAdListener {
        // the video ended without completing, as when it fails to play
        void onVideoEnd();

        void onVideoClicked(View view);

        // a click on the view once its video is stopped
        void onViewClicked(View view);

        /**
         * Called only for a real change made through setMute.
         */
        void onMuteToggled(boolean muted);

        void hideVolumeAndProgress();
    }
}
