/*
 * Application subclass that sets up process-wide services at launch. It stores the app context,
 * the main thread id and a main-thread Handler in statics. It then initialises xUtils, MobSDK, the
 * OkGo HTTP client and the NIM messaging SDK, and registers ParallaxHelper for activity lifecycle
 * callbacks. Static accessors expose the instance, the context, the network state and a lazily
 * created video cache proxy, and all of them depend on onCreate having run first. NIM is given
 * stored credentials only when SessionStore holds both an account and a token.
 */
package com.fenlara.linzhi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.mob.MobSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.fenlara.linzhi.Activity.SplashActivity;
import com.fenlara.linzhi.domain.UserCache;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.storage.cache.CacheInitializer;
import com.fenlara.linzhi.storage.cache.ImMessageInitializer;
import com.fenlara.linzhi.uitls.NetworkHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import okhttp3.OkHttpClient;

import org.xutils.x;

public class LinZhiApplication extends Application {
    /**
     * Set in onCreate, so this is null for any code that runs before the application is created.
     */
    public static LinZhiApplication instance;
    public static List<Activity> activityList = new LinkedList<>();
    /**
     * Holds weak references, so a pushed activity can still be garbage-collected.
     */
    private final Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();
    /**
     * 缓存下载代理
     */
    public static HttpProxyCacheServer proxyServer;
    private static Context appContext;
    private static long mainThreadId;
    private static Handler mainHandler;


    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // onCreate runs on the main thread, so this records the main thread's id.
        mainThreadId = android.os.Process.myTid();
        // The no-argument Handler binds to the current thread's Looper, which here is the main
        // looper.
        mainHandler = new Handler();

        instance = this;

        x.Ext.setDebug(true); // 输出debug日志
        x.Ext.init(this);

        MobSDK.init(this);

        // HTTP is set up before NIM, which matches the call order in this method.
        initHttp();
        initNim();

        registerActivityLifecycleCallbacks(ParallaxHelper.getInstance());



    }

    public static boolean isNetworkConnected() {
        // Uses the static instance as its context, so calling this before onCreate passes null.
        return NetworkHelper.getInstance().setContext(instance).isNetworkConnected();
    }
    /**
     * Restores the in-memory account (UserCache) from the stored one (SessionStore).
     */
    public static void restoreAccount() {
        // Copies the account held in SessionStore into the in-memory UserCache.
        UserCache.setAccount(SessionStore.getAccount());
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 注册云信sdk
     */
    private void initNim() {
        // The login info is null when no complete stored credentials exist. In that case, NIM
        // starts without an account.
        NIMClient.init(this, createLoginInfo(), createNimOptions());
        CacheInitializer.init(appContext, null);
        ImMessageInitializer.init(appContext);
    }

    /**
     * 初始化网络请求框架
     */
    private void initHttp(){
        new OkHttpClient.Builder();

        OkGo.getInstance();
        OkGo.init(this);
        try {
            //全局的缓存模式
            OkGo.getInstance().setCacheMode(CacheMode.NO_CACHE)
                    .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE)
                    .setRetryCount(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LinZhiApplication getInstance() {
        return instance;
    }

    public static HttpProxyCacheServer getProxyServer() {
        // The proxy is created on the first call and reused after that. It needs appContext, so it
        // depends on onCreate having run.
        return proxyServer == null ? (proxyServer = createProxyServer()) : proxyServer;
    }

    /**
     * 视频播放的网络缓存
     */
    private static HttpProxyCacheServer createProxyServer() {
        return new HttpProxyCacheServer(appContext);
    }

    /**
     * 云信sdk及notification配置
     */
    private SDKOptions createNimOptions() {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = SplashActivity.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        config.ledARGB = Color.GREEN;
        // The LED blinks with 1000 ms on and 1500 ms off, in green.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.notificationSound = "android.resource://app.example/raw/msg";

        options.statusBarNotificationConfig = config;
        // SDK files go under the external storage root, in a folder named after the package with a
        // "nim" subfolder.
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        options.preloadAttach = true;
        options.thumbnailSize = 360;
        // Every user, team and notifier lookup returns null. Only the default avatar resource is
        // supplied.
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfoProvider.UserInfo getUserInfo(String s) {
                return null;
            }

            @Override
            public int getDefaultIconResId() {
                return R.drawable.setpage_view_prophoto_bg;
            }

            @Override
            public Bitmap getTeamIcon(String s) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(String s) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String s, String s1, SessionTypeEnum sessionTypeEnum) {
                return null;
            }
        };

        return options;
    }

    private LoginInfo createLoginInfo() {
        String account = SessionStore.getAccount();
        String token = SessionStore.getToken();

        LoginInfo loginInfo = null;

        // Both values must be non-empty. For example, an account with an empty token yields null
        // login info, and UserCache is left unchanged.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            UserCache.setAccount(account);
            loginInfo = new LoginInfo(account, token);
        }

        return loginInfo;
    }
    /**
     * Pushes onto activityStack, which in this class is written only by this method.
     */
    public void pushActivity(WeakReference<Activity> activityWeakReference){
        activityStack.push(activityWeakReference);
    }

}
