/*
 * Splash screen that animates the splash image into view, then branches on the stored boolean
 * "strat_main". When the flag is true, a skip button counts down, and the screen moves to
 * HomeActivity either when the skip button is tapped or when the animation set ends. When the flag
 * is false, the skip button is hidden and a privacy dialog drives what happens next. Agreeing
 * opens GuideActivity, the two link actions open web pages in BaseWebViewActivity, and rejecting
 * closes the screen.
 */
package com.fenlara.linzhi.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenlara.linzhi.Base.BaseWebViewActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.uitls.BoolPrefs;
import com.fenlara.linzhi.uitls.StatusBarUtil;

public class SplashActivity extends Activity {

    //RootView Layout
    private RelativeLayout rootLayout;
    private RelativeLayout topLayout;

    private Button skipButton;

    private ImageView splashImage;

    private SweetAlertDialog alertDialog;
    /**
     * 3500 ms total with about one tick per second. The first tick shows 3499 / 1000 = 3, so the
     * label counts 3s, 2s, 1s under integer division.
     */
    private CountDownTimer skipTimer = new CountDownTimer(3500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The button is re-enabled on every tick, so skipping works only while the countdown
            // runs. onFinish disables it again.
            skipButton.setEnabled(true);
            skipButton.setText(" 跳过 " + millisUntilFinished / 1000 + "s");
            skipButton.setTextColor(getResources().getColor(R.color.base_colors_search_text));
        }

        @Override
        public void onFinish() {
            skipButton.setEnabled(false);
            skipButton.setText(" 跳过 ");
            skipButton.setTextColor(getResources().getColor(R.color.base_colors_background));
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //👇创建欢迎页面
        splashImage = findViewById(R.id.splash_page_bg_1);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_splash_root);
        rootLayout.setBackgroundColor(Color.parseColor("#21212D"));
        topLayout = findViewById(R.id.top_rl);

        //👇进行状态栏的变色修改
        StatusBarUtil.setColor(this);
        //👇设置状态栏的边距
        StatusBarUtil.addStatusBarPadding(this,topLayout);

        skipButton = findViewById(R.id.button_jump);
        alertDialog = new SweetAlertDialog(this, 19);

        //启动主页面
        if (BoolPrefs.getBoolean(this, "strat_main")) {
            // 设置渐变
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(1000);// 设置动画显示时间
            // setFillAfter keeps the end state, fully opaque, once the fade finishes, instead of
            // snapping back to transparent.
            alphaAnimation.setFillAfter(true);

            //位移动画，从上向下移入
            splashImage.getHeight();
            // Absolute pixel values: the image starts 200 px above its place and slides down to
            // its laid-out position.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -200, 0);
            translateAnimation.setDuration(2 * 1000);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setFillAfter(true);

            // With false, each child keeps its own interpolator. The setDuration(3000) on the set
            // is pushed down to both children, so on this path the fade and the slide each last
            // 3000 ms instead of 1000 and 2000.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);
            //动画开始
            animationSet.setDuration(3000);
            splashImage.startAnimation(animationSet);


            // The end callback of this listener performs the automatic move to the home screen. It
            // is attached only on this path, so the other path never navigates on animation end.
            animationSet.setAnimationListener(new SplashAnimationListener());
            //进行倒计时跳过修改
            skipTimer.start();

            // Skipping goes straight to HomeActivity and finishes the splash screen, so back does
            // not return here.
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent skipButtonIntent = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(skipButtonIntent);
                    finish();

                }
            });
        }else {

            //隐藏跳过按钮
            skipButton.setVisibility(View.INVISIBLE);
            skipButton.setClickable(false);

            // 设置渐变
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(1000);// 设置动画显示时间
            alphaAnimation.setFillAfter(true);

            //位移动画，从上向下移入
            splashImage.getHeight();
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -200, 0);
            translateAnimation.setDuration(2 * 1000);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setFillAfter(true);

            // No duration is set on this set, so the fade keeps 1000 ms and the slide keeps 2000
            // ms.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);
            //动画开始
            splashImage.startAnimation(animationSet);
            // Each setter returns the dialog, which allows the four listeners to be chained before
            // show().
            alertDialog.setPrivacyAgreeListener(new SweetAlertDialog.ClickCallback() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // The splash screen finishes here, so back from the guide screen does not return to it.
                    alertDialog.cancel();

                    //进入引导页面
                    Intent intentStrat = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intentStrat);
                    finish();
                }
            }).setPrivacyPolicyListener(new SweetAlertDialog.ClickCallback() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {

                    // The splash screen is not finished here, so back from the web page returns to
                    // the still-open dialog.
                    Intent intentPrivacyPolicy = new Intent(SplashActivity.this, BaseWebViewActivity.class);
                    intentPrivacyPolicy.putExtra("URL", "http://203.0.113.10:8080/app/web/privacy_policy.html");
                    intentPrivacyPolicy.putExtra("WEB_TITLE", "“临之”隐私政策");
                    startActivity(intentPrivacyPolicy);
                }
            }).setPrivacyServiceListener(new SweetAlertDialog.ClickCallback() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {

                    Intent intentAgreement = new Intent(SplashActivity.this, BaseWebViewActivity.class);
                    intentAgreement.putExtra("URL", "http://203.0.113.10:8080/app/web/user_agreement.html");
                    intentAgreement.putExtra("WEB_TITLE", "“临之”用户服务协议");
                    startActivity(intentAgreement);
                }
            }).setPrivacyRejectListener(new SweetAlertDialog.ClickCallback() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Rejecting closes the splash screen without opening any other screen.
                            finish();
                        }
                    }).show();
        }
    }

    class SplashAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }
        @Override
        public void onAnimationEnd(Animation animation) {
            //跳转主页面
            if (BoolPrefs.getBoolean(SplashActivity.this, "strat_main")) {
                //next activity
                Intent intentStrat = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intentStrat);
                finish();
            }else {
                //next activity
                Intent intentStrat = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intentStrat);
            }
            finish();
        }
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
