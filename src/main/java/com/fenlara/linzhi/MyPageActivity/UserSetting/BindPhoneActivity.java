/*
 * Lets the user enter a mobile number, checks it with the server, and then hands it to the
 * verification step. As digits are typed, PhoneInputWatcher reformats the field into "xxx xxxx
 * xxxx" groups and moves the cursor to match. Once the stripped text is a valid 11-digit number,
 * it shows a blocking progress dialog and posts the number to the server. The reply decides which
 * click handler the next button gets: advance and request an SMS code, shake the field, or show
 * the server's message. The field phoneNumber carries the last valid number from the text callback
 * into the network callback and the click handler.
 */
package com.fenlara.linzhi.MyPageActivity.UserSetting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.smssdk.SMSSDK;

import com.lzy.okgo.OkGo;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.ResponseData;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

public class BindPhoneActivity extends BaseActivity implements View.OnTouchListener{
    private ImageButton backButton;
    private EditText phoneEditText;
    private PhoneInputWatcher phoneWatcher;
    private ImageButton nextButton;
    private RelativeLayout topLayout; //标题栏布局
    /**
     * Digits only, without spaces; set only when the field holds a valid number, and stays null
     * until then.
     */
    private String phoneNumber;
    /**
     * Applies status-bar colour and padding to the title bar, then wires the back button to finish
     * with a slide-right exit animation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        topLayout = findViewById(R.id.rl_top);
        StatusBarUtil.setColor(this);
        StatusBarUtil.addStatusBarPadding(this, topLayout);

        backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0,R.anim.activity_push_right_out);
            }
        });
        initViews();
    }

    /**
     * The next button gets no click listener here; one is attached only after the first text
     * change, so tapping it before typing does nothing.
     */
    private void initViews(){
        phoneEditText = findViewById(R.id.edit_bind_phone);
        phoneWatcher = new PhoneInputWatcher();
        phoneEditText.addTextChangedListener(phoneWatcher);
        nextButton = findViewById(R.id.goto_next_button);
        nextButton.setOnTouchListener(this);
    }

    /**
     * Accepts exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more, e.g.
     * "13812345678"; callers must strip spaces first.
     */
    public boolean isValidPhone(String phone) {
        return phone.matches("[1][3-9]\\d{9}");
    }

