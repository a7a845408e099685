/*
 * Drives a phone-and-password login screen. As the user types, the phone field is reformatted into
 * 3-4-4 digit groups separated by spaces, and every check strips those spaces before matching
 * isValidPhone. Each run of PhoneWatcher and PasswordWatcher replaces the login button's click
 * listener (PhoneWatcher also replaces the forgot-password listener), so the watcher that fired
 * last decides what a tap does. login() posts the credentials, stores the returned user,
 * broadcasts success and closes the screen. The forgot-password path calls checkPhoneRegistered,
 * which opens FindPasswordActivity. The success receiver is registered in onCreate and must be
 * unregistered only once: in onReceive, before the success broadcast, or in onDestroy.
 */
package com.fenlara.linzhi.MyPageActivity.LoginDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.Base.BaseWebViewActivity;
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

/**
 * 登陆Activity,开始登陆
 */

public class LoginActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Holds the phone number with formatting spaces, such as "138 1234 5678". Every reader strips
     * the spaces before validating or sending it.
     */
    private EditText phoneInput;                 //手机号输入框
    private EditText passwordInput;             //密码输入框
    private ImageButton backButton;             //左上角的返回按钮

    private Button findPasswordButton;          //忘记密码按钮

    private ImageButton loginButton;            //登陆按钮

    private ImageButton hidePasswordButton;    //不显示密码
    private ImageButton showPasswordButton;    //显示密码按钮

    private TextView userAgreementButton;       //用户协议按钮
    private TextView privacyPolicyButton;       //隐私政策按钮

    /**
     * A new PasswordWatcher is assigned whenever a valid phone is seen, and each one keeps the
     * phone it was built with.
     */
    private PhoneWatcher phoneWatcher;                  //监听手机号输入的TextWatcher
    private PasswordWatcher passwordWatcher;            //监听密码输入的TextWatcher

    /**
     * Gets status-bar padding in onCreate so the top bar sits below the status bar.
     */
    private RelativeLayout topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //设置状态栏
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        StatusBarUtil.setColor(this);
        StatusBarUtil.addStatusBarPadding(this,topLayout);
        //注册登录成功广播接收器
        IntentFilter filter = new IntentFilter();
        // This action string must match the one login() broadcasts on success; other screens that
        // send it also close this one.
        filter.addAction("action.loginSuccess");
        registerReceiver(loginSuccessReceiver, filter);
        //左上角返回按钮
        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 0 means no enter animation for the screen underneath, while this screen
                // slides out to the right.
                finish();
                overridePendingTransition(0,R.anim.activity_push_right_out);
            }
        });
        initViews();
    }

    private void initViews() {
        //用户协议按钮
        userAgreementButton = (TextView) findViewById(R.id.user_agreement_button);
        userAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userAgreementIntent = new Intent(LoginActivity.this, BaseWebViewActivity.class);
                // The web view screen reads the page address under "URL" and its heading under
                // "WEB_TITLE".
                userAgreementIntent.putExtra("URL", "http://203.0.113.10:8080/LinZhiApp/LinZhiAppWebPage/LinZhiAPPUserServAgmt.html");
                userAgreementIntent.putExtra("WEB_TITLE", "“临之”用户服务协议");
                startActivity(userAgreementIntent);
            }
        });
        //隐私政策按钮
        privacyPolicyButton = (TextView) findViewById(R.id.user_private_button);
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent privacyPolicyIntent = new Intent(LoginActivity.this, BaseWebViewActivity.class);
                privacyPolicyIntent.putExtra("URL", "http://203.0.113.10:8080/LinZhiApp/LinZhiAppWebPage/LinZhiPrivacyPolicy.html");
                privacyPolicyIntent.putExtra("WEB_TITLE", "“临之”隐私政策");
                startActivity(privacyPolicyIntent);
            }
        });
        //显示密码按钮
        showPasswordButton = (ImageButton) findViewById(R.id.button_show_password);
        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPasswordVisible(true);
            }
        });
        //不显示密码
        hidePasswordButton = (ImageButton) findViewById(R.id.button_hide_password);
        hidePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPasswordVisible(false);
            }
        });
        //忘记密码按钮
        findPasswordButton = (Button) findViewById(R.id.button_find_password);
        //确认登录按钮
        loginButton = (ImageButton) findViewById(R.id.login_confirm_button);
        // Only a touch listener is set here. The click listener is set later by the watchers,
        // because onTouch returns false and the click still reaches the button.
        loginButton.setOnTouchListener(this);
        //手机号输入框
        phoneInput = (EditText) findViewById(R.id.edit_user_phone);
        //密码输入框
        passwordInput = (EditText) findViewById(R.id.edit_user_password);
        //把密码变为小圆点
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //手机号输入框监听（先于预填手机号注册，预填时也设置忘记密码按钮）
        phoneWatcher = new PhoneWatcher();
        // Adding the watcher before the prefill lets setText below run afterTextChanged. That
        // wires the forgot-password and login listeners, which would otherwise stay unset until
        // the user edits the field.
        phoneInput.addTextChangedListener(phoneWatcher);


        // Optional extra. When it is null the field stays empty and no listeners are set until the
        // user types.
        String userPhone = getIntent().getStringExtra("userPhone");
        LogUtil.e("userPhone"+userPhone);
        if (userPhone != null){

            //手机号输入框赋值
            phoneInput.setText(userPhone);
            //强制设置游标为手机号输完后的位置
            CharSequence text = phoneInput.getText();
            // After setText the cursor would not sit after the last digit, so it is moved to the
            // end of the text.
            if (text instanceof Spannable){
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText,text.length());
            }
            LogUtil.e("userPhone"+userPhone);
            //判断格式是否合适
            if (isValidPhone(userPhone.replace(" ",""))){
                passwordInput.requestFocus();
                passwordWatcher = new PasswordWatcher(phoneInput.getText().toString().replace(" ",""));
                passwordInput.addTextChangedListener(passwordWatcher);
            }
        }


    }

    /**
     * 设置是否显示密码
     * */
    private void setPasswordVisible(boolean show) {
        // HideReturnsTransformationMethod shows the password as plain text. Only one of the two
        // toggle buttons is visible at a time, so the visible button always performs the opposite
        // action.
        if (show){
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            hidePasswordButton.setVisibility(View.VISIBLE);
            showPasswordButton.setVisibility(View.GONE);
        }else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            hidePasswordButton.setVisibility(View.GONE);
            showPasswordButton.setVisibility(View.VISIBLE);
        }
        //强制设置游标为密码输完后的位置
        CharSequence text = passwordInput.getText();
        // Changing the transformation method can move the cursor, so it is put back after the last
        // character.
        if (text instanceof Spannable){
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText,text.length());
        }
    }

    //监听按钮被摁下时放大一点，松手时恢复
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Enlarges the login button by 1.2x on press and restores it on release. Other actions,
        // including cancel, leave the scale unchanged.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下去
                //判断是登录按钮
                if (view.getId() == R.id.login_confirm_button) {
                    //放大按钮
                    loginButton.setScaleX(1.2f);
                    loginButton.setScaleY(1.2f);

                }
                break;
            case MotionEvent.ACTION_UP:
                //抬起来
                if (view.getId() == R.id.login_confirm_button) {
                    loginButton.setScaleX(1.0f);
                    loginButton.setScaleY(1.0f);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the button's click listener still fires.
        return false;
    }

    /*
    以下广播用于接受“登陆成功”的广播后自动关闭登陆界面
     */
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.loginSuccess")){
                // Unregistering before finish matters because onDestroy tries again and relies on
                // catching the exception for an already-removed receiver.
                unregisterReceiver(loginSuccessReceiver);
                finish();
            }
        }
    };

    public boolean isValidPhone(String phone){
        // matches() needs the whole string to fit: 11 digits, the first a 1 and the second 3 to 9.
        // "13812345678" passes; "12812345678" and "138 1234 5678" fail, so callers strip spaces
        // first. A null argument would throw.
        return phone.matches("[1][3-9]\\d{9}");
    }

    private class PhoneWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nothing to format when the field is empty. afterTextChanged still runs and resets
            // the button image.
            if (s == null || s.length() == 0) return;
            StringBuilder sb = new StringBuilder();
            //利用for循环来给空格定位
            for (int i = 0; i < s.length(); i++ ) {
                if (i != 3 && i != 8 && s.charAt(i) == ' '){
                    continue;
                }else {
                    sb.append(s.charAt(i));
                    if (sb.length() == 4 || sb.length() == 9){
                        if (sb.charAt(sb.length() - 1) == ' '){
                            continue;
                        }
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // Rewrites only when the text differs. setText runs this watcher again, and the equal
            // comparison on the already formatted text stops the recursion.
            if (!sb.toString().equals(s.toString())){
                // Cursor placement. For typing, it goes just past the new character, plus one more
                // if a space now sits at the edit point. For a deletion, it moves back one. Typing
                // '1' after "138" (start 3, before 0) gives "138 1", whose index 3 is a space, so
                // index becomes 5, after the new digit.
                int index = start + 1;
                if (start < sb.length() && sb.charAt(start) == ' '){
                    if (before == 0){
                        index++;
                    }else {
                        index--;
                    }
                }else {
                    if (before == 1){
                        index--;
                    }
                }
                phoneInput.setText(sb.toString());
                // 13 is the longest formatted length, 11 digits plus two spaces. Math.min keeps
                // the cursor within the rewritten text.
                if (index <= 13){
                    phoneInput.setSelection(Math.min(index, sb.length()));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            //获取输入框内容,要除去空格
            String phone = phoneInput.getText().toString().replace(" ","");
            //确定输入框里是否有内容
            boolean hasPhone = phoneInput.getText().length() > 0;
            //判断手机号格式是否正确
            boolean phoneValid = isValidPhone(phone);
            LogUtil.e("sign_1"+phoneValid);
            //根据输入框information的状态来改变登陆按钮的图标
            if (!hasPhone || !phoneValid) {
                // Only the invalid case sets the image here. The other image is set by
                // PasswordWatcher once a password is also present.
                loginButton.setImageResource(R.drawable.register_confirm_button_1);
            }

            //手机号格式正确后直接自动跳转到密码输入框
            if (phoneValid){
                // Each valid phone adds a fresh PasswordWatcher bound to the phone at this moment.
                // Any password typed afterwards is judged against that captured phone.
                passwordInput.requestFocus();
                passwordWatcher = new PasswordWatcher(phoneInput.getText().toString().replace(" ",""));
                passwordInput.addTextChangedListener(passwordWatcher);
            }

            //忘记密码按钮
            findPasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //获取输入框内容,要除去空格
                    String phone = phoneInput.getText().toString().replace(" ", "");
                    //确定输入框里是否有内容
                    boolean hasPhone = phoneInput.getText().length() > 0;
                    //判断手机号格式是否正确
                    boolean phoneValid = isValidPhone(phone);
                    if (!hasPhone || !phoneValid) {                       //手机号未填写或者格式不对
                        // Shakes the field: it starts 8 pixels to the right, slides back over 100
                        // ms, and repeats once. The fill-after flag keeps it at rest when done.
                        TranslateAnimation translateAnimation = new TranslateAnimation(8,0,0,0);
                        translateAnimation.setDuration(100);
                        translateAnimation.setRepeatCount(1);
                        translateAnimation.setFillAfter(true);
                        AnimationSet animationSet = new AnimationSet(false);
                        animationSet.addAnimation(translateAnimation);
                        animationSet.setDuration(100);
                        phoneInput.startAnimation(animationSet);
                        ToastUtils.showToast(LoginActivity.this, "<small>请输入正确手机号</small>", Gravity.CENTER, 1000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                        return;
                    }
                    // Only a well-formed, space-free phone reaches the server check.
                    checkPhoneRegistered(phone);
                }
            });


            //确认登录按钮点击
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //获取输入框内容,要除去空格
                    String phone = phoneInput.getText().toString().replace(" ", "");
                    //判断手机号格式是否正确
                    boolean phoneValid = isValidPhone(phone);
                    //确定输入框里是否有内容
                    boolean hasPhone = phoneInput.getText().length() > 0;
                    if (passwordInput.getText().length() > 0){
                    }
                    //未填写手机号或者手机号格式错误
                    if (!hasPhone || !phoneValid) {
                        TranslateAnimation translateAnimation = new TranslateAnimation(8,0,0,0);
                        translateAnimation.setDuration(100);
                        translateAnimation.setRepeatCount(1);
                        translateAnimation.setFillAfter(true);
                        AnimationSet animationSet = new AnimationSet(false);
                        animationSet.addAnimation(translateAnimation);
                        animationSet.setDuration(100);
                        phoneInput.startAnimation(animationSet);
                        ToastUtils.showToast(LoginActivity.this, "<small>请输入正确手机号</small>", Gravity.CENTER, 1000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                        return;
                    }
                    //先填了密码再填手机号时，在此开始登录
                    if (passwordInput.getText().length() == 0) {
                        ToastUtils.showToast(LoginActivity.this, "<small>请输入密码</small>",
                                Gravity.CENTER,1000,R.drawable.background_custom_toast,R.color.base_colors_search_text);
                        return;
                    }
                    login();
                }
            });
        }
    }

    /**
     * Judges validity against the phone captured at construction, not the current field text, so
     * edits to the phone field are not seen here.
     */
    private class PasswordWatcher implements TextWatcher{


        private String phone;

        public PasswordWatcher(String phone){
            this.phone = phone;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            //判断手机号格式是否正确
            boolean phoneValid = isValidPhone(phone);
            //判断密码框的内容是否为空，不为空
            boolean hasPassword = passwordInput.getText().length() > 0;

            //判断登录按钮的状态
            if (hasPassword && phoneValid) {
                // The button image changes only in this direction. Clearing the password does not
                // reset it here.
                loginButton.setImageResource(R.drawable.register_confirm_button_2);
            }

            //确认登录按钮点击
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断手机号状态
                    boolean phoneValid = isValidPhone(phone);

                    //判断密码框的状态
                    boolean hasPassword = passwordInput.getText().length() > 0;
                    LogUtil.e("sign_2"+hasPassword);


                    //未填写手机号或者手机号格式错误
                    if (!phoneValid) {
                        ToastUtils.showToast(LoginActivity.this, "<small>请输入正确手机号</small>",
                                Gravity.CENTER,1000,R.drawable.background_custom_toast,R.color.base_colors_search_text);
                        return;
                    }
                    //未设置密码
                    if (!hasPassword) {
                        //没设置密码，提醒用户设置密码
                        ToastUtils.showToast(LoginActivity.this, "<small>请输入密码</small>",
                                Gravity.CENTER,1000,R.drawable.background_custom_toast,R.color.base_colors_search_text);
                        return;
                    }
                    if (hasPassword){
                        //所有信息都填写完善了，进行登录
                        //登陆按钮变色
                        loginButton.setImageResource(R.drawable.register_confirm_button_2);

                        LogUtil.e("准备开始登录");
                        //开始登陆
                        login();
                    }
                }
            });
        }
    }

    private void login(){
        LogUtil.e("按钮点击准备开始登录");
        //获取输入框内容,要除去空格
        String phone = phoneInput.getText().toString().replace(" ","");
        //获取密码框内容
        String password = passwordInput.getText().toString().trim();
        //获取注册方式
        int registerType = getIntent().getIntExtra("REGISTER_TYPE_PHONE",4);

        final SweetAlertDialog loadingDialog = new SweetAlertDialog(LoginActivity.this, 7);
        loadingDialog.setLoadingMessage("正在登录…");
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        loadingDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        loadingDialog.getProgressHelper().setRimWidth(4);
        loadingDialog.getProgressHelper().setBarWidth(4);
        // A non-cancelable dialog blocks further taps until a callback dismisses it. Every branch
        // below stops the spinner and dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        //创建post请求
        PostRequest postRequestForLogin = OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/loginByPhone")
                .params("userPhone", phone)
                .params("password", password)
                .params("registerType", registerType);
        //发送登录请求
        postRequestForLogin.execute(new JsonCallback<ResponseData<User>>() {
            @Override
            public void onSuccess(ResponseData<User> responseData, okhttp3.Call call, Response response) {
                // Failure needs both code -100 and a false success flag. Any other pairing, such
                // as -100 with true, falls through to the generic branch.
                if (responseData.getCode() == -100 && !responseData.isSuccess()) {                          //登录失败

                    loadingDialog.getProgressHelper().stopSpinning();
                    loadingDialog.dismissWithAnimation();

                    //弹出提示窗口
                    SweetAlertDialog alertDialog = new SweetAlertDialog(LoginActivity.this, 10);

                    // The dialog offers a forgot-password action, which reads the phone field
                    // again at the time of the tap.
                    alertDialog.setFindPasswordConfirmListener(new SweetAlertDialog.ClickCallback() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        checkPhoneRegistered(phoneInput.getText().toString().replace(" ",""));

                                    }
                                }).show();
                } else if (responseData.getCode() == 300 && responseData.isSuccess()) {                      //登录成功
                    LogUtil.e("登录成功");
                    //更新用户信息

                    ConfigStore.saveUser(responseData.getData());

                    LogUtil.e("准备存入内容中");
                    //更新用户信息
                    UserCache.setAccount(JSON.toJSONString(responseData.getData()));
                    SessionStore.setAccount(JSON.toJSONString(responseData.getData()));

                    // Builds a one-element list from the account string just cached and passes it
                    // to UserInfoFetcher with null as its second argument.
                    List<String> accounts = new ArrayList<>();
                    accounts.add(UserCache.getAccount());
                    UserInfoFetcher.fetchUserInfo(accounts, null);

                    Intent successIntent = new Intent();
                    successIntent.setAction("action.loginSuccess");
                    // Unregistering first keeps this activity from receiving its own broadcast.
                    // Otherwise onReceive would run, unregister, and finish it a second time.
                    unregisterReceiver(loginSuccessReceiver);
                    sendBroadcast(successIntent);                                   //发送登录成功广播

                    // The screen is finished before the loading dialog is switched to another type
                    // and dismissed.
                    finish();
                    loadingDialog.getProgressHelper().stopSpinning();
                    loadingDialog.setDialogType(2);
                    loadingDialog.dismissWithAnimation();


                } else {                                                                    //-200及其他未处理的返回码
                    loadingDialog.getProgressHelper().stopSpinning();
                    loadingDialog.dismissWithAnimation();
                    // Shows the server's own message, wrapped in the same small-text markup as the
                    // other toasts.
                    String message = responseData.getMsg();
                    ToastUtils.showToast(LoginActivity.this, "<small>"+ message +"</small>",Gravity.CENTER,
                            1000,R.drawable.background_custom_toast,R.color.base_colors_search_text);
                }
            }

            // Network or parse failures show a 4-second toast with an error icon, then close the
            // loading dialog.
            @Override
            public void onError(Call call, Response response, Exception e) {
                //错误提示
                ToastUtils.showImageToast(LoginActivity.this, "<small>服务器异常，请稍后重试</small>",Gravity.CENTER,4000,
                        R.drawable.background_custom_toast,null,R.drawable.ic_error);

                loadingDialog.getProgressHelper().stopSpinning();
                loadingDialog.dismissWithAnimation();
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //未登录成功就离开时注销广播接收器；已在收到广播或登录成功时注销的，不再重复注销
        try {
            unregisterReceiver(loginSuccessReceiver);
        } catch (IllegalArgumentException e) {
            //接收器已注销
        }
    }

    /**
     * Called from the forgot-password button and from the failed-login dialog. Shows a
     * non-cancelable loading dialog while one POST asks the server about the phone.
     */
    private void checkPhoneRegistered(final String phone){
        //发起网络请求，检查手机号是否被注册
        final SweetAlertDialog loadingDialog = new SweetAlertDialog(LoginActivity.this, 7);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        loadingDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        loadingDialog.getProgressHelper().setRimWidth(4);
        loadingDialog.getProgressHelper().setBarWidth(4);
        loadingDialog.setCancelable(false);
        loadingDialog.setLoadingMessage("手机号检测");
        loadingDialog.show();

        //创建post请求

        PostRequest postRequestForCheckPhone = OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/checkUserPhone")
                .params("userPhone", phone);

        //发送手机号查找请求
        postRequestForCheckPhone.execute(new JsonCallback<ResponseData<User>>() {
            @Override
            public void onSuccess(ResponseData<User> responseData, okhttp3.Call call, Response response) {
                // A true success flag is treated as "not registered" and only shows a 4-second
                // toast. A false one means the number exists, and the flow moves to password
                // recovery.
                if (responseData.isSuccess()){                  //手机号未注册
                    loadingDialog.dismissWithAnimation();
                    ToastUtils.showToast(LoginActivity.this,"<small>手机号尚未注册，密码无需找回</small>",Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                }else if (!responseData.isSuccess()){           //手机号存在，找回密码
                    loadingDialog.dismissWithAnimation();
                    //进入找回密码的Activity
                    Intent intent = new Intent(LoginActivity.this,FindPasswordActivity.class);
                    // Passes the phone already stripped of spaces to the recovery screen.
                    intent.putExtra("userPhone",phone);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                //错误提示
                loadingDialog.dismissWithAnimation();
                // Same 4-second error toast as login(); the dialog is dismissed just before it.
                ToastUtils.showImageToast(LoginActivity.this, "<small>服务器异常，请稍后重试</small>",Gravity.CENTER,4000,
                        R.drawable.background_custom_toast,null,R.drawable.ic_error);
            }
        });
    }

}
