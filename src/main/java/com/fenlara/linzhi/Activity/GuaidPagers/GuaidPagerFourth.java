/*
 * Builds the last guide page and its exit to the home screen. onInit inflates the page layout into
 * the base content frame, and bindViews hides six views and wires two click handlers. Unlike the
 * first page, bindViews does not start the animation, so playEntranceAnimation has to be called
 * separately, after onInit. The entrance fades each view in from alpha 0, and each view stays
 * INVISIBLE until its own set reports its start. Tapping either the bottom view or the start
 * button stores a preference flag, opens HomeActivity and finishes the guide activity.
 */
package com.fenlara.linzhi.Activity.GuaidPagers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenlara.linzhi.Activity.GuideActivity;
import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.uitls.BoolPrefs;

@SuppressLint("ValidFragment")
public class GuaidPagerFourth extends GuaidBasePager {
    /**
     * These fields are null until bindViews runs, and playEntranceAnimation dereferences all six
     * of them.
     */
    private ImageView bottomView;
    private ImageView titleView;
    private ProgressBar circleLine1;
    private ProgressBar circleLine2;
    private ProgressBar circleLine3;
    private ImageButton startButton;

    public GuaidPagerFourth(GuideActivity guideActivity) {
        super(guideActivity);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Depends on contentFrame, which the base constructor located while inflating the frame
        // layout.
        View view = View.inflate(guideActivity, R.layout.guaid_fragment_fourth_page, null);
        contentFrame.addView(view);//添加自定义的页面
        bindViews(view);
    }

    /**
     * 绑定view，初始化隐藏
     *
     * @param view：当前页面
     */
    private void bindViews(View view) {
        // Three of the hidden views are ProgressBar widgets rather than images, but they fade in
        // the same way as the others.
        bottomView = (ImageView) view.findViewById(R.id.guaid_fourth_page_bottom_view);
        bottomView.setVisibility(View.INVISIBLE);
        circleLine1 = (ProgressBar) view.findViewById(R.id.guaid_fourth_page_circle_line_1);
        circleLine1.setVisibility(View.INVISIBLE);
        circleLine2 = (ProgressBar) view.findViewById(R.id.guaid_fourth_page_circle_line_2);
        circleLine2.setVisibility(View.INVISIBLE);
        circleLine3 = (ProgressBar) view.findViewById(R.id.guaid_fourth_page_circle_line_3);
        circleLine3.setVisibility(View.INVISIBLE);
        titleView = (ImageView) view.findViewById(R.id.guaid_fourth_page_title);
        titleView.setVisibility(View.INVISIBLE);
        startButton = (ImageButton) view.findViewById(R.id.start_button);
        startButton.setVisibility(View.INVISIBLE);

        // Tapping the bottom view does exactly what the start button does, so the page can be left
        // from either control.
        bottomView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is written under the key "strat_main", spelled exactly as shown, so any
                // reader must use the same string.
                BoolPrefs.putBoolean(guideActivity, "strat_main", true);
                Intent intent = new Intent(guideActivity, HomeActivity.class);
                guideActivity.startActivity(intent);
                // finish() removes the guide from the back stack, so pressing Back in HomeActivity
                // does not return to it.
                guideActivity.finish();

            }
        });
        startButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BoolPrefs.putBoolean(guideActivity, "strat_main", true);
                Intent intent = new Intent(guideActivity, HomeActivity.class);
                guideActivity.startActivity(intent);
                guideActivity.finish();
            }
        });
    }

    /**
     * 执行控件之间的动画
     */
    @Override
    public void playEntranceAnimation() {
        // 底部视图动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        // The bottom view and all three progress bars fade over the same 500 ms and start
        // together, so they appear as one group; fill-after keeps them opaque afterwards.
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        AnimationSet alphaAnimationSet = new AnimationSet(false);
        alphaAnimationSet.addAnimation(alphaAnimation);
        bottomView.startAnimation(alphaAnimationSet);
        // The listener is attached after startAnimation but still catches the start, because the
        // set begins on the next drawn frame. The parent keeps drawing the INVISIBLE view while an
        // animation is attached, which lets the callback make it VISIBLE.
        alphaAnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                bottomView.setVisibility(View.VISIBLE);
            }
        });

        // This is the same 0-to-1 fade as the bottom view; the end callbacks here and below do
        // nothing, so no step waits on another.
        AlphaAnimation circleLine1AnimationAlpha = new AlphaAnimation(0.0f,
                1.0f);
        circleLine1AnimationAlpha.setDuration(500);
        circleLine1AnimationAlpha.setFillAfter(true);

        AnimationSet circleLine1AnimationSet = new AnimationSet(false);
        circleLine1AnimationSet.addAnimation(circleLine1AnimationAlpha);

        circleLine1.startAnimation(circleLine1AnimationSet);

        circleLine1AnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                circleLine1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        AlphaAnimation circleLine2AnimationAlpha = new AlphaAnimation(0.0f,
                1.0f);
        circleLine2AnimationAlpha.setDuration(500);
        circleLine2AnimationAlpha.setFillAfter(true);

        AnimationSet circleLine2AnimationSet = new AnimationSet(false);
        circleLine2AnimationSet.addAnimation(circleLine2AnimationAlpha);
        circleLine2.startAnimation(circleLine2AnimationSet);

        circleLine2AnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                circleLine2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        AlphaAnimation circleLine3AnimationAlpha = new AlphaAnimation(0.0f,
                1.0f);
        circleLine3AnimationAlpha.setDuration(500);
        circleLine3AnimationAlpha.setFillAfter(true);

        AnimationSet circleLine3AnimationSet = new AnimationSet(false);
        circleLine3AnimationSet.addAnimation(circleLine3AnimationAlpha);
        circleLine3.startAnimation(circleLine3AnimationSet);

        circleLine3AnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                circleLine3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        AlphaAnimation titleAnimationAlpha = new AlphaAnimation(0.0f, 1.0f);
        // The title fades over 800 ms, 300 ms longer than every other view on this page, so it
        // finishes last.
        titleAnimationAlpha.setDuration(800);
        titleAnimationAlpha.setFillAfter(true);

        AnimationSet titleAnimationSet = new AnimationSet(false);
        titleAnimationSet.addAnimation(titleAnimationAlpha);

        titleView.startAnimation(titleAnimationSet);

        titleAnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                titleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        AlphaAnimation buttonAnimationAlpha = new AlphaAnimation(0.0f, 1.0f);
        buttonAnimationAlpha.setDuration(500);
        buttonAnimationAlpha.setFillAfter(true);

        AnimationSet buttonAnimationSet = new AnimationSet(false);
        buttonAnimationSet.addAnimation(buttonAnimationAlpha);

        // setAnimation attaches the set without starting it; the fade begins at the first frame in
        // which the button is drawn, and the start callback then makes the button VISIBLE.
        startButton.setAnimation(buttonAnimationSet);

        buttonAnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                startButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

    }
}
