/*
 * Walks the user through replacing the bound phone number in two stages on one screen: typing a
 * new number, then typing the SMS code sent to it. A text watcher formats the number in 3-4-4
 * groups and, once it is a valid mobile number different from the stored account's phone, asks the
 * server whether the number is free before arming the next button. That button requests an SMS
 * code and swaps in the code stage, whose own watcher submits the code to SMSSDK after four
 * characters. SDK results come back through the EventHandler, are packed into Messages for the
 * Handler field, and a successful submission arms the final button that posts the change. On
 * success the returned user is written to the local stores, a refresh broadcast is sent and the
 * screen closes.
 */
package com.fenlara.linzhi.MyPageActivity.UserSetting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.mob.tools.utils.ResHelper;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.storage.UserInfoFetcher;
import com.fenlara.linzhi.domain.ResponseData;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.UserCache;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.ConfigStore;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

public class ChangeBindPHNextActivity extends BaseActivity implements View.OnTouchListener {
    // 标题栏
    private ImageButton backButton;

    // 标题栏下面的主体部分
    // 输入新手机号阶段
    private RelativeLayout phoneInputLayout;

    /**
     * Holds the number with display spaces, so every reader strips spaces before validating or
     * sending it.
     */
    private EditText phoneEdit;
    private ImageButton phoneNextButton;
    private PhoneTextWatcher phoneTextWatcher;

    // 输入验证码阶段
    // 布局组件
    private RelativeLayout smsCodeLayout;

    /**
     * Shows the new number with its middle four digits masked.
     */
    private TextView smsCodePhoneText;
    private EditText smsCodeEdit;
    /**
     * Doubles as the countdown display while a code cannot be requested again.
     */
    private Button regetCodeButton;
    private Button voiceCodeButton;
    private ImageButton smsNextButton;
    private SmsCodeTextWatcher smsCodeWatcher;

    /**
     * Set only when the code stage opens; resend, voice code and the final change request all read
     * it, so it is null before that stage.
     */
    private String phoneNumber;
    private EventHandler eventHandler;

    // 状态栏相关
    private RelativeLayout topLayout;

    // 原账号信息
    private String accountJson = SessionStore.getAccount();
    /**
     * Parsed once when the activity is built; used to reject the current phone and to supply
     * registerType to the change request.
     */
    private User user = JSON.parseObject(accountJson, User.class);

