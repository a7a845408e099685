/*
 * A phone-number login and registration screen that also offers sign-in through WeChat, QQ and
 * Weibo. Typing in the phone field is reformatted by PhoneTextWatcher, which swaps the third-party
 * panel for the phone panel. Once the digits match the mobile pattern, it enables the SMS and
 * voice code buttons and attaches a SmsCodeWatcher. A four-digit code is submitted through SMSSDK,
 * and the result comes back through eventHandler to smsHandler, which calls checkPhoneRegistered;
 * that call rebinds confirmButton either to open RegisterUserInfoActivity or to run
 * loginBySmsCode. Social buttons go through authorizePlatform and onComplete into
 * loginByOtherPlatform. confirmButton's click listener is replaced many times from several places,
 * so whichever path ran last decides what a tap does.
 */
package com.fenlara.linzhi.MyPageActivity;

import android.content.Intent;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.mob.tools.utils.ResHelper;
import com.lzy.okgo.OkGo;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.Base.BaseWebViewActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.MyPageActivity.LoginDialog.LoginActivity;
import com.fenlara.linzhi.MyPageActivity.LoginDialog.RegisterUserInfoActivity;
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
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

/**
 * Implements OnTouchListener only to give four buttons a press-scale effect, and
 * PlatformActionListener to receive the profile-fetch results started in authorizePlatform.
 */
public class LoginAndRegisterActivity extends BaseActivity implements View.OnTouchListener, PlatformActionListener {


    private RelativeLayout topLayout;
    private ImageButton backButton;

    private Button passwordButton;//密码登录按钮

    private EditText phoneEdit;//手机号码

    private EditText smsCodeEdit;//短信验证码
    private Button getCodeButton;//获取验证码按钮

    private RelativeLayout phoneLoginLayout;

    private LinearLayout voiceCodeLayout;//语音验证码布局
    private Button voiceCodeButton;//获取语音验证码按钮

    private ImageButton confirmButton;//登录/注册按钮

    private TextView agreementText;//用户协议按钮
    private TextView privacyText;//隐私政策按钮

    private RelativeLayout otherPlatLayout;
    private ImageButton weixinButton;
    private ImageButton qqButton;
    private ImageButton weiboButton;


    /**
     * Both watchers are created lazily: phoneWatcher once in initViews, smsWatcher each time
     * afterTextChanged sees a valid phone number.
     */
    private PhoneTextWatcher phoneWatcher;
    private SmsCodeWatcher smsWatcher;

    /**
     * Registered with SMSSDK in initSmsSdk and removed in onDestroy through
     * unregisterAllEventHandler; it only forwards SDK events to smsHandler.
     */
    private EventHandler eventHandler;

    /**
     * Digits-only phone number, set in PhoneTextWatcher.afterTextChanged whenever the field holds
     * a valid number; smsHandler reads it to call checkPhoneRegistered, and the code buttons read
     * it when clicked.
     */
    private String phoneNumber;

    /**
     * These four fields hold the profile read from PlatformDb in onComplete for the most recent
     * social login; they are overwritten on each successful fetch.
     */
    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;

    private PlatformDb platformDb;

