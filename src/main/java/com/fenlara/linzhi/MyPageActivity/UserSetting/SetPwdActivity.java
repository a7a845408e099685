/*
 * First step of setting a new password. The password field is masked by default, and two eye
 * buttons swap between showing and hiding it. A text watcher re-evaluates the input after every
 * edit and replaces the next button's click listener to match. Empty or invalid input makes the
 * button shake the field and show the password rule. Valid input makes it request a verification
 * code and open SetPwdNextActivity with the password and a phone number. The phone number comes
 * from the newBindPhoneNum extra when present, otherwise from the stored account parsed at
 * construction.
 */
package com.fenlara.linzhi.MyPageActivity.UserSetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.uitls.PasswordValidator;
import com.fenlara.linzhi.uitls.StatusBarUtil;

public class SetPwdActivity extends BaseActivity implements View.OnTouchListener {
    private ImageButton backButton;
    private EditText passwordEdit;
    private ImageButton showPasswordButton;
    private ImageButton hidePasswordButton;
    private PasswordTextWatcher passwordWatcher;
    private ImageButton nextButton;
    private RelativeLayout topLayout;
    private String userJson = SessionStore.getAccount();
    /**
     * The stored account is parsed once at construction. Its phone number is used only when the
     * launching intent carries no newBindPhoneNum extra.
     */
    private User user = JSON.parseObject(userJson, User.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);

        topLayout = (RelativeLayout)findViewById(R.id.rl_top);
        StatusBarUtil.setColor(this);
        StatusBarUtil.addStatusBarPadding(this, topLayout );

        backButton = (ImageButton)findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPwdActivity.this.finish();
                SetPwdActivity.this.overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });

        initViews();

    }

    private void initViews(){
        passwordEdit = (EditText)findViewById(R.id.edit_new_password);
        // Masked from the start, which matches the show-password button being the visible eye
        // icon.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordWatcher =  new PasswordTextWatcher();
        passwordEdit.addTextChangedListener(passwordWatcher);
        showPasswordButton = (ImageButton)findViewById(R.id.button_show_password);
        hidePasswordButton = (ImageButton)findViewById(R.id.button_hide_password);
        hidePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPasswordVisible(false);
            }
        });
        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPasswordVisible(true);
            }
        });
        nextButton = (ImageButton)findViewById(R.id.goto_next_button);
        // Only a touch listener is set here. Until the first text change there is no click
        // listener, so taps only trigger the press scaling.
        nextButton.setOnTouchListener(this);

    }

    private void setPasswordVisible(boolean visible){
        if(visible){
            // HideReturnsTransformationMethod displays the text in plain form. The two eye buttons
            // swap visibility so that only the one that reverses the current state is shown.
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            hidePasswordButton.setVisibility(View.VISIBLE);
            showPasswordButton.setVisibility(View.GONE);
        }
        else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            hidePasswordButton.setVisibility(View.GONE);
            showPasswordButton.setVisibility(View.VISIBLE);
        }

        CharSequence text = passwordEdit.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            // Swapping the transformation method keeps the content, and the cursor is then placed
            // after the last character.
            Selection.setSelection(spanText, text.length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Pressing scales the next button to 1.2 and releasing returns it to 1.0.
        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if(view.getId() == R.id.goto_next_button)
                {
                    nextButton.setScaleX(1.2f);
                    nextButton.setScaleY(1.2f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(view.getId() == R.id.goto_next_button)
                {
                    nextButton.setScaleX(1.0f);
                    nextButton.setScaleY(1.0f);
                }
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener bound by the watcher
        // still receives the tap.
        return false;
    }

    private class PasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Length is checked on the raw text, so a single space counts as entered and goes on
            // to the validity check.
            boolean passwordEntered = passwordEdit.getText().length() > 0;

            if(passwordEntered)
            {
                // The button image changes as soon as any text is present, even before the
                // password is known to be valid.
                nextButton.setImageResource(R.drawable.register_next_button_2);
                String password = passwordEdit.getText().toString();

                if(PasswordValidator.isValidPassword(password)) {

                    // The extra is read again on each change. When it is present, the
                    // phone-binding branch uses that number instead of the stored account's
                    // number.
                    final String newBindPhoneNum = getIntent().getStringExtra("newBindPhoneNum");
                    if (newBindPhoneNum != null) {
                        nextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A verification code is requested for the number with country
                                // code 86 before the next screen opens. The new password and the
                                // phone number travel as the extras newPwd and userPhone.
                                SMSSDK.getVerificationCode("86", newBindPhoneNum);
                                Intent intent = new Intent(SetPwdActivity.this, SetPwdNextActivity.class);
                                intent.putExtra("newPwd", passwordEdit.getText().toString().trim());
                                intent.putExtra("userPhone", newBindPhoneNum);
                                startActivity(intent);
                            }
                        });
                    } else {
                        nextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The stored account's phone number is used both for the code
                                // request and for the userPhone extra.
                                SMSSDK.getVerificationCode("86", user.getUserPhone());
                                Intent intent = new Intent(SetPwdActivity.this, SetPwdNextActivity.class);
                                intent.putExtra("newPwd", passwordEdit.getText().toString().trim());
                                intent.putExtra("userPhone", user.getUserPhone());
                                startActivity(intent);
                            }
                        });
                    }
                }
                else {
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The field starts 8 pixels to the right and slides back to 0 over 100
                            // ms. With one repeat the shake plays twice, for about 200 ms, and
                            // fillAfter leaves it resting at 0.
                            TranslateAnimation shakeAnim = new TranslateAnimation(8,0,0,0);
                            shakeAnim.setDuration(100);
                            shakeAnim.setRepeatCount(1);
                            shakeAnim.setFillAfter(true);
                            AnimationSet animationSet = new AnimationSet(false);
                            animationSet.addAnimation(shakeAnim);
                            animationSet.setDuration(100);
                            passwordEdit.startAnimation(animationSet);
                            ToastUtils.showToast(SetPwdActivity.this, "<small>密码为8-20位，至少包含字母(大/小写)数字两种组合</small>", Gravity.CENTER,2000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                        }
                    });
                }
            }
            else {
                // Clearing the field restores the initial button image and binds the same
                // shake-and-rule-toast handler used for invalid input.
                nextButton.setImageResource(R.drawable.register_next_button_1);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TranslateAnimation shakeAnim = new TranslateAnimation(8,0,0,0);
                        shakeAnim.setDuration(100);
                        shakeAnim.setRepeatCount(1);
                        shakeAnim.setFillAfter(true);
                        AnimationSet animationSet = new AnimationSet(false);
                        animationSet.addAnimation(shakeAnim);
                        animationSet.setDuration(100);
                        passwordEdit.startAnimation(animationSet);
                        ToastUtils.showToast(SetPwdActivity.this, "<small>密码为8-20位，至少包含字母(大/小写)数字两种组合</small>", Gravity.CENTER,2000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                    }
                });
            }
        }
    }
}
