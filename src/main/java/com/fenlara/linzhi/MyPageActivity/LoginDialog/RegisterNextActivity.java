/*
 * Drives the second registration step for the number received as "phone_num": it shows the number
 * partly masked, starts a 60-second resend countdown, and submits the code once the code view is
 * filled. SMSSDK results arrive through an EventHandler, which repackages each one as a Message
 * for messageHandler. There a completed submit opens RegisterUserInfoActivity, a completed send
 * shows a toast, and anything else shows error toasts. Resend and voice-code requests restart the
 * same countdown. onDestroy unregisters the SDK handlers and stops the timer.
 */
package com.fenlara.linzhi.MyPageActivity.LoginDialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mob.tools.utils.ResHelper;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.CustomEdittext.Edit_CodeView;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import org.xutils.common.util.LogUtil;

public class RegisterNextActivity extends BaseActivity {
    private String phone;
    private TextView phoneText;
    private Edit_CodeView codeInput;
    private String verificationCode;
    private Button voiceCodeButton;
    private LinearLayout voiceCodeLayout;
    private ImageButton backButton;
    private Button getCodeButton;
    private LinearLayout rootLayout;
    private EventHandler eventHandler;
    /**
     * Bound to the thread that creates the activity, so SDK callbacks are handled there. The event
     * type arrives in arg1, the result code in arg2 and the payload in obj, as packed by
     * registerSmsEventHandler.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            LogUtil.e("event=" + event);
            if (result == SMSSDK.RESULT_COMPLETE) {
                // A completed submit passes the number on as "userPhone" to the next registration
                // screen; this screen stays open underneath.
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    ToastUtils.showLoadingToast(RegisterNextActivity.this,
                            "<small>" + "提交验证码成功" + "</small>",
                            Gravity.CENTER, 2000,
                            R.drawable.background_toast, R.color.WHITE, R.drawable.ic_success);
                    Intent intent = new Intent(RegisterNextActivity.this, RegisterUserInfoActivity.class);
                    intent.putExtra("userPhone", phone);
                    startActivity(intent);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //已经发出验证码
                    ToastUtils.showToast(RegisterNextActivity.this,
                            "<small>" + "验证码已经发送" + "</small>",
                            Gravity.CENTER, 2000,
                            R.drawable.background_toast, R.color.WHITE);
                }
            } else {
                //手机验证错误
                ((Throwable) data).printStackTrace();
                // Looks up the SDK's own network error text by resource name; a result of 0 or
                // less means it was not found, and only the generic code error toast appears.
                int resId = ResHelper.getStringRes(RegisterNextActivity.this, "smssdk_network_error");
                ToastUtils.showImageToast(RegisterNextActivity.this,
                        "<small>" + "验证码错误" + "</small>",
                        Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                if (resId > 0) {
                    ToastUtils.showToast(RegisterNextActivity.this,
                            "<small>" + getString(resId) + "</small>",
                            Gravity.CENTER, 2000,
                            R.drawable.background_toast, R.color.WHITE);
                }
            }
        }
    };

    /**
     * Counts down 60 seconds with a one-second tick, keeping the get-code button disabled. One
     * instance is shared by the initial start, resends and voice requests.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            // Integer division shows whole seconds, so 59400 ms remaining displays as "59s".
            getCodeButton.setText(" 重新发送" + millisUntilFinished / 1000 + "s");
            getCodeButton.setTextColor(getResources().getColor(R.color.base_colors_text_view_emphasize));
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText(" 重新发送 ");
            getCodeButton.setTextColor(getResources().getColor(R.color.base_colors_text_view_blue));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_next);
        rootLayout = (LinearLayout) findViewById(R.id.linear_layout0);
        StatusBarUtil.setColor(this);
        StatusBarUtil.addStatusBarPadding(this, rootLayout);
        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the first step with the current number so its field is refilled, because
                // that screen finished itself before this one started.
                Intent intent = new Intent(RegisterNextActivity.this, RegisterActivity.class);
                intent.putExtra("userPhone", phone);
                startActivity(intent);
                finish();
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });
        readIntent();
        // The SDK handler is registered only after readIntent, so the views it updates already
        // exist when a result arrives.
        registerSmsEventHandler();
    }

    private void registerSmsEventHandler() {
        // Only repackages the callback arguments into a Message; all UI work happens in
        // messageHandler.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                messageHandler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        phoneText = (TextView) findViewById(R.id.verificationCode);
        // Replaces characters 4 to 7 with four dots, so "13812345678" displays as "1381····678". A
        // null phone throws here, so the "phone_num" extra must be present.
        StringBuilder stringBuilder = new StringBuilder(phone);
        stringBuilder.replace(4, 8, "····");
        phoneText.setText(stringBuilder.toString());
        codeInput = (Edit_CodeView) findViewById(R.id.edit_codeView);
        codeInput.setOnCodeFinishListener(new Edit_CodeView.OnCodeFinishListener() {
            @Override
            public void onCodeFinish(String content) {
                verificationCode = content;
                LogUtil.e("CODE" + verificationCode);
                SMSSDK.submitVerificationCode("86", phone, verificationCode);
            }
        });
        voiceCodeLayout = (LinearLayout) findViewById(R.id.voice_code_linear);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);// 动画的执行时间
        alphaAnimation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
        AnimationSet animationSet = new AnimationSet(false);// 控制多个动画的同时播放
        animationSet.addAnimation(alphaAnimation);
        // Set on the set, the duration is applied to the child animation, so the fade-in runs over
        // six seconds rather than the one set on the child.
        animationSet.setDuration(6000);
        voiceCodeLayout.startAnimation(animationSet);
        voiceCodeButton = (Button) findViewById(R.id.voice_code_button);
        voiceCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(RegisterNextActivity.this,
                        "<small>" + "语音验证码将以电话形式发送，" + "</small>" +
                                "<br>" + "<small>" + "请您保持电话畅通，注意查收" + "</small>",
                        Gravity.CENTER, 1000, R.drawable.background_toast, R.color.WHITE);
                sendVoiceCode();
            }
        });
        /*获取验证码*/
        getCodeButton = (Button) findViewById(R.id.button_getCode);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
            }
        });
        // Starts immediately because the previous screen already requested the first code.
        countDownTimer.start();
    }

    public void readIntent() {
        phone = getIntent().getStringExtra("phone_num");
        LogUtil.e("PHONE_NUM" + phone);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every SMSSDK event handler and stops the timer, so neither messages nor ticks
        // reach this finished activity's views.
        SMSSDK.unregisterAllEventHandler();
        countDownTimer.cancel();
    }

    public void resendCode() {

        // Requests a new SMS code with "86" as the SDK's country code argument and restarts the
        // countdown, which disables the button again.
        SMSSDK.getVerificationCode("86", phone);
        countDownTimer.start();
    }

    public void sendVoiceCode() {
        // Requests a voice-call code instead and also restarts the same countdown.
        SMSSDK.getVoiceVerifyCode("86", phone);
        countDownTimer.start();
    }


}
