/*
 * Keeps a two-layer background and cross-fades a new image onto it. The constructor builds a
 * LayerDrawable whose two layers both start as the registration-page image, then prepares a 0-to-1
 * animator. setForeground puts a drawable in the top layer and starts that animator; each frame
 * raises the top layer's alpha and reapplies the layers as this view's background. When a fade
 * ends, the top drawable is also copied into the bottom layer, so the next fade runs over the last
 * image shown.
 */
package com.fenlara.linzhi.BookPageActivity.WordDetailPager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.fenlara.linzhi.R;

/*
* 功能：自适应相对布局 ，照片背景淡入效果，渐变效果
* */
public class BackgourndAnimationRelativeLayout extends RelativeLayout {

    /**
     * Shared by initLayers, both animator listeners and setForeground; the constructor builds it
     * before initAnimator, so the listeners never see it null.
     */
    private LayerDrawable layers;
    private final int duration = 500;
    private ObjectAnimator animator;

    /**
     * Fixed layer positions inside layers: 0 is drawn underneath, 1 fades in over it.
     */
    private final int bottomIndex = 0;
    private final int topIndex = 1;
    private int foregroundIndex = -1;


    public BackgourndAnimationRelativeLayout(Context context){
        this(context,null);
    }

    public BackgourndAnimationRelativeLayout(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public BackgourndAnimationRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //这是要设置动画的图层即两个layer ，一层作底图， 一层用于渐变 ，两层初始背景一样
        initLayers();
        //动画 ： 从底色淡出图片 过度，初始不透明度为0 ，终止不透明度为255
        initAnimator();
    }

    /*
    * 初始化图层，
    * 实际上就是 获取一张背景图 然后加载
    * */
    @SuppressLint("NewApi")
    private void initLayers() {

        Drawable background = getContext().getDrawable(R.drawable.register_page_background);//获取注册页的背景图
        Drawable[] drawables = {background,background};//做两层背景。方便淡入效果
        layers = new LayerDrawable(drawables);

    }

    @SuppressLint("ObjectAnimatorBinding")
    private void initAnimator() {
        // The animated float runs from 0 to 1, and the update listener below turns it into an
        // alpha.
        animator = ObjectAnimator.ofFloat(this,"number",0,1);


        animator.setDuration(duration);
        // Accelerating curve: the new image stays faint early on and brightens fastest near the
        // end of the 500 ms.
        animator.setInterpolator(new AccelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Maps the 0..1 fraction to an alpha of 0..255; for example, 0.5 gives (int)127.5
                // = 127.
                int alpha = (int)((Float)animation.getAnimatedValue() * 0xff);
                layers.getDrawable(topIndex).mutate().setAlpha(alpha);
                // Reassigns the layers on every frame so the view draws with the new alpha.
                setBackground(layers);

            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without this, the next fade would start over the original bottom image rather
                // than the one just shown.
                layers.setDrawable(bottomIndex,layers.getDrawable(topIndex));//再设置个底图

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }


    @Override
    @SuppressLint("NewApi")
    public void setForeground(Drawable drawable){
        // Swaps the top layer and fades it in over the bottom one.
        layers.setDrawable(topIndex,drawable);
        // Starts the 0-to-1 fade; the update listener then drives the alpha of the drawable just
        // placed on top.
        animator.start();
    }




}
