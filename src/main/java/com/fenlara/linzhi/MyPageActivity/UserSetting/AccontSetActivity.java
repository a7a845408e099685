/*
 * Shows the signed-in user's account-security page: the masked bound phone number, the linked QQ,
 * WeChat or Sina Weibo account, and the password status, with actions to change the phone, set a
 * password, or link and unlink a third-party account. onCreate parses the stored account JSON into
 * a User and calls refreshView, which picks a view builder by registration type and phone
 * presence; each builder sets the texts and wires the click listeners. Linking runs
 * authorizePlatform, whose ShareSDK results arrive in onComplete, onError or onCancel; onComplete
 * sends the platform token to the server through bindOtherPlatform. After a successful bind or
 * unbind, the stored account is rewritten and a refresh action is broadcast, which this activity's
 * own receiver uses to reparse the user and rebuild the page.
 */
package com.fenlara.linzhi.MyPageActivity.UserSetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.MyPageActivity.LoginAndRegisterActivity;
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
 * Implements PlatformActionListener so that authorizePlatform can register the activity itself as
 * the listener, which routes all ShareSDK authorization results into the three callbacks of this
 * class.
 */
public class AccontSetActivity extends BaseActivity implements PlatformActionListener {

    private ImageButton backButton;
    private RefreshLayout refreshLayout;

    // 存储手机号码的各种View对象
    private RelativeLayout phoneBindButton;
    private TextView phoneBindTv;

    // 存储第三方登录账号绑定状态的各种View对象
    private RelativeLayout otherPlatBindButton;
    private TextView otherPlatBindTv;

    // 存储密码设置按钮和状态的各种view对象
    private RelativeLayout passwordSetButton;
    private TextView passwordSetTv;

    /**
     * Created only when a third-party user with no linked account taps the link row.
     * messageHandler and both bindOtherPlatform callbacks cancel it, so those paths depend on that
     * click having happened first.
     */
    private SweetAlertDialog loadingDialog;

    /**
     * Parsed from the session JSON in onCreate and parsed again by refreshReceiver. Every view
     * builder and both requests read the phone, key, register type and bind type from this field,
     * so it must be current before refreshView runs.
     */
    private User user;
    /**
     * Hold the data of the last platform reported to onComplete. The token is sent to the server
     * as userKey when binding.
     */
    private PlatformDb platformDb;
    private String userName;
    private String token;
    /**
     * Raw account JSON from SessionStore. An empty string is treated as "not logged in" in
     * onCreate.
     */
    private String accountJson;