    /**
     * Created while the activity is constructed, so its no-argument constructor binds it to the
     * main thread's Looper. onError and onCancel post what 2 (request failed) or 3 (request not
     * completed) here, so their toasts run on the main thread whatever thread the platform calls
     * back on.
     */
    private Handler thirdPartyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2:
                    ToastUtils.showImageToast(LoginAndRegisterActivity.this, "<small>" + "第三方登录请求失败，请稍后重试" + "</small>",
                            Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                    break;
                case 3:
                    ToastUtils.showImageToast(LoginAndRegisterActivity.this, "<small>" + "第三方登录请求未完成" + "</small>",
                            Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                    break;

            }
        }
    };


    /**
     * 接收短信验证的消息
     */
    private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            LogUtil.e("event=" + event);
            if (result == SMSSDK.RESULT_COMPLETE) {

                //回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    ToastUtils.showLoadingToast(LoginAndRegisterActivity.this, "<small>" + "提交验证码成功" + "</small>", Gravity.CENTER, 2000, R.drawable.background_toast, R.color.WHITE, R.drawable.ic_success);
                    confirmButton.setImageResource(R.drawable.register_confirm_button_2);

                    // Registration lookup happens only after the SMS code has been verified, so
                    // checkPhoneRegistered is the step that finally gives confirmButton its login
                    // or register action.
                    checkPhoneRegistered(phoneNumber);


                }
                //当验证码已经发送过
                else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    ToastUtils.showLoadingToast(LoginAndRegisterActivity.this, "<small>" + "验证码已经发送" + "</small>", Gravity.CENTER, 2000, R.drawable.background_toast, R.color.WHITE);
                }
            } else {
                ((Throwable) data).printStackTrace();
                int resId = ResHelper.getStringRes(LoginAndRegisterActivity.this, "smssdk_network_error");
                // Rebinds confirm so that further taps only repeat the error toast; this lasts
                // until SmsCodeWatcher rebinds confirm on the next edit of the code field, or
                // PhoneTextWatcher does on the next edit of the phone field.
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showImageToast(LoginAndRegisterActivity.this, "<small>" + "验证码错误" + "</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                    }
                });
                ToastUtils.showImageToast(LoginAndRegisterActivity.this, "<small>" + "验证码错误" + "</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                if (resId > 0) {
                    ToastUtils.showLoadingToast(LoginAndRegisterActivity.this, "<small>" + "resId" + "</small>", Gravity.CENTER, 2000, R.drawable.background_toast, R.color.WHITE);
                }
            }
        }
    };

    //获取验证码倒计时
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
            getCodeButton.setTextColor(getResources().getColor(R.color.base_colors_search_text));
        }

        @Override
        public void onFinish() {
            // On finish the button is enabled again with its original label, but its click
            // listener stays whatever afterTextChanged last bound.
            getCodeButton.setEnabled(true);
            getCodeButton.setText(" 获取验证码 ");
            getCodeButton.setTextColor(getResources().getColor(R.color.base_colors_background));
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before any findViewById. initSmsSdk runs before initViews so
        // the SDK handler is registered before any button can request a code.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_and_register);

        topLayout = findViewById(R.id.rl_top);
        // Colors the status bar and pads topLayout by the status bar height so the header is not
        // drawn underneath it.
        StatusBarUtil.setColor(this);
        StatusBarUtil.addStatusBarPadding(this, topLayout);

        backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一层
                finish();
                //执行动画，第一个参数是进入的动画，第二个参数是退出的动画
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });

        initSmsSdk();
        initViews();
    }

    /**
     * afterEvent only repackages its three arguments into a Message for smsHandler. This way all
     * UI changes for SMS results run on smsHandler's main-thread Looper, not on the thread that
     * calls afterEvent.
     */
    private void initSmsSdk() {
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message smsmsg = new Message();
                smsmsg.arg1 = event;
                smsmsg.arg2 = result;
                smsmsg.obj = data;

                smsHandler.sendMessage(smsmsg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * Sets the initial state the watchers toggle later: the phone-login panel is GONE, the
     * voice-code row is INVISIBLE and the third-party panel is VISIBLE. getCodeButton,
     * voiceCodeButton and confirmButton get no click listener here; afterTextChanged binds them.
     */
    private void initViews() {

        //用户协议跳转按钮
        agreementText = findViewById(R.id.user_agreement_button);
        agreementText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // BaseWebViewActivity is given the page address in the "URL" extra and the header
                // text in "WEB_TITLE"; the privacy button below uses the same two keys.
                Intent agreementIntent = new Intent(LoginAndRegisterActivity.this, BaseWebViewActivity.class);
                agreementIntent.putExtra("URL", "http://203.0.113.10:8080/LinZhiApp/LinZhiAppWebPage/LinZhiAPPUserServAgmt.html");
                agreementIntent.putExtra("WEB_TITLE", "“临之”用户服务协议");

                startActivity(agreementIntent);

            }
        });

        //隐私协议跳转按钮
        privacyText = (TextView) findViewById(R.id.user_private_button);
        privacyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent privacyIntent = new Intent(LoginAndRegisterActivity.this, BaseWebViewActivity.class);
                privacyIntent.putExtra("URL", "http://203.0.113.10:8080/LinZhiApp/LinZhiAppWebPage/LinZhiPrivacyPolicy.html");
                privacyIntent.putExtra("WEB_TITLE", "“临之”隐私政策");

                startActivity(privacyIntent);

            }
        });

        //密码登录按钮
        passwordButton = findViewById(R.id.password_button);
        passwordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This default opens LoginActivity with no phone number; checkPhoneRegistered and
                // SmsCodeWatcher later replace it with a listener that passes the typed number as
                // "userPhone".
                Intent passwordIntent = new Intent(LoginAndRegisterActivity.this, LoginActivity.class);
                startActivity(passwordIntent);

            }
        });

        //手机号编辑框
        phoneEdit = findViewById(R.id.edit_user_phone);
        phoneWatcher = new PhoneTextWatcher();
        // The watcher both reformats the text and drives panel visibility and button bindings, so
        // every keystroke in this field can rebind confirmButton.
        phoneEdit.addTextChangedListener(phoneWatcher);

        //验证码输入框
        smsCodeEdit = findViewById(R.id.edit_sms_code);


        //获取验证码按钮
        getCodeButton = findViewById(R.id.button_regetCode);

        //手机号登录布局
        phoneLoginLayout = findViewById(R.id.relative_for_phone_login);
        phoneLoginLayout.setVisibility(View.GONE);

        //语音验证码布局
        voiceCodeLayout = findViewById(R.id.voice_code_linear);
        voiceCodeLayout.setVisibility(View.INVISIBLE);

        //语音验证码按钮
        voiceCodeButton = findViewById(R.id.voice_code_button);

        //登录/注册按钮
        confirmButton = findViewById(R.id.login_confirm_button);
        // Only the touch effect is attached here; until the phone field is first edited,
        // confirmButton has no click listener and taps do nothing.
        confirmButton.setOnTouchListener(this);

        //第三方登录布局
        otherPlatLayout = findViewById(R.id.relative_for_other_plat_login);
        otherPlatLayout.setVisibility(View.VISIBLE);

        //三个第三方登录按钮
        weixinButton = findViewById(R.id.login_page_button_weixin);
        qqButton = findViewById(R.id.login_page_button_qq);
        weiboButton = findViewById(R.id.login_page_button_weibo);

        //三个第三方登录按钮触摸监听
        weixinButton.setOnTouchListener(this);
        qqButton.setOnTouchListener(this);
        weiboButton.setOnTouchListener(this);

        //三个第三方登录的点击事件

        weixinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //获得授权的平台
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                LogUtil.e("已授权的平台名称" + platform.getName());

                authorizePlatform(platform);

            }
        });

        qqButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Platform platform = ShareSDK.getPlatform(QQ.NAME);
                LogUtil.e("已授权的平台名称" + platform.getName());
                authorizePlatform(platform);
            }
        });

        weiboButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                LogUtil.e("已授权的平台名称" + platform.getName());

                authorizePlatform(platform);
            }
        });

    }


    /**
     * removeAccount(true) drops any stored authorization, so each tap re-authorizes the user. The
     * listener must be set before showUser(null), which requests the current user's profile; its
     * outcome arrives in onComplete, onError or onCancel with ACTION_USER_INFOR.
     */
    private void authorizePlatform(Platform platform) {

        if (platform == null) {
            LogUtil.e("平台名称为空");

        } else {
            LogUtil.e("已授权的平台名称______________" + platform.getName());
            //否则移除授权
            platform.removeAccount(true);

            //关闭SSO授权
            platform.SSOSetting(false);
            //设置回调监听
            platform.setPlatformActionListener(this);
            //获取用户资料
            platform.showUser(null);
        }
    }

    /**
     * Acts only on ACTION_USER_INFOR results and ignores other actions. It reads the profile from
     * the platform's PlatformDb and maps each platform to the registerType sent to the server: QQ
     * is 1, WeChat is 2 and Weibo is 3. A platform whose name matches none of the three is
     * ignored.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        //用户信息获取
        if (action == Platform.ACTION_USER_INFOR) {

            //在注册监听回调后，通过获取DB来得到新授权的用户资料
            platformDb = platform.getDb();
            //微信授权
            if (platform.getName().equals(Wechat.NAME)) {
                LogUtil.e("已授权的平台名称______________" + platform.getName());
                userName = platformDb.getUserName();
                userId = platformDb.getUserId();
                userGender = platformDb.getUserGender();
                userIcon = platformDb.getUserIcon();
                loginByOtherPlatform(userId, userName, userGender, 2, userIcon);
            }
            //微博授权
            else if (platform.getName().equals(SinaWeibo.NAME)) {
                LogUtil.e("已授权的平台名称______________" + platform.getName());
                userName = platformDb.getUserName();
                userId = platformDb.getUserId();
                userGender = platformDb.getUserGender();
                userIcon = platformDb.getUserIcon();
                loginByOtherPlatform(userId, userName, userGender, 3, userIcon);

            }
            //QQ授权
            else if (platform.getName().equals(QQ.NAME)) {
                LogUtil.e("已授权的平台名称______________" + platform.getName());

                userName = platformDb.getUserName();
                userId = platformDb.getUserId();
                userGender = platformDb.getUserGender();
                // For QQ the avatar is taken from the raw response map under "figureurl_qq_2"
                // rather than from PlatformDb.getUserIcon.
                userIcon = hashMap.get("figureurl_qq_2").toString();

                loginByOtherPlatform(userId, userName, userGender, 1, userIcon);
            }
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        //错误回调操作
        if (action == Platform.ACTION_USER_INFOR) {
            // Only failures of the profile fetch are reported; errors for other actions are
            // silently ignored. onCancel follows the same rule.
            thirdPartyHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        //取消操作
        if (action == Platform.ACTION_USER_INFOR) {
            thirdPartyHandler.sendEmptyMessage(3);
        }
    }

    /**
     * 第三方账号登录
     *
     * @param userName             用户昵称
     * @param registerType         注册类型
     * @param userPhoto            用户头像
     */
    private void loginByOtherPlatform(String userKey, String userName, String userGender, final int registerType, String userPhoto) {

        // A non-cancelable progress dialog blocks the screen until the request's onSuccess or
        // onError cancels it.
        final SweetAlertDialog dialog = new SweetAlertDialog(LoginAndRegisterActivity.this, 7);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        dialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        dialog.getProgressHelper().setBarWidth(4);
        dialog.getProgressHelper().setRimWidth(4);
        //对话框不可取消
        dialog.setCancelable(false);
        dialog.show();

        //将第三方平台的性别整理到数据库可以接收的格式
        String sex = "";
        if (userGender.equals("f")){
            sex = "w";
        }else if (userGender.equals("w")){
            sex = "w";
        }else {
            sex = "m";
        }
        // The password, phone and signature are sent as empty strings, and registerType is sent as
        // its decimal string, for example "2" for WeChat.
        OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/loginByOtherPlat")
                .params("userKey", userKey)
                .params("userName", userName)
                .params("password", "")
                .params("userPhone", "")
                .params("userSex", sex)
                .params("userSign", "")
                .params("registerType", String.valueOf(registerType))
                .params("userPhoto", userPhoto)
                .execute(new JsonCallback<ResponseData<User>>() {
                    @Override
                    public void onSuccess(ResponseData<User> userResponseData, Call call, Response response) {
                        // isSuccess decides between the two outcomes; within success, only codes 1
                        // and 300 log the user in. Any other code just closes the dialog and
                        // leaves the screen open.
                        if (userResponseData.isSuccess()) {
                            dialog.cancel();
                            LogUtil.e("请求数据成功");

                            // The code 1 and code 300 branches run identical steps: they persist
                            // the user, refresh user info, broadcast and finish.
                            if (userResponseData.getCode() == 1) {
                                //将获得的user信息存入ConfigStore
                                ConfigStore.saveUser(userResponseData.getData());

                                LogUtil.e("准备存入内容中");

                                //存入UserCache中
                                UserCache.setAccount(JSON.toJSONString(userResponseData.getData()));
                                SessionStore.setAccount(JSON.toJSONString(userResponseData.getData()));
                                List<String> uaccounts = new ArrayList<>();
                                uaccounts.add(UserCache.getAccount());
                                UserInfoFetcher.fetchUserInfo(uaccounts, null);

                                //发送登录成功广播
                                Intent loginIntent = new Intent();
                                // Receivers registered for "action.loginSuccess" elsewhere in the
                                // app learn of the login through this broadcast, sent just before
                                // this screen closes.
                                loginIntent.setAction("action.loginSuccess");
                                sendBroadcast(loginIntent);
                                finish();
                            } else if (userResponseData.getCode() == 300) {

                                //将获得的user信息存入ConfigStore
                                ConfigStore.saveUser(userResponseData.getData());

                                LogUtil.e("准备存入内容中");

                                //存入UserCache中
                                UserCache.setAccount(JSON.toJSONString(userResponseData.getData()));
                                SessionStore.setAccount(JSON.toJSONString(userResponseData.getData()));
                                List<String> uaccounts = new ArrayList<>();
                                uaccounts.add(UserCache.getAccount());
                                UserInfoFetcher.fetchUserInfo(uaccounts, null);

                                //发送登录成功广播
                                Intent loginIntent = new Intent();
                                loginIntent.setAction("action.loginSuccess");
                                sendBroadcast(loginIntent);
                                finish();
                            }
                        } else if (!userResponseData.isSuccess()) {
                            dialog.cancel();
                            ToastUtils.showImageToast(LoginAndRegisterActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        dialog.cancel();
                        ToastUtils.showImageToast(LoginAndRegisterActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);

                    }
                });
    }

    //利用正则表达式对输入的手机号校验
    public boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits, with a 1 first and 3 to 9 second, because String.matches must
        // match the whole string. For example, "13812345678" passes, "12812345678" fails on the
        // second digit, and the formatted "138 1234 5678" fails, so callers strip spaces before
        // calling.
        String pattern = "[1][3-9]\\d{9}";
        return phone.matches(pattern);
    }

    //检测输入的手机号是否被注册
    private void checkPhoneRegistered(final String phone) {

        final SweetAlertDialog dialog = new SweetAlertDialog(LoginAndRegisterActivity.this, 7);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        dialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        dialog.getProgressHelper().setBarWidth(4);
        dialog.getProgressHelper().setRimWidth(4);
        //对话框不可取消
        dialog.setCancelable(false);
        dialog.setLoadingMessage("手机号检测");
        dialog.show();

        OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/checkUserPhone")
                .params("userPhone", phone)
                .execute(new JsonCallback<ResponseData<User>>() {
                    @Override
                    public void onSuccess(final ResponseData<User> userResponseData, Call call, Response response) {
                        LogUtil.e("userResponseData.isSuccess()" + userResponseData.isSuccess());
                        // The dialog is dismissed before either branch, so it closes even when the
                        // listeners below are the only effect of the response.
                        dialog.dismissWithAnimation();
                        if (userResponseData.isSuccess()) {
                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(LoginAndRegisterActivity.this, RegisterUserInfoActivity.class);
                                    intent.putExtra("userPhone", phone);
                                    startActivity(intent);
                                }
                            });

                        } else if (!userResponseData.isSuccess()) {
                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loginBySmsCode(phone);

                                }
                            });

                            // The field text is captured with spaces removed when the response
                            // arrives, so later edits to the field do not change what the password
                            // screen receives.
                            final String inputPhone = phoneEdit.getText().toString().replace(" ","");
                            passwordButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(LoginAndRegisterActivity.this, LoginActivity.class);
                                    intent.putExtra("userPhone",inputPhone);
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        dialog.dismissWithAnimation();
                        ToastUtils.showImageToast(LoginAndRegisterActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                    }
                });

    }

    //通过短信验证码登录
    private void loginBySmsCode(final String phone) {

        LogUtil.e("按钮点击准备开始登录");
        //将手机号发给服务器端，登录成功后保存用户信息并结束当前页面
        final SweetAlertDialog dialog = new SweetAlertDialog(LoginAndRegisterActivity.this, 7);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        dialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        dialog.getProgressHelper().setBarWidth(4);
        dialog.getProgressHelper().setRimWidth(4);
        //对话框不可取消
        dialog.setCancelable(false);
        dialog.show();

        OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/loginBySMSCode")
                .params("userPhone", phone)
                .execute(new JsonCallback<ResponseData<User>>() {
                    @Override
                    public void onSuccess(ResponseData<User> userResponseData, Call call, Response response) {
                        if (userResponseData.getCode() == 300 && userResponseData.isSuccess()) {
                            //此处为登录成功
                            LogUtil.e("登录成功");

                            //将获得的user信息存入ConfigStore
                            ConfigStore.saveUser(userResponseData.getData());

                            LogUtil.e("准备存入内容中");

                            //存入UserCache中
                            UserCache.setAccount(JSON.toJSONString(userResponseData.getData()));
                            SessionStore.setAccount(JSON.toJSONString(userResponseData.getData()));

                            List<String> uaccounts = new ArrayList<>();
                            uaccounts.add(UserCache.getAccount());
                            UserInfoFetcher.fetchUserInfo(uaccounts, null);


                            //发送登录成功广播
                            Intent loginIntent = new Intent();
                            loginIntent.setAction("action.loginSuccess");
                            sendBroadcast(loginIntent);
                            // finish only schedules the activity's destruction, so the dialog
                            // calls that follow still run in this callback.
                            finish();

                            dialog.getProgressHelper().stopSpinning();
                            dialog.setDialogType(2);
                            dialog.dismissWithAnimation();

                        } else {//-200及其他未处理的返回码
                            ToastUtils.showImageToast(LoginAndRegisterActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                            dialog.getProgressHelper().stopSpinning();
                            dialog.dismissWithAnimation();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        ToastUtils.showImageToast(LoginAndRegisterActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                        dialog.getProgressHelper().stopSpinning();
                        dialog.dismissWithAnimation();
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.login_confirm_button) {
                    confirmButton.setScaleX(1.2f);
                    confirmButton.setScaleY(1.2f);
                } else if (v.getId() == R.id.login_page_button_weixin) {
                    weixinButton.setScaleX(1.2f);
                    weixinButton.setScaleY(1.2f);
                } else if (v.getId() == R.id.login_page_button_qq) {
                    qqButton.setScaleX(1.2f);
                    qqButton.setScaleY(1.2f);
                } else if (v.getId() == R.id.login_page_button_weibo) {
                    weiboButton.setScaleX(1.2f);
                    weiboButton.setScaleY(1.2f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.login_confirm_button) {
                    confirmButton.setScaleX(1.0f);
                    confirmButton.setScaleY(1.0f);
                } else if (v.getId() == R.id.login_page_button_weixin) {
                    weixinButton.setScaleX(1.0f);
                    weixinButton.setScaleY(1.0f);
                } else if (v.getId() == R.id.login_page_button_qq) {
                    qqButton.setScaleX(1.0f);
                    qqButton.setScaleY(1.0f);
                } else if (v.getId() == R.id.login_page_button_weibo) {
                    weiboButton.setScaleX(1.0f);
                    weiboButton.setScaleY(1.0f);
                }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // All SMSSDK handlers are unregistered so no further events reach smsHandler. The timer is
        // cancelled so onTick does not touch getCodeButton after the screen is destroyed.
        super.onDestroy();
        SMSSDK.unregisterAllEventHandler();
        countDownTimer.cancel();
    }

    //短信验证码的发送方法

    public void sendSmsCode(String phone) {
        // "86" is the country calling code passed with every request. The result comes back
        // through eventHandler as EVENT_GET_VERIFICATION_CODE, and the 60-second countdown starts
        // at once.
        SMSSDK.getVerificationCode("86", phone);//发送短信验证码
        countDownTimer.start();
    }

    //语音验证码的发送方法
    public void sendVoiceCode(String phone) {
        // Same flow as sendSmsCode, but the code is delivered by phone call; it shares the same
        // countdown and get-code button.
        SMSSDK.getVoiceVerifyCode("86", phone);//发送语音验证码
        countDownTimer.start();
    }

    /**
     * Keeps the phone field in a 3-4-4 layout: typing "13812345678" displays as "138 1234 5678",
     * which is 13 characters including spaces. onTextChanged rewrites the text when the layout is
     * off, and afterTextChanged reacts to the result.
     */
    private class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Rebuilds the text: characters at indexes 3 and 8 are kept as they are, other spaces
            // are dropped, and when the rebuilt text reaches length 4 or 9 with a non-space last
            // character, a space is inserted before that character. For example, "1384" becomes
            // "138" plus '4', which is length 4, so a space goes in and the result is "138 4".
            if (s != null && s.length() != 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // 第4、9位保留原字符，其余位置跳过空格
                    if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                        builder.append(s.charAt(i));
                        if ((builder.length() == 4 || builder.length() == 9)// 只是当长度为4和9的时候才加
                                && builder.charAt(builder.length() - 1) != ' ') {
                            builder.insert(builder.length() - 1, ' ');// 添加到最后一个的前面一个位置
                        }
                    }
                }
                // setText below re-enters this method; on the second pass the rebuilt text equals
                // the input, so the equality check stops the recursion.
                if (!builder.toString().equals(s.toString())) {

                    // Places the cursor after the edit and skips over an inserted space. For
                    // example, typing the fourth digit gives start 3 and before 0, and builder[3]
                    // is a space, so the cursor goes to 5, just after "138 4". Deletions move it
                    // back one, and Math.min keeps it within the text.
                    int index = start + 1;

                    // 如果新加的不是空格，不用光标移动
                    if (start < builder.length() && builder.charAt(start) == ' ') {
                        if (before == 0) {// 插入的时候，光标加1
                            index++;
                        } else {// 删除的时候，光标减少
                            index--;
                        }
                    } else {
                        if (before == 1) {// 删除的时候
                            index--;
                        }
                    }

                    phoneEdit.setText(builder.toString());
                    phoneEdit.setSelection(Math.min(index, builder.length()));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            //无输入时
            boolean isNotInput = phoneEdit.getText().length() == 0;
            //输入不足十一个字符时
            boolean isInputTooShort = phoneEdit.getText().length() < 11;
            //检测是否为有效手机号，返回authPhone：true或者false
            boolean authPhone = isValidPhone(phoneEdit.getText().toString().replace(" ", ""));

            if (phoneEdit.getText().length() > 0) {

            }
            //有输入时，显示手机号登录布局并隐藏第三方登录布局
            if (!isNotInput) {
                if (otherPlatLayout.getVisibility() == View.VISIBLE) {
                    phoneLoginLayout.setVisibility(View.VISIBLE);
                    //创建渐显动画
                    AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
                    alphaAnimation1.setDuration(1000);
                    alphaAnimation1.setFillAfter(true);
                    AnimationSet animationSet1 = new AnimationSet(false);
                    animationSet1.addAnimation(alphaAnimation1);
                    animationSet1.setDuration(1000);
                    phoneLoginLayout.startAnimation(animationSet1);
                    //第三方布局遮挡从有到无透明消失
                    AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 0);
                    alphaAnimation2.setDuration(1000);
                    alphaAnimation2.setFillAfter(true);
                    AnimationSet animationSet2 = new AnimationSet(false);
                    animationSet2.addAnimation(alphaAnimation2);
                    animationSet2.setDuration(1000);
                    otherPlatLayout.startAnimation(animationSet2);
                    otherPlatLayout.setVisibility(View.GONE);
                } else {
                    phoneLoginLayout.setVisibility(View.VISIBLE);
                    otherPlatLayout.setVisibility(View.GONE);
                }

            } else {

                // Clearing the field always fades the third-party panel back in and the phone
                // panel out. This branch does not check the current visibility.
                otherPlatLayout.setVisibility(View.VISIBLE);
                //创建渐显动画
                AlphaAnimation alphaAnimation3 = new AlphaAnimation(0, 1);
                alphaAnimation3.setDuration(1000);
                alphaAnimation3.setFillAfter(true);
                AnimationSet animationSet3 = new AnimationSet(false);
                animationSet3.addAnimation(alphaAnimation3);
                animationSet3.setDuration(1000);
                otherPlatLayout.startAnimation(animationSet3);
                //手机号登录布局从有到无透明消失
                AlphaAnimation alphaAnimation4 = new AlphaAnimation(1, 0);
                alphaAnimation4.setDuration(1000);
                alphaAnimation4.setFillAfter(true);
                AnimationSet animationSet4 = new AnimationSet(false);
                animationSet4.addAnimation(alphaAnimation4);
                animationSet4.setDuration(1000);
                phoneLoginLayout.startAnimation(animationSet4);
                phoneLoginLayout.setVisibility(View.GONE);
            }
            //无输入和不足十一位输入时
            if (isNotInput || isInputTooShort) {
                getCodeButton.setEnabled(false);
                voiceCodeButton.setEnabled(false);

                confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //编辑框抖动
                        TranslateAnimation translateAnimation = new TranslateAnimation(8, 0, 0, 0);
                        translateAnimation.setDuration(100);
                        //设置重复
                        translateAnimation.setRepeatCount(1);
                        //设置结束后不回弹
                        translateAnimation.setFillAfter(true);
                        //组合动画并设置时间
                        AnimationSet animationSet = new AnimationSet(false);
                        animationSet.addAnimation(translateAnimation);
                        animationSet.setDuration(100);
                        phoneEdit.startAnimation(animationSet);

                        ToastUtils.showLoadingToast(LoginAndRegisterActivity.this, "<small>" + "请输入正确手机号" + "</small>", Gravity.CENTER, 1000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                    }
                });


            }
            //输入为有效手机号
            if (authPhone) {
                //让验证码输入框获取焦点
                smsCodeEdit.requestFocus();
                //手机号赋值
                phoneNumber = phoneEdit.getText().toString().replace(" ", "");
                getCodeButton.setEnabled(true);
                voiceCodeButton.setEnabled(true);

                voiceCodeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //提示语音验证码将以电话形式发送
                        ToastUtils.showLoadingToast(LoginAndRegisterActivity.this, "<small>" + "语音验证码将以电话形式发送，" + "</small><br>" + "<small>" + "请您保持电话畅通，注意查收" + "</small>", Gravity.CENTER, 1000, R.drawable.background_toast, R.color.WHITE);
                        sendVoiceCode(phoneNumber);
                    }
                });

                // The code buttons read phoneNumber when clicked, not when bound, so they use the
                // latest valid number typed.
                getCodeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 语音验证码布局出现渐显动画效果

                        voiceCodeLayout.setVisibility(View.VISIBLE);
                        AlphaAnimation alphaAnimation5 = new AlphaAnimation(0, 1);
                        alphaAnimation5.setDuration(1000);
                        alphaAnimation5.setFillAfter(true);
                        AnimationSet animationSet5 = new AnimationSet(false);
                        animationSet5.addAnimation(alphaAnimation5);
                        // AnimationSet.setDuration applies to its children, so this fade-in lasts
                        // 10000 ms rather than the child's 1000 ms.
                        animationSet5.setDuration(10000);
                        voiceCodeLayout.startAnimation(animationSet5);

                        sendSmsCode(phoneNumber);
                        //倒计时一分钟
                        countDownTimer.start();
                    }
                });

                //smsWatcher用于监听验证码的输入，将有效的四位验证码提交验证

                smsWatcher = new SmsCodeWatcher(phoneNumber);

                smsCodeEdit.addTextChangedListener(smsWatcher);

                //输入验证码前点击时提示输入
                confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastUtils.showLoadingToast(LoginAndRegisterActivity.this, "<small>" + "请正确输入4位验证码" + "</small>", Gravity.CENTER, 1000, R.drawable.background_custom_toast, R.color.base_colors_search_text);

                    }
                });


            }
            //输入的手机号无效时
            else if (!authPhone) {
                // Binds the same shake-and-toast action as the too-short case, so any non-empty
                // input that fails isValidPhone leaves confirm in this state.
                confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //编辑框抖动
                        TranslateAnimation translateAnimation = new TranslateAnimation(8, 0, 0, 0);
                        translateAnimation.setDuration(100);
                        //设置重复
                        translateAnimation.setRepeatCount(1);
                        //设置结束后不回弹
                        translateAnimation.setFillAfter(true);
                        //组合动画并设置时间
                        AnimationSet animationSet = new AnimationSet(false);
                        animationSet.addAnimation(translateAnimation);
                        animationSet.setDuration(100);
                        phoneEdit.startAnimation(animationSet);

                        ToastUtils.showLoadingToast(LoginAndRegisterActivity.this, "<small>" + "请输入正确手机号" + "</small>", Gravity.CENTER, 1000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                    }
                });

            }
        }
    }

    /**
     * Watches the code field for the phone number captured at construction. After every edit it
     * shows the voice-code row, points the password button at LoginActivity with that number, and
     * rebinds confirm to check the code length.
     */
    private class SmsCodeWatcher implements TextWatcher {
        private String phone;

        public SmsCodeWatcher(String phone) {
            this.phone = phone;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            voiceCodeLayout.setVisibility(View.VISIBLE);

            if (smsCodeEdit.getText().length() == 4) {
            }
            passwordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginAndRegisterActivity.this, LoginActivity.class);
                    intent.putExtra("userPhone",phone);
                    startActivity(intent);
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Fewer than four characters shows a toast. Exactly four submits the trimmed
                    // code with country code "86", and the result arrives in smsHandler as
                    // EVENT_SUBMIT_VERIFICATION_CODE. More than four does nothing on tap.
                    boolean isCodeLTFour = smsCodeEdit.getText().length() < 4;
                    boolean isCodeEqualFour = smsCodeEdit.getText().length() == 4;

                    //验证码不为空
                    boolean isCodeNotEmpty = smsCodeEdit.getText().length() != 0;
                    if (isCodeLTFour) {
                        ToastUtils.showLoadingToast(LoginAndRegisterActivity.this, "<small>" + "请输入正确验证码" + "</small>", Gravity.CENTER, 1000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                    } else if (isCodeEqualFour && isCodeNotEmpty) {
                        String code = smsCodeEdit.getText().toString().trim();

                        SMSSDK.submitVerificationCode("86", phone, code);
                    }
                }

            });

        }

    }

}
