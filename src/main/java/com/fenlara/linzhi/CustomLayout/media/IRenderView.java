package com.fenlara.linzhi.CustomLayout.media;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The view an IjkVideoView draws its video into: a SurfaceView or a TextureView.
 */
public interface IRenderView {

    View getView();

    /**
     * Gives the player this view's surface now, or as soon as the surface exists; null detaches.
     */
    void bindPlayer(MediaPlayer player);
}
