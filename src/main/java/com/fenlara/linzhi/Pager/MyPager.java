/*
 * Builds the "my page" tab. It shows the signed-in user's name, avatar, sex icon and badge strip,
 * or a large login prompt when no account is stored, and it links to the settings, badge,
 * purchased-video, favourites and share screens. refreshUserView() is the single redraw path: it
 * reads the account JSON from SessionStore and chooses between the two layouts. It runs on first
 * init, on pull-to-refresh, after a third-party login and whenever loginReceiver gets one of its
 * three actions. Third-party login goes from LoginOptionClickListener to authorizePlatform(), then
 * ShareSDK's onComplete/onError/onCancel, then loginByOtherPlat(), and finally back to
 * refreshUserView().
 */
package com.fenlara.linzhi.Pager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Base.BasePager;
import com.fenlara.linzhi.CustomLayout.CircleImageView.CircleImageView;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.CustomListView.HorizontalListView;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.LinZhiApplication;
import com.fenlara.linzhi.MyPageActivity.BadgeActivity;
import com.fenlara.linzhi.MyPageActivity.FavorActivity;
import com.fenlara.linzhi.MyPageActivity.IsBuyVideoActivity;
import com.fenlara.linzhi.MyPageActivity.LoginDialog.LoginBySMSCodeActivity;
import com.fenlara.linzhi.MyPageActivity.LoginDialog.RegisterActivity;
import com.fenlara.linzhi.MyPageActivity.UserInfoActivity;
import com.fenlara.linzhi.MyPageActivity.UserSetting.SetActivity;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.storage.UserInfoFetcher;
import com.fenlara.linzhi.domain.ResponseData;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.UserCache;
import com.fenlara.linzhi.domain.UserGetBadgeList;
import com.fenlara.linzhi.uitls.ConfigStore;
import com.fenlara.linzhi.uitls.JsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

/**
 * Pager for the "my" tab. It also acts as the ShareSDK PlatformActionListener, so authorization
 * results for Wechat, Weibo and QQ all come back to this object.
 */
@SuppressLint("ValidFragment")
public class MyPager extends BasePager implements PlatformActionListener {
    /**
     * 获取应用程序全局变量
     */
    private LinZhiApplication app = null;
    /**
     * Set by casting the pager's context in onInit, so this pager must be built with a
     * HomeActivity as its context; it is used as the anchor for error toasts.
     */
    private HomeActivity homeActivity;

    private ImageButton setButton, editUserInfoButton;
    private CircleImageView userIcon;
    private ImageView userPhotoBg, maleIcon, femaleIcon, secretSexIcon;
    private TextView userNameView;

    /**
     * sexLayout holds the three sex icons; only one is VISIBLE at a time. The four setpage_* rows
     * are navigation entries wired once in initViews.
     */
    private RelativeLayout sexLayout, userCardLayout, badgeButton, cacheButton, favorButton, shareButton;
    private HorizontalListView badgeListView;
    private BadgeAdapter badgeAdapter;
    /**
     * Filled only by a successful getUserBadge response. BadgeAdapter reads it directly, and the
     * adapter is attached to badgeListView only after this field has been set.
     */
    private List<UserGetBadgeList> badgeList;
    /**
     * 用于没有登录的状态的username
     */
    private String loginLabel = "登录";

    /**
     * 刷新辅助类
     */
    private RefreshLayout refreshLayout;

    /**
     * 登录的用户的变量
     */
    private User user;
    /**
     * 第三方授权登录辅助类
     */
    private PlatformDb platformDb;
    /**
     * Copies of the last third-party profile read in onComplete, passed straight to
     * loginByOtherPlat; onComplete overwrites them on each callback.
     */
    private String userId, userName, userIconUrl, userGender;
    /**
     * 登录对话框
     */
    private SweetAlertDialog loginDialog;

