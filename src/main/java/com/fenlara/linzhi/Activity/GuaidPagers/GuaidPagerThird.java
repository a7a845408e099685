/*
 * Third page of the guide: it adds its own layout to the inherited content frame and hides six
 * views, and playEntranceAnimation fades all six in. The views are looked up in initViews, which
 * onInit calls, so onInit has to run before playEntranceAnimation or the fields are still null.
 * Every animation starts in the same call, so the views come in one after another only because
 * their fade durations differ: 500, 1500, 2000 and 2500 ms. Two images also wobble with an
 * overshooting slide.
 */
package com.fenlara.linzhi.Activity.GuaidPagers;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenlara.linzhi.Activity.GuideActivity;
import com.fenlara.linzhi.R;

@SuppressLint("ValidFragment")
public class GuaidPagerThird extends GuaidBasePager
{
    /**
     * Each view below is made INVISIBLE in initViews and made VISIBLE again only by the
     * onAnimationStart of its own entrance animation.
     */
    private ImageView globalImage1;
    private ImageView globalImage2;
    private ImageView globalImage3;

    private ProgressBar circleProgress1;
    private ProgressBar circleProgress2;

    private ImageView bottomView;

    public GuaidPagerThird(GuideActivity activity)
    {
        super(activity);
    }

    @Override
    public void onInit()
    {
        super.onInit();
        // With a null parent the layout's root layout_* attributes are dropped, and addView then
        // gives the view the frame's default layout params.
        View view = View.inflate(guideActivity, R.layout.guaid_fragment_third_page, null);

        contentFrame.addView(view);

        // Runs after the view is attached, so every field is set before playEntranceAnimation can
        // use it.
        initViews(view);
    }

    private void initViews(View view)
    {
        bottomView = (ImageView) view.findViewById(R.id.guaid_third_page_bottom_view);
        bottomView.setVisibility(View.INVISIBLE);

        globalImage1 = (ImageView) view.findViewById(R.id.guaid_third_page_global_1);
        globalImage1.setVisibility(View.INVISIBLE);

        circleProgress1 = (ProgressBar) view.findViewById(R.id.guaid_third_page_circle_global_1);
        circleProgress1.setVisibility(View.INVISIBLE);

        circleProgress2 = (ProgressBar) view.findViewById(R.id.guaid_third_page_circle_global_2);
        circleProgress2.setVisibility(View.INVISIBLE);

        globalImage2 = (ImageView) view.findViewById(R.id.guaid_third_page_global_2);
        globalImage2.setVisibility(View.INVISIBLE);

        globalImage3 = (ImageView) view.findViewById(R.id.guaid_third_page_global_3);
        globalImage3.setVisibility(View.INVISIBLE);
    }

    @Override
    public void playEntranceAnimation()
    {
        // bottomView has the shortest fade, 500 ms, so it appears first.
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0,1);
        alphaAnimation1.setDuration(500);
        alphaAnimation1.setFillAfter(true);
        // Passing false lets each child keep its own interpolator, which the sets with an
        // overshooting slide rely on.
        AnimationSet animationSet1=new AnimationSet(false);
        animationSet1.addAnimation(alphaAnimation1);
        bottomView.startAnimation(animationSet1);
        // Visibility changes only when the fade begins at alpha 0, so the view doesn't flash at
        // full opacity before the animation runs.
        animationSet1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0,1);
        alphaAnimation2.setDuration(2000);
        alphaAnimation2.setFillAfter(true);
        AnimationSet animationSet2=new AnimationSet(false);
        animationSet2.addAnimation(alphaAnimation2);
        globalImage1.startAnimation(animationSet2);
        animationSet2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                globalImage1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //Paint A
        AlphaAnimation alphaAnimation3 = new AlphaAnimation(0,1);
        alphaAnimation3.setDuration(1500);
        alphaAnimation3.setFillAfter(true);
        // Slides 8 px along x to rest. With repeatCount 3 and REVERSE it makes four 1000 ms
        // passes: -8 to 0, back to -8, to 0, back to -8. OvershootInterpolator carries each pass
        // past its target before it settles.
        final TranslateAnimation translateAnimation3 = new TranslateAnimation(-8,0,0,0);
        translateAnimation3.setInterpolator(new OvershootInterpolator());
        translateAnimation3.setDuration(1000);
        translateAnimation3.setRepeatCount(3);
        translateAnimation3.setRepeatMode(TranslateAnimation.REVERSE);
        final AnimationSet animationSet3 = new AnimationSet(false);
        animationSet3.addAnimation(alphaAnimation3);
        animationSet3.addAnimation(translateAnimation3);
        globalImage2.startAnimation(animationSet3);
        animationSet3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                globalImage2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the set ends, the slide is started on its own. The fade is gone, but the
                // view is VISIBLE and so fully opaque. translateAnimation3 has no listener of its
                // own, so this second run stops after its four passes.
                globalImage2.startAnimation(translateAnimation3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                globalImage2.startAnimation(translateAnimation3);
            }
        });


        //Paint B
        AlphaAnimation alphaAnimation4 = new AlphaAnimation(0,1);
        alphaAnimation4.setDuration(2000);
        alphaAnimation4.setFillAfter(true);
        // Like the slide above but vertical, 16 px down to rest, paired with a slower 2000 ms
        // fade.
        final TranslateAnimation translateAnimation4 = new TranslateAnimation(0,0,-16,0);
        translateAnimation4.setInterpolator(new OvershootInterpolator());
        translateAnimation4.setDuration(1000);
        translateAnimation4.setRepeatCount(3);
        translateAnimation4.setRepeatMode(TranslateAnimation.REVERSE);
        final AnimationSet animationSet4 = new AnimationSet(false);
        animationSet4.addAnimation(alphaAnimation4);
        animationSet4.addAnimation(translateAnimation4);
        globalImage3.startAnimation(animationSet4);
        animationSet4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                globalImage3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                globalImage3.startAnimation(translateAnimation4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                globalImage3.startAnimation(translateAnimation4);
            }
        });

        // The two circles have the longest fades, 2500 ms, and finish last.
        AlphaAnimation alphaAnimation5 = new AlphaAnimation(0,1);
        alphaAnimation5.setDuration(2500);
        alphaAnimation5.setFillAfter(true);
        AnimationSet animationSet5=new AnimationSet(false);
        animationSet5.addAnimation(alphaAnimation5);
        circleProgress1.startAnimation(animationSet5);
        animationSet5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                circleProgress1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AlphaAnimation alphaAnimation6 = new AlphaAnimation(0,1);
        alphaAnimation6.setDuration(2500);
        alphaAnimation6.setFillAfter(true);
        AnimationSet animationSet6=new AnimationSet(false);
        animationSet6.addAnimation(alphaAnimation6);
        circleProgress2.startAnimation(animationSet6);
        animationSet6.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                circleProgress2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
