/*
 * Drives a password reset by phone: a verification code is requested by SMS or voice call through
 * SMSSDK, typed into one field and submitted automatically once it has four characters, after
 * which a new password can be sent to the server. SMSSDK callbacks arrive in an EventHandler and
 * are forwarded as Messages to handler, which reacts on the main thread. The confirm button has no
 * fixed action: SmsCodeWatcher, the failure branch of handler and PasswordWatcher each replace its
 * OnClickListener, so whichever ran last decides what a tap does. Only a password that passes
 * PasswordValidator, after a successful code check, binds the button to submitNewPassword. One
 * shared 60-second CountDownTimer throttles the resend button and is restarted by each new code
 * request.
 */
package com.fenlara.linzhi.MyPageActivity.LoginDialog;

import android.annotation.SuppressLint;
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
import com.fenlara.linzhi.Activity.HomeActivity;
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
import com.fenlara.linzhi.uitls.PasswordValidator;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

/**
 * Implements OnTouchListener only for the confirm button's press-scaling feedback; the launching
 * intent must carry the phone number as the userPhone extra, which is read again on every SMSSDK
 * and server call.
 */
public class FindPasswordActivity extends BaseActivity implements View.OnTouchListener{

    /**
     * Registered with SMSSDK in initSmsSdk; onDestroy removes every registered handler rather than
     * this one by reference.
     */
    private EventHandler eventHandler;
    private ImageButton backButton;
    private ImageButton hidePasswordButton; //隐藏密码按钮
    private ImageButton showPasswordButton; //显示密码按钮
    private ImageButton confirmButton; //确认按钮
    private TextView phoneText;
    private RelativeLayout topLayout; //标题布局
    private LinearLayout voiceCodeLayout;//获取语音验证按钮布局
    private Button voiceCodeButton; //获取语音验证按钮
    private Button regetCodeButton; //重新获取验证码按钮
    private EditText smsCodeEdit;//短信验证码
    private EditText newPasswordEdit; //新密码