    private class PhoneInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Rebuilds the text with spaces at indexes 3 and 8. Example: "138" plus a typed "1" gives
         * s="1381" with start=3 and before=0; the loop yields "138 1", so the cursor goes to
         * start+1=4, then 5 because sb.charAt(3) is a space on an insert.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field is left alone, so deleting every character causes no reformat.
            if (s == null || s.length() == 0) return;
            // 格式化为 "xxx xxxx xxxx"
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // Spaces are kept only at the two group positions; spaces anywhere else are
                // dropped.
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    // When the builder reaches 4 or 9 characters and the last one is a digit, a
                    // space goes before it, pushing that digit into the next group.
                    if ((sb.length() == 4 || sb.length() == 9)) {
                        char c = sb.charAt(sb.length() - 1);
                        if (c != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }
            // setText below calls this method again, but the rebuilt text then equals itself, so
            // the nested call makes no change and the recursion ends.
            if (!sb.toString().equals(s.toString())) {
                // The cursor lands after the edited character, skips forward over a newly inserted
                // separator, and steps back over one when a character was deleted.
                int index = start + 1;
                if (sb.charAt(start) == ' ') {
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
                phoneEditText.setSelection(index);
            }
        }
        /**
         * Runs after every edit, including the reformat from setText, and re-reads the field
         * instead of using s.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (isValidPhone(phoneEditText.getText().toString().replace(" ",""))) {
                phoneNumber= phoneEditText.getText().toString().replace(" ","");
                //验证用户是否已经注册
                final SweetAlertDialog dialog= new SweetAlertDialog(BindPhoneActivity.this, 7);
                // The dialog cannot be cancelled and stays up until the request succeeds or fails.
                dialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
                dialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
                dialog.getProgressHelper().setBarWidth(4);
                dialog.getProgressHelper().setRimWidth(4);
                dialog.setCancelable(false);
                dialog.setLoadingMessage("手机号检测");
                dialog.show();
                // Sends the digits as "userPhone"; the ResponseData success flag means the number
                // is free to bind.
                OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/checkUserPhone")
                        .params("userPhone",phoneNumber)
                .execute(new JsonCallback<ResponseData<User>>() {
                    @Override
                    public void onSuccess(ResponseData<User> userResponseData, Call call, Response response) {
                        LogUtil.e("userResponseData.isSuccess()"+userResponseData.isSuccess());
                        dialog.dismissWithAnimation();
                        // The field is checked again because the user may have edited it while the
                        // request was running.
                        boolean notEmpty=phoneEditText.getText().length()>0;
                        boolean isValid=isValidPhone(phoneEditText.getText().toString().replace(" ",""));
                        if(userResponseData.isSuccess()){
                            //手机可以注册
                            if(notEmpty&isValid){
                                nextButton.setEnabled(true);
                                nextButton.setImageResource(R.drawable.register_next_button_2);
                                nextButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent=new Intent(BindPhoneActivity.this,BindPhoneNextActivity.class);
                                        intent.putExtra("bindPhoneNum",phoneEditText.getText().toString().replace(" ",""));
                                        startActivity(intent);
                                        LogUtil.e("bindPhoneNum"+phoneNumber);
                                        // Asks the SMS service to send a verification code to the
                                        // stored number, with country code 86, right after
                                        // starting the next screen.
                                        SMSSDK.getVerificationCode("86", phoneNumber);//向特定手机号码发送短信
                                    }
                                });
                            }else {
                                nextButton.setEnabled(true);
                                nextButton.setImageResource(R.drawable.register_next_button_1);
                                nextButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Shake effect: the field starts 8 pixels right and slides
                                        // back to 0 over 100 ms, and plays twice because of one
                                        // repeat.
                                        TranslateAnimation translateAnimation1 = new TranslateAnimation(8, 0, 0, 0);
                                        translateAnimation1.setDuration(100);
                                        translateAnimation1.setRepeatCount(1);
                                        translateAnimation1.setFillAfter(true);
                                        AnimationSet animationSet = new AnimationSet(false);
                                        animationSet.addAnimation(translateAnimation1);
                                        animationSet.setDuration(100);
                                        phoneEditText.startAnimation(animationSet);
                                        ToastUtils.showToast(BindPhoneActivity.this, "<small>请正确输入手机号码</small>",
                                                Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE);
                                    }
                                });
                            }
                        }
                        else if(!userResponseData.isSuccess()&phoneNumber!=null){
                            // The number is already registered: the server's message is kept for
                            // later taps, and a fixed notice is shown at once.
                            dialog.dismissWithAnimation();
                            nextButton.setEnabled(true);
                            nextButton.setImageResource(R.drawable.register_next_button_1);
                            nextButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The server's own message is read at tap time from the
                                    // captured response.
                                    String msg=userResponseData.getMsg();
                                    ToastUtils.showToast(BindPhoneActivity.this, "<small>"+msg+"</small>",
                                            Gravity.CENTER, 2000, R.drawable.background_toast, R.color.WHITE);
                                }
                            });
                            ToastUtils.showToast(BindPhoneActivity.this, "<small>此手机号已经注册</small>",
                                    Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE);
                        }
                    }
                    // Network or parsing failures only close the dialog and show an error toast;
                    // the next button keeps whatever listener it had before.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        dialog.dismissWithAnimation();
                        ToastUtils.showImageToast(BindPhoneActivity.this, "<small>服务器异常，请稍后重试</small>",
                                Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE,
                                R.drawable.ic_error);
                    }
                });
            } else {
                // An incomplete or invalid number makes the next button shake the field and show a
                // prompt instead of advancing.
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TranslateAnimation translateAnimation2 = new TranslateAnimation(8, 0, 0, 0);
                        translateAnimation2.setDuration(100);
                        translateAnimation2.setRepeatCount(1);
                        translateAnimation2.setFillAfter(true);
                        AnimationSet animationSet = new AnimationSet(false);
                        animationSet.addAnimation(translateAnimation2);
                        animationSet.setDuration(100);
                        phoneEditText.startAnimation(animationSet);
                        ToastUtils.showToast(BindPhoneActivity.this, "<small>请正确输入手机号码</small>",
                                Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE);
                    }
                });
            }
        }
    }
    /**
     * Enlarges the next button by 20% while it is pressed and restores it on release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.goto_next_button) {
                    nextButton.setScaleX(1.2f);
                    nextButton.setScaleY(1.2f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.goto_next_button) {
                    nextButton.setScaleX(1.0f);
                    nextButton.setScaleY(1.0f);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the button's click listener still fires.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
