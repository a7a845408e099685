/*
 * Runs the first half of changing the bound phone number: the user must re-enter the number
 * already bound to the session account, prove ownership with an SMS or voice code, and is then
 * sent on to ChangeBindPHNextActivity. PhoneFormatWatcher formats and validates the typed number
 * and rewires the first next button. That button's click requests a code and calls
 * showSmsCodeStep, which records phoneNumber, starts the resend countdown and attaches
 * SmsCodeWatcher. That watcher submits a four-digit code, and SMSSDK reports each result through
 * eventHandler into smsHandler, which enables or blocks the second next button.
 */
package com.fenlara.linzhi.MyPageActivity.UserSetting;

import android.content.Intent;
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
import com.mob.tools.utils.ResHelper;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import org.xutils.common.util.LogUtil;

/**
 * 更换绑定手机号的界面
 */

public class ChangeBindPhoneActivity extends BaseActivity implements View.OnTouchListener {

    private RelativeLayout topLayout;
    private ImageButton backButton;

    /**
     * The bare eleven-digit number being verified; it is set only in showSmsCodeStep and read by
     * the resend, voice and success paths.
     */
    private String phoneNumber;

    /**
     * The single SMSSDK listener for this screen; it only forwards results to smsHandler.
     */
    private EventHandler eventHandler;

    private RelativeLayout inputPhoneLayout;
    private EditText phoneEditText;
    private ImageButton nextPhoneButton;

    private RelativeLayout smsCodeLayout;
    private TextView smsCodePhoneText;
    private EditText smsCodeEdit;
    private Button regetCodeButton;
    private Button voiceCodeButton;
    private ImageButton smsCodeNextButton;