    /**
     * Runs the SDK results on the thread that built the activity so the views can be touched; arg1
     * is the event, arg2 the result and obj the payload, as packed in registerSmsEventHandler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;

            LogUtil.e("event=" + event);
            // On a completed result, a code submission arms the final button, while a code request
            // only shows a toast.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功
                    ToastUtils.showLoadingToast(ChangeBindPHNextActivity.this,
                            "<small>" + "提交验证码成功" + "</small>",
                            Gravity.CENTER,
                            2000, R.drawable.background_toast,
                            R.color.WHITE,
                            R.drawable.ic_success);
                    smsCodeEdit.requestFocus();
                    smsNextButton.setImageResource(R.drawable.register_confirm_button_2);
                    // The final button has only a touch listener until this point, so the change
                    // request cannot start before the code has been accepted.
                    smsNextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeUserPhone();
                        }
                    });
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//验证码已经发送

                    ToastUtils.showToast(ChangeBindPHNextActivity.this,
                            "<small>" + "验证码已经发送" + "</small>",
                            Gravity.CENTER,
                            2000,
                            R.drawable.background_toast,
                            R.color.WHITE);

                }

            } else {
                ((Throwable) data).printStackTrace();
                // Looked up by name in the app's string resources; a positive id only decides
                // whether the extra toast below is shown.
                int resId = ResHelper.getStringRes(ChangeBindPHNextActivity.this, "smssdk_network_error");
                ToastUtils.showImageToast(ChangeBindPHNextActivity.this,
                        "<small>" + "验证码错误" + "</small>",
                        Gravity.CENTER,
                        2000,
                        R.drawable.background_custom_toast,
                        R.color.base_colors_search_text,
                        R.drawable.ic_error);
                // After any failed result the final button only repeats the error, until a later
                // successful submission replaces this listener.
                smsNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showImageToast(ChangeBindPHNextActivity.this,
                                "<small>" + "验证码错误" + "</small>",
                                Gravity.CENTER,
                                2000,
                                R.drawable.background_custom_toast,
                                R.color.base_colors_search_text,
                                R.drawable.ic_error);
                    }
                });
                if (resId > 0) {
                    ToastUtils.showToast(ChangeBindPHNextActivity.this,
                            "<small>" + "resId" + "</small>",
                            Gravity.CENTER,
                            2000,
                            R.drawable.background_toast,
                            R.color.WHITE);
                }
            }
        }
    };

    // 倒计时
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        // Disables the button and shows whole seconds left; for example 42500 ms left shows "42s".
        public void onTick(long millisUntilFinished) {
            regetCodeButton.setEnabled(false);
            regetCodeButton.setText(millisUntilFinished / 1000 + "s");
            regetCodeButton.setTextColor(getResources().getColor(R.color.base_colors_search_text));
        }

        // After 60 seconds the button is usable again and gets its label back.
        public void onFinish() {
            regetCodeButton.setEnabled(true);
            regetCodeButton.setText(" 获取验证码 ");
            regetCodeButton.setTextColor(getResources().getColor(R.color.base_colors_background));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_change_bind_phnext);

        // 状态栏适配
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        {
            // Colors the status bar and pads the top bar so it is not drawn underneath it.
            StatusBarUtil.setColor(this);
            StatusBarUtil.addStatusBarPadding(this, topLayout);
        }

        // 标题栏按钮
        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Plays the slide-out animation for this screen as it closes.
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });

        // Registered before any code can be requested, since requests only come from buttons wired
        // later.
        registerSmsEventHandler();

        // 界面组件相关
        {
            // Starts in the phone stage; the code stage is hidden until a checked number is
            // accepted.
            initViews();
        }
    }

    // 注册短信验证码回调
    private void registerSmsEventHandler() {
        // afterEvent may run off the UI thread, so it only forwards the values as a Message for
        // the Handler to act on.
        eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        // Stays registered until onDestroy removes all SDK handlers.
        SMSSDK.registerEventHandler(eventHandler);
    }

    // 界面组件相关操作
    private void initViews() {

        phoneInputLayout = (RelativeLayout) findViewById(R.id.input_phone_rl);
        phoneInputLayout.setVisibility(View.VISIBLE);

        phoneEdit = (EditText) findViewById(R.id.edit_bind_phone);
        phoneTextWatcher = new PhoneTextWatcher();
        phoneEdit.addTextChangedListener(phoneTextWatcher);

        phoneNextButton = findViewById(R.id.new_phone_goto_next_button);
        // The touch listener only scales the button; click behaviour is set later by
        // PhoneTextWatcher, so before the first text change a click does nothing.
        phoneNextButton.setOnTouchListener(ChangeBindPHNextActivity.this);

        smsCodeLayout = (RelativeLayout) findViewById(R.id.input_sms_code_rl);
        smsCodeLayout.setVisibility(View.GONE);

        smsCodePhoneText = findViewById(R.id.sms_code_phone_tv);

        smsCodeEdit = findViewById(R.id.edit_sms_code);
        regetCodeButton = findViewById(R.id.button_regetCode);
        voiceCodeButton = findViewById(R.id.voice_code_button);
        smsNextButton = findViewById(R.id.sms_code_goto_next_button);
        // Same press effect; its click listener is attached by the Handler after SMSSDK results.
        smsNextButton.setOnTouchListener(ChangeBindPHNextActivity.this);
    }


    // 判断手机号是否有效
    public boolean isValidPhone(String phone) {
        // Whole string must be 11 digits, a 1 then a digit 3-9; "13812345678" matches,
        // "12812345678" and "138 1234 5678" do not, so callers strip spaces first.
        String telRegex = "[1][3-9]\\d{9}";
        return phone.matches(telRegex);
    }

    // 显示输入验证码页面
    private void showSmsCodeStage(String phone) {

        // Stored for the resend, voice and change requests made from this stage.
        phoneNumber = phone;

        StringBuilder sb = new StringBuilder(phone);
        // Replaces characters 4 to 7 with dots; "13812345678" is shown as "1381····678".
        sb.replace(4, 8, "····");
        smsCodePhoneText.setText(sb.toString());
        // 点击重新获取验证码按钮，重新提交手机号
        regetCodeButton.setOnClickListener(new View.OnClickListener() {
            // Resending reuses the stored number and restarts the 60 s countdown.
            @Override
            public void onClick(View v) {
                requestSmsCode(phoneNumber);
            }
        });

        // 设置每隔60s才可获取一次验证码
        countDownTimer.start();

        // The countdown is started right away because opening this stage follows an SMS request.
        voiceCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(ChangeBindPHNextActivity.this,
                        "<small>语音验证码将以电话形式发送，</small><br><small>请您保持电话畅通，注意查收</small>",
                        Gravity.CENTER,
                        1000, R.drawable.background_toast,
                        R.color.WHITE);
                // Also restarts the countdown, so the voice and SMS requests share one 60 s wait.
                requestVoiceCode(phoneNumber);
            }
        });

        // The layout must be visible before its animation starts, or nothing is drawn.
        smsCodeLayout.setVisibility(View.VISIBLE);

        // 设置共享动画，渐变 & 移动
        // 渐变动画
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(600);
        alphaAnim.setFillAfter(true); // 保持动画完成后的状态

        // 移动动画
        TranslateAnimation translateAnim = new TranslateAnimation(18, 0, 0, 0);
        // Together with the fade, the layout slides 18 px in from the right over 600 ms; fillAfter
        // keeps it at the end state.
        translateAnim.setDuration(600);
        translateAnim.setRepeatCount(0); // 动画重复次数
        translateAnim.setFillAfter(true); // 保持动画完成后的状态

        // false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet animationSet = new AnimationSet(false); // true时为共享属性
        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(translateAnim);
        animationSet.setDuration(600);
        smsCodeLayout.startAnimation(animationSet); // 开启动画

        // Binds the number known at this moment, so the submitted code is checked against the
        // number the SMS went to.
        smsCodeWatcher = new SmsCodeTextWatcher(phone);
        smsCodeEdit.addTextChangedListener(smsCodeWatcher);
    }

    // 获取语音验证码
    private void requestVoiceCode(String phone) {
        // "86" is the country code passed with every SDK request here.
        SMSSDK.getVoiceVerifyCode("86", phone);
        countDownTimer.start();
    }

    // 获取短信验证码
    private void requestSmsCode(String phone) {
        SMSSDK.getVerificationCode("86", phone);
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Removes every SMSSDK event handler registered in the process, not only this screen's.
        super.onDestroy();
        // 取消注册短信验证码回调
        SMSSDK.unregisterAllEventHandler();
    }

    // 输入手机号部分文本监听器
    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the field returns here, but afterTextChanged still runs and marks the
            // number invalid.
            if (s == null || s.length() == 0) {
                return;
            }

            // 按 3-4-4 格式插入空格
            StringBuilder sb = new StringBuilder();
            // Rebuilds the text keeping only the characters at index 3 and 8 even when they are
            // spaces and dropping spaces elsewhere, then inserts a space before the 4th and 9th
            // character when needed; typing "1381" gives "138 1".
            for (int i = 0; i < s.length(); i++) {
                if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                    sb.append(s.charAt(i));

                    if (sb.length() == 4 || sb.length() == 9) {
                        if (sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }

            // setText below fires this watcher again; the second pass rebuilds the same string and
            // stops here, which ends the recursion.
            if (!sb.toString().equals(s.toString())) {
                // Puts the cursor after the typed character, skipping an inserted space; for
                // "1381", start is 3 and before is 0, sb has a space at 3, so the index goes 4 to
                // 5, the end of "138 1".
                int index = start + 1;
                if (sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    // A deletion that did not land on a space moves the cursor back one place.
                    if (before == 1) {
                        index--;
                    }
                }
                phoneEdit.setText(sb.toString());
                phoneEdit.setSelection(index);

            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit and replaces the next button's click listener in every branch,
            // so the button always reflects the latest text.
            if (isValidPhone(phoneEdit.getText().toString().replace(" ", "")) == true) {

                // The account's current number is rejected without asking the server.
                if (phoneEdit.getText().toString().replace(" ", "").equals(user.getUserPhone())) {
                    phoneNextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Offsets 8 px and slides back over 100 ms, played twice because
                            // repeatCount is 1, to shake the field.
                            TranslateAnimation shakeAnimation = new TranslateAnimation(8, 0, 0, 0);
                            shakeAnimation.setDuration(100);
                            shakeAnimation.setRepeatCount(1); // 动画重复次数
                            shakeAnimation.setFillAfter(true);

                            AnimationSet animationSet = new AnimationSet(false); // true时为共享属性
                            animationSet.addAnimation(shakeAnimation);
                            animationSet.setDuration(100);
                            phoneEdit.startAnimation(animationSet); // 开启动画

                            ToastUtils.showToast(ChangeBindPHNextActivity.this,
                                    "<small>" + "请正确输入新的手机号" + "</small>",
                                    Gravity.CENTER,
                                    2000,
                                    R.drawable.background_custom_toast,
                                    R.color.WHITE);
                        }
                    });
                } else {
                    // The dialog cannot be cancelled, so the user waits for the server check to
                    // finish.
                    SweetAlertDialog pDialog = new SweetAlertDialog(ChangeBindPHNextActivity.this, 7);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
                    pDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
                    pDialog.getProgressHelper().setBarWidth(4);
                    pDialog.getProgressHelper().setRimWidth(4);

                    pDialog.setCancelable(false);
                    pDialog.setLoadingMessage("手机号检测");
                    pDialog.show();

                    // 检查手机号是否被注册
                    OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/checkUserPhone")
                            .params("userPhone", phoneEdit.getText().toString().replace(" ", ""))
                    .execute(new JsonCallback<ResponseData<User>>() {
                        @Override
                        public void onSuccess(ResponseData<User> userResponseData, Call call, Response response) {
                            LogUtil.e("userResponseData.isSuccess()" + userResponseData.isSuccess());
                            pDialog.dismissWithAnimation();
                            // Reads the field again at response time, so the button is armed for
                            // the text present when the answer arrives.
                            boolean isWrite = phoneEdit.getText().length() > 0;
                            boolean isRightType = isValidPhone(phoneEdit.getText().toString().replace(" ", ""));
                            // Success lets the flow continue; failure is treated as the number
                            // being taken, as the toast below says.
                            if (userResponseData.isSuccess()) {
                                // Both values are already computed, so the non-short-circuit &
                                // gives the same result as &&.
                                if (isWrite & isRightType) {
                                    phoneNextButton.setImageResource(R.drawable.register_next_button_2);
                                    phoneNextButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // 向这个手机号发送短信验证码
                                            SMSSDK.getVerificationCode("86", phoneEdit.getText().toString().replace(" ", ""));

                                            // Hides the phone stage just before the code stage
                                            // fades in, so only one stage is visible at a time.
                                            phoneInputLayout.setVisibility(View.GONE);
                                            showSmsCodeStage(phoneEdit.getText().toString().replace(" ", ""));
                                        }
                                    });
                                } else {
                                    phoneNextButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            TranslateAnimation shakeAnimation = new TranslateAnimation(8, 0, 0, 0);
                                            shakeAnimation.setDuration(100);
                                            shakeAnimation.setRepeatCount(1); // 动画重复次数
                                            shakeAnimation.setFillAfter(true);

                                            AnimationSet animationSet = new AnimationSet(false); // true时为共享属性
                                            animationSet.addAnimation(shakeAnimation);
                                            animationSet.setDuration(100);
                                            phoneEdit.startAnimation(animationSet); // 开启动画

                                            ToastUtils.showToast(ChangeBindPHNextActivity.this,
                                                    "<small>" + "请正确输入新的手机号" + "</small>",
                                                    Gravity.CENTER,
                                                    2000,
                                                    R.drawable.background_custom_toast,
                                                    R.color.WHITE);
                                        }
                                    });
                                }
                            } else if (!userResponseData.isSuccess() && phoneEdit.getText().toString().replace(" ", "") != null) {
                                // Captured so later clicks on the next button repeat the server's
                                // message.
                                String msg = userResponseData.getMsg();
                                phoneNextButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ToastUtils.showToast(ChangeBindPHNextActivity.this,
                                                "<small>" + msg + "</small>",
                                                Gravity.CENTER,
                                                2000,
                                                R.drawable.background_toast,
                                                R.color.WHITE);
                                    }
                                });
                                pDialog.dismissWithAnimation();
                                ToastUtils.showToast(ChangeBindPHNextActivity.this,
                                        "<small>" + "此手机号已经注册" + "</small>",
                                        Gravity.CENTER,
                                        2000,
                                        R.drawable.background_custom_toast,
                                        R.color.WHITE);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Only the dialog and a toast are handled here; the next button keeps
                            // the listener from the previous text state.
                            pDialog.dismissWithAnimation();
                            ToastUtils.showImageToast(ChangeBindPHNextActivity.this,
                                    "<small>" + "服务器异常，请稍后重试" + "</small>",
                                    Gravity.CENTER,
                                    4000,
                                    R.drawable.background_custom_toast,
                                    R.color.WHITE,
                                    R.drawable.ic_error);
                        }
                    });
                }
            } else {
                // An invalid number makes the next button shake the field and show a hint instead
                // of continuing.
                phoneNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TranslateAnimation shakeAnimation = new TranslateAnimation(8, 0, 0, 0);
                        shakeAnimation.setDuration(100);
                        shakeAnimation.setRepeatCount(1); // 动画重复次数
                        shakeAnimation.setFillAfter(true);

                        AnimationSet animationSet = new AnimationSet(false); // true时为共享属性
                        animationSet.addAnimation(shakeAnimation);
                        animationSet.setDuration(100);
                        phoneEdit.startAnimation(animationSet); // 开启动画

                        ToastUtils.showToast(ChangeBindPHNextActivity.this,
                                "<small>" + "请正确输入手机号码" + "</small>",
                                Gravity.CENTER,
                                2000,
                                R.drawable.background_custom_toast,
                                R.color.WHITE);
                    }
                });
            }
        }
    }

    // 验证码提交成功后执行以下
    // 修改用户手机号
    private void changeUserPhone() {
        // Same non-cancelable loading dialog as the number check, shown while the change request
        // runs.
        SweetAlertDialog pDialog = new SweetAlertDialog(ChangeBindPHNextActivity.this, 7);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        pDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        pDialog.getProgressHelper().setBarWidth(4);
        pDialog.getProgressHelper().setRimWidth(4);

        pDialog.setCancelable(false);
        pDialog.setLoadingMessage("号码更新中…").show();

        OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/changeUserPhone")
                .params("oldUserPhone", getIntent().getStringExtra("old_bind_phone"))
                .params("newUserPhone", phoneNumber)
                .params("registerType", user.getRegisterType().intValue())
        .execute(new JsonCallback<ResponseData<User>>() {
            // Sends the old number from the "old_bind_phone" intent extra, the verified new number
            // and the stored account's registerType.
            @Override
            public void onSuccess(ResponseData<User> userResponseData, Call call, Response response) {
                // Codes are checked before plain success: -100 shows the server's message, -200 a
                // generic server error, success saves the user, and any other failure shows the
                // message.
                if (userResponseData.getCode() == -100 && !userResponseData.isSuccess()) {
                    pDialog.getProgressHelper().stopSpinning();
                    pDialog.dismissWithAnimation();
                    String msg = userResponseData.getMsg();
                    ToastUtils.showImageToast(ChangeBindPHNextActivity.this,
                            "<small>" + msg + "</small>",
                            Gravity.CENTER,
                            4000,
                            R.drawable.background_custom_toast,
                            R.color.WHITE,
                            R.drawable.ic_error);
                } else if (userResponseData.getCode() == -200 && !userResponseData.isSuccess()) {
                    pDialog.getProgressHelper().stopSpinning();
                    pDialog.dismissWithAnimation();
                    ToastUtils.showImageToast(ChangeBindPHNextActivity.this,
                            "<small>" + "服务器异常，请稍后重试" + "</small>",
                            Gravity.CENTER,
                            4000,
                            R.drawable.background_custom_toast,
                            R.color.WHITE,
                            R.drawable.ic_error);
                } else if (userResponseData.isSuccess()) {
                    pDialog.getProgressHelper().stopSpinning();
                    pDialog.dismissWithAnimation();
                    LogUtil.e("更新成功");

                    // The returned user is saved through ConfigStore, then its JSON is written to
                    // both UserCache and SessionStore so later reads see the new number.
                    ConfigStore.saveUser(userResponseData.getData());
                    LogUtil.e("准备存入内容中");

                    UserCache.setAccount(JSON.toJSONString(userResponseData.getData()));
                    SessionStore.setAccount(JSON.toJSONString(userResponseData.getData()));

                    // Builds a one-item list from the cached account JSON just written and passes
                    // it to fetchUserInfo.
                    List<String> accounts = new ArrayList<>();
                    accounts.add(UserCache.getAccount());

                    UserInfoFetcher.fetchUserInfo(accounts, null);

                    ToastUtils.showLoadingToast(ChangeBindPHNextActivity.this,
                            "<small>" + "号码更新成功" + "</small>",
                            Gravity.CENTER,
                            4000,
                            R.drawable.background_toast,
                            R.color.WHITE,
                            R.drawable.ic_success);

                    // Other screens listening for this action reload the account details.
                    Intent intent = new Intent();
                    intent.setAction("action.refreshUserAccontInfo");
                    sendBroadcast(intent);

                    // Closes only after the stores and the broadcast have been updated.
                    finish();
                } else {
                    pDialog.getProgressHelper().stopSpinning();
                    pDialog.dismissWithAnimation();
                    ToastUtils.showImageToast(ChangeBindPHNextActivity.this,
                            "<small>" + userResponseData.getMsg() + "</small>",
                            Gravity.CENTER,
                            4000,
                            R.drawable.background_custom_toast,
                            R.color.WHITE,
                            R.drawable.ic_error);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Stops the spinner before dismissing so the dialog closes cleanly after a network
                // failure.
                pDialog.getProgressHelper().stopSpinning();
                pDialog.dismissWithAnimation();
                ToastUtils.showImageToast(ChangeBindPHNextActivity.this,
                        "<small>" + "服务器异常，请稍后重试" + "</small>",
                        Gravity.CENTER,
                        4000,
                        R.drawable.background_custom_toast,
                        R.color.WHITE,
                        R.drawable.ic_error);
            }
        });
    }

    // 验证码输入满4位后提交验证
    private class SmsCodeTextWatcher implements TextWatcher{
        /**
         * Number fixed when the code stage opened, used for every submission.
         */
        private String phone;

