/*
 * Plays one video at a time through a platform MediaPlayer inside a FrameLayout that holds a
 * single render view. The render view is chosen once, at construction, from the Settings flag.
 * setVideoPath builds a fresh player and starts asynchronous preparation, and the player's
 * listeners then move currentState along. start() records the wish to play in targetState, so
 * onPrepared can begin playback that was asked for too early. The render view and the player may
 * become ready in either order, and bindPlayer connects them whenever both exist.
 */
package com.fenlara.linzhi.CustomLayout.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.fenlara.linzhi.Settings;

import java.io.IOException;

/**
 * Video view on the platform MediaPlayer. The picture goes to a TextureView when the player
 * settings enable texture view, otherwise to a SurfaceView. The player is prepared as soon as a
 * path is set; start() before it is ready plays once preparation ends.
 */
public class IjkVideoView extends FrameLayout {
    private static final String TAG = "IjkVideoView";
    /**
     * currentState holds one of these codes for where the player actually is, and targetState
     * holds one for where callers want it to be.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri uri;
    private MediaPlayer mediaPlayer;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * Last size reported by the player, 0 until onPrepared or a size change sets it; MediaPlayer
     * reports 0 when the size is unknown or the content has no video.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private IRenderView mRenderView;
    private Settings settings;

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        settings = new Settings(context);
        // Read once per view, so the render kind stays fixed for this view's lifetime.
        if (settings.isTextureViewEnabled()) {
            mRenderView = new TextureRenderView(context);
        } else {
            mRenderView = new SurfaceRenderView(context);
        }
        addView(mRenderView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // A second setVideoPath discards the previous player here before the new one is built.
        release(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build());
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setDataSource(getContext(), uri);
            // The surface is handed over before preparation; if the render view has no surface
            // yet, it attaches one later from its own callback.
            mRenderView.bindPlayer(mediaPlayer);
            // prepareAsync returns at once and onPrepared moves the state on later, so start()
            // calls made in between are only recorded.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "Unable to open content: " + uri, e);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            // Starts playback that was asked for while preparing; with targetState still idle, the
            // prepared video waits for start().
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Both states move to completed, which still counts as a playback state, so a later
            // start() plays the video again from the beginning.
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.w(TAG, "Error: " + what + "," + extra);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };

    private boolean isInPlaybackState() {
        // True only for prepared, playing and completed, the states in which calls such as start()
        // may be made on the player.
        return mediaPlayer != null && currentState != STATE_ERROR
                && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        // Set even when the player is not ready, so onPrepared can start it later.
        targetState = STATE_PLAYING;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Frees the player. With clearTargetState false a start() already asked for is kept, so a
     * newly opened video still starts by itself.
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // The render view is unbound first, so its surface callbacks no longer reach a player
            // that is being released.
            mRenderView.bindPlayer(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    public int getmVideoWidth() {
        return mVideoWidth;
    }

    public int getmVideoHeight() {
        return mVideoHeight;
    }

    public IRenderView getmRenderView() {
        return mRenderView;
    }

    private static class SurfaceRenderView extends SurfaceView implements IRenderView, SurfaceHolder.Callback {
        private MediaPlayer player;
        private SurfaceHolder surfaceHolder;

        SurfaceRenderView(Context context) {
            super(context);
            getHolder().addCallback(this);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void bindPlayer(MediaPlayer player) {
            this.player = player;
            // Surface and player can arrive in either order; whichever comes second connects them,
            // here or in surfaceCreated.
            if (player != null && surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            if (player != null) {
                player.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only the surface is dropped; the bound player stays, so a new surface is attached to
            // it in surfaceCreated.
            surfaceHolder = null;
            if (player != null) {
                player.setDisplay(null);
            }
        }
    }

    private static class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {
        private MediaPlayer player;
        private Surface surface;

        TextureRenderView(Context context) {
            super(context);
            setSurfaceTextureListener(this);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void bindPlayer(MediaPlayer player) {
            this.player = player;
            if (player != null && surface != null) {
                player.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // A Surface is wrapped around the texture each time it becomes available and is
            // released again when the texture is destroyed.
            surface = new Surface(surfaceTexture);
            if (player != null) {
                player.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (player != null) {
                player.setSurface(null);
            }
            surface.release();
            surface = null;
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    }
}
