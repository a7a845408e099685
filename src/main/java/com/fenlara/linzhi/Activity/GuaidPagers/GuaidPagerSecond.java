/*
 * Builds the second guide page: onInit inflates its layout into the base content frame, and
 * bindViews finds and hides eight image views. bindViews starts no animation, so
 * playEntranceAnimation has to be called separately, and only after onInit, because it
 * dereferences every bound field. The entrance mixes fades, which leave their views showing, with
 * four line sweeps whose end callbacks set the lines back to INVISIBLE. All sets start together:
 * word1 appears when the 500 ms bottom fade ends, and the slower tian and word2 fades finish at
 * 3000 ms and 4000 ms.
 */
package com.fenlara.linzhi.Activity.GuaidPagers;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.fenlara.linzhi.Activity.GuideActivity;
import com.fenlara.linzhi.R;

/**
 * 引导页第二页
 */
@SuppressLint("ValidFragment")
public class GuaidPagerSecond extends GuaidBasePager {
    /**
     * Each field is assigned in bindViews and read by playEntranceAnimation; the fields are null
     * until onInit has run.
     */
    private ImageView bottomView;
    private ImageView word1View;
    private ImageView word2View;
    private ImageView tianView;
    private ImageView verticalLineLeft;//竖线1
    private ImageView verticalLineRight;//竖线2
    private ImageView horizontalLineTop;//横线1
    private ImageView horizontalLineBottom;//横线2

    public GuaidPagerSecond(GuideActivity guideActivity) {
        super(guideActivity);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Relies on contentFrame, which the base constructor found when it inflated the frame
        // layout.
        View view = View.inflate(guideActivity, R.layout.guaid_fragment_second_page,null);
        contentFrame.addView(view);//添加自定义的页面
        bindViews(view);
    }

    /**
     * 绑定view，初始化隐藏
     * @param view：当前页面
     */
    private void bindViews(View view) {

        // Every view starts INVISIBLE and is revealed by its own animation callback; word1View
        // instead appears when the bottom fade ends.
        bottomView = (ImageView) view.findViewById(R.id.guaid_second_page_bottom_view);
        bottomView.setVisibility(View.INVISIBLE);
        word1View = (ImageView) view.findViewById(R.id.guaid_second_page_word_1);
        word1View.setVisibility(View.INVISIBLE);
        word2View = (ImageView) view.findViewById(R.id.guaid_second_page_word_2);
        word2View.setVisibility(View.INVISIBLE);
        tianView = (ImageView) view.findViewById(R.id.guaid_second_page_tian);
        tianView.setVisibility(View.INVISIBLE);
        verticalLineLeft = (ImageView) view.findViewById(R.id.vertical_line_left);
        verticalLineLeft.setVisibility(View.INVISIBLE);
        verticalLineRight = (ImageView) view.findViewById(R.id.vertical_line_right);
        verticalLineRight.setVisibility(View.INVISIBLE);
        horizontalLineTop = (ImageView) view.findViewById(R.id.horizontal_line_top);
        horizontalLineTop.setVisibility(View.INVISIBLE);
        horizontalLineBottom = (ImageView) view.findViewById(R.id.horizontal_line_bottom);
        horizontalLineBottom.setVisibility(View.INVISIBLE);
    }

