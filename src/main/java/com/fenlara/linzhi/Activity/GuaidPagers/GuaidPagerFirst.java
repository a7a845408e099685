/*
 * Builds the first guide page by inflating its own layout into the base class's content frame and
 * then playing a one-shot entrance sequence. onInit inflates and attaches the layout, and
 * bindViews looks up six image views and hides them. The last step of bindViews calls
 * playEntranceAnimation, so the animation starts as soon as the page initialises. Each animated
 * view stays INVISIBLE until its own set reports its start. Because all the sets start together,
 * their differing durations, not delays, decide when each piece settles.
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

@SuppressLint("ValidFragment")
public class GuaidPagerFirst extends GuaidBasePager {
    /**
     * Every view field stays null until bindViews runs, and playEntranceAnimation dereferences all
     * of them, so the animation must not run before onInit.
     */
    private ImageView bottomView;
    private ImageView globalView;
    private ImageView wordView;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    /**
     * The base constructor inflates the frame through createView before this class's fields exist;
     * that does no harm here because these fields are only assigned later, in bindViews.
     */
    public GuaidPagerFirst(GuideActivity guideActivity) {
        super(guideActivity);
    }

    @Override
    public void onInit() {
        super.onInit();

        // The page layout is inflated with a null parent and then added to contentFrame, which the
        // base createView already looked up, so onInit depends on the base constructor having run.
        View view = View.inflate(guideActivity, R.layout.guaid_fragment_first_page,null);
        contentFrame.addView(view);//添加自定义的页面

        bindViews(view);
    }

    /**
     * 绑定view，初始化隐藏
     * @param view：当前页面
     */
    private void bindViews(View view) {

        // Each view is hidden right after lookup so that nothing shows before its fade begins.
        bottomView = (ImageView) view.findViewById(R.id.guaid_first_page_bottom_view);
        bottomView.setVisibility(View.INVISIBLE);
        globalView = (ImageView) view.findViewById(R.id.guaid_first_page_global);
        globalView.setVisibility(View.INVISIBLE);
        wordView = (ImageView) view.findViewById(R.id.guaid_first_page_word_view);
        wordView.setVisibility(View.INVISIBLE);
        star1 = (ImageView) view.findViewById(R.id.guaid_first_page_star_1);
        star1.setVisibility(View.INVISIBLE);
        star2 = (ImageView) view.findViewById(R.id.guaid_first_page_star_2);
        star2.setVisibility(View.INVISIBLE);
        star3 = (ImageView) view.findViewById(R.id.guaid_first_page_star_3);
        star3.setVisibility(View.INVISIBLE);

        // Called last so that every field the animations use is already bound.
        playEntranceAnimation();
    }

    /**
     * 执行控件之间的动画
     */
    @Override
    public void playEntranceAnimation() {
        // 底部视图动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        // Fades the bottom view from alpha 0 to 1 over 500 ms; fill-after keeps it at full opacity
        // instead of returning it to its pre-animation alpha.
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        // Passing false means the set imposes no shared interpolator, so each child keeps its own.
        AnimationSet alphaAnimationSet = new AnimationSet(false);
        alphaAnimationSet.addAnimation(alphaAnimation);
        bottomView.startAnimation(alphaAnimationSet);
        // The listener is attached after startAnimation but still sees the start, because the set
        // begins on the next drawn frame. A parent keeps drawing an INVISIBLE child while an
        // animation is attached, which lets the start callback run and switch the view to VISIBLE.
        alphaAnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bottomView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // globalView is never animated; it appears at once when the 500 ms bottom fade
                // ends.
                globalView.setVisibility(View.VISIBLE);
            }
        });

        // 文字动画
        AlphaAnimation wordAnimationAlpha = new AlphaAnimation(0.0f, 1.0f);
        // The word fades in over 1000 ms, twice as long as the bottom view.
        wordAnimationAlpha.setDuration(1000);
        wordAnimationAlpha.setFillAfter(true);
        AnimationSet bannerAnimationSet = new AnimationSet(false);
        bannerAnimationSet.addAnimation(wordAnimationAlpha);
        wordView.startAnimation(bannerAnimationSet);
        bannerAnimationSet.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                wordView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}
        });

        // 星星动画
        AlphaAnimation star1AnimationAlpha = new AlphaAnimation(0.0f, 1.0f);
        star1AnimationAlpha.setDuration(1500);
        star1AnimationAlpha.setFillAfter(true);
        // Offsets are absolute pixels: the star starts 80 px right of and 80 px above its laid-out
        // spot (negative Y is up), then slides to offset 0 while fading in, both over 1500 ms.
        float star1AnimationTransX = 80.f;
        float star1AnimationTransY = -80.f;
        TranslateAnimation star1AnimationTranslate = new TranslateAnimation(star1AnimationTransX, 0.f,
                star1AnimationTransY, 0.f);
        star1AnimationTranslate.setDuration(1500);
        star1AnimationTranslate.setRepeatCount(0);
        star1AnimationTranslate.setFillAfter(true);

        AnimationSet star1AnimationSet = new AnimationSet(false);
        star1AnimationSet.addAnimation(star1AnimationAlpha);
        star1AnimationSet.addAnimation(star1AnimationTranslate);

        star1.startAnimation(star1AnimationSet);

        star1AnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                star1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}
        });

        // Star 2 fades for 2000 ms but finishes its slide at 1600 ms; fill-after holds it at its
        // final spot while the fade completes.
        AlphaAnimation star2AnimationAlpha = new AlphaAnimation(0.0f, 1.0f);
        star2AnimationAlpha.setDuration(2000);
        star2AnimationAlpha.setFillAfter(true);
        float star2AnimationTransX = 80.f;
        float star2AnimationTransY = -80.f;
        TranslateAnimation star2AnimationTranslate = new TranslateAnimation(star2AnimationTransX, 0.f,
                star2AnimationTransY, 0.f);
        star2AnimationTranslate.setDuration(1600);
        star2AnimationTranslate.setRepeatCount(0);
        star2AnimationTranslate.setFillAfter(true);

        AnimationSet star2AnimationSet = new AnimationSet(false);
        star2AnimationSet.addAnimation(star2AnimationAlpha);
        star2AnimationSet.addAnimation(star2AnimationTranslate);
        star2.startAnimation(star2AnimationSet);

        star2AnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                star2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}
        });
        // Star 3 follows the same 80/-80 px path with a 1900 ms slide, so the three stars land one
        // after another at 1500, 1600 and 1900 ms.
        AlphaAnimation star3AnimationAlpha = new AlphaAnimation(0.0f, 1.0f);
        star3AnimationAlpha.setDuration(2000);
        star3AnimationAlpha.setFillAfter(true);
        float star3AnimationTransX = 80.f;
        float star3AnimationTransY = -80.f;
        TranslateAnimation star3AnimationTranslate = new TranslateAnimation(star3AnimationTransX, 0.f,
                star3AnimationTransY, 0.f);
        star3AnimationTranslate.setDuration(1900);
        star3AnimationTranslate.setRepeatCount(0);
        star3AnimationTranslate.setFillAfter(true);

        AnimationSet star3AnimationSet = new AnimationSet(false);
        star3AnimationSet.addAnimation(star3AnimationAlpha);
        star3AnimationSet.addAnimation(star3AnimationTranslate);
        star3.startAnimation(star3AnimationSet);

        star3AnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                star3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}
        });

    }
}
