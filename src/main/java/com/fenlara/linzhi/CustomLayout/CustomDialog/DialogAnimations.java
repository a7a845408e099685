package com.fenlara.linzhi.CustomLayout.CustomDialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads the dialog's anim resources; a {@code <set>} resource comes back as an AnimationSet.
 */
public class DialogAnimations {

    public static Animation loadAnimation(Context context, int animRes) {
        return AnimationUtils.loadAnimation(context, animRes);
    }
}