    /**
     * Handler created without an explicit Looper, so it runs on the looper of the thread that
     * built the pager. onError and onCancel post here instead of touching the dialog and toast
     * themselves. What 2 means is the user-info request failed; what 3 means is it was cancelled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Both cases cancel whichever dialog loginDialog currently refers to, which is the one
            // created by the most recent LoginOptionClickListener click.
            switch (msg.what) {
                case 2:
                    loginDialog.cancel();
                    ToastUtils.showImageToast(homeActivity, "<small>" + "登录请求失败，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                    break;
                case 3:
                    loginDialog.cancel();
                    ToastUtils.showImageToast(homeActivity, "<small>" + "登录请求未完成" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 刷新的廣播接收器
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All three actions lead to the same full redraw, because refreshUserView decides the
            // layout from SessionStore alone, not from the intent. The branches exist only to
            // document which events are expected.
            String action = intent.getAction();
            //刷新用户信息、退出登陆或登陆成功
            if (action.equals("action.refreshUserInfo")) {
                /**
                 * 刷新界面
                 */
                refreshUserView();
            } else if (action.equals("action.logout")) {
                //退出登录成功之后刷新界面
                refreshUserView();
            } else if (action.equals("action.loginSuccess")) {
                /**
                 * 登录成功之后刷新界面
                 */
                refreshUserView();
            }
        }
    };

    /**
     * Only hands the context to BasePager; all view work is deferred to onInit.
     */
    @SuppressLint("ValidFragment")
    public MyPager(Context context) {
        super(context);
    }

    /**
     * Order matters here. The receiver is registered first, the layout is inflated into
     * BasePager's contentLayout, and then initViews runs, ending in the first refreshUserView
     * call.
     */
    @Override
    public void onInit() {
        super.onInit();
        /**注册廣播接收器
         * 接收刷新用户信息的廣播
         * 接收退出登陆的廣播
         * 接收登陆成功的廣播
         */
        IntentFilter intentFilter = new IntentFilter();
        // These three action strings must match the ones sent elsewhere; loginByOtherPlat itself
        // broadcasts action.loginSuccess after a successful login.
        intentFilter.addAction("action.refreshUserInfo");
        intentFilter.addAction("action.logout");
        intentFilter.addAction("action.loginSuccess");
        // Registered on the pager's context and released in onDestroy, so onInit and onDestroy
        // have to be called in pairs.
        context.registerReceiver(loginReceiver, intentFilter);

        View view = View.inflate(context, R.layout.fragment_my_page, null);
        contentLayout.addView(view);
        homeActivity = (HomeActivity) context;
        //初始化View
        setButton = (ImageButton) view.findViewById(R.id.my_button_set);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, SetActivity.class);
                context.startActivity(it);
            }
        });


        // Built once and reused. refreshUserView attaches it only after badge data arrives and
        // detaches it, with setAdapter(null), when logged out.
        badgeAdapter = new BadgeAdapter();


        //获取到BaseApplication
        app = (LinZhiApplication) context.getApplicationContext();
        // Called before initViews so that the session is restored before refreshUserView reads
        // SessionStore.getAccount().
        LinZhiApplication.restoreAccount();

        initViews(view);
    }

    /**
     * Looks up every view and sets the static click handlers. The user-dependent handlers (avatar,
     * name, card, edit button) are left to refreshUserView, which replaces them on each redraw.
     */
    private void initViews(View view) {
        userNameView = (TextView) view.findViewById(R.id.my_page_user_name);
        // Placeholder text shown until refreshUserView sets either the user name or the same login
        // label at a larger size.
        userNameView.setText(Html.fromHtml("<strong>登录</strong>"));

        userIcon = (CircleImageView) view.findViewById(R.id.my_page_user_icon);
        editUserInfoButton = (ImageButton) view.findViewById(R.id.my_page_button_edit_user_msg);
        userCardLayout = (RelativeLayout) view.findViewById(R.id.my_page_user_card_rl);

        userPhotoBg = (ImageView) view.findViewById(R.id.user_photo_bg);
        badgeListView = (HorizontalListView) view.findViewById(R.id.user_badge_list_view);

        badgeButton = (RelativeLayout) view.findViewById(R.id.setpage_badge_button);
        cacheButton = (RelativeLayout) view.findViewById(R.id.setpage_cache_button);
        favorButton = (RelativeLayout) view.findViewById(R.id.setpage_favor_button);
        shareButton = (RelativeLayout) view.findViewById(R.id.setpage_share_button);

        //badge
        badgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, BadgeActivity.class);
                context.startActivity(it);
            }
        });

        //cache
        cacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, IsBuyVideoActivity.class);
                context.startActivity(it);
            }
        });

        //favor
        favorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, FavorActivity.class);
                context.startActivity(it);
            }
        });

        //share
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the ShareSDK one-key share panel built in showShareMenu; it does not
                // depend on login state.
                showShareMenu();
            }
        });


        sexLayout = (RelativeLayout) view.findViewById(R.id.my_page_user_sex_rl);
        maleIcon = (ImageView) view.findViewById(R.id.user_sex_m);
        femaleIcon = (ImageView) view.findViewById(R.id.user_sex_w);
        secretSexIcon = (ImageView) view.findViewById(R.id.user_sex_n);

        // Pull-to-refresh is enabled here, but refreshUserView switches it off again in the
        // logged-out branch, so it only works while an account is stored.
        refreshLayout = (RefreshLayout) view.findViewById(R.id.my_page_refreshLayout);
        /**
         * 设置下拉刷新
         */
        refreshLayout.setEnableRefresh(true);
        // The refresh callback redraws and then ends the spinner at once. The badge request
        // started inside refreshUserView is asynchronous, so the spinner does not wait for it.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新界面
                refreshUserView();
                // Reports success unconditionally, even if the later badge request fails.
                refreshLayout.finishRefresh(true);
            }
        });

        //调用方法，初始化内容
        refreshUserView();
    }

    /**
     * 按登录状态刷新view
     */

    public void refreshUserView() {
        /**
         * 1.先读取本地保存的用户信息
         */
        String userAccount = SessionStore.getAccount();
        // Raw account JSON as saved by loginByOtherPlat through SessionStore.setAccount. It is
        // logged here before being parsed.
        LogUtil.e("userAccount" + userAccount);
        //有了本地的用户信息 不需要进行网络请求
        if (userAccount != "") {
            // Logged-in branch. The JSON stored by loginByOtherPlat is parsed back into a User,
            // and every piece of user-dependent UI is rebuilt from that object.
            sexLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnableRefresh(true);
            user = JSON.parseObject(userAccount, User.class);

            userNameView.setGravity(Gravity.LEFT);
            userNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            userNameView.setText(Html.fromHtml("<strong>" + user.getUserName() + "</strong>"));
            // Sends the user's id and userKey to fetch the badge list. On success the list is
            // stored in badgeList and only then attached. A failed or unsuccessful response leaves
            // the strip as it was.
            OkGo.post("http://203.0.113.10:8080/LinZhiApp/badge/getUserBadge").params("userId", user.getId()).params("userKey", user.getUserKey())
                    .execute(new JsonCallback<ResponseData<List<UserGetBadgeList>>>() {
                        @Override
                        public void onSuccess(ResponseData<List<UserGetBadgeList>> data, Call call, Response response) {
                            // Setting the adapter again, even when it is already attached, makes
                            // the HorizontalListView rebuild from the new badgeList.
                            if (data.isSuccess()) {
                                badgeList = data.getData();
                                badgeListView.setAdapter(badgeAdapter);
                            }
                        }
                    });
            // The signature is a fresh timestamp on each call, so Glide treats every load as a new
            // cache key. The avatar is fetched again on each redraw instead of reusing an older
            // cached image for the same URL.
            Glide.with(context).load(user.getUserPhoto()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .apply(RequestOptions.signatureOf(new com.bumptech.glide.signature.ObjectKey(String.valueOf(System.currentTimeMillis())))).into(userIcon);

            /**
             * 点击编辑用户资料
             */
            editUserInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, UserInfoActivity.class);
                    context.startActivity(it);
                }
            });

            // Sex codes as stored for the user: "m" shows the male icon and "w" the female icon.
            // Any other value, null included, falls through to the secret icon. For example, "w"
            // makes only femaleIcon visible.
            if ("m".equals(user.getUserSex())) {
                maleIcon.setVisibility(View.VISIBLE);
                femaleIcon.setVisibility(View.INVISIBLE);
                secretSexIcon.setVisibility(View.INVISIBLE);
            } else if ("w" .equals(user.getUserSex())) {
                maleIcon.setVisibility(View.INVISIBLE);
                femaleIcon.setVisibility(View.VISIBLE);
                secretSexIcon.setVisibility(View.INVISIBLE);
            } else  {
                maleIcon.setVisibility(View.INVISIBLE);
                femaleIcon.setVisibility(View.INVISIBLE);
                secretSexIcon.setVisibility(View.VISIBLE);
            }

            // Disabling the avatar, name and card turns off the login click handlers attached in
            // the logged-out branch, without removing them.
            userIcon.setEnabled(false);
            userNameView.setEnabled(false);
            userCardLayout.setEnabled(false);
        }
        //如果是空
        else if (userAccount == "") {
            // Logged-out branch. The sex row is hidden and pull-to-refresh is turned off, because
            // there is nothing to reload without an account.
            sexLayout.setVisibility(View.GONE);

            // Turns off the pull-to-refresh that initViews enabled; the logged-in branch turns it
            // back on.
            refreshLayout.setEnableRefresh(false);

            userIcon.setEnabled(true);
            userIcon.setImageResource(R.drawable.setpage_view_prophoto_bg);
            // The avatar, name, card and edit button each get their own LoginOptionClickListener,
            // so tapping any of them opens the same login dialog.
            userIcon.setOnClickListener(new LoginOptionClickListener());

            userNameView.setEnabled(true);
            userNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            userNameView.setText(Html.fromHtml("<strong>登录</strong>"));
            userNameView.setOnClickListener(new LoginOptionClickListener());
            // Detaching the adapter clears any badges left over from a previous login without
            // calling BadgeAdapter.getCount.
            badgeListView.setAdapter(null);

            userCardLayout.setEnabled(true);
            userCardLayout.setOnClickListener(new LoginOptionClickListener());

            editUserInfoButton.setOnClickListener(new LoginOptionClickListener());
        }
    }

    /**
     * Starts a third-party login. Any stored authorization is removed first so the user is asked
     * again, the SSO setting is applied, this pager is registered as listener, and showUser(null)
     * requests the profile. Results arrive in onComplete, onError or onCancel with
     * ACTION_USER_INFOR.
     */
    private void authorizePlatform(Platform plat) {
        if (plat == null) {
            LogUtil.e("平台名称为空");
        } else {
            LogUtil.e("已授权的平台名称______________" + plat.getName());
            //删除授权信息
            plat.removeAccount(true);
            //SSO授权设置
            plat.SSOSetting(false);
            //设置监听
            plat.setPlatformActionListener(this);
            //获取用户信息
            plat.showUser(null);
        }
    }

    /**
     * 使用实现了 PlatformActionListener的  onComplete （） 来处理 登陆的信息
     * 取得用户信息后调用 loginByOtherPlat 登录
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        //如果是获取用户信息成功 就处理
        if (action == Platform.ACTION_USER_INFOR) {
            // Only the user-info action is handled, since that is the action showUser triggers.
            // The platform's local PlatformDb supplies the id, name, gender and avatar for the
            // server login.
            platformDb = platform.getDb();
            // Each platform is sent with its own registerType: Wechat 2, Weibo 3, QQ 1. This value
            // is how loginByOtherPlat tells the server which platform the userKey belongs to.
            if (platform.getName().equals(Wechat.NAME)) {
                LogUtil.e("已授权的平台名称______________" + platform.getName());
                userName = platformDb.getUserName();
                userId = platformDb.getUserId();
                userGender = platformDb.getUserGender();
                userIconUrl = platformDb.getUserIcon();
                loginByOtherPlat(userId, userName, userGender, 2, userIconUrl);
            } else if (platform.getName().equals(SinaWeibo.NAME)) {
                LogUtil.e("已授权的平台名称______________" + platform.getName());
                userName = platformDb.getUserName();
                userId = platformDb.getUserId();
                userGender = platformDb.getUserGender();
                userIconUrl = platformDb.getUserIcon();
                loginByOtherPlat(userId, userName, userGender, 3, userIconUrl);
            } else if (platform.getName().equals(QQ.NAME)) {
                LogUtil.e("已授权的平台名称______________" + platform.getName());
                userName = platformDb.getUserName();
                userId = platformDb.getUserId();
                userGender = platformDb.getUserGender();
                // For QQ the avatar URL comes from the raw profile map key figureurl_qq_2, not
                // from PlatformDb.getUserIcon(). It relies on that key being present in the
                // response.
                userIconUrl = hashMap.get("figureurl_qq_2").toString();
                loginByOtherPlat(userId, userName, userGender, 1, userIconUrl);
            }
        }
    }

    /**
     * 第三方登录发生错误时
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Posts to handler rather than touching the dialog here, so the cancel and the toast
        // happen on the handler's thread.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * 第三方登录取消时
     */
    @Override
    public void onCancel(Platform platform, int action) {
        // Cancel follows the same path as an error, with message 3 selecting the "not completed"
        // toast.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Builds a new non-cancellable login dialog on each tap and stores it in loginDialog. The
     * handler and loginByOtherPlat callbacks later close the dialog through that field. Register
     * and SMS entries open activities and close the dialog at once; the three platform entries
     * keep it open while authorization runs.
     */
    class LoginOptionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            //show dialog & login
            loginDialog = new SweetAlertDialog(context, 6);
            // Colours and widths for the progress bar that spins while a third-party login is in
            // progress.
            loginDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
            loginDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
            loginDialog.getProgressHelper().setBarWidth(4);
            loginDialog.getProgressHelper().setRimWidth(4);
            // Back press cannot dismiss it, so it stays up until a choice or a login callback
            // cancels it.
            loginDialog.setCancelable(false);
            loginDialog
                    .setLoginListener(new SweetAlertDialog.ClickCallback() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent it = new Intent(context, RegisterActivity.class);
                            // Both the register and SMS-login screens get the same
                            // REGISTER_TYPE_PHONE extra with value 4.
                            it.putExtra("REGISTER_TYPE_PHONE", 4);
                            context.startActivity(it);
                            loginDialog.cancel();
                        }
                    })
                    .setPhoneLoginListener(new SweetAlertDialog.ClickCallback() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent it = new Intent(context, LoginBySMSCodeActivity.class);
                            it.putExtra("REGISTER_TYPE_PHONE", 4);
                            context.startActivity(it);
                            loginDialog.cancel();
                        }
                    })
                    .setWeixinLoginListener(new SweetAlertDialog.ClickCallback() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            /**
                             * 微信登录
                             */

                            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                            // After authorization starts, the dialog is switched to type 7 and
                            // left open. loginByOtherPlat or the handler must cancel it later.
                            LogUtil.e("已授权的平台名称" + wechat.getName());
                            authorizePlatform(wechat);
                            loginDialog.setDialogType(7);
                        }
                    })
                    .setQqLoginListener(new SweetAlertDialog.ClickCallback() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            /**
                             * qq登录
                             */
                            Platform qq = ShareSDK.getPlatform(QQ.NAME);
                            LogUtil.e("已授权的平台名称" + qq.getName());
                            authorizePlatform(qq);
                            loginDialog.setDialogType(7);
                        }
                    })
                    .setWeiboLoginListener(new SweetAlertDialog.ClickCallback() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            /**
                             * 微博登录
                             */
                            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                            LogUtil.e("已授权的平台名称" + weibo.getName());
                            authorizePlatform(weibo);
                            loginDialog.setDialogType(7);
                        }
                    }).show();
        }
    }


    /**
     * 通过第三方登录
     */
    private void loginByOtherPlat(String userKey, String userName, String userSex, int registerType, String userPhoto) {
        // Third-party accounts are registered with empty password, phone and signature. The server
        // receives only the platform id as userKey, plus the name, sex, registerType and photo.
        String userPassword = "";
        String userPhone = "";
        String userSign = "";
        LogUtil.e("开始准备登录");
        // Gender is normalised before sending: "f" and "w" both become "w", and anything else
        // becomes "m". For example, a gender of "f" is sent as "w", while an empty gender is sent
        // as "m". userSex must be non-null here, because equals is called on it.
        LogUtil.e("开始准备登录11111____________" + userKey + userName + userSex + registerType);
        //转换为后台使用的性别字段
        if (userSex.equals("f")) {
            userSex = "w";
        } else if (userSex.equals("w")) {
            userSex = "w";
        } else {
            userSex = "m";
        }
        // Async login request whose callback runs on OkGo's delivery thread. Each outcome, success
        // or failure, stops the spinner and cancels loginDialog.
        OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/loginByOtherPlat")
                .params("userKey", userKey)
                .params("userName", userName)
                .params("password", userPassword)
                .params("userPhone", userPhone)
                .params("userSex", userSex)
                .params("userSign", userSign)
                .params("registerType", registerType)
                .params("userPhoto", userPhoto)
                .execute(new JsonCallback<ResponseData<User>>() {
                    @Override
                    public void onSuccess(ResponseData<User> data, Call call, okhttp3.Response response) {

                        // Two layers of result are checked: isSuccess for the request, then
                        // getCode for the login outcome. Only codes 1 and 300 store an account;
                        // any other code just shows the server-error toast.
                        if (data.isSuccess()) {
                            LogUtil.e("请求数据成功");
                            // Code 1 path. The user is saved in three places (ConfigStore,
                            // UserCache, SessionStore). SessionStore must be written before
                            // refreshUserView, because that is the store it reads to choose the
                            // logged-in layout.
                            if (data.getCode() == 1) {
                                //登陆成功
                                //存储登录内容
                                /**
                                 * 1.存储在自定义的Config文件里面
                                 */
                                ConfigStore.saveUser(data.getData());
                                /**
                                 * 2.还需要存储到Session
                                 * 存储网络请求的返回字符串为string便于后期转换
                                 */
                                LogUtil.e("准备存入内容中");
                                // UserCache is written before the accounts list is built, since
                                // that list is filled from UserCache.getAccount().
                                UserCache.setAccount(JSON.toJSONString(data.getData()));

                                SessionStore.setAccount(JSON.toJSONString(data.getData()));


                                /**
                                 * 3.获取用户信息
                                 * 传入的是String List
                                 */
                                List<String> accounts = new ArrayList<String>();
                                accounts.add(UserCache.getAccount());
                                // Passes the single cached account string to UserInfoFetcher with
                                // a null second argument.
                                UserInfoFetcher.fetchUserInfo(accounts, null);

                                //刷新界面
                                userNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                userNameView.setText(Html.fromHtml("<strong>" + data.getData().getUserName() + "</strong>"));
                                // Updates the name, avatar and sex icons right away from the
                                // response, before the broadcast and refreshUserView redraw them
                                // from the stored session.
                                Glide.with(context).load(data.getData().getUserPhoto()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                                        .apply(RequestOptions.signatureOf(new com.bumptech.glide.signature.ObjectKey(String.valueOf(System.currentTimeMillis())))).into(userIcon);

                                // Unlike refreshUserView, this calls equals on getUserSex()
                                // directly, so it expects the server to return a non-null sex.
                                if (data.getData().getUserSex().equals("m")) {
                                    maleIcon.setVisibility(View.VISIBLE);
                                    femaleIcon.setVisibility(View.INVISIBLE);
                                    secretSexIcon.setVisibility(View.INVISIBLE);
                                } else if (data.getData().getUserSex().equals("w")) {
                                    maleIcon.setVisibility(View.INVISIBLE);
                                    femaleIcon.setVisibility(View.VISIBLE);
                                    secretSexIcon.setVisibility(View.INVISIBLE);
                                } else {
                                    maleIcon.setVisibility(View.INVISIBLE);
                                    femaleIcon.setVisibility(View.INVISIBLE);
                                    secretSexIcon.setVisibility(View.VISIBLE);
                                }
                                //点击后设置到资料设置页面
                                editUserInfoButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent it = new Intent(context, UserInfoActivity.class);
                                        context.startActivity(it);
                                    }
                                });
                                //登录成功作出通知
                                //设置登陆廣播通知
                                Intent refreshIntent = new Intent();
                                // loginReceiver in this pager also listens for this action, so the
                                // page is redrawn by the broadcast as well as by the direct
                                // refreshUserView call below.
                                refreshIntent.setAction("action.loginSuccess");
                                context.sendBroadcast(refreshIntent);

                                //成功完成通知
                                loginDialog.getProgressHelper().stopSpinning();
                                // The dialog type is changed before cancel, and the cancel follows
                                // immediately.
                                loginDialog.setDialogType(2);
                                loginDialog.cancel();

                                // The redraw rebuilds the page from SessionStore; in its logged-in
                                // branch it sets its own listener on editUserInfoButton.
                                refreshUserView();
                            } else if (data.getCode() == 300) {
                                /**
                                 * 1.存储在自定义的Config文件里面
                                 */
                                ConfigStore.saveUser(data.getData());
                                /**
                                 * 2.还需要存储到Session
                                 * 存储网络请求的返回字符串为string便于后期转换
                                 */
                                LogUtil.e("准备存入内容中");
                                // Code 300 stores the account the same way as code 1, but it sends
                                // no loginSuccess broadcast and does not update the sex icons
                                // here.
                                UserCache.setAccount(JSON.toJSONString(data.getData()));

                                SessionStore.setAccount(JSON.toJSONString(data.getData()));


                                /**
                                 * 3.获取用户信息
                                 * 传入的是String List
                                 */
                                List<String> accounts = new ArrayList<String>();
                                accounts.add(UserCache.getAccount());
                                UserInfoFetcher.fetchUserInfo(accounts, null);

                                //刷新界面
                                userNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                userNameView.setText(Html.fromHtml("<strong>" + data.getData().getUserName() + "</strong>"));
                                Glide.with(context).load(data.getData().getUserPhoto()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                                        .apply(RequestOptions.signatureOf(new com.bumptech.glide.signature.ObjectKey(String.valueOf(System.currentTimeMillis())))).into(userIcon);

                                //点击后进入设置页面
                                editUserInfoButton.setOnClickListener(new View.OnClickListener() {
                                    // For code 300 the edit button opens SetActivity instead of
                                    // UserInfoActivity, until the next refreshUserView replaces
                                    // this listener.
                                    @Override
                                    public void onClick(View v) {
                                        Intent it = new Intent(context, SetActivity.class);
                                        context.startActivity(it);
                                    }
                                });


                                loginDialog.getProgressHelper().stopSpinning();
                                loginDialog.setDialogType(2);
                                loginDialog.cancel();

                                // This redraw is the only page refresh for code 300, since no
                                // broadcast was sent.
                                refreshUserView();
                            } else {
                                // Unknown code with a successful request. The spinner is stopped
                                // and the dialog closed; nothing is stored, so the page stays
                                // logged out.
                                loginDialog.getProgressHelper().stopSpinning();
                                loginDialog.cancel();
                                ToastUtils.showImageToast(homeActivity, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                            }

                        } else if (!data.isSuccess()) {
                            //请求失败
                            loginDialog.getProgressHelper().stopSpinning();
                            loginDialog.cancel();
                            LogUtil.e("服务器异常，请稍后重试" + data.getCode());
                            ToastUtils.showImageToast(homeActivity, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                        }
                    }

                    // Transport or parsing failure. Same cleanup as the unsuccessful-request
                    // branch, with a separate log line to tell the two apart.
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception exception) {
                        //请求出错
                        loginDialog.getProgressHelper().stopSpinning();
                        loginDialog.cancel();
                        LogUtil.e("就是单纯出错");
                        ToastUtils.showImageToast(homeActivity, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 4000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                    }
                });

    }

    /**
     * Holder cached in each badge row's tag, so recycled rows skip the findViewById lookup.
     */
    private class ViewHolder {
        ImageView badgeImage;
    }

    /**
     * Adapter over the shared badgeList field rather than its own copy. Each badge's rank picks
     * which of its three image URLs is shown.
     */
    private class BadgeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads badgeList at call time, so it reflects the latest getUserBadge response.
            return badgeList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values, so callers must read badges through
            // badgeList instead of through the adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and tags a row on first use; a recycled convertView reuses its ViewHolder
            // from the tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.my_page_user_badge_listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.badgeImage = (ImageView) convertView.findViewById(R.id.my_page_user_badge_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rank 1, 2 or 3 selects the matching small image URL, and the fixed suffix is
            // appended to it. Other ranks load nothing into the row.
            switch (badgeList.get(position).getBadgeRank()) {
                case 1:
                    // A timestamp signature and a cross-fade are applied to each badge load, so
                    // every bind fetches the image again and fades it in.
                    Glide.with(context).load(badgeList.get(position).getBadgeLists().getRank1ImgS() + "-yblcstyle01")
                            .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                            .apply(RequestOptions.signatureOf(new com.bumptech.glide.signature.ObjectKey(String.valueOf(System.currentTimeMillis())))).into(viewHolder.badgeImage);
                    break;
                case 2:
                    Glide.with(context).load(badgeList.get(position).getBadgeLists().getRank2ImgS() + "-yblcstyle01")
                            .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                            .apply(RequestOptions.signatureOf(new com.bumptech.glide.signature.ObjectKey(String.valueOf(System.currentTimeMillis())))).into(viewHolder.badgeImage);
                    break;
                case 3:
                    Glide.with(context).load(badgeList.get(position).getBadgeLists().getRank3ImgS() + "-yblcstyle01")
                            .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                            .apply(RequestOptions.signatureOf(new com.bumptech.glide.signature.ObjectKey(String.valueOf(System.currentTimeMillis())))).into(viewHolder.badgeImage);
                    break;
            }
            return convertView;
        }
    }

    /**
     * Pairs with the registerReceiver call in onInit; Android throws IllegalArgumentException if
     * the receiver is unregistered without being registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // BasePager's teardown runs first, then the receiver is removed so broadcasts no longer
        // reach this pager's views.
        context.unregisterReceiver(loginReceiver);
    }

    /**
     * Builds and shows the ShareSDK one-key share panel with a fixed promotional text, a link and
     * the app name as the site name. SSO is turned off for any authorization the panel triggers.
     */
    private void showShareMenu(){
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(context.getString(R.string.share));
        // text是分享文本
        oks.setText("读帖 临帖 重影对比 全免费,就用临之APP 练字便临之！");
        // url是分享链接
        oks.setUrl("http://sharesdk.cn");
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");
        // Shown on the pager's context, which onInit requires to be a HomeActivity.
        oks.show(context);
    }


}
