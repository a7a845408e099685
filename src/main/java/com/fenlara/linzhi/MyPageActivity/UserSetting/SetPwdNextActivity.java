/*
 * Second step of a password reset: it verifies an SMS code through SMSSDK, then posts the phone
 * number and new password, both taken from the launching Intent, to the server. SMSSDK results
 * reach an EventHandler that forwards them as Messages to messageHandler, which swaps the confirm
 * button's click listener according to the outcome. The text watcher also swaps that listener and
 * submits the code once exactly four characters are typed. A 60-second CountDownTimer locks the
 * resend button after views are set up and after every code request. A successful reset stores the
 * returned user in several caches, sends a refresh broadcast and closes the screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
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
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

public class SetPwdNextActivity extends BaseActivity implements View.OnTouchListener {
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private EventHandler smsEventHandler;
    private String userJson = SessionStore.getAccount();
    private User user = JSON.parseObject(userJson, User.class);
    private EditText smsCodeEdit;
    private Button regetCodeButton;
    private ImageButton confirmButton;
    private Button voiceCodeButton;
    private SmsCodeWatcher smsCodeWatcher;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * the view updates below run there. arg1, arg2 and obj carry the event, result and data
     * exactly as packed in afterEvent.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            LogUtil.e("event=" + event);
            // Only a completed code submission enables the reset. It sets the active image and a
            // listener that calls resetPassword; until then the confirm button keeps whatever
            // listener the watcher or the failure branch installed.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    ToastUtils.showLoadingToast(SetPwdNextActivity.this,"<small>提交验证码成功</small>", Gravity.CENTER,2000,R.drawable.background_toast,R.color.WHITE,R.drawable.ic_success);
                    confirmButton.setImageResource(R.drawable.register_confirm_button_2);
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetPassword();
                        }
                    });
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    ToastUtils.showToast(SetPwdNextActivity.this, "<small>验证码已经发送</small>", Gravity.CENTER, 2000, R.drawable.background_toast, R.color.WHITE);

                }
            } else {
                ((Throwable) data).printStackTrace();
                // On any failed result, data is cast to Throwable and the confirm button is
                // rewired to show only an error toast, which undoes a reset listener set by an
                // earlier success. getStringRes looks the message up by name; a result of 0 means
                // it was not found, so the extra toast appears only when the resource exists.
                int resId = ResHelper.getStringRes(SetPwdNextActivity.this, "smssdk_network_error");
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showImageToast(SetPwdNextActivity.this, "<small>验证码错误</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                    }
                });
                ToastUtils.showImageToast(SetPwdNextActivity.this, "<small>验证码错误</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                if (resId > 0) {
                    ToastUtils.showToast(SetPwdNextActivity.this, "<small>"+SetPwdNextActivity.this.getString(resId)+"</small>", Gravity.CENTER, 2000, R.drawable.background_toast, R.color.WHITE);
                }
            }
        }
    };
    /**
     * 60,000 ms total with 1,000 ms ticks. Each tick shows whole seconds left, so 59,400 ms
     * remaining displays as "59s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {//60s倒计时
        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled again on every tick, so it stays locked for the whole
            // countdown.
            regetCodeButton.setEnabled(false);//设置不可用
            regetCodeButton.setText(millisUntilFinished / 1000 + "s");
            regetCodeButton.setTextColor(getResources().getColor(R.color.base_colors_search_text));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is usable again and its label and colour are
            // restored.
            regetCodeButton.setEnabled(true);//设置可用
            regetCodeButton.setText(" 获取验证码 ");
            regetCodeButton.setTextColor(getResources().getColor(R.color.base_colors_background));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd_next);

        //状态栏
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        StatusBarUtil.setColor(this);
        StatusBarUtil.addStatusBarPadding(SetPwdNextActivity.this, topLayout);
        backButton = (ImageButton) findViewById(R.id.button_back);
        //监听返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPwdNextActivity.this.finish();
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });

        // The SMS handler is registered before initViews attaches the watcher, because the watcher
        // can submit a code whose result must reach a registered handler.
        registerSmsHandler();
        initViews();

    }

    private void registerSmsHandler() {
        smsEventHandler = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                // Results are repackaged as a Message so they are handled on messageHandler's
                // thread, where the views are touched, rather than inside the SDK callback.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                messageHandler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler); //注册短信回调
    }

    private void initViews() {
        smsCodeEdit = (EditText) findViewById(R.id.edit_sms_code);
        smsCodeWatcher = new SmsCodeWatcher();
        smsCodeEdit.addTextChangedListener(smsCodeWatcher);
        regetCodeButton = (Button) findViewById(R.id.button_regetCode);
        voiceCodeButton = (Button) findViewById(R.id.voice_code_button);
        voiceCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(SetPwdNextActivity.this, "<small>语音验证码将以电话形式发送，</small><br><small>请您保持电话畅通，注意查收</small>", Gravity.CENTER, 1000, R.drawable.background_toast, R.color.WHITE);
                requestVoiceCode();

            }
        });
        regetCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
        // Starting the timer here locks the resend button for the first 60 seconds after the
        // screen opens.
        countDownTimer.start();
        confirmButton = (ImageButton) findViewById(R.id.confirm_button);
        // The touch listener only scales the button. onTouch returns false, so the click listener
        // set elsewhere still receives the click.
        confirmButton.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing enlarges the confirm button to 1.2 times its size and releasing restores it;
        // other actions leave the scale unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.confirm_button) {
                    confirmButton.setScaleX(1.2f);
                    confirmButton.setScaleY(1.2f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.confirm_button) {
                    confirmButton.setScaleX(1f);
                    confirmButton.setScaleY(1f);
                }
                break;

        }
        return false;
    }

    /**
     * 修改密码
     */
    private void resetPassword() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SetPwdNextActivity.this, 7)
                ;
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        sweetAlertDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        sweetAlertDialog.getProgressHelper().setBarWidth(4);
        sweetAlertDialog.getProgressHelper().setRimWidth(4);
        // The dialog cannot be cancelled, so it stays up until one of the callbacks below
        // dismisses it.
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setLoadingMessage("正在修改…").show();
        // The request sends the Intent extra "newPwd" under the parameter name "rePassword".
        PostRequest post = OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/findPassword")
                .params("userPhone", getIntent().getStringExtra("userPhone"))
                .params("rePassword", getIntent().getStringExtra("newPwd"));
        post.execute(new JsonCallback<ResponseData<User>>() {
            @Override
            public void onSuccess(ResponseData<User> userResponseData, Call call, Response response) {

                // Success requires both code 100 and isSuccess(); any other combination gets the
                // same generic error toast as a network failure.
                if (userResponseData.getCode() == 100 && userResponseData.isSuccess()){
                    sweetAlertDialog.getProgressHelper().stopSpinning();
                    sweetAlertDialog.setDialogType(2);
                    sweetAlertDialog.dismissWithAnimation();
                    LogUtil.e("登录成功");
                    // The returned user is written as JSON to ConfigStore, UserCache and
                    // SessionStore. The list passed to fetchUserInfo holds the JSON string just
                    // stored in UserCache.
                    ConfigStore.saveUser(userResponseData.getData());
                    LogUtil.e("准备存入内容中");
                    //存入数据
                    UserCache.setAccount(JSON.toJSONString(userResponseData.getData()));
                    SessionStore.setAccount(JSON.toJSONString(userResponseData.getData()));
                    List<String> accountIds = new ArrayList<>();
                    accountIds.add(UserCache.getAccount());
                    UserInfoFetcher.fetchUserInfo(accountIds, null);

                    ToastUtils.showToast(SetPwdNextActivity.this,"<small>密码修改成功</small>", Gravity.CENTER,4000,R.drawable.background_toast,R.color.WHITE);

                    Intent intent = new Intent();
                    // Receivers registered for this action string are told to refresh account
                    // info. The activity then closes with the same slide-out animation as the back
                    // button.
                    intent.setAction("action.refreshUserAccontInfo");
                    sendBroadcast(intent);
                    finish();
                    overridePendingTransition(0, R.anim.activity_push_right_out);
                }else {
                    sweetAlertDialog.getProgressHelper().stopSpinning();
                    sweetAlertDialog.dismissWithAnimation();
                    ToastUtils.showImageToast(SetPwdNextActivity.this,"<small>服务器异常，请稍后重试</small>", Gravity.CENTER,4000,R.drawable.background_custom_toast,R.color.WHITE,R.drawable.ic_error);
                }
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                sweetAlertDialog.getProgressHelper().stopSpinning();
                sweetAlertDialog.dismissWithAnimation();
                ToastUtils.showImageToast(SetPwdNextActivity.this,"<small>服务器异常，请稍后重试</small>", Gravity.CENTER,4000,R.drawable.background_custom_toast,R.color.WHITE,R.drawable.ic_error);
            }
        });

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SMSSDK handlers are cleared so events no longer arrive at this destroyed activity's
        // handler.
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * The country code is fixed at "86" and the phone number comes from the Intent. The send
     * result comes back through messageHandler as EVENT_GET_VERIFICATION_CODE, and the countdown
     * restarts.
     */
    public void requestSmsCode() {
        SMSSDK.getVerificationCode("86", getIntent().getStringExtra("userPhone"));
        countDownTimer.start();
    }

    /**
     * This is the voice-call variant. handleMessage's completed branch matches only the submit and
     * get-code events, so a completed voice request shows only the click-time toast, while a
     * failure still goes through the error branch.
     */
    public void requestVoiceCode() {
        SMSSDK.getVoiceVerifyCode("86", getIntent().getStringExtra("userPhone"));
        countDownTimer.start();
    }

    private class SmsCodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button's behaviour depends on code length. Fewer than 4 characters installs an
            // error-toast listener, which also cancels an earlier successful verification. Exactly
            // 4 submits the code. More than 4 does neither, so the listener stays as it was. For
            // example, "123" sets the error listener, "1234" submits, and "12345" changes nothing.
            // Each edit that brings the length back to 4 submits again.
            boolean isCodeTooShort = smsCodeEdit.getText().length() < 4;
            boolean isCompleteCode = smsCodeEdit.getText().length() == 4;
            if (isCodeTooShort) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showImageToast(SetPwdNextActivity.this, "<small>请正确输入4位验证码</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                    }
                });
            }
            if (!TextUtils.isEmpty(smsCodeEdit.getText().toString()) && isCompleteCode) {
                SMSSDK.submitVerificationCode("86", getIntent().getStringExtra("userPhone"), smsCodeEdit.getText().toString());
            }
        }
    }

}