    /**
     * Built during activity construction on the main thread, so the no-argument Handler binds to
     * the main looper. ShareSDK may report errors and cancellations off the UI thread, so those
     * callbacks send message codes here instead of touching views directly: 2 means authorization
     * failed and 3 means it was cancelled.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cancelled before the switch, so the loading dialog closes for every code, including
            // codes that show no toast.
            loadingDialog.cancel();
            switch (msg.what) {
                case 2:
                    ToastUtils.showImageToast(AccontSetActivity.this, "<small>" + "第三方登录请求失败，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                    break;
                case 3:
                    ToastUtils.showImageToast(AccontSetActivity.this, "<small>" + "第三方登录请求未完成" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accont_set);

        //状态栏设为白色
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"), 1.0F);
        //使状态栏透明
        StatusBarUtil.setTranslucent(this);

        //实例化返回键
        backButton = findViewById(R.id.back_button);

        // 按钮点击监听器
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.back_button:
                        finish();
                        overridePendingTransition(0, R.anim.activity_push_right_out);
                        break;
                    default:
                        break;
                }
            }
        };

        backButton.setOnClickListener(buttonClickListener);

        // The JSON is parsed before the empty check, so the login redirect below decides only by
        // the raw string.
        this.accountJson = SessionStore.getAccount();
        this.user = JSON.parseObject(this.accountJson, User.class);

        // With no stored account, the activity opens the login screen and finishes. isFinishing
        // then returns true below, so refreshView and the view builders never read the missing
        // user.
        if ("".equals(this.accountJson)) {
            Intent intent = new Intent(this, LoginAndRegisterActivity.class);
            ToastUtils.showToast(this, "<small>" + "请登录获取更多内容" + "</small>", Gravity.CENTER, 1000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
            startActivity(intent);
            this.finish();
        }

        // 注册广播
        IntentFilter filter = new IntentFilter();
        // The bind and unbind success handlers send this same action string. Listening for it lets
        // the page rebuild itself after either request. Registration happens even on the redirect
        // path, so the unregister in onDestroy always has a matching registration.
        filter.addAction("action.refreshUserAccontInfo");
        registerReceiver(refreshReceiver, filter);

        if (!isFinishing()) {
            refreshView();
        }

    }

    /**
     * Looks up the views on every call because refreshReceiver calls this method again. Register
     * type 4 selects the third-party layout, and any other value selects the phone-based one. The
     * builders set listeners with setOnClickListener, which replaces the old listener, so repeated
     * refreshes do not stack handlers.
     */
    private void refreshView() {
        refreshLayout = findViewById(R.id.account_page_refreshLayout);
        // Pull-to-refresh is switched off; the page is refreshed only by the broadcast instead.
        refreshLayout.setEnableRefresh(false);
        phoneBindButton = findViewById(R.id.phone_bind_button);
        otherPlatBindButton = findViewById(R.id.other_plat_bind_button);
        passwordSetButton = findViewById(R.id.password_set_button);
        phoneBindTv = findViewById(R.id.phone_bind_tv);
        otherPlatBindTv = findViewById(R.id.other_plat_bind_tv);
        passwordSetTv = findViewById(R.id.password_set_tv);

        if (this.user.getRegisterType().intValue() == 4) {
            showThirdPartyAccountView();
        } else {
            showNormalAccountView();
        }

    }

    /**
     * 显示手机号登录账号有关的视图
     */
    private void showNormalAccountView() {
        // A non-empty phone selects the bound view; a phone of length 0 selects the unbound view,
        // which limits unlinking and password setting.
        if (this.user.getUserPhone().length() > 0) {
            showBoundPhoneView();
        } else {
            showUnboundPhoneView();
        }

    }