    private PhoneFormatWatcher phoneWatcher;
    private SmsCodeWatcher smsCodeWatcher;
    /**
     * Receives SMSSDK results re-posted by eventHandler, with the event type in arg1, the result
     * code in arg2 and the payload in obj. It runs the view changes on the thread that created
     * this handler, which is the one constructing the activity.
     */
    private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            LogUtil.e("event="+event);
            // Any result that is not complete, whether from requesting or from submitting a code,
            // falls to the error branch below.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //提交验证码成功
                    ToastUtils.showLoadingToast(ChangeBindPhoneActivity.this,"<small>"+"提交验证码成功"+"</small>", Gravity.CENTER,2000,R.drawable.background_toast,R.color.WHITE,R.drawable.ic_success);
                    // The second next button gets a working click only here, after the code is
                    // accepted; before that it has only the touch scaling, or the error listener
                    // set in the failure branch.
                    smsCodeEdit.requestFocus();
                    smsCodeNextButton.setImageResource(R.drawable.register_next_button_2);
                    smsCodeNextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ChangeBindPhoneActivity.this,ChangeBindPHNextActivity.class);
                            // Passes the verified current number on, so the following screen knows
                            // which binding it replaces.
                            intent.putExtra("old_bind_phone",phoneNumber);
                            startActivity(intent);
                        }
                    });
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    ToastUtils.showToast(ChangeBindPhoneActivity.this,"<small>"+"验证码已经发送"+"</small>",Gravity.CENTER,2000,R.drawable.background_toast,R.color.WHITE);
                }

            } else {
                ((Throwable) data).printStackTrace();
                ToastUtils.showImageToast(ChangeBindPhoneActivity.this,"<small>验证码错误</small>",Gravity.CENTER,2000,R.drawable.background_custom_toast,R.color.base_colors_search_text,R.drawable.ic_error);
                // After a failed result the button keeps showing the same error until a later
                // successful submission replaces this listener.
                smsCodeNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.showImageToast(ChangeBindPhoneActivity.this,"<small>验证码错误</small>",Gravity.CENTER,2000,R.drawable.background_custom_toast,R.color.base_colors_search_text,R.drawable.ic_error);
                    }
                });
                // The network-error text is looked up by name; a result of 0 or less means no such
                // string exists, and the second toast is skipped.
                int resId = ResHelper.getStringRes(ChangeBindPhoneActivity.this, "smssdk_network_error");
                if (resId > 0) {
                    ToastUtils.showToast(ChangeBindPhoneActivity.this, "<small>" + getString(resId) + "</small>", Gravity.CENTER, 2000, R.drawable.background_toast, R.color.WHITE);
                }
            }
        }
    };

    /**
     * Read when the activity object is constructed, before onCreate, so the session account must
     * already be stored; user supplies the number the input is compared against.
     */
    private String userJson = SessionStore.getAccount();
    private User user = JSON.parseObject(userJson,User.class);


    /**
     * Sixty-second resend lock that ticks once per second; while it runs the resend button is
     * disabled and shows the remaining whole seconds.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            regetCodeButton.setEnabled(false);
            // Integer division truncates, so 59,400 ms left shows as 59s.
            regetCodeButton.setText(millisUntilFinished/1000+"s");
            regetCodeButton.setTextColor(getResources().getColor(R.color.base_colors_search_text));
        }

        @Override
        public void onFinish() {
            // Re-enables resending and restores the label and colour once the minute is over.
            regetCodeButton.setEnabled(true);
            regetCodeButton.setText(" 获取验证码 ");
            regetCodeButton.setTextColor(getResources().getColor(R.color.base_colors_background));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bind_phone);
        topLayout = findViewById(R.id.rl_top);
        StatusBarUtil.setColor(this);
        StatusBarUtil.addStatusBarPadding(this,topLayout);
        backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The transition override comes after finish, so the closing screen slides out to
                // the right with no entry animation for the screen beneath.
                finish();
                overridePendingTransition(0,R.anim.activity_push_right_out);
            }
        });

        // The handler is registered before the views are wired, so it is in place before any click
        // can request a code.
        initSmsSdk();
        initViews();
    }

    /**
     * 初始化sms验证码服务
     */
    private void initSmsSdk() {
        // afterEvent copies the three values into a Message instead of touching views, which
        // leaves all UI work to smsHandler.
        eventHandler = new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                smsHandler.sendMessage(msg);
            }
        };

        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * 初始化各类控件
     */
    private void initViews() {
        inputPhoneLayout = findViewById(R.id.input_phone_rl);
        // Only the phone-entry panel starts visible; the code panel stays hidden until
        // showSmsCodeStep.
        inputPhoneLayout.setVisibility(View.VISIBLE);
        phoneEditText = findViewById(R.id.edit_bind_phone);
        phoneWatcher = new PhoneFormatWatcher();
        phoneEditText.addTextChangedListener(phoneWatcher);
        nextPhoneButton = findViewById(R.id.chenge_phone_goto_next_button);
        // Both next buttons use this activity as their touch listener for the press scaling; their
        // click behaviour is set later by the watchers and smsHandler.
        nextPhoneButton.setOnTouchListener(this);

        smsCodePhoneText = findViewById(R.id.sms_code_phone_tv);
        smsCodeLayout = findViewById(R.id.input_sms_code_rl);
        smsCodeLayout.setVisibility(View.GONE);
        smsCodeEdit = findViewById(R.id.edit_sms_code);
        regetCodeButton = findViewById(R.id.button_regetCode);
        voiceCodeButton = findViewById(R.id.voice_code_button);
        smsCodeNextButton = findViewById(R.id.sms_code_goto_next_button);
        smsCodeNextButton.setOnTouchListener(this);
    }


    /*
     * 显示短信在验证界面
     * @param phone 手机号码
     */
    private void showSmsCodeStep(String phone){
        // Stored in the field so the resend and voice listeners and the success branch use the
        // number that was verified, not whatever the edit box holds later.
        this.phoneNumber = phone;
        StringBuilder builder = new StringBuilder(phone);
        // Masks indices 4 to 7; for 13812345678 the label reads 1381····678. This needs at least
        // eight characters, which the eleven-digit check before this call ensures.
        builder.replace(4,8,"····");
        smsCodePhoneText.setText(builder.toString());

        regetCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSmsCode(phoneNumber);
            }
        });
        // The countdown starts here because the click that led into this step already requested
        // the first code.
        countDownTimer.start();
        voiceCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(ChangeBindPhoneActivity.this,"<small>语音验证码将以电话形式发送，</small><br>" +
                        "<small>请您保持电话畅通，注意查收</small>",Gravity.CENTER,1000,R.drawable.background_toast,R.color.WHITE);
                requestVoiceCode(phoneNumber);
            }
        });
        // The panel is made visible first so the 600 ms fade-in and the 18-pixel slide from the
        // right play on it.
        smsCodeLayout.setVisibility(View.VISIBLE);
        //设置透明度动画
        AlphaAnimation alpha = new AlphaAnimation(0.0f,1.0f);
        //设置持续时间
        alpha.setDuration(600);
        alpha.setFillAfter(true);
        //设置位置移动动画
        TranslateAnimation trans = new TranslateAnimation(18f,0f,0f,0f);
        trans.setDuration(600);
        trans.setRepeatCount(0);
        trans.setFillAfter(true);
        //新建组合动画
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alpha);
        set.addAnimation(trans);
        set.setDuration(600);
        smsCodeLayout.startAnimation(set);


        // The watcher keeps its own copy of the number and submits against it once four characters
        // are typed.
        smsCodeWatcher = new SmsCodeWatcher(phone);
        smsCodeEdit.addTextChangedListener(smsCodeWatcher);

    }

    /*
     * 输入手机号时自动按3-4-4的形式插入空格
     */
    private class PhoneFormatWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // There is nothing to format on empty text, which also covers clearing the field.
            if(charSequence == null || charSequence.length()==0){
                return;
            }
            // Rebuilds the text from scratch. Spaces are dropped except at indices 3 and 8, and a
            // space is inserted before the character that makes the length 4 or 9. Typing 1, 3, 8,
            // 1 gives "138 1", and eleven digits end as "138 1234 5678".
            StringBuilder sb = new StringBuilder();
            for(int i = 0;i<charSequence.length();i++){
                if(i != 3 && i != 8 && charSequence.charAt(i) == ' '){
                    continue;
                }else {
                    sb.append(charSequence.charAt(i));
                    if((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length()-1) != ' '){
                        sb.insert(sb.length()-1,' ');
                    }
                }
            }

            // setText below fires this watcher again; on that pass the rebuilt text equals the
            // input, so this comparison ends the recursion.
            if(!sb.toString().equals(charSequence.toString())){
                // Parameter before is the count of replaced characters, so 0 means an insertion. When
                // a space lands at the cursor, the cursor skips past it on insert and steps back
                // over it on delete.
                int index = start + 1;
                // Typing 1 after "138" gives start 3, and the rebuilt text has a space there, so
                // the cursor goes to 3+1+1 = 5, after the new digit.
                if(sb.charAt(start) == ' '){
                    //判断是删除还是添加词语
                    if(before==0){
                        index ++;
                    }else {
                        index --;
                    }
                }else {
                    // A plain one-character deletion leaves the cursor at start, where the removed
                    // character was.
                    if(before == 1){
                        index --;
                    }
                }
                phoneEditText.setText(sb.toString());
                phoneEditText.setSelection(index);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Runs after every edit, including the formatter's own setText, and rebinds the click
            // listener each time, so the button always reflects the current text.
            if(isValidPhone(phoneEditText.getText().toString().replace(" ",""))){
                // Only the number already bound to the account may proceed; a valid but different
                // number gets the shake and a prompt instead.
                if(phoneEditText.getText().toString().replace(" ","").equals(user.getUserPhone())){
                    nextPhoneButton.setImageResource(R.drawable.register_next_button_2);
                    nextPhoneButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            // Requests the first code for the +86 number, then hides the entry
                            // panel and moves to the code step.
                            SMSSDK.getVerificationCode("86",phoneEditText.getText().toString().replace(" ",""));
                            inputPhoneLayout.setVisibility(View.GONE);
                            showSmsCodeStep(phoneEditText.getText().toString().replace(" ",""));
                        }
                    });
                }else {
                    nextPhoneButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            // A short shake: an 8-pixel offset that returns to rest over 100 ms,
                            // played twice because repeatCount is 1.
                            TranslateAnimation trans = new TranslateAnimation(8f,0f,0f,0f);
                            trans.setDuration(100);
                            trans.setRepeatCount(1);
                            trans.setFillAfter(true);
                            //新建组合动画
                            AnimationSet animation = new AnimationSet(false);
                            animation.addAnimation(trans);
                            animation.setDuration(100);
                            phoneEditText.startAnimation(animation);
                            ToastUtils.showToast(ChangeBindPhoneActivity.this,"<small>请输入当前绑定手机号</small>", Gravity.CENTER,2000,R.drawable.background_custom_toast,R.color.WHITE);
                        }
                    });
                }

            }else{
                nextPhoneButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        TranslateAnimation trans = new TranslateAnimation(8f,0f,0f,0f);
                        trans.setDuration(100);
                        trans.setRepeatCount(1);
                        trans.setFillAfter(true);
                        //新建组合动画
                        AnimationSet animation = new AnimationSet(false);
                        animation.addAnimation(trans);
                        animation.setDuration(100);
                        phoneEditText.startAnimation(animation);
                        ToastUtils.showToast(ChangeBindPhoneActivity.this,"<small>请正确输入手机号码</small>",Gravity.CENTER,2000,R.drawable.background_custom_toast,R.color.WHITE);
                    }
                });

            }


        }
    }


    private class SmsCodeWatcher implements TextWatcher{
        private String phoneNumber;
        public SmsCodeWatcher(String phoneNumber){
            this.phoneNumber = phoneNumber;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            boolean isButtonNext = false;
            // Submission fires only when the code is exactly four characters long; shorter or
            // longer input does nothing.
            if(smsCodeEdit.getText().length() == 4){
                isButtonNext = true;
            }

            if(!TextUtils.isEmpty(smsCodeEdit.getText().toString()) && isButtonNext){
                // Each edit that leaves exactly four characters triggers a new submission; its
                // result arrives later in smsHandler.
                SMSSDK.submitVerificationCode("86",phoneNumber,smsCodeEdit.getText().toString());

            }
        }
    }

    /**
     * 验证电话号码正则表达式
     * @param phoneNumber 电话号码
     * @return true 正确的电话格式 false 非法电话格式
     */
    public boolean isValidPhone(String phoneNumber){
        // Whole-string match: 11 digits, starting with 1, then 3 to 9. Callers strip spaces first.
        String reg = "[1][3-9]\\d{9}";
        // String.matches requires the whole string to match, so leftover spaces or a twelfth digit
        // fail.
        return phoneNumber.matches(reg);
    }

    /**
     * “下一步”按钮的动画
     * @param view 对应的button
     * @param motionEvent motionevent
     * @return true 拦截触摸事件 false 往下传递
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Scales the pressed next button to 1.2 on down and back to 1 on up; other actions leave
        // the scale unchanged.
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(view.getId() == R.id.chenge_phone_goto_next_button){
                    nextPhoneButton.setScaleX(1.2f);
                    nextPhoneButton.setScaleY(1.2f);
                }else if(view.getId() == R.id.sms_code_goto_next_button){
                    smsCodeNextButton.setScaleX(1.2f);
                    smsCodeNextButton.setScaleY(1.2f);
                }

                break;
            case MotionEvent.ACTION_UP:
                if(view.getId() == R.id.chenge_phone_goto_next_button){
                    nextPhoneButton.setScaleX(1f);
                    nextPhoneButton.setScaleY(1f);
                }else if(view.getId() == R.id.sms_code_goto_next_button){
                    smsCodeNextButton.setScaleX(1f);
                    smsCodeNextButton.setScaleY(1f);
                }
                break;
            default:
                break;
        }
        // Returning false lets the event continue to the button, so its click listener still
        // fires.
        return false;
    }

    /**
     * 反注册短信验证服务
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the SDK event handlers, including the one from initSmsSdk, so results arriving
        // after the screen closes are not delivered to it.
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * 请求短信验证码
     * @param phoneNumber 手机号码
     */
    private void requestSmsCode(String phoneNumber){
        // Restarts the sixty-second lock for every resend; the resend button stays disabled while
        // the lock runs, so it cannot send another request meanwhile.
        SMSSDK.getVerificationCode("86",phoneNumber);
        countDownTimer.start();
    }

    /**
     * 请求语音验证码
     * @param phoneNumber 手机号码
     */
    private void requestVoiceCode(String phoneNumber){
        // Asks the SDK for a spoken code by phone call, and uses the same countdown as the SMS
        // resend.
        SMSSDK.getVoiceVerifyCode("86",phoneNumber);
        countDownTimer.start();
    }

}