    private SmsCodeWatcher smsCodeWatcher; //验证码输入框监听
    /**
     * Stays null until SMSSDK reports a successful code submission; only then is it created and
     * attached to the new password field.
     */
    private PasswordWatcher passwordWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        //设置上方粘性标题布局根据手机状态栏颜色自适应
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        StatusBarUtil.setColor(FindPasswordActivity.this);
        StatusBarUtil.addStatusBarPadding(FindPasswordActivity.this, topLayout);
        //标题
        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPasswordActivity.this.finish();
                // An enter animation of 0 means the screen underneath appears without animation
                // while this one slides out to the right.
                FindPasswordActivity.this.overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });

        // handleMessage uses views that initViews assigns; both calls run inside onCreate on the
        // main thread, so any posted message is handled only after the views exist.
        initSmsSdk();
        initViews();
    }

    private void initSmsSdk() {
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // afterEvent is not assumed to run on the main thread, so event, result and
                // payload are packed into arg1, arg2 and obj and handed to handler, which was
                // created with the activity on the main thread and can update views.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };

        SMSSDK.registerEventHandler(eventHandler);
    }

    private void initViews() {

        //隐藏或显示密码按钮
        hidePasswordButton = (ImageButton) findViewById(R.id.button_hide_password);
        showPasswordButton = (ImageButton) findViewById(R.id.button_show_password);
        hidePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordVisible(false);
            }
        });
        showPasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPasswordVisible(true);
            }
        });

        //确认按钮
        confirmButton = (ImageButton) findViewById(R.id.confirm_button);
        confirmButton.setOnTouchListener(this);

        //验证码输入框
        smsCodeEdit = (EditText) findViewById(R.id.edit_sms_code);
        //新密码输入框
        newPasswordEdit = (EditText) findViewById(R.id.edit_new_password);
        //注册获取数据输入框监听器
        smsCodeWatcher = new SmsCodeWatcher(false);
        smsCodeEdit.addTextChangedListener(smsCodeWatcher);
        //输入框内容为不可见密码,前一个方法为选定方法,后一个方法为设置方法
        newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //获取传入的电话号码并将中间部分号码替换为·
        phoneText = (TextView) findViewById(R.id.verificationCode);
        // Masks characters 4 to 7 of the number: "13812345678" becomes "1381····678", keeping its
        // length of 11. The extra must be non-null and at least four characters long;
        // StringBuilder.replace clamps an end index past the length.
        StringBuilder stringBuilder = new StringBuilder(getIntent().getStringExtra("userPhone"));
        stringBuilder.replace(4, 8, "····");
        phoneText.setText(stringBuilder.toString());

        //获取语音验证按钮点击事件
        voiceCodeLayout = (LinearLayout) findViewById(R.id.voice_code_linear);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        // The set's duration is applied to its child, so the fade-in of the voice code row runs
        // over ten seconds rather than the one second set on the AlphaAnimation; fillAfter keeps
        // it fully visible afterwards.
        animationSet.setDuration(10000);
        voiceCodeLayout.startAnimation(animationSet);
        voiceCodeButton = (Button) findViewById(R.id.voice_code_button);
        voiceCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtils.showToast(FindPasswordActivity.this, "<small>语音验证码将以电话形式发送，</small><br><small>请您保持电话畅通，注意查收</small>"
                        , Gravity.CENTER, 1000, R.drawable.background_toast, R.color.WHITE);
                // The toast is shown before the request, so it appears even if SMSSDK later
                // reports a failure through handler.
                requestVoiceCode();
            }
        });

        //重新获取验证码点击事件
        regetCodeButton = (Button) findViewById(R.id.button_regetCode);
        regetCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendSmsCode();
            }
        });
        // Starting the countdown on open leaves the resend button disabled for the first 60
        // seconds.
        countDownTimer.start();
    }

    /**
     * Counts down 60 seconds with a tick each second. Integer division truncates, so 59999 ms left
     * shows as "59s". Each tick also disables the button again, so a restart keeps it disabled
     * until onFinish.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            regetCodeButton.setEnabled(false);//按钮设定为不可，下一次点击需要等60秒结束
            regetCodeButton.setText(millisUntilFinished/1000 + "s");
            regetCodeButton.setTextColor(getResources().getColor(R.color.base_colors_search_text));
        }

        @Override
        public void onFinish() {
            regetCodeButton.setEnabled(true);//按钮设定为可点击
            regetCodeButton.setText(" 获取验证码 ");
            regetCodeButton.setTextColor(getResources().getColor(R.color.base_colors_background));
        }
    };



    /**
     * The show and hide buttons are mutually exclusive: when the text is visible only the hide
     * button is shown, and the reverse, so each tap swaps which one can be pressed.
     */
    private void setPasswordVisible(boolean shown) {
        if (shown) {
            newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            hidePasswordButton.setVisibility(View.VISIBLE);
            showPasswordButton.setVisibility(View.GONE);
        } else {
            newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            hidePasswordButton.setVisibility(View.GONE);
            showPasswordButton.setVisibility(View.VISIBLE);
        }

        // Swapping the transformation method rebuilds the displayed text, so the cursor is put
        // back at the end of whatever has been typed.
        Editable etable = newPasswordEdit.getText();
        if (etable instanceof Spannable) {
            Selection.setSelection((Spannable)etable, etable.length());
        }
    }

    /**
     * Only gives press feedback by scaling the confirm button to 1.2 on ACTION_DOWN and back to
     * 1.0 on ACTION_UP.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(view.getId() == R.id.confirm_button){
                  confirmButton.setScaleX(1.2f);
                  confirmButton.setScaleY(1.2f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(view.getId() == R.id.confirm_button){
                   confirmButton.setScaleX(1.0f);
                   confirmButton.setScaleY(1.0f);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the button's OnClickListener, whichever
        // one is currently set, still receives the click.
        return false;
    }

    /**
     * Shows a non-cancelable progress dialog while posting the phone number and new password. On a
     * successful reply it stores the returned user and opens HomeActivity as a fresh task;
     * otherwise the dialog is dismissed and an error toast is shown.
     */
    private void submitNewPassword(final String phone, final String newPassword) {
        // 7: 进度对话框类型
        final SweetAlertDialog pDialog = new SweetAlertDialog(FindPasswordActivity.this, 7);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        pDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        pDialog.getProgressHelper().setBarWidth(4);
        pDialog.getProgressHelper().setRimWidth(4);
        pDialog.setCancelable(false);
        pDialog.setLoadingMessage("正在修改…").show();

        // The new password is sent as the rePassword form parameter, alongside the phone number as
        // userPhone.
        OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/findPassword")
                .params("userPhone", phone)
                .params("rePassword", newPassword).execute(new JsonCallback<ResponseData<User>>() {
            @Override
            public void onSuccess(ResponseData<User> userResponseData, Call call, Response response) {
                // Both conditions are required: a reply with code 100 but isSuccess false, or any
                // other code, takes the error branch.
                if ((userResponseData.getCode() == 100) && (userResponseData.isSuccess())) {
                    pDialog.getProgressHelper().stopSpinning();
                    // 2: 成功对话框类型
                    pDialog.setDialogType(2);
                    pDialog.dismissWithAnimation();

                    LogUtil.e("登录成功");

                    // The returned user is kept in three places: ConfigStore as an object, and
                    // UserCache and SessionStore as the same fastjson string.
                    ConfigStore.saveUser(userResponseData.getData());

                    LogUtil.e("准备存入内容中");
                    UserCache.setAccount(JSON.toJSONString(userResponseData.getData()));
                    SessionStore.setAccount(JSON.toJSONString(userResponseData.getData()));
                    // The account string just cached is wrapped in a one-element list for the user
                    // info fetch, with null passed as its second argument.
                    List<String> fetchList = new ArrayList<>();
                    fetchList.add(UserCache.getAccount());
                    UserInfoFetcher.fetchUserInfo(fetchList, null);

                    Intent intent = new Intent(FindPasswordActivity.this, HomeActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes this screen and everything beneath
                    // it, so Back from HomeActivity does not return to the reset flow.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    FindPasswordActivity.this.finish();
                } else { // -100及其他未处理的返回码

                    pDialog.getProgressHelper().stopSpinning();
                    pDialog.dismissWithAnimation();

                    ToastUtils.showImageToast(FindPasswordActivity.this, "<small>服务器异常，请稍后重试</small>"
                            , Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);

                }
            }

            // Network and parse failures end the same way as an unsuccessful reply: the spinner
            // stops, the dialog closes and the same toast appears.
            @Override
            public void onError(Call call, Response response, Exception e) {

                pDialog.getProgressHelper().stopSpinning();
                pDialog.dismissWithAnimation();

                ToastUtils.showImageToast(FindPasswordActivity.this, "<small>服务器异常，请稍后重试</small>"
                        , Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);

            }
        });
    }


    /**
     * Runs SMSSDK results on the main thread. A completed code submission unlocks password entry,
     * and a completed code request shows a notice. Any other result, for either event, is treated
     * as a wrong code; obj is then cast to Throwable.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            LogUtil.e("event=" + event);
            // -1: 操作完成
            if (result == SMSSDK.RESULT_COMPLETE) {
                // 3: 提交验证码
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    ToastUtils.showLoadingToast(
                            FindPasswordActivity.this,
                            "<small>提交验证码成功</small>",
                            Gravity.CENTER,
                            2000,
                            R.drawable.background_toast,
                            R.color.WHITE,
                            R.drawable.ic_success);

                    smsCodeWatcher = new SmsCodeWatcher(true);
                    // This is the only place a PasswordWatcher is created, which is why the
                    // confirm button can submit a password only after the code has been verified.
                    passwordWatcher = new PasswordWatcher(true);

                    smsCodeEdit.setCursorVisible(false);
                    newPasswordEdit.requestFocus();
                    //确认按钮
                    newPasswordEdit.addTextChangedListener(passwordWatcher);
                    //验证前已输入的新密码也据此设置确认按钮
                    passwordWatcher.afterTextChanged(newPasswordEdit.getText());


                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) { // 2: 获取验证码
                    ToastUtils.showToast(FindPasswordActivity.this, "<small>验证码已经发送</small>"
                        , Gravity.CENTER, 2000, R.drawable.background_toast, R.color.WHITE);
                }
            } else {
                ((Throwable)data).printStackTrace();
                int resId = ResHelper.getStringRes(FindPasswordActivity.this, "smssdk_network_error");
                // Rebinding confirm here overrides any earlier listener, so until another watcher
                // replaces it a tap only repeats the code-error toast.
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.showImageToast(FindPasswordActivity.this, "<small>验证码错误</small>"
                                , Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                    }
                });
                ToastUtils.showImageToast(FindPasswordActivity.this, "<small>验证码错误</small>"
                        , Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                if (resId > 0) {
                    ToastUtils.showToast(FindPasswordActivity.this, "<small>resId</small>"
                            , Gravity.CENTER, 2000, R.drawable.background_toast, R.color.WHITE);

                }
            }
        }
    };


    /**
     * Unregistering the SMSSDK handlers and cancelling the timer stops further callbacks and ticks
     * from reaching this activity's views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        SMSSDK.unregisterAllEventHandler();
        countDownTimer.cancel();
    }

    /**
     * Requests a new SMS code for the country code 86 number. The result arrives later as an
     * EVENT_GET_VERIFICATION_CODE message in handler, and the restarted timer disables the resend
     * button again.
     */
    public void resendSmsCode() {
        SMSSDK.getVerificationCode("86", getIntent().getStringExtra("userPhone"));
        countDownTimer.start();
    }

    /**
     * Same as resendSmsCode but asks SMSSDK for a voice call. The voice button is not disabled by
     * the timer; only the countdown is restarted.
     */
    public void requestVoiceCode(){
        SMSSDK.getVoiceVerifyCode("86",getIntent().getStringExtra("userPhone"));
        countDownTimer.start();
    }


    /**
     * Watches the code field. The instance attached in initViews is created with advanceOnDone
     * false, so reaching four characters submits the code without moving focus.
     */
    private class SmsCodeWatcher implements TextWatcher{

        boolean advanceOnDone;

        public SmsCodeWatcher(boolean advanceOnDone){
            this.advanceOnDone = advanceOnDone;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // With four or fewer characters exactly one flag is true. With five or more both are
            // false, so neither branch runs and the confirm listener is left as it was.
            boolean codeTooShort = smsCodeEdit.getText().length() < 4;
            boolean codeComplete = smsCodeEdit.getText().length() == 4;

            if(codeTooShort){
                // While the code is incomplete, confirm only shows the four-digit hint. This also
                // applies after a successful verification if the code is later shortened, because
                // this watcher stays attached.
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showImageToast(FindPasswordActivity.this, "<small>请正确输入4位验证码</small>"
                                ,Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                    }
                });
            }

            if(!TextUtils.isEmpty(smsCodeEdit.getText().toString()) && codeComplete){
                // Each edit that leaves exactly four characters resubmits. Typing "1234", deleting
                // the 4 and typing it again submits twice, and each submission produces its own
                // message in handler.
                SMSSDK.submitVerificationCode("86", getIntent().getStringExtra("userPhone"),smsCodeEdit.getText().toString());
                if (advanceOnDone) {
                    smsCodeEdit.setCursorVisible(false);
                    newPasswordEdit.requestFocus();
                }
            }

        }
    }

    /**
     * Attached to the password field only after the code is verified. On every edit it sets both
     * the confirm image and the confirm listener from the current text.
     */
    private class PasswordWatcher implements TextWatcher{

        boolean advanceOnDone;

        public PasswordWatcher(boolean advanceOnDone){
            this.advanceOnDone = advanceOnDone;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // An empty field, such as after deleting everything, takes the else branch and
            // restores the inactive image.
            boolean hasNewPassword = newPasswordEdit.getText().length() > 0;

            if(hasNewPassword){
                // The active image is shown for any non-empty text, even one that fails
                // validation; only the click listener differs.
                confirmButton.setImageResource(R.drawable.register_confirm_button_2);

                // The text is trimmed before validation, and the same trimmed value is what gets
                // submitted, so leading or trailing spaces are never sent.
                if(PasswordValidator.isValidPassword(newPasswordEdit.getText().toString().trim())){
                    //密码合格后由确认按钮提交，不在输入过程中提交
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitNewPassword(getIntent().getStringExtra("userPhone"), newPasswordEdit.getText().toString().trim());
                        }
                    });
                }else{
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shifts the field 8 pixels right and back over 100 ms. One repeat
                            // makes two passes, giving a short shake before the password rule
                            // toast.
                            TranslateAnimation translateAnimation = new TranslateAnimation(8, 0, 0, 0);
                            translateAnimation.setDuration(100);
                            translateAnimation.setRepeatCount(1);
                            translateAnimation.setFillAfter(true);
                            AnimationSet animationSet = new AnimationSet(false);
                            animationSet.addAnimation(translateAnimation);
                            animationSet.setDuration(100);
                            newPasswordEdit.startAnimation(animationSet);
                            ToastUtils.showToast(FindPasswordActivity.this, "<small>密码为8-20位，至少包含字母(大/小写)数字两种组合</small>"
                                    , Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                        }
                    });
                }

            }else{
                // An empty password gets the inactive image and the same shake and rule toast as
                // an invalid one.
                confirmButton.setImageResource(R.drawable.register_confirm_button_1);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TranslateAnimation translateAnimation = new TranslateAnimation(8, 0, 0, 0);
                        translateAnimation.setDuration(100);
                        translateAnimation.setRepeatCount(1);
                        translateAnimation.setFillAfter(true);
                        AnimationSet animationSet = new AnimationSet(false);
                        animationSet.addAnimation(translateAnimation);
                        animationSet.setDuration(100);
                        newPasswordEdit.startAnimation(animationSet);
                        ToastUtils.showToast(FindPasswordActivity.this, "<small>密码为8-20位，至少包含字母(大/小写)数字两种组合</small>"
                                , Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                    }
                });
            }
        }
    }


}
