/*
 * Screen for confirming a phone binding: it shows the masked number from the "bindPhoneNum" extra,
 * checks the SMS code the user types, then takes a password and posts the binding. SMSSDK results
 * reach an EventHandler, which forwards them as Message objects into handler, and handleMessage
 * does all the view work. A successful code submission attaches PasswordWatcher, which from then
 * on decides what the confirm button's click does. On a successful bind the returned user is
 * written to ConfigStore, UserCache and SessionStore, a refresh broadcast is sent and the screen
 * closes. countDownTimer locks the resend button for 60 seconds after each code request.
 */
package com.fenlara.linzhi.MyPageActivity.UserSetting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.fenlara.linzhi.uitls.ConfigStore;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.PasswordValidator;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

/**
 * Registers itself as the confirm button's touch listener only to scale the button while it is
 * pressed; click handling is set separately by the two watchers.
 */
public class BindPhoneNextActivity extends BaseActivity implements View.OnTouchListener{

    private RelativeLayout topLayout;

    /**
     * Both fields are filled when the activity is constructed, before onCreate, so the stored
     * account must already parse to a User whose userKey and registerType bindPhone can read.
     */
    private String userJson = SessionStore.getAccount();
    private User user =  JSON.parseObject(userJson,User.class);

    private ImageButton backButton;
    private TextView phoneNumText;
    private EditText smsCodeEdit;
    private EditText passwordEdit;
    private Button resendButton;
    private Button voiceCodeButton;
    private ImageButton showPasswordButton;
    private ImageButton hidePasswordButton;
    private ImageButton confirmButton;
    /**
     * Kept in a field so the SDK holds one handler object for the life of the screen; onDestroy
     * removes the SDK handlers again.
     */
    private EventHandler eventHandler;

