/*
 * Drives the first registration step: the user enters a phone number, the screen formats it as
 * "xxx xxxx xxxx" while typing, and each time the spaceless digits form a valid number it posts
 * them to the server's phone-check endpoint behind a loading dialog. Each check result swaps the
 * register button's look and click listener. A click can move on to RegisterNextActivity and
 * request an SMS code, or it can show a toast explaining why it cannot proceed. onCreate builds
 * the window, then readIntent calls initViews, which wires the text watcher and buttons. All later
 * state changes come from PhoneTextWatcher.afterTextChanged and the network callbacks it starts.
 */
package com.fenlara.linzhi.MyPageActivity.LoginDialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.lzy.okgo.OkGo;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.Base.BaseWebViewActivity;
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

public class RegisterActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Spaceless digits last taken from the input by afterTextChanged; the register click passes
     * this value to the SMS code request, so it must stay in step with the text field.
     */
    private String phone;
    private int registerType;
    private String guid;
    private Button registerButton;
    private EditText phoneEditText;
    private PhoneTextWatcher phoneTextWatcher;
    private TextView userAgreementButton;
    private TextView userPrivacyButton;
    private ImageButton backButton;
    private LinearLayout rootLayout;

    /**
     * 确认手机号码是否合法：只接受以13至19开头的11位号码
     *
     * @param phone                  手机号码字符串
     */
    public boolean isPhoneValid(String phone) {
        // Exactly 11 digits: a leading 1, then 3 to 9, then nine more, e.g. "13812345678" passes
        // while "12812345678" or a 10-digit string fails. Callers strip spaces first, because the
        // formatted text would never match.
        return phone.matches("[1][3-9]\\d{9}");
    }

    /**
     * Must run after setContentView, because initViews looks up the views it wires.
     */
    public void readIntent() {
        registerType = getIntent().getIntExtra("REGISTER_TYPE_PHONE", 4);
        guid = getIntent().getStringExtra("guid");
        initViews();
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        phoneEditText = (EditText) findViewById(R.id.edit_phone);
        // RegisterNextActivity's back button relaunches this screen with this extra so the number
        // typed earlier is restored.
        String transToPhone = getIntent().getStringExtra("userPhone");
        if (transToPhone != null || transToPhone != "") {
            phoneEditText.setText(transToPhone);
            Editable etext = phoneEditText.getText();
            // Puts the cursor after the restored number so typing continues at its end.
            if (etext instanceof Spannable) {
                Selection.setSelection((Spannable) etext, etext.length());
            }
        }
        phoneTextWatcher = new PhoneTextWatcher();
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        userAgreementButton = (TextView) findViewById(R.id.user_agreement_button);
        userAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement in the shared web view screen, which reads the page
                // address from "URL" and its title from "WEB_TITLE".
                Intent intent = new Intent(RegisterActivity.this, BaseWebViewActivity.class);
                intent.putExtra("URL",
                        "http://203.0.113.1:8080/LinZhiApp/LinZhiAppWebPage/LinZhiAPPUserServAgmt.html");
                intent.putExtra("WEB_TITLE", "“临之”用户服务协议");
                startActivity(intent);
            }
        });
        userPrivacyButton = (TextView) findViewById(R.id.user_private_button);
        userPrivacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, BaseWebViewActivity.class);
                intent.putExtra("URL",
                        "http://203.0.113.1:8080/LinZhiApp/LinZhiAppWebPage/LinZhiPrivacyPolicy.html");
                intent.putExtra("WEB_TITLE", "“临之”隐私政策");
                startActivity(intent);
            }
        });
        registerButton = (Button) findViewById(R.id.register_button);
        // The touch listener only animates presses; the click behaviour is attached later by
        // afterTextChanged, depending on the check result.
        registerButton.setOnTouchListener(this);
    }

    /**
     * Keeps the field in "xxx xxxx xxxx" form and moves the cursor past the inserted spaces;
     * afterTextChanged then validates the digits and starts the server check.
     */
    private class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Empty text needs no formatting and would make the cursor arithmetic below pointless.
            if (s == null || s.length() == 0)
                return;
            // 按 "xxx xxxx xxxx" 的格式插入空格
            StringBuilder sb = new StringBuilder();
            // Keeps spaces only at positions 3 and 8. When the rebuilt text reaches 4 or 9
            // characters without a trailing space, a space goes in before the last character.
            // Typing a fourth digit into "138" gives "1381", which becomes "138 1".
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // Rewriting only on a difference matters because setText calls this watcher again; the
            // nested call sees already formatted text and returns without another setText, so the
            // recursion stops.
            if (!sb.toString().equals(s.toString())) {
                // Trace for typing the fourth digit: start 3, before 0, so index starts at 4.
                // Position 3 in "138 1" is now a space, so index becomes 5 and the cursor lands
                // after the new digit instead of in front of the space. When one character is
                // deleted and no space sits at start, before is 1 and the cursor steps back one.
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
                // Clamped because deleting can make the rebuilt text shorter than the computed
                // index.
                phoneEditText.setSelection(Math.min(index, sb.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stored for the register click, which sends these digits to the SMS code request.
            phone = phoneEditText.getText().toString().replace(" ", "");
            if (isPhoneValid(phoneEditText.getText().toString().replace
                    (" ", ""))) {
                // A fresh non-cancellable loading dialog is shown for each check; both network
                // callbacks dismiss it.
                final SweetAlertDialog dialog = new SweetAlertDialog
                        (RegisterActivity.this, 7);
                dialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
                dialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
                dialog.getProgressHelper().setBarWidth(4);
                dialog.getProgressHelper().setRimWidth(4);
                dialog.setCancelable(false);
                dialog.setLoadingMessage("手机号检测");
                dialog.show();
                // The server answers with a ResponseData whose isSuccess flag picks the branch
                // below. A true flag unlocks the next step; a false flag is shown as an
                // already-registered number.
                OkGo.post("http://203.0.113.1:8080/LinZhiApp/user/checkUserPhone")
                        .params("userPhone", phone)
                        .execute(new JsonCallback<ResponseData<User>>() {
                            @Override
                            public void onSuccess(ResponseData<User> userResponseData, Call
                                    call, Response response) {
                                LogUtil.e("userResponseData.isSuccess()" + userResponseData.isSuccess());
                                dialog.dismissWithAnimation();
                                // The field may have changed while the request was pending, so the
                                // current text is validated again rather than trusting the number
                                // that was sent.
                                boolean isPhoneEditNoEmpty = phoneEditText.getText().length() > 0;
                                boolean isPhoneValid = isPhoneValid(phoneEditText.getText().toString()
                                        .replace(" ", ""));
                                if (userResponseData.isSuccess()) {
                                    if (isPhoneEditNoEmpty & isPhoneValid) {
                                        registerButton.setEnabled(true);
                                        registerButton.setBackgroundResource(R.drawable
                                                .dialog_blue_button_background);
                                        registerButton.setTextColor(getResources().getColor(R.color
                                                .WHITE));
                                        // Proceeding passes the digits as "phone_num", requests
                                        // the SMS code here, and finishes this screen.
                                        // RegisterNextActivity therefore starts its countdown
                                        // without requesting a code itself.
                                        registerButton.setOnClickListener(new View
                                                .OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
                                                intent.putExtra("phone_num", phoneEditText.getText().toString().replace(" ", ""));
                                                startActivity(intent);
                                                LogUtil.e("PHONE_NUM" + phone);
                                                SMSSDK.getVerificationCode("86", phone);
                                                finish();
                                            }
                                        });
                                    } else {
                                        // The server accepted the number but the text changed
                                        // meanwhile, so the button is disabled and greyed until
                                        // the next valid input triggers another check.
                                        registerButton.setEnabled(false);
                                        registerButton.setBackgroundResource(R.drawable
                                                .dialog_blue_button_unable_background);
                                        registerButton.setTextColor(getResources().getColor(R.color
                                                .base_colors_background));
                                    }
                                } else {
                                    if (!userResponseData.isSuccess() && phone != null) {
                                        // Kept enabled while styled as unavailable so a tap still
                                        // reaches the listener and repeats the already-registered
                                        // toast.
                                        registerButton.setEnabled(true);
                                        registerButton.setBackgroundResource(R.drawable
                                                .dialog_blue_button_unable_background);
                                        registerButton.setTextColor(getResources().getColor(R.color
                                                .base_colors_background));
                                        registerButton.setOnClickListener(new View
                                                .OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ToastUtils.showToast(RegisterActivity.this,
                                                        "<small>" + "此手机号已经注册" + "</small>",
                                                        Gravity.CENTER, 2000,
                                                        R.drawable.background_custom_toast, R.color.WHITE);
                                            }
                                        });
                                        // This branch dismisses the dialog a second time, after
                                        // onSuccess has already dismissed it.
                                        dialog.dismissWithAnimation();
                                        ToastUtils.showToast(RegisterActivity.this,
                                                "<small>" + "此手机号已经注册" + "</small>",
                                                Gravity.CENTER, 2000,
                                                R.drawable.background_custom_toast, R.color.WHITE);
                                    }
                                }
                            }

                            @Override
                            public void onError(Call call, Response
                                    response, Exception e) {
                                // Any transport or parsing failure only closes the dialog and
                                // shows a server error toast; the button keeps whatever state it
                                // had before.
                                dialog.dismissWithAnimation();
                                ToastUtils.showImageToast(RegisterActivity.this,
                                        "<small>" + "服务器异常，请稍后重试" + "</small>",
                                        Gravity.CENTER, 4000,
                                        R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                            }
                        });
            } else {
                // Input that is not a valid number leaves the button enabled but greyed, and the
                // listener replaces any earlier "proceed" listener with a prompt to enter a
                // correct number.
                registerButton.setEnabled(true);
                registerButton.setBackgroundResource(R.drawable
                        .dialog_blue_button_unable_background);
                registerButton.setTextColor(getResources().getColor(R.color
                        .base_colors_background));
                registerButton.setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showToast(RegisterActivity.this,
                                "<small>" + "请正确输入手机号码" + "</small>",
                                Gravity.CENTER, 2000,
                                R.drawable.background_custom_toast, R.color.WHITE);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        rootLayout = (LinearLayout) findViewById(R.id.linear_layout0);
        // Colours the status bar and pads the root layout so content starts below it.
        StatusBarUtil.setColor(this);
        StatusBarUtil.addStatusBarPadding(this, rootLayout);
        Window window = RegisterActivity.this.getWindow();
        // 软键盘弹出时调整布局大小
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Zero enter animation; this screen slides out to the right.
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });
        // Runs last so the layout and window settings are in place before the views are wired.
        readIntent();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Shrinks the register button to 95% on press and restores it on release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.register_button) {
                    registerButton.setScaleX(0.95f);
                    registerButton.setScaleY(0.95f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.register_button) {
                    registerButton.setScaleX(1);
                    registerButton.setScaleY(1);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the button's click listener still fires.
        return false;
    }
}