    /**
     * 执行控件之间的动画
     */
    @Override
    public void playEntranceAnimation() {
        // 底部视图动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        // Uses the same 500 ms bottom fade as the other pages; fill-after keeps the final alpha of
        // 1.
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        AnimationSet alphaAnimationSet = new AnimationSet(false);
        alphaAnimationSet.addAnimation(alphaAnimation);
        bottomView.startAnimation(alphaAnimationSet);
        // The listener is set after startAnimation yet still sees the start, because the set runs
        // from the next drawn frame and the parent keeps drawing an INVISIBLE child while it
        // carries an animation.
        alphaAnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bottomView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // word1View has no animation of its own; it appears at the 500 ms mark, when the
                // bottom fade ends.
                word1View.setVisibility(View.VISIBLE);
            }
        });

        // 平移竖线左动画
        float vlAnimationTransY_left = 1000f;
        // Offsets are absolute pixels with X fixed at 0: the left line moves from 1000 px below
        // its laid-out spot to 1000 px above it, a 2000 px upward sweep in 1000 ms.
        TranslateAnimation vlAnimationTranslate_left = new TranslateAnimation(0, 0.f,
                vlAnimationTransY_left, -vlAnimationTransY_left);
        vlAnimationTranslate_left.setDuration(1000);
        vlAnimationTranslate_left.setRepeatCount(0);
        vlAnimationTranslate_left.setFillAfter(true);

        AnimationSet vlAnimationSet_left = new AnimationSet(false);
        vlAnimationSet_left.addAnimation(vlAnimationTranslate_left);
        verticalLineLeft.startAnimation(vlAnimationSet_left);
        vlAnimationSet_left.setAnimationListener(new AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                verticalLineLeft.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                verticalLineLeft.setVisibility(View.INVISIBLE);
            }
        });

        // 平移竖线右动画
        float vlAnimationTransY_right = 800f;
        // The right line runs the other way, from 800 px above its spot to 800 px below it, over
        // the same 1000 ms.
        TranslateAnimation vlAnimationTranslate_right = new TranslateAnimation(0, 0.f,
                -vlAnimationTransY_right, vlAnimationTransY_right);
        vlAnimationTranslate_right.setDuration(1000);
        vlAnimationTranslate_right.setRepeatCount(0);
        vlAnimationTranslate_right.setFillAfter(true);

        AnimationSet vlAnimationSet_right = new AnimationSet(false);
        vlAnimationSet_right.addAnimation(vlAnimationTranslate_right);
        verticalLineRight.startAnimation(vlAnimationSet_right);
        vlAnimationSet_right.setAnimationListener(new AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                verticalLineRight.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                verticalLineRight.setVisibility(View.INVISIBLE);
            }
        });

        // 平移横线1动画
        float hlAnimationTransX = 1000f;
        // The top line sweeps left to right, from -1000 px to +1000 px. A repeat count of 1 asks
        // for one more pass after the first, and with the default restart mode the second pass
        // begins again from the left.
        Animation hlAnimationTranslate_top = new TranslateAnimation(-hlAnimationTransX, hlAnimationTransX,
                0, 0);
        hlAnimationTranslate_top.setDuration(1000);
        hlAnimationTranslate_top.setRepeatCount(1);
        hlAnimationTranslate_top.setFillAfter(true);

        AnimationSet hlAnimationSet_top = new AnimationSet(false);
        hlAnimationSet_top.addAnimation(hlAnimationTranslate_top);
        horizontalLineTop.startAnimation(hlAnimationSet_top);
        hlAnimationSet_top.setAnimationListener(new AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                horizontalLineTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                horizontalLineTop.setVisibility(View.INVISIBLE);
            }
        });

        // 平移横线2动画
        float hlAnimationX_bottom = 600f;
        // The bottom line sweeps the opposite way, from +600 px to -600 px, also with one repeat.
        Animation hlAnimationTranslate_bottom = new TranslateAnimation(hlAnimationX_bottom, -hlAnimationX_bottom,
                0, 0);
        hlAnimationTranslate_bottom.setDuration(1000);
        hlAnimationTranslate_bottom.setRepeatCount(1);
        hlAnimationTranslate_bottom.setFillAfter(true);

        AnimationSet hlAnimationSet_bottom = new AnimationSet(false);
        hlAnimationSet_bottom.addAnimation(hlAnimationTranslate_bottom);
        horizontalLineBottom.startAnimation(hlAnimationSet_bottom);
        hlAnimationSet_bottom.setAnimationListener(new AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                horizontalLineBottom.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                horizontalLineBottom.setVisibility(View.INVISIBLE);
            }
        });

        // 天动画
        AlphaAnimation tianAnimationAlpha = new AlphaAnimation(0.0f, 1.0f);
        // tian fades in over 3000 ms, six times as long as the bottom fade, so it is still
        // appearing long after the 1000 ms vertical sweeps end.
        tianAnimationAlpha.setDuration(3000);
        tianAnimationAlpha.setFillAfter(true);
        AnimationSet tianAnimationSet = new AnimationSet(false);
        tianAnimationSet.addAnimation(tianAnimationAlpha);
        tianView.startAnimation(tianAnimationSet);
        tianAnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                tianView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // 字2动画
        AlphaAnimation word2AnimationAlpha = new AlphaAnimation(0.0f, 1.0f);
        // word2 has the slowest fade, 4000 ms, so it is the last piece of the page to reach full
        // opacity.
        word2AnimationAlpha.setDuration(4000);
        word2AnimationAlpha.setFillAfter(true);
        AnimationSet word2AnimationSet = new AnimationSet(false);
        word2AnimationSet.addAnimation(word2AnimationAlpha);
        word2View.startAnimation(word2AnimationSet);
        word2AnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                word2View.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}
        });
    }

}
