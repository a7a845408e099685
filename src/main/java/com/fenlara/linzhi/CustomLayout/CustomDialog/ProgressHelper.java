package com.fenlara.linzhi.CustomLayout.CustomDialog;

import android.content.Context;
import android.graphics.Color;

import com.fenlara.linzhi.CustomLayout.CustomProgress.ProgressWheel;

/**
 * Keeps the style of a progress wheel. Values set before a wheel is attached are stored and
 * applied in setProgressWheel, since dialogs create their helpers before their views exist.
 */
public class ProgressHelper {
    private ProgressWheel progressWheel;
    private boolean spinning = true;
    private int barColor = Color.parseColor("#53c2e8");
    private int rimColor = Color.TRANSPARENT;
    private int barWidth;
    private int rimWidth;
    private int barOffset;
    //转一圈的时长(秒)
    private int animationDuration = 1;

    public ProgressHelper(Context context) {
        barWidth = rimWidth = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A later wheel replaces the earlier one; the earlier wheel keeps the style it was given.
     */
    public void setProgressWheel(ProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
        if (progressWheel == null) {
            return;
        }
        progressWheel.setBarColor(barColor);
        progressWheel.setRimColor(rimColor);
        progressWheel.setBarWidth(barWidth);
        progressWheel.setRimWidth(rimWidth);
        progressWheel.setBarOffset(barOffset);
        progressWheel.setTurnDuration(animationDuration * 1000L);
        if (spinning) {
            progressWheel.spin();
        } else {
            progressWheel.stopSpinning();
        }
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        if (progressWheel != null) {
            progressWheel.setBarColor(barColor);
        }
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        if (progressWheel != null) {
            progressWheel.setRimColor(rimColor);
        }
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        if (progressWheel != null) {
            progressWheel.setBarWidth(barWidth);
        }
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        if (progressWheel != null) {
            progressWheel.setRimWidth(rimWidth);
        }
    }

    public void setBarOffset(int barOffset) {
        this.barOffset = barOffset;
        if (progressWheel != null) {
            progressWheel.setBarOffset(barOffset);
        }
    }

    /**
     * Seconds for one full turn of the bar.
     */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
        if (progressWheel != null) {
            progressWheel.setTurnDuration(animationDuration * 1000L);
        }
    }

    /**
     * The pen draws with round caps, so its radius is half of the bar width.
     */
    public void setPaintRadius(int paintRadius) {
        setBarWidth(paintRadius * 2);
    }

    public void stopSpinning() {
        spinning = false;
        if (progressWheel != null) {
            progressWheel.stopSpinning();
        }
    }
}