    /**
     * smsCodeWatcher is attached to the code field in initViews, while passwordWatcher stays null
     * and unattached until the SDK reports a verified code.
     */
    private SmsCodeWatcher smsCodeWatcher;
    private PasswordWatcher passwordWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_next);
        topLayout = (RelativeLayout)findViewById(R.id.rl_top) ;
        StatusBarUtil.setColor(BindPhoneNextActivity.this);//设置状态栏背景色
        StatusBarUtil.addStatusBarPadding(BindPhoneNextActivity.this, topLayout);//添加状态栏的布局
        backButton = (ImageButton)findViewById(R.id.button_back);
        // Closes the screen and replaces the exit animation with a slide to the right;
        // overridePendingTransition must follow finish for the custom animation to apply.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0,R.anim.activity_push_right_out);
            }
        });

        // The SDK handler is registered before the views are built, so results of submits and
        // resends started from the views always have a receiver.
        registerSmsHandler();
        initViews();
    }

    private void initViews() {

        // 控件初始化
        phoneNumText = findViewById(R.id.code_phone_num);
        // The extra must be present and at least four characters long; a null value or one shorter
        // than four makes the StringBuilder constructor or replace throw.
        StringBuilder phoneNumTextBuilder = new StringBuilder(getIntent().getStringExtra("bindPhoneNum"));
        // Replaces characters 4 to 7 with four dots, e.g. "13812345678" becomes "1381····678"; for
        // a string shorter than eight characters, replace stops at its end.
        phoneNumTextBuilder.replace(4, 8, "····");
        phoneNumText.setText(phoneNumTextBuilder.toString());

        smsCodeEdit = findViewById(R.id.edit_sms_code);
        // The initial watcher has autoAdvance off, so a complete code is only submitted and focus
        // stays in the code field.
        smsCodeWatcher = new SmsCodeWatcher(false);
        smsCodeEdit.addTextChangedListener(smsCodeWatcher);

        passwordEdit = findViewById(R.id.edit_user_password);
        // The password starts hidden, which matches the show button being the visible one of the
        // pair.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        showPasswordButton = findViewById(R.id.button_show_password);
        hidePasswordButton = findViewById(R.id.button_hide_password);

        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordVisible(true);
            }
        });
        hidePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordVisible(false);
            }
        });

        // resendButton must be assigned before countDownTimer.start, because the timer's onTick
        // writes to it.
        resendButton = findViewById(R.id.reget_code_button);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
            }
        });
        // Starts the first 60-second lock at once, since the screen opens right after a code was
        // requested for this number.
        countDownTimer.start();
        voiceCodeButton = findViewById(R.id.voice_code_button);
        voiceCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voice codes share the text code's countdown; the toast only tells the user to
                // expect a call.
                ToastUtils.showToast(BindPhoneNextActivity.this,
                        "<small>语音验证码将以电话形式发送，</small>" +
                                "<br><small>请您保持电话畅通，注意查收</small>", Gravity.CENTER,1000, R.drawable.background_toast, R.color.WHITE);
                resendVoiceCode();
            }
        });

        confirmButton = findViewById(R.id.bind_confirm_button);
        // Touch feedback only; onTouch returns false, so any click listener the watchers install
        // still runs.
        confirmButton.setOnTouchListener(this);

    }

    // 设置密码是否可见
    private void setPasswordVisible(boolean visible) {
        // Exactly one of the two eye buttons is visible at a time: the show button while the text
        // is masked, the hide button while it is plain.
        if (visible) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            hidePasswordButton.setVisibility(View.VISIBLE);
            showPasswordButton.setVisibility(View.GONE);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            hidePasswordButton.setVisibility(View.GONE);
            showPasswordButton.setVisibility(View.VISIBLE);
        }
        // 保持光标位置在文本末尾
        CharSequence text = passwordEdit.getText();
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            Selection.setSelection(spannable, text.length());
        }
    }

    private void registerSmsHandler() {
        // afterEvent only copies event, result and data into a Message, so every reaction to the
        // SDK happens in handleMessage and never in the SDK callback itself.
        eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        //注册监听器
        SMSSDK.registerEventHandler(eventHandler);
    }


    /**
     * The Handler belongs to the thread that constructs the activity, so toasts and view changes
     * made here run there and not in the SDK callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;

            LogUtil.e("event=" + event);

            // Only a complete result is a success; any other result is treated as a failure, and
            // its data is cast to Throwable.
            if (result == SMSSDK.RESULT_COMPLETE) {

                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){//提交验证码成功,Toast提示

                    ToastUtils.showLoadingToast(BindPhoneNextActivity.this, "<small>提交验证码成功</small>", Gravity.CENTER,2000,R.drawable.background_toast, R.color.WHITE,R.drawable.ic_success);

                    // After verification the code field stops showing a cursor and focus moves to
                    // the password, whose watcher now controls the confirm button.
                    smsCodeWatcher = new SmsCodeWatcher(true);
                    passwordWatcher = new PasswordWatcher(true);

                    smsCodeEdit.setCursorVisible(false);
                    passwordEdit.requestFocus();
                    passwordEdit.addTextChangedListener(passwordWatcher);


                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){//获取验证码成功

                    ToastUtils.showToast(BindPhoneNextActivity.this,"<small>验证码已经发送</small>",Gravity.CENTER,2000,R.drawable.background_toast,R.color.WHITE);

                }

            } else {
                ((Throwable) data).printStackTrace();
                // The SDK's network error text is looked up by resource name; resId stays 0 when
                // no such string exists, so only the generic "code error" toast is shown.
                int resId = ResHelper.getStringRes(BindPhoneNextActivity.this, "smssdk_network_error");
                ToastUtils.showImageToast(BindPhoneNextActivity.this, "<small>验证码错误</small>",Gravity.CENTER,2000,R.drawable.background_custom_toast,R.color.base_colors_search_text,R.drawable.ic_error);
                if (resId > 0) {
                    ToastUtils.showToast(BindPhoneNextActivity.this,"<small>" + BindPhoneNextActivity.this.getString(resId) + "</small>", Gravity.CENTER,2000,R.drawable.background_toast,R.color.WHITE);
                }
            }
        }
    };


    // 定义一个倒计时的内部类
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // The timer runs 60000 ms and ticks every 1000 ms, disabling resend and showing whole
        // seconds left.
        @Override
        public void onTick(long millisUntilFinished) {
            resendButton.setEnabled(false);
            // Integer division drops the fraction, e.g. 59999 ms left shows "59s" and 999 ms shows
            // "0s".
            resendButton.setText(millisUntilFinished / 1000 + "s");
            resendButton.setTextColor(BindPhoneNextActivity.this.getResources().getColor(R.color.base_colors_search_text));
        }

        @Override
        public void onFinish() {
            // On finish the button is enabled again and gets the normal color, so a new code can
            // be requested.
            resendButton.setEnabled(true);
            resendButton.setText("重新发送");
            resendButton.setTextColor(BindPhoneNextActivity.this.getResources().getColor(R.color.base_colors_background));
        }
    };


    /**
     * Recomputes the confirm button's state on every change to the password field.
     */
    private class PasswordWatcher implements TextWatcher{
        boolean autoAdvance = false;

        public PasswordWatcher(boolean autoAdvance){
            super();
            this.autoAdvance=autoAdvance;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The emptiness test uses the raw text, while validation uses the trimmed text, so a
            // password made only of spaces lights the button but fails validation.
            boolean informationComplete = passwordEdit.getText().length() > 0;

            if(!informationComplete){
                confirmButton.setImageResource(R.drawable.register_confirm_button_1);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.showToast(BindPhoneNextActivity.this,
                                "<small>密码为8-20位，至少包含字母(大/小写)数字两种组合</small>", Gravity.CENTER,2000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                    }
                });
            }else{
                // 密码不为空，则将按钮的背景设置亮色；密码符合要求时按钮才执行绑定
                confirmButton.setImageResource(R.drawable.register_confirm_button_2);
                // Only a password accepted by PasswordValidator arms the bind; any other non-empty
                // value leaves a click that only repeats the 8 to 20 character rule.
                if (PasswordValidator.isValidPassword(passwordEdit.getText().toString().trim())) {
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bindPhone(getIntent().getStringExtra("bindPhoneNum"),passwordEdit.getText().toString().trim());
                        }
                    });
                }else {
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastUtils.showToast(BindPhoneNextActivity.this,
                                    "<small>密码为8-20位，至少包含字母(大/小写)数字两种组合</small>", Gravity.CENTER,2000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                        }
                    });
                }
            }
        }

    }

    /**
     * Submits the code to SMSSDK as soon as the field holds exactly four characters that are not
     * all whitespace.
     */
    private class SmsCodeWatcher implements TextWatcher{
        boolean autoAdvance = false;

        public SmsCodeWatcher(boolean autoAdvance){
            super();
            this.autoAdvance=autoAdvance;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            boolean informationComplete = smsCodeEdit.getText().length() > 0;

            // Completion means exactly four characters, so three or five characters both count as
            // incomplete.
            informationComplete = smsCodeEdit.getText().length() == 4;

            // Four spaces pass the length check but trim to empty, so they are never submitted.
            if(!TextUtils.isEmpty(smsCodeEdit.getText().toString().trim())&&informationComplete) {

                LogUtil.e("验证码"+smsCodeEdit.getText().toString().trim());
                // Country code "86" is always sent with the number, and the result comes back
                // through the EventHandler as EVENT_SUBMIT_VERIFICATION_CODE.
                SMSSDK.submitVerificationCode("86", getIntent().getStringExtra("bindPhoneNum"), smsCodeEdit.getText().toString().trim());

                if (autoAdvance){
                    smsCodeEdit.setCursorVisible(false);
                    passwordEdit.requestFocus();
                }

            }else if (informationComplete && autoAdvance){
                // With autoAdvance on, a four-character entry that is not submitted leaves the
                // confirm button's current click behaviour unchanged.
                return;
            }else{
                // In every other case a confirm tap only asks for a valid code, replacing any
                // listener set earlier.
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.showToast(BindPhoneNextActivity.this,
                                "<small>请输入正确验证码</small>", Gravity.CENTER,2000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                    }
                });
            }
        }

    }

    /**
     * Requests a new text code for the same number and restarts the lock; the send result arrives
     * in handleMessage.
     */
    public void resendCode() {
        SMSSDK.getVerificationCode("86", getIntent().getStringExtra("bindPhoneNum"));
        countDownTimer.start();
    }

    /**
     * Requests a voice code for the same number and restarts the same 60-second countdown.
     */
    public void resendVoiceCode() {
        SMSSDK.getVoiceVerifyCode("86", getIntent().getStringExtra("bindPhoneNum"));
        countDownTimer.start();
    }

    /**
     * Posts the new phone, the password and the stored account's userKey and registerType, showing
     * a blocking progress dialog until a response or error arrives.
     */
    private void bindPhone(String bindPhone,String password){

        final SweetAlertDialog pDialog = new SweetAlertDialog(BindPhoneNextActivity.this, 7);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        pDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        pDialog.getProgressHelper().setBarWidth(4);
        pDialog.getProgressHelper().setRimWidth(4);
        // The dialog cannot be dismissed by the user, so every response branch below has to stop
        // the spinner and dismiss it.
        pDialog.setCancelable(false);
        pDialog.setLoadingMessage("号码绑定中…").show();

        OkGo.post("http://203.0.113.10:8080/app/user/platBindUserPhone")
                .params("userPhone",bindPhone)
                .params("password",password)
                .params("userKey",user.getUserKey())
                .params("registerType",user.getRegisterType().intValue())
                .execute(new JsonCallback<ResponseData<User>>() {
                    @Override
                    public void onSuccess(ResponseData<User> data, Call call, Response response) {
                        // -100 shows the server's own message, -200 a generic server error, a
                        // success flag stores the user, and any other failure again shows the
                        // server's message.
                        if (data.getCode() == -100 && data.isSuccess() == false){
                            pDialog.getProgressHelper().stopSpinning();
                            pDialog.dismissWithAnimation();
                            String errorMsg = data.getMsg();
                            ToastUtils.showImageToast(BindPhoneNextActivity.this, "<small>" + errorMsg + "</small>",Gravity.CENTER,4000,R.drawable.background_toast,R.color.WHITE,R.drawable.ic_error);
                        }else if (data.getCode() == -200 && data.isSuccess() == false){
                            pDialog.getProgressHelper().stopSpinning();
                            pDialog.dismissWithAnimation();
                            ToastUtils.showImageToast(BindPhoneNextActivity.this, "<small>" +"服务器异常，请稍后重试" + "</small>",Gravity.CENTER,4000, R.drawable.background_custom_toast,R.color.WHITE,R.drawable.ic_error);
                        }else if (data.isSuccess() == true){

                            // The spinner is stopped before the dismiss animation, as in every
                            // other branch.
                            pDialog.getProgressHelper().stopSpinning();
                            pDialog.dismissWithAnimation();

                            LogUtil.e("绑定成功");
                            //绑定成功，将用户信息相关数据保存到本地
                            ConfigStore.saveUser(data.getData());
                            LogUtil.e("准备存入内容中");
                            //缓存用户信息并获取用户资料
                            UserCache.setAccount(JSON.toJSONString(data.getData()));
                            SessionStore.setAccount(JSON.toJSONString(data.getData()));
                            // fetchUserInfo takes a list, here holding only the freshly cached
                            // account string.
                            final List<String> account = new ArrayList<String>();
                            account.add(UserCache.getAccount());
                            UserInfoFetcher.fetchUserInfo(account,null);

                            //发送广播，刷新用户个人模块界面
                            Intent intent = new Intent();
                            // Other screens listening for this action string reload the account
                            // after the bind; the spelling must match the receivers' filter.
                            intent.setAction("action.refreshUserAccontInfo");
                            BindPhoneNextActivity.this.sendBroadcast(intent);

                            finish();

                        }else {
                            // Covers a failed response with a code other than -100 or -200, and a
                            // response whose success flag is false without a matching code.
                            pDialog.getProgressHelper().stopSpinning();
                            pDialog.dismissWithAnimation();
                            ToastUtils.showImageToast(BindPhoneNextActivity.this, "<small>" + data.getMsg() + "</small>",Gravity.CENTER,4000,R.drawable.background_toast,R.color.WHITE,R.drawable.ic_error);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Transport or parse errors get the same generic server message as code
                        // -200.
                        pDialog.getProgressHelper().stopSpinning();
                        pDialog.dismissWithAnimation();
                        ToastUtils.showImageToast(BindPhoneNextActivity.this, "<small>" +"服务器异常，请稍后重试" + "</small>",Gravity.CENTER,4000, R.drawable.background_custom_toast,R.color.WHITE,R.drawable.ic_error);
                    }
                });

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Press enlarges the confirm button to 1.2 times its size and release restores it; other
        // actions leave the scale as it is.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (view.getId() == R.id.bind_confirm_button) {
                    confirmButton.setScaleX(1.2f);
                    confirmButton.setScaleY(1.2f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (view.getId() == R.id.bind_confirm_button) {
                    confirmButton.setScaleX(1.0f);
                    confirmButton.setScaleY(1.0f);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still fires on
        // release.
        return false;
    }

    @Override
    protected void onDestroy() {

        //解除监听器
        super.onDestroy();
        // Removes the SDK event handlers so results arriving after the screen is gone no longer
        // post to this activity's handler.
        SMSSDK.unregisterAllEventHandler();
    }

}
