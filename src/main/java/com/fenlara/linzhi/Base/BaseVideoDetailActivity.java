/*
 * Screen that plays one video in an IjkVideoView and releases the player on destroy. On each
 * configuration change it re-reads the screen size, resizes the player to fill the screen in
 * landscape or to 16:9 at full width in portrait, and then applies the aspect mode in scaleMode to
 * the render view.
 */
package com.fenlara.linzhi.Base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.media.IjkVideoView;
import com.fenlara.linzhi.R;

public class BaseVideoDetailActivity extends BaseActivity
{
    private IjkVideoView videoView;
    /**
     * Mode 2 means 16:9 in setVideoScale. The screen sizes stay 0 until updateScreenSize first
     * runs.
     */
    private int scaleMode = 2;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private String videoPath= "http://mp4.vjshi.com/2013-05-28/2013052815051372.mp4";
    String bilibiliUrl="https://www.bilibili.com/video/av24005559";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_video_detail);

        videoView=findViewById(R.id.video);
        // The course page (BaseVideoActivity) passes the video to play; without it the sample plays.
        if (getIntent().getStringExtra("VIDEO_PATH") != null) videoPath = getIntent().getStringExtra("VIDEO_PATH");
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    /**
     * Flag 0 uses the video's own size, 1 gives 4:3 and 2 gives 16:9. Any other flag leaves width
     * and height at 0, so nothing is changed.
     */
    public void setVideoScale(int flag) {

        int width = 0;
        int height = 0;

        // The branch follows the orientation the activity requested, not the orientation of the
        // current configuration.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (flag == 0) {
                //原始比例
                width = videoView.getmVideoWidth();
                height = videoView.getmVideoHeight();
                //4:3
            } else if (flag == 1) {
                // The height is divided before multiplying, so the result is truncated. A height
                // of 1080 gives 360 × 4 = 1440 for 4:3 and 120 × 16 = 1920 for 16:9; a height of
                // 1000 gives 111 × 16 = 1776.
                width = (screenHeight / 3) * 4;
                height = screenHeight;
                //16:9
            } else if (flag == 2) {
                width = (screenHeight / 9) * 16;
                height = screenHeight;
                //default is 16:9
            }
        } else {
            if (flag == 0) {
                width = videoView.getmVideoWidth();
                height = videoView.getmVideoHeight();
            } else if (flag == 1) {
                width = screenWidth;
                height = (screenWidth * 3) / 4;
            } else if (flag == 2) {
                width = screenWidth;
                // Width 1080 gives 9720 / 16 = 607 after integer truncation.
                height = (screenWidth * 9) / 16;
            }
        }
        // This skips zero sizes, for example before the screen size is known or when the video
        // size is not yet reported.
        if (width > 0 && height > 0) {
            // This cast requires the render view's parent to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getmRenderView().getView().getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            videoView.getmRenderView().getView().setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sizes are read first because the layout math below depends on the new orientation's
        // width and height.
        updateScreenSize();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // This cast requires the video view's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
            layoutParams.height = screenHeight;
            layoutParams.width = screenWidth;
            videoView.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
            layoutParams.height = ((screenWidth * 9) / 16);
            layoutParams.width = screenWidth;
            videoView.setLayoutParams(layoutParams);
        }

        setVideoScale(scaleMode);
    }

    private void updateScreenSize() {
        WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    @Override
    protected void onDestroy()
    {
        // The player is released before the activity finishes destroying.
        videoView.release(true);
        super.onDestroy();
    }
}