    /**
     * 用户账号已经绑定手机号的时候所展示的页面元素
     */
    private void showBoundPhoneView() {
        StringBuilder phoneStrBuilder = new StringBuilder(this.user.getUserPhone());
        // Replaces indices 4 to 7 with four middle dots. For example, 13812345678 becomes
        // 1381····678. The end index is clamped to the string length, but a number shorter than
        // four characters makes replace throw.
        phoneStrBuilder.replace(4, 8, "\u00b7\u00b7\u00b7\u00b7");
        phoneBindTv.setText(phoneStrBuilder.toString());
        phoneBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mask is computed again from the user field at click time, so after a refresh
                // the dialog shows the current number, not the one captured when the row was
                // drawn.
                StringBuilder phoneStrBuilder = new StringBuilder(user.getUserPhone());
                phoneStrBuilder.replace(4, 8, "\u00b7\u00b7\u00b7\u00b7");
                final SweetAlertDialog alertDialog = new SweetAlertDialog(AccontSetActivity.this, 12);
                alertDialog.setCustomDialogTitle("是否更换已绑定手机号？<br><small>您当前绑定的手机号码是" + phoneStrBuilder.toString() + "</small>");
                alertDialog.setCustomConfirmText("更换");
                alertDialog.show();
                alertDialog.setCustomDialogConfirmListener(new SweetAlertDialog.ClickCallback() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The confirm button opens the phone-change screen and then closes the
                        // prompt.
                        Intent toActivity = new Intent(AccontSetActivity.this, ChangeBindPhoneActivity.class);
                        startActivity(toActivity);
                        alertDialog.cancel();
                    }
                });

            }
        });

        // Label prefix by bind type: 1 is QQ, 2 is WeChat and 3 is Sina Weibo. Any other value
        // leaves the text as it was in the layout or as set by the previous refresh.
        switch (this.user.getOtherPlatBindType()) {
            case 1:
                otherPlatBindTv.setText("QQ·" + this.user.getOtherPlatUserName());
                break;
            case 2:
                otherPlatBindTv.setText("微信·" + this.user.getOtherPlatUserName());
                break;
            case 3:
                otherPlatBindTv.setText("新浪微博·" + this.user.getOtherPlatUserName());
                break;
        }

        otherPlatBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same type-to-name mapping as the label above. The name is used in the
                // confirmation title that warns the user they will no longer be able to log in
                // with that account.
                String platName = null;
                switch (user.getOtherPlatBindType()) {
                    case 1:
                        platName = "QQ";
                        break;
                    case 2:
                        platName = "微信";
                        break;
                    case 3:
                        platName = "新浪微博";
                        break;
                }
                final SweetAlertDialog dialog = new SweetAlertDialog(AccontSetActivity.this, 12);
                dialog.setCustomDialogTitle("是否解除" + platName + "绑定 ？<br><small>解除绑定后，将无法用" + platName + user.getOtherPlatUserName() + "账号登录</small>");
                // 设置按钮的名称
                dialog.setCustomConfirmText("确定");
                dialog.show();

                dialog.setCustomDialogConfirmListener(new SweetAlertDialog.ClickCallback() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Confirming starts the server request. The page redraws only when the
                        // success path broadcasts the refresh action.
                        unbindOtherPlatform();
                    }
                });
            }
        });

        // An account with a bound phone is shown as having a password, and the row opens the
        // password screen.
        passwordSetTv.setText("已设置");

        //对密码设置单击元素绑定事件
        passwordSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toSetPwd = new Intent(AccontSetActivity.this, SetPwdActivity.class);
                startActivity(toSetPwd);
            }
        });

    }

    /**
     * 用户账号没有绑定手机号时展示的元素
     */
    private void showUnboundPhoneView() {
        // Without a phone, the row opens the phone-binding screen instead of the change-phone
        // prompt.
        phoneBindTv.setText("未绑定");
        phoneBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toBindPhone = new Intent(AccontSetActivity.this, BindPhoneActivity.class);
                startActivity(toBindPhone);
            }
        });

        switch (this.user.getOtherPlatBindType()) {
            case 1:
                otherPlatBindTv.setText("QQ·" + this.user.getOtherPlatUserName());
                break;
            case 2:
                otherPlatBindTv.setText("微信·" + this.user.getOtherPlatUserName());
                break;
            case 3:
                otherPlatBindTv.setText("新浪微博·" + this.user.getOtherPlatUserName());
                break;
        }

        // Unlinking requires a bound phone, so this row never calls unbindOtherPlatform. It only
        // explains the rule and offers the phone-binding screen.
        otherPlatBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SweetAlertDialog dialog = new SweetAlertDialog(AccontSetActivity.this, 12);
                dialog.setCustomDialogTitle("暂时无法解除绑定 ？<br><small>账号解绑需要先绑定手机</small>");

                // 设置按钮的名称
                dialog.setCustomConfirmText("绑定手机");
                dialog.show();

                dialog.setCustomDialogConfirmListener(new SweetAlertDialog.ClickCallback() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent toBindPhone = new Intent(AccontSetActivity.this, BindPhoneActivity.class);
                        startActivity(toBindPhone);
                    }
                });

            }
        });

        // Setting a password also requires a bound phone, so tapping the row only shows a toast.
        passwordSetTv.setText("未设置");
        passwordSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(AccontSetActivity.this, "<small>" + "请先绑定手机号" + "</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
            }
        });

    }

    /**
     * 用户通过第三方登录之后所展示的视图
     */
    private void showThirdPartyAccountView() {
        //显示手机号码
        StringBuilder phoneStrBuilder = new StringBuilder(this.user.getUserPhone());
        // Same mask as the bound-phone view. A third-party account is assumed to have a phone
        // here, with the same length rule as above.
        phoneStrBuilder.replace(4, 8, "\u00b7\u00b7\u00b7\u00b7");
        phoneBindTv.setText(phoneStrBuilder.toString());
        phoneBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder phoneStrBuilder = new StringBuilder(user.getUserPhone());
                phoneStrBuilder.replace(4, 8, "\u00b7\u00b7\u00b7\u00b7");

                final SweetAlertDialog alertDialog = new SweetAlertDialog(AccontSetActivity.this, 12);
                alertDialog.setCustomDialogTitle("是否更换已绑定手机号？<br><small>您当前绑定的手机号码是" + phoneStrBuilder.toString() + "</small>");
                alertDialog.setCustomConfirmText("更换");
                alertDialog.show();
                alertDialog.setCustomDialogConfirmListener(new SweetAlertDialog.ClickCallback() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent toChangePhoneActivity = new Intent(AccontSetActivity.this, ChangeBindPhoneActivity.class);
                        startActivity(toChangePhoneActivity);
                        alertDialog.cancel();
                    }
                });
            }
        });

        //第三方账号绑定按钮点击行为的方法
        if (this.user.getOtherPlatBindType() != null && this.user.getOtherPlatBindType().intValue() != 0) {
            switch (this.user.getOtherPlatBindType()) {
                case 1:
                    otherPlatBindTv.setText("QQ·" + this.user.getOtherPlatUserName());
                    break;
                case 2:
                    otherPlatBindTv.setText("微信·" + this.user.getOtherPlatUserName());
                    break;
                case 3:
                    otherPlatBindTv.setText("新浪微博·" + this.user.getOtherPlatUserName());
                    break;
            }

            // Same unlink confirmation as in the phone-based view. Confirming calls
            // unbindOtherPlatform with the current user's data.
            otherPlatBindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String platName = null;
                    switch (user.getOtherPlatBindType()) {
                        case 1:
                            platName = "QQ";
                            break;
                        case 2:
                            platName = "微信";
                            break;
                        case 3:
                            platName = "新浪微博";
                            break;
                    }
                    final SweetAlertDialog dialog = new SweetAlertDialog(AccontSetActivity.this, 12);
                    dialog.setCustomDialogTitle("是否解除" + platName + "绑定 ？<br><small>解除绑定后，将无法用" + platName + user.getOtherPlatUserName() + "账号登录</small>");

                    // 设置按钮的名称
                    dialog.setCustomConfirmText("确定");
                    dialog.show();

                    dialog.setCustomDialogConfirmListener(new SweetAlertDialog.ClickCallback() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            unbindOtherPlatform();
                        }
                    });
                }
            });
        } else {
            // The not-linked state: the row opens the platform chooser and starts authorization.
            otherPlatBindTv.setText("未绑定");
            otherPlatBindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog built with type 13 carries the three platform listeners set
                    // below. It cannot be cancelled by the user, so it stays up until
                    // messageHandler or a bindOtherPlatform callback cancels it.
                    loadingDialog = new SweetAlertDialog(AccontSetActivity.this, 13);
                    loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
                    loadingDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
                    loadingDialog.getProgressHelper().setBarWidth(4);
                    loadingDialog.getProgressHelper().setRimWidth(4);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();

                    // 选择平台后发起授权，并把弹窗切换为加载状态
                    loadingDialog.setBindQqListener(new SweetAlertDialog.ClickCallback() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Platform platform = ShareSDK.getPlatform(QQ.NAME);
                            LogUtil.e("已授权的平台名称" + platform.getName());
                            authorizePlatform(platform);
                            loadingDialog.setDialogType(7);
                        }
                    }).setBindWeixinListener(new SweetAlertDialog.ClickCallback() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                            LogUtil.e("已授权的平台名称" + platform.getName());
                            authorizePlatform(platform);
                            loadingDialog.setDialogType(7);
                        }
                    }).setBindWeiboListener(new SweetAlertDialog.ClickCallback() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                            LogUtil.e("已授权的平台名称" + platform.getName());
                            authorizePlatform(platform);
                            loadingDialog.setDialogType(7);
                        }
                    });

                }
            });
        }
        //密码显示和操作
        passwordSetTv.setText("已设置");
        // A third-party account is also shown as having a password, and the row opens the password
        // screen.
        passwordSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toSetPwd = new Intent(AccontSetActivity.this, SetPwdActivity.class);
                startActivity(toSetPwd);
            }
        });

    }

    //授权第三方登录平台和处理授权回调的部分
    /*
     * 授权方法
     */
    private void authorizePlatform(Platform platform) {
        // A null platform is only logged, and no request or callback follows.
        if (platform == null) {
            LogUtil.e("平台名称为空");
        } else {
            LogUtil.e("已授权的平台名称______________" + platform.getName());
            // removeAccount(true) drops any stored authorization, so the user authorizes again and
            // a fresh token is obtained. The listener must be set before showUser so that the
            // result reaches this activity. showUser(null) asks for the authorized user's own
            // profile, which reports ACTION_USER_INFOR on completion.
            platform.removeAccount(true);
            platform.SSOSetting(false);
            platform.setPlatformActionListener(this);
            platform.showUser(null);
        }
    }

    /*
     * 授权成功后的回调方法，action为8时按平台发起绑定
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Results for other actions are ignored. The platform name is matched against each NAME to
        // pick the login type passed to the server: QQ is 1, WeChat is 2 and Sina Weibo is 3,
        // which matches the bind-type labels used when the page is drawn.
        if (action == Platform.ACTION_USER_INFOR) {
            this.platformDb = platform.getDb();

            if (platform.getName().equals(Wechat.NAME)) {
                this.userName = this.platformDb.getUserName();
                this.token = this.platformDb.getToken();
                bindOtherPlatform(this.token, this.userName, 2);
            } else if (platform.getName().equals(SinaWeibo.NAME)) {
                this.userName = this.platformDb.getUserName();
                this.token = this.platformDb.getToken();
                bindOtherPlatform(this.token, this.userName, 3);
            } else if (platform.getName().equals(QQ.NAME)) {
                this.userName = this.platformDb.getUserName();
                this.token = this.platformDb.getToken();
                bindOtherPlatform(this.token, this.userName, 1);
            }

        }

    }

    /**
     * 发送请求解除第三方账号绑定
     */
    private void unbindOtherPlatform() {
        // A local dialog, separate from loadingDialog. The user can cancel it, and both request
        // callbacks close it.
        final SweetAlertDialog progressDialog = new SweetAlertDialog(this, 7);
        progressDialog.setLoadingMessage("解除绑定中…");
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        progressDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        progressDialog.getProgressHelper().setBarWidth(4);
        progressDialog.getProgressHelper().setRimWidth(4);
        progressDialog.setCancelable(true);
        progressDialog.show();

        // The account is identified by the current user's phone, stored userKey and register type.
        // The response carries the updated User used to rewrite local storage.
        OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/unbindingOtherPlat")
                .params("userPhone", this.user.getUserPhone())
                .params("userKey", this.user.getUserKey())
                .params("registerType", this.user.getRegisterType().intValue())
                .execute(new JsonCallback<ResponseData<User>>() {

                    @Override
                    public void onSuccess(ResponseData<User> data, Call call, Response response) {
                        progressDialog.cancel();
                        // Any unsuccessful response shows the generic server-error toast. The
                        // else-if branch is the success path.
                        if (!data.isSuccess()) {
                            ToastUtils.showImageToast(AccontSetActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                        } else if (data.isSuccess()) {
                            LogUtil.e("绑定成功");
                            // 将数据同步本地配置文件
                            ConfigStore.saveUser(data.getData());
                            LogUtil.e("准备存入内容中");
                            // 将数据同步到缓存
                            UserCache.setAccount(JSON.toJSONString(data.getData()));
                            SessionStore.setAccount(JSON.toJSONString(data.getData()));
                            // 按账号刷新用户信息
                            List<String> accounts = new ArrayList<>();
                            // A one-element list holding the account JSON just written to
                            // UserCache, passed to the user-info fetcher with a null second
                            // argument.
                            accounts.add(UserCache.getAccount());
                            UserInfoFetcher.fetchUserInfo(accounts, null);

                            // 发出广播，提示其他活动更新
                            Intent intent = new Intent();
                            intent.setAction("action.refreshUserAccontInfo");
                            // The broadcast also reaches this activity's own refreshReceiver, so
                            // the page redraws in its unlinked state and other listening screens
                            // update too.
                            sendBroadcast(intent);

                            // 提示服务器返回的信息
                            String msg = data.getMsg();
                            // The toast shows the server's own message text.
                            ToastUtils.showToast(AccontSetActivity.this, "<small>" + msg + "</small>", Gravity.CENTER, 2000, R.drawable.background_toast, R.color.WHITE);


                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        progressDialog.cancel();
                        ToastUtils.showImageToast(AccontSetActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                    }
                });

    }

    /**
     * 发送绑定第三方账号的请求
     *
     * @param token     第三方平台的授权令牌
     * @param userName  第三方平台的用户名
     * @param loginType 第三方平台类型：1 QQ，2 微信，3 新浪微博
     */
    private void bindOtherPlatform(String token, String userName, int loginType) {
        LogUtil.e("开始绑定第三方账号");
        // The platform token goes in the userKey field, and loginType is sent as
        // otherPlatBindType, so the server stores which of the three platforms was linked.
        OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/bindOtherPlat")
                .params("userPhone", this.user.getUserPhone())
                .params("otherPlatUserName", userName)
                .params("userKey", token)
                .params("registerType", this.user.getRegisterType().intValue())
                .params("otherPlatBindType", loginType)
                .execute(new JsonCallback<ResponseData<User>>() {

                    @Override
                    public void onSuccess(ResponseData<User> data, Call call, Response response) {
                        // Closes the dialog opened by the link row; this request is reached only
                        // through that row's authorization flow.
                        loadingDialog.cancel();
                        // Code -100 shows the server's message, code -200 shows the generic error,
                        // and success runs the storage sync. A failing response with any other
                        // code only closes the dialog and shows nothing.
                        if (data.getCode() == -100 && !data.isSuccess()) {
                            String message = data.getMsg();
                            ToastUtils.showToast(AccontSetActivity.this, "<small>" + message + "</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                        } else if (data.getCode() == -200 && !data.isSuccess()) {
                            ToastUtils.showImageToast(AccontSetActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                        } else if (data.isSuccess()) {
                            LogUtil.e("绑定成功");
                            // 将数据同步本地配置文件
                            ConfigStore.saveUser(data.getData());
                            LogUtil.e("准备存入内容中");
                            // 将数据同步到缓存
                            UserCache.setAccount(JSON.toJSONString(data.getData()));
                            // Same storage order as in unbind: SessionStore is written before the
                            // broadcast so that the receiver reads the newly linked account.
                            SessionStore.setAccount(JSON.toJSONString(data.getData()));
                            // 按账号刷新用户信息
                            List<String> accounts = new ArrayList<>();
                            accounts.add(UserCache.getAccount());
                            UserInfoFetcher.fetchUserInfo(accounts, null);

                            // 发出广播，提示其他活动更新
                            Intent intent = new Intent();
                            intent.setAction("action.refreshUserAccontInfo");
                            // The receiver rebuilds this page, which now shows the linked platform
                            // label and the unlink dialog instead of the link flow.
                            sendBroadcast(intent);

                            // 提示用户已经绑定成功
                            String msg = data.getMsg();
                            ToastUtils.showToast(AccontSetActivity.this, "<small>" + msg + "</small>", Gravity.CENTER, 2000, R.drawable.background_toast, R.color.WHITE);

                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        loadingDialog.cancel();
                        // Network or parse failures close the loading dialog and show the generic
                        // server-error toast.
                        ToastUtils.showImageToast(AccontSetActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.base_colors_search_text, R.drawable.ic_error);
                    }
                });

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only user-info failures are reported. Code 2 goes through messageHandler so that the
        // toast and the dialog cancel run on the handler's main-looper thread.
        if (action == Platform.ACTION_USER_INFOR) {
            //发送授权失败消息
            messageHandler.sendEmptyMessage(2);
        }

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Cancellation of the user-info request sends code 3, which closes the loading dialog and
        // shows the "not completed" toast.
        if (action == Platform.ACTION_USER_INFOR) {
            //发送授权取消消息
            messageHandler.sendEmptyMessage(3);
        }

    }

    // 广播接收器
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the refresh action. It parses the user again from SessionStore, which
            // the senders write before broadcasting, then rebuilds the views, replacing every
            // click listener.
            if (intent.getAction().equals("action.refreshUserAccontInfo")) {
                user = JSON.parseObject(SessionStore.getAccount(), User.class);
                refreshView();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration done unconditionally in onCreate.
        unregisterReceiver(refreshReceiver);
    }

}
