/*
 * Runs a login screen where the user enters a mobile number and a one-time code sent by SMSSDK.
 * PhoneTextWatcher formats the number as 3-4-4 groups, and once it matches isValidPhone,
 * checkPhoneRegistered asks the server whether the number exists; that reply rewires the get-code,
 * voice-code, password-login and confirm listeners. SDK results arrive in smsEventHandler, which
 * forwards them to messageHandler; a successful code submission binds confirm to loginBySmsCode.
 * On login success the user is stored and an "action.loginSuccess" broadcast is sent. Listeners
 * are replaced many times, so whichever was assigned last decides what a tap does.
 */
package com.fenlara.linzhi.MyPageActivity.LoginDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.mob.tools.utils.ResHelper;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.Base.BaseWebViewActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.ResponseData;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.UserCache;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.storage.UserInfoFetcher;
import com.fenlara.linzhi.uitls.ConfigStore;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

/**
 * Implements OnTouchListener only for the confirm button's press-to-enlarge effect; clicks are
 * handled by listeners that the other methods keep swapping.
 */
public class LoginBySMSCodeActivity extends BaseActivity implements View.OnTouchListener {

    private RelativeLayout topLayout;
    private ImageButton backButton;
    private EditText phoneEditText;
    private EditText smsCodeEditText;
    private ImageButton confirmButton;
    private Button getCodeButton;
    private Button voiceCodeButton;
    private PhoneTextWatcher phoneWatcher;
    private SmsCodeWatcher smsCodeWatcher;
    private Button passwordLoginButton;
    private LinearLayout voiceCodeLayout;
    private TextView userAgreementText;
    private TextView privacyPolicyText;
    /**
     * Digits-only number, set in PhoneTextWatcher.afterTextChanged once the number is valid; the
     * confirm listener bound in messageHandler logs in with this field, so it must be set before a
     * code submission succeeds.
     */
    private String phoneNumber;
    private boolean loginInProgress = false;
    private EventHandler smsEventHandler;
    /**
     * A Handler built without a Looper argument is bound to the thread that creates the activity,
     * so SDK results posted here update views on the UI thread. Each Message carries the SDK event
     * in arg1, the result in arg2 and the payload in obj.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            LogUtil.e("event="+event);
            // Any result other than RESULT_COMPLETE is treated as a failure, and its payload is
            // then cast to Throwable for the stack trace.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                    //提交验证码成功
                    ToastUtils.showToast(LoginBySMSCodeActivity.this,
                            "<small>" + "提交验证码成功" + "</small>",
                            Gravity.CENTER,
                            2000,
                            R.drawable.background_toast,
                            R.color.WHITE,
                            R.drawable.ic_success);
                    // The code has already been verified by the SDK, so confirm now switches to
                    // the active image and logs in with only the stored phoneNumber; the server is
                    // never sent the code itself.
                    confirmButton.setImageResource(R.drawable.register_confirm_button_2);
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginBySmsCode(phoneNumber);
                        }
                    });

                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //获取验证码成功
                    ToastUtils.showToast(LoginBySMSCodeActivity.this,
                            "<small>" + "验证码已经发送" + "</small>",
                            Gravity.CENTER,
                            2000,
                            R.drawable.background_toast,
                            R.color.WHITE);
                }
            } else {
                ((Throwable) data).printStackTrace();
                // Looks up an SDK string resource by name; the id is positive only if that
                // resource exists in the app, which gates the extra toast below.
                int resId = ResHelper.getStringRes(LoginBySMSCodeActivity.this, "smssdk_network_error");
                // After a failed check, confirm only repeats the error toast, so tapping it cannot
                // resubmit until the code field changes and SmsCodeWatcher binds a new listener.
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showImageToast(LoginBySMSCodeActivity.this,
                                "<small>" + "验证码错误" + "</small>",
                                Gravity.CENTER,
                                2000,
                                R.drawable.background_custom_toast,
                                R.color.base_colors_search_text,
                                R.drawable.ic_error);
                    }
                });
                ToastUtils.showImageToast(LoginBySMSCodeActivity.this,
                        "<small>" + "验证码错误" + "</small>",
                        Gravity.CENTER,
                        2000,
                        R.drawable.background_custom_toast,
                        R.color.base_colors_search_text,
                        R.drawable.ic_error);
                if (resId > 0) {
                    ToastUtils.showToast(LoginBySMSCodeActivity.this,
                            "<small>" + getString(resId) + "</small>",
                            Gravity.CENTER,
                            2000,
                            R.drawable.background_toast,
                            R.color.WHITE);
                }
            }
        }
    };

    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, so the check just guards against a different
            // intent reaching the receiver.
            if (intent.getAction().equals("action.loginSuccess")){
                // The receiver unregisters itself before finishing; onDestroy then tries again and
                // swallows the IllegalArgumentException that the second call raises.
                unregisterReceiver(loginSuccessReceiver);
                finish();
            }
        }
    };

    /**
     * A 60-second countdown with one-second ticks. For example, a tick at 59000 ms left shows
     * "59s", and the get-code button stays disabled until onFinish restores its label and colour.
     * Calling start() again restarts it from 60 s.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(millisUntilFinished/1000 + "s");
            getCodeButton.setTextColor(getResources().getColor(R.color.base_colors_search_text));
        }
        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText(" 获取验证码 ");
            getCodeButton.setTextColor(getResources().getColor(R.color.base_colors_background));
        }
    };



    /**
     * Order matters: the receiver is registered before anything can send the login broadcast, and
     * the SDK handler exists before initViews lets the user request a code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_smscode);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        StatusBarUtil.setColor(this);
        // Pads the top bar by the status bar height so the coloured status bar does not cover it.
        StatusBarUtil.addStatusBarPadding(this, topLayout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.loginSuccess");
        registerReceiver(loginSuccessReceiver, intentFilter);
        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Plays the slide-right exit animation in place of the default transition.
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });
        registerSmsEventHandler();
        initViews();

    }

    //用于监听短信SDK，判断验证码正确与否
    private void registerSmsEventHandler() {
        // Wrapping each SDK callback in a Message hands it to messageHandler, so view changes run
        // on that handler's thread rather than on whatever thread the SDK calls back on.
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                messageHandler.sendMessage(msg);
            }
        };
        // Registration is global to SMSSDK; onDestroy removes it.
        SMSSDK.registerEventHandler(smsEventHandler);

    }

    /**
     * Starts with the voice-code row hidden and both code buttons disabled; only a server reply
     * saying the number is registered enables them. The password button here opens LoginActivity
     * without a phone number, and later replies replace it with versions that pass one.
     */
    private void initViews() {
        voiceCodeLayout = (LinearLayout) findViewById(R.id.voice_code_linear);
        voiceCodeLayout.setVisibility(View.INVISIBLE);
        voiceCodeButton = (Button) findViewById(R.id.voice_code_button);
        getCodeButton = (Button) findViewById(R.id.button_regetCode);
        getCodeButton.setEnabled(false);
        voiceCodeButton.setEnabled(false);
        phoneEditText = (EditText) findViewById(R.id.edit_user_phone);
        smsCodeEditText = (EditText) findViewById(R.id.edit_sms_code);
        phoneWatcher = new PhoneTextWatcher();
        phoneEditText.addTextChangedListener(phoneWatcher);
        passwordLoginButton = (Button) findViewById(R.id.password_button);
        passwordLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginBySMSCodeActivity.this,LoginActivity.class);
                startActivity(intent);
            }
        });
        userAgreementText = (TextView) findViewById(R.id.user_agreement_button);
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginBySMSCodeActivity.this, BaseWebViewActivity.class);
                // Opens the user agreement in the in-app web view, passing the page address and
                // title as extras.
                intent.putExtra("URL", "http://203.0.113.10:8080/LinZhiApp/LinZhiAppWebPage/LinZhiAPPUserServAgmt.html");
                intent.putExtra("WEB_TITLE", "“临之”用户服务协议");
                startActivity(intent);
            }
        });
        privacyPolicyText = (TextView) findViewById(R.id.user_private_button);
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginBySMSCodeActivity.this, BaseWebViewActivity.class);
                intent.putExtra("URL", "http://203.0.113.10:8080/LinZhiApp/LinZhiAppWebPage/LinZhiPrivacyPolicy.html");
                intent.putExtra("WEB_TITLE", "“临之”隐私政策");
                startActivity(intent);
            }
        });
        confirmButton = (ImageButton) findViewById(R.id.login_confirm_button);
        // Attaches the touch listener only; the confirm click action is assigned later by the
        // watchers and server callbacks.
        confirmButton.setOnTouchListener(this);

    }




    /**
     * Needs 11 digits: a leading 1, then 3 to 9, then nine more digits. matches() checks the whole
     * string, so "13812345678" passes, while "12812345678" fails on the second digit and a number
     * with spaces fails too, which is why callers strip spaces first.
     */
    public boolean isValidPhone(String phone) {
        String pattern = "[1][3-9]\\d{9}";
        return phone.matches(pattern);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (v.getId()==R.id.login_confirm_button){
                    confirmButton.setScaleX(1.2f);
                    confirmButton.setScaleY(1.2f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v.getId()==R.id.login_confirm_button){
                    confirmButton.setScaleX(1.0f);
                    confirmButton.setScaleY(1.0f);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the button's click listener still fires
        // after the scale effect.
        return false;
    }

    /**
     * Shows a non-cancelable progress dialog while the server checks the number. A successful
     * response is treated as "number not registered": code requests are blocked and taps shake the
     * phone field. An unsuccessful response means the number exists, so the code buttons, voice
     * code and code watcher are set up for it.
     */
    private void checkPhoneRegistered(final String phone) {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, 7);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        sweetAlertDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        sweetAlertDialog.getProgressHelper().setBarWidth(4);
        sweetAlertDialog.getProgressHelper().setRimWidth(4);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setLoadingMessage("手机号检测");
        sweetAlertDialog.show();
        // Sends the number as the form field userPhone; JsonCallback parses the body into
        // ResponseData<User> before onSuccess runs.
        OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/checkUserPhone").params("userPhone", phone).execute(new JsonCallback<ResponseData<User>>() {
            @Override
            public void onSuccess(ResponseData<User> userResponseData, Call call, Response response) {
                LogUtil.e("userResponseData.isSuccess()" + userResponseData.isSuccess());
                sweetAlertDialog.dismissWithAnimation();
                if (userResponseData.isSuccess()){
                    ToastUtils.showToast(LoginBySMSCodeActivity.this,
                            "<small>" + "手机号尚未注册，请您先注册" + "</small>",
                            Gravity.CENTER,
                            4000,
                            R.drawable.background_custom_toast,
                            R.color.base_colors_search_text
                            );
                    getCodeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves the field from 8 px right back to 0 over 100 ms and repeats
                            // once, which reads as a short shake.
                            TranslateAnimation animation = new TranslateAnimation(8.0f, 0f, 0.0f, 0.0f);
                            animation.setDuration(100);
                            animation.setRepeatCount(1);
                            animation.setFillAfter(true);
                            AnimationSet animationSet = new AnimationSet(false);//false代表使用的不是同一个插值器
                            animationSet.addAnimation(animation);
                            animationSet.setDuration(100);
                            phoneEditText.startAnimation(animationSet);
                            ToastUtils.showToast(LoginBySMSCodeActivity.this,
                                    "<small>" + "手机号尚未注册，请您先注册" + "</small>",
                                    Gravity.CENTER,
                                    4000,
                                    R.drawable.background_custom_toast,
                                    R.color.base_colors_search_text
                            );
                        }
                    });
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TranslateAnimation animation = new TranslateAnimation(8.0f, 0f, 0.0f, 0.0f);
                            animation.setDuration(100);
                            animation.setRepeatCount(1);
                            animation.setFillAfter(true);
                            AnimationSet animationSet = new AnimationSet(false);//false代表使用的不是同一个插值器
                            animationSet.addAnimation(animation);
                            animationSet.setDuration(100);
                            phoneEditText.startAnimation(animationSet);
                            ToastUtils.showToast(LoginBySMSCodeActivity.this,
                                    "<small>" + "手机号尚未注册，请您先注册" + "</small>",
                                    Gravity.CENTER,
                                    4000,
                                    R.drawable.background_custom_toast,
                                    R.color.base_colors_search_text
                            );
                        }
                    });
                    // Both code buttons stay disabled, so an unregistered number can never trigger
                    // an SMS or voice code.
                    voiceCodeButton.setEnabled(false);
                    getCodeButton.setEnabled(false);
                } else if (!userResponseData.isSuccess()){
                    sweetAlertDialog.dismissWithAnimation();
                    // Re-reads the number from the field with spaces removed; the listeners below
                    // capture this value, so later code requests use the digits present when the
                    // reply arrived.
                    final String phone = phoneEditText.getText().toString().replace(" ", "");
                    passwordLoginButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LoginBySMSCodeActivity.this,LoginActivity.class);
                            intent.putExtra("userPhone",phoneEditText.getText().toString());
                            startActivity(intent);
                        }
                    });
                    // Enabled here, but getCodeButton is disabled again on each countdown tick
                    // once a code has been requested.
                    getCodeButton.setEnabled(true);
                    voiceCodeButton.setEnabled(true);
                    voiceCodeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showToast(LoginBySMSCodeActivity.this,
                                    "<small>" + "语音验证码将以电话形式发送，" + "</small>" + "<br>" +
                                            "<small>" + "请您保持电话畅通，注意查收" + "</small>",
                                    Gravity.CENTER,
                                    1000,
                                    R.drawable.background_toast,
                                    R.color.WHITE);
                            sendVoiceVerifyCode(phone);
                        }
                    });
                    getCodeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reveals the voice-code option with a fade-in when the first SMS code
                            // is requested.
                            voiceCodeLayout.setVisibility(View.VISIBLE);

                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
                            alphaAnimation.setDuration(1000);
                            alphaAnimation.setFillAfter(true);
                            AnimationSet animationSet = new AnimationSet(false);
                            animationSet.addAnimation(alphaAnimation);
                            animationSet.setDuration(10000);
                            voiceCodeLayout.startAnimation(animationSet);
                            // sendVerificationCode also starts the countdown, and the start() on
                            // the next line restarts it from 60 s.
                            sendVerificationCode(phone);
                            countDownTimer.start();
                        }
                    });
                    // The watcher keeps the number checked here, so the code typed later is
                    // submitted for that same number.
                    smsCodeWatcher = new SmsCodeWatcher(phone);
                    smsCodeEditText.addTextChangedListener(smsCodeWatcher);
                    // Until the code field is edited, confirm only asks for a correct code;
                    // SmsCodeWatcher replaces this listener on the first edit.
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showToast(LoginBySMSCodeActivity.this,
                                    "<small>" + "请输入正确验证码" + "</small>",
                                    Gravity.CENTER,
                                    1000,
                                    R.drawable.background_custom_toast,
                                    R.color.base_colors_search_text);
                        }
                    });
                }
            }

            // On a network or parse failure the listeners are left unchanged, so the buttons keep
            // whatever state they had before this check.
            @Override
            public void onError(Call call, Response response, Exception e) {
                sweetAlertDialog.dismissWithAnimation();
                ToastUtils.showImageToast(LoginBySMSCodeActivity.this,
                        "<small>" + "服务器异常，请稍后重试" + "</small>",
                        Gravity.CENTER,
                        4000,
                        R.drawable.background_custom_toast,
                        R.color.base_colors_search_text,
                        R.drawable.ic_error);
            }
        });
    }

    /**
     * Logs in with just the phone number after the SDK has verified the code. The dialog is
     * dismissed on every path: success, an unexpected reply code, or a request error.
     */
    private void loginBySmsCode(final String phoneNumber){
        LogUtil.e("按钮点击准备开始登录");
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, 7);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        sweetAlertDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        sweetAlertDialog.getProgressHelper().setBarWidth(4);
        sweetAlertDialog.getProgressHelper().setRimWidth(4);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
        OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/loginBySMSCode").params("userPhone", phoneNumber).execute(new JsonCallback<ResponseData<User>>() {
            @Override
            public void onSuccess(ResponseData<User> userResponseData, Call call, Response response) {
                // Both conditions are required; for example, a reply with code 300 but isSuccess
                // false goes to the error branch.
                if (userResponseData.getCode()==300 && userResponseData.isSuccess()){
                    LogUtil.e("登录成功");
                    // The same user is saved three ways: through ConfigStore, and as a fastjson
                    // string in UserCache and in SessionStore.
                    ConfigStore.saveUser(userResponseData.getData());
                    LogUtil.e("准备存入内容中");
                    UserCache.setAccount(JSON.toJSONString(userResponseData.getData()));
                    SessionStore.setAccount(JSON.toJSONString(userResponseData.getData()));
                    // A single-element list holding the cached account is passed to
                    // UserInfoFetcher, with null as its second argument.
                    final List<String> accounts = new ArrayList<>();
                    accounts.add(UserCache.getAccount());
                    UserInfoFetcher.fetchUserInfo(accounts,null);
                    Intent intent = new Intent();
                    intent.setAction("action.loginSuccess");
                    // This activity's own loginSuccessReceiver also receives the broadcast,
                    // unregisters itself and calls finish.
                    sendBroadcast(intent);
                    finish();
                    // The dialog is stopped and dismissed after finish(); the dialog type 2 set
                    // here is only briefly visible while it animates away.
                    sweetAlertDialog.getProgressHelper().stopSpinning();
                    sweetAlertDialog.setDialogType(2);
                    sweetAlertDialog.dismissWithAnimation();
                }else {//-200及其他未处理的返回码
                    ToastUtils.showImageToast(LoginBySMSCodeActivity.this,
                            "<small>" + "服务器异常，请稍后重试" + "</small>",
                            Gravity.CENTER,
                            4000,
                            R.drawable.background_custom_toast,
                            R.color.base_colors_search_text,
                            R.drawable.ic_error);
                    sweetAlertDialog.getProgressHelper().stopSpinning();
                    sweetAlertDialog.dismissWithAnimation();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                ToastUtils.showImageToast(LoginBySMSCodeActivity.this,
                        "<small>" + "服务器异常，请稍后重试" + "</small>",
                        Gravity.CENTER,
                        4000,
                        R.drawable.background_custom_toast,
                        R.color.base_colors_search_text,
                        R.drawable.ic_error);
                sweetAlertDialog.getProgressHelper().stopSpinning();
                sweetAlertDialog.dismissWithAnimation();
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every SMSSDK event handler, so smsEventHandler no longer posts to messageHandler
        // after the screen is gone.
        SMSSDK.unregisterAllEventHandler();
        // Cancelling stops pending ticks from touching getCodeButton after destruction.
        countDownTimer.cancel();
        //未登录成功就离开时注销广播接收器；已在收到广播时注销的，不再重复注销
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is already
            // gone, which happens after a login broadcast, so the exception is caught and ignored.
            unregisterReceiver(loginSuccessReceiver);
        } catch (IllegalArgumentException e) {
            //接收器已注销
        }
    }


    public void sendVerificationCode(String phone){
        //获取验证码
        SMSSDK.getVerificationCode("86",phone);
        countDownTimer.start();
    }

    public void sendVoiceVerifyCode(String phone){
        //语音验证码
        SMSSDK.getVoiceVerifyCode("86", phone);
        // Voice requests share the same 60-second countdown, which also locks the SMS get-code
        // button.
        countDownTimer.start();
    }


    /**
     * Bound to one phone number. Each edit of the code field rebinds the password button and the
     * confirm button: the password button passes the current field number without spaces, and
     * confirm checks the code length before submitting to SMSSDK.
     */
    private class SmsCodeWatcher implements TextWatcher{
        private String phoneNumber;

        public SmsCodeWatcher(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Any edit to the code field also reveals the voice-code row.
            voiceCodeLayout.setVisibility(View.VISIBLE);
            if (smsCodeEditText.getText().length()==4){
            }
            passwordLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginBySMSCodeActivity.this,LoginActivity.class);
                    intent.putExtra("userPhone",phoneEditText.getText().toString().replace(" ", ""));
                    startActivity(intent);
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Length decides the action: "12" shows the error toast, "1234" is submitted,
                    // and five or more characters make the tap do nothing.
                    boolean tooShort = smsCodeEditText.getText().length()<4;
                    boolean isRight = smsCodeEditText.getText().length()==4;
                    boolean isNull = smsCodeEditText.getText().length()==0;
                    if (tooShort){
                        ToastUtils.showToast(LoginBySMSCodeActivity.this,
                                "<small>" + "请输入正确验证码" + "</small>",
                                Gravity.CENTER,
                                1000,
                                R.drawable.background_custom_toast,
                                R.color.base_colors_search_text);
                    }else if (isRight && !isNull){
                        String code = smsCodeEditText.getText().toString().trim();
                        // The SDK reports the result asynchronously through afterEvent and
                        // messageHandler; on success confirm is rebound to loginBySmsCode.
                        SMSSDK.submitVerificationCode("86", phoneNumber, code);
                    }
                }
            });
        }
    }

    /**
     * Keeps the phone field in the form "138 1234 5678", repositions the cursor after each
     * reformat, and rebinds the buttons from the current text on every change.
     */
    private class PhoneTextWatcher implements  TextWatcher{


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nothing to format for empty text; afterTextChanged still runs and disables the
            // buttons.
            if (s == null || s.length() == 0)  return;
            StringBuilder sb = new StringBuilder();
            // Spaces are dropped except at positions 3 and 8, where a space belongs. Whenever the
            // builder reaches length 4 or 9 with a digit at the end, a space is inserted before
            // that digit. For example, typing "1381" becomes "138 1", and eleven digits become the
            // 13-character "138 1234 5678".
            for (int i = 0; i < s.length(); i++) {
                if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // setText fires this watcher again, but that second pass produces the same string, so
            // this equality check stops the recursion.
            if (!sb.toString().equals(s.toString()) ){
                // Default is just after the changed character. If that spot now holds a space, the
                // cursor moves past it on insertion and before it on deletion. For example, typing
                // the fourth digit gives start 3 and before 0, so the index becomes 5, just after
                // "138 1".
                int index = start + 1;
                if (start < sb.length() && sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                phoneEditText.setText(sb.toString());
                // Clamped so the selection never runs past the end of the reformatted text.
                phoneEditText.setSelection(Math.min(index, sb.length()));
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            boolean isNull = phoneEditText.getText().length()==0;
            // This length includes the formatting spaces, so it counts characters in the field,
            // not digits.
            boolean isTooShort = phoneEditText.getText().length()<11;
            boolean isRightPhone = isValidPhone(phoneEditText.getText().toString().replace(" ", ""));
            // A short or empty number disables both code buttons, and confirm just shakes the
            // field with a prompt.
            if (isNull || isTooShort) {
                getCodeButton.setEnabled(false);
                voiceCodeButton.setEnabled(false);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TranslateAnimation animation = new TranslateAnimation(8.0f, 0f, 0.0f, 0.0f);
                        animation.setDuration(100);
                        animation.setRepeatCount(1);
                        animation.setFillAfter(true);
                        AnimationSet animationSet = new AnimationSet(false);//false代表使用的不是同一个插值器
                        animationSet.addAnimation(animation);
                        animationSet.setDuration(100);
                        phoneEditText.startAnimation(animationSet);
                        ToastUtils.showToast(LoginBySMSCodeActivity.this,
                                "<small>" + "请输入正确手机号" + "</small>",
                                Gravity.CENTER,
                                1000,
                                R.drawable.background_custom_toast,
                                R.color.base_colors_search_text);
                    }
                });
            }
            // A valid number moves focus to the code field and triggers a server check.
            // afterTextChanged also runs after the reformatting setText, so the check can be
            // requested more than once per edit.
            if (isRightPhone) {
                smsCodeEditText.requestFocus();
                phoneNumber = phoneEditText.getText().toString().replace(" ", "");
                checkPhoneRegistered(phoneNumber);
            } else if (!isRightPhone) {
                // Invalid input, including 11 or more characters that fail the pattern, makes
                // confirm shake the field; the code buttons keep their previous enabled state.
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TranslateAnimation animation = new TranslateAnimation(8.0f, 0f, 0.0f, 0.0f);
                        animation.setDuration(100);
                        animation.setRepeatCount(1);
                        animation.setFillAfter(true);
                        AnimationSet animationSet = new AnimationSet(false);//false代表使用的不是同一个插值器
                        animationSet.addAnimation(animation);
                        animationSet.setDuration(100);
                        phoneEditText.startAnimation(animationSet);
                        ToastUtils.showToast(LoginBySMSCodeActivity.this,
                                "<small>" + "请输入正确手机号" + "</small>",
                                Gravity.CENTER,
                                1000,
                                R.drawable.background_custom_toast,
                                R.color.base_colors_search_text);
                    }
                });
            }
        }
    }
}