        public SmsCodeTextWatcher(String phone) {
            this.phone=phone;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Submits only when the text is exactly four characters; a fifth character does not
            // submit, but deleting back to four submits again.
            boolean isFinish = smsCodeEdit.getText().length() == 4;
            if(!TextUtils.isEmpty(smsCodeEdit.getText().toString()) && isFinish){
                SMSSDK.submitVerificationCode("86", this.phone, smsCodeEdit.getText().toString());
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Enlarges the pressed next button by 1.2 on down and restores it on up.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.new_phone_goto_next_button) {
                    phoneNextButton.setScaleX(1.2f);
                    phoneNextButton.setScaleY(1.2f);
                } else if (v.getId() == R.id.sms_code_goto_next_button) {
                    smsNextButton.setScaleX(1.2f);
                    smsNextButton.setScaleY(1.2f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.new_phone_goto_next_button) {
                    phoneNextButton.setScaleX(1.0f);
                    phoneNextButton.setScaleY(1.0f);
                } else if (v.getId() == R.id.sms_code_goto_next_button) {
                    smsNextButton.setScaleX(1.0f);
                    smsNextButton.setScaleY(1.0f);
                }
                break;
        }
        // Returning false leaves the event unconsumed so the click listeners still fire.
        return false;
    }
}
