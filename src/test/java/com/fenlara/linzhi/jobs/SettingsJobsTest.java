/*
 * Drives the settings screen and the screens it opens through Robolectric by clicking views and
 * then asserting on labels, dialogs, started intents, toasts and server replies. Each test begins
 * logged out, and tests that need a user create one by posting to a Backend register or
 * other-platform login path and storing the reply through login. Tests move between screens with
 * start and next: next takes the intent the current activity queued and builds that activity from
 * it, so the order of clicks and next calls follows the app's own navigation. The helpers type,
 * smsCode and toasts call Backend.settle before they read, so that work set off by typing or
 * clicking has finished before anything is asserted.
 */
package com.fenlara.linzhi.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Backend;
import com.fenlara.linzhi.Base.BaseWebViewActivity;
import com.fenlara.linzhi.MyPageActivity.LoginAndRegisterActivity;
import com.fenlara.linzhi.MyPageActivity.UserSetting.AccontSetActivity;
import com.fenlara.linzhi.MyPageActivity.UserSetting.BindPhoneNextActivity;
import com.fenlara.linzhi.MyPageActivity.UserSetting.ChangeBindPHNextActivity;
import com.fenlara.linzhi.MyPageActivity.UserSetting.SetActivity;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.UserCache;
import com.fenlara.linzhi.storage.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25–J29 (settings, account security) and J32 (the in-app web page), reached from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Password used for every account registered here and for the login checks afterwards; it is 9
     * characters long with letters and digits, so it passes the 8–20 character rule that other
     * tests break on purpose.
     */
    private static final String PW = "h13bPass1";

    /**
     * Runs before each test and resets the session store, the user cache and the SMS event
     * handlers, so that a login or handler left by one test cannot reach the next; Backend.get()
     * is called before those resets.
     */
    @Before
    public void loggedOut() {
        Backend.get();
        SessionStore.clear();
        UserCache.clear();
        SMSSDK.unregisterAllEventHandler();
    }

    // ------------------------------------------------------------ J25, J32

    @Test
    public void legalAndAboutPagesOpenInTheWebView() throws Exception {
        SetActivity set = start(SetActivity.class, null);
        // The three arrays are parallel: index i gives the row to click, the title the web screen
        // must show, and the title the served HTML must contain.
        int[] rows = {R.id.user_agreement_button, R.id.user_private_button, R.id.accont_about_button};
        String[] titles = {"“临之”用户服务协议", "“临之”隐私政策", "若练字，便“临之”"};
        String[] served = {"用户服务协议", "隐私政策", "关于临池"};
        for (int i = 0; i < 3; i++) {
            set.findViewById(rows[i]).performClick();
            BaseWebViewActivity web = (BaseWebViewActivity) next(set);
            String url = web.getIntent().getStringExtra("URL");
            assertEquals(titles[i], text(web, R.id.web_view_title));
            // The WebView must have loaded exactly the URL that the settings screen passed in the
            // "URL" extra.
            assertEquals(url, shadowOf((WebView) web.findViewById(R.id.base_web_view)).getLastLoadedUrl());
            // fetch opens a real HTTP connection, so the URL must be served at this point in the
            // test.
            assertTrue(fetch(url).contains("<title>" + served[i] + "</title>"));
            // Only the third row, the about page, shows the share button; for i = 0 and 1 the
            // button is expected to be GONE.
            assertEquals(i < 2 ? View.GONE : View.VISIBLE, web.findViewById(R.id.web_view_button_share).getVisibility());
        }
    }

    @Test
    public void webPageHidesTheWheelWhenLoadedKeepsLinksAndShares() {
        SetActivity set = start(SetActivity.class, null);
        set.findViewById(R.id.accont_about_button).performClick();
        BaseWebViewActivity web = (BaseWebViewActivity) next(set);
        WebView view = web.findViewById(R.id.base_web_view);
        String url = web.getIntent().getStringExtra("URL");
        // The loading wheel stays visible until the page client reports that the page has finished
        // loading, which the next line does by calling the client directly.
        assertEquals(View.VISIBLE, web.findViewById(R.id.progress_bar_rl).getVisibility());
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals(View.GONE, web.findViewById(R.id.progress_bar_rl).getVisibility());

        // A true result means the client handled the link itself by loading it into the same view,
        // so the last loaded URL becomes url + "#more".
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url + "#more"));
        assertEquals(url + "#more", shadowOf(view).getLastLoadedUrl());
        // Once the view reports history, the back key is consumed and turned into exactly one
        // goBack call instead of leaving the screen.
        shadowOf(view).setCanGoBack(true);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        web.findViewById(R.id.web_view_button_share).performClick();
        // The share action writes its parameters to the log under the "OnekeyShare" tag; the first
        // entry must carry the page's title as its text and the page URL.
        String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
        assertTrue(shared, shared.contains("text=若练字，便“临之”") && shared.contains("url=" + url));
    }

    // ------------------------------------------------------------ J26

    @Test
    public void clearingTheCacheShowsZero() throws Exception {
        // Writes 2048 bytes into the app's cache directory, so the screen should report 2048 /
        // 1024 = 2.00KB; that result holds only if the cache holds nothing else.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "h13b.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2048]);
        }
        SetActivity set = start(SetActivity.class, null);
        assertEquals("2.00KB", text(set, R.id.clear_data_cache_total_size));
        // Clearing goes through a confirmation dialog, and the cache is emptied only by the
        // confirm button; afterwards the label reads "0K" and the file is gone.
        set.findViewById(R.id.data_clear_button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("清除缓存?", text(ask, R.id.custom_dialog_title));
        ask.findViewById(R.id.custom_dialog_confirm_button).performClick();
        assertEquals("0K", text(set, R.id.clear_data_cache_total_size));
        assertFalse(junk.exists());
    }

    // ------------------------------------------------------------ J27

    @Test
    public void newerVersionDownloadsAndOpensTheInstaller() {
        // With write permission granted up front, confirming the update goes straight to the
        // download; the next test leaves the permission out and gets a request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SetActivity set = start(SetActivity.class, null);
        assertEquals("临之 version 1.0.1", text(set, R.id.app_vision_tv));
        Dialog update = checkVersion(set);
        assertTrue(text(update, R.id.custom_dialog_title).contains("发现新版本：1.1.0"));
        update.findViewById(R.id.custom_dialog_confirm_button).performClick();
        // The download finishes later, so the test waits until an activity start has been queued
        // before it reads the installer intent.
        Backend.idleUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
        Intent install = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data is a file path; the downloaded file must be named home.apk and must
        // not be empty.
        File apk = new File(install.getData().getPath());
        assertEquals("home.apk", apk.getName());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void updateRefusedPermissionAndSameVersion() {
        SetActivity set = start(SetActivity.class, null);
        // Without the storage permission, confirming the update requests it with request code 100;
        // the test then answers that request with a denial.
        checkVersion(set).findViewById(R.id.custom_dialog_confirm_button).performClick();
        assertEquals(100, shadowOf(set).getLastRequestedPermission().requestCode);
        set.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(toasts().contains("您拒绝了访问文件权限，升级失败"));

        // The installed app at the served version (2).
        shadowOf(set.getPackageManager()).getInternalMutablePackageInfo(set.getPackageName()).versionCode = 2;
        // With versionCode raised to 2, the check finds nothing newer and the dialog title ends
        // with the "already up to date" text.
        assertTrue(text(checkVersion(set), R.id.custom_dialog_title).endsWith("已是最新版,无需更新!"));
    }

    // ------------------------------------------------------------ J28

    @Test
    public void logoutClearsTheUserAndTheMyTabShowsLogin() throws Exception {
        // The register reply's "data" object becomes the logged-in user, so the My tab shows the
        // registered name.
        login(Backend.post("/LinZhiApp/user/registerByPhone", "userPhone", "13713000001", "password", PW, "userName", "h13b退出"));
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.bottom_navigation_my).performClick();
        // The condition is true from the start; the call only gives pending work the one chance
        // Backend.idleUntil provides before the name is read.
        Backend.idleUntil(() -> true);
        assertEquals("h13b退出", text(home, R.id.my_page_user_name));
        home.findViewById(R.id.my_button_set).performClick();
        SetActivity set = (SetActivity) next(home);
        // concel_button is the logout row; it opens a dialog whose logout section must be visible.
        set.findViewById(R.id.concel_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.if_logout_relative).getVisibility());
        confirm.findViewById(R.id.logout_confirm_button).performClick();
        Backend.idleUntil(() -> true);

        // Logout leaves the session account as an empty string and the user cache as null, starts
        // HomeActivity again, and the already open home screen falls back to the login label.
        assertEquals("", SessionStore.getAccount());
        assertNull(UserCache.getAccount());
        assertEquals(HomeActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录", text(home, R.id.my_page_user_name));

        // Logged out: no logout button, and account security asks to log in first.
        SetActivity again = start(SetActivity.class, null);
        assertEquals(View.GONE, again.findViewById(R.id.concel_button).getVisibility());
        again.findViewById(R.id.accont_set_button).performClick();
        assertTrue(toasts().contains("请登录获取更多内容"));
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // AccontSetActivity opened directly while logged out also sends the user to the login
        // screen.
        AccontSetActivity account = start(AccontSetActivity.class, null);
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------ J29

    @Test
    public void bindAndUnbindQqOnAPhoneAccount() throws Exception {
        login(Backend.post("/LinZhiApp/user/registerByPhone", "userPhone", "13713000002", "password", PW));
        AccontSetActivity account = account();
        // The bound phone is shown masked as its first four digits, four dots and its last three
        // digits: 13713000002 becomes 1371····002.
        assertEquals("1371····002", text(account, R.id.phone_bind_tv));
        assertEquals("未绑定", text(account, R.id.other_plat_bind_tv));
        // The platform reports the user's cancelled authorisation: the spinner closes.
        account.findViewById(R.id.other_plat_bind_button).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // Calls the activity's cancel callback directly with the QQ platform and the user-info
        // action, the same call a cancelled authorisation produces.
        account.onCancel(ShareSDK.getPlatform(QQ.NAME), Platform.ACTION_USER_INFOR);
        // Advances the main looper 100 ms at a time until the platform chooser dialog has closed.
        Backend.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !choose.isShowing();
        });
        assertTrue(toasts().contains("第三方登录请求未完成"));
        account.findViewById(R.id.other_plat_bind_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.other_plat_dialog_button_qq).performClick();
        // After a successful QQ bind, the label reads the platform name, a dot, and then the user
        // name.
        Backend.idleUntil(() -> text(account, R.id.other_plat_bind_tv).equals("QQ·QQ用户"));
        assertTrue(toasts().contains("绑定成功"));

        // Once an account is bound, the same row asks whether to unbind instead of opening the
        // chooser.
        account.findViewById(R.id.other_plat_bind_button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(text(ask, R.id.custom_dialog_title).startsWith("是否解除QQ绑定"));
        ask.findViewById(R.id.custom_dialog_confirm_button).performClick();
        Backend.idleUntil(() -> text(account, R.id.other_plat_bind_tv).equals("未绑定"));
        assertTrue(toasts().contains("解绑成功"));
    }

    @Test
    public void bindAPhoneToAWechatAccount() throws Exception {
        // An account created through the other-platform login starts with no phone and no
        // password, which the next two asserts check.
        login(Backend.post("/LinZhiApp/user/loginByOtherPlat", "userKey", "h13b-wx-1", "registerType", "2", "userName", "h13b微信"));
        AccontSetActivity account = account();
        assertEquals("未绑定", text(account, R.id.phone_bind_tv));
        assertEquals("未设置", text(account, R.id.password_set_tv));
        account.findViewById(R.id.phone_bind_button).performClick();
        Activity phone = next(account);
        type(phone, R.id.edit_bind_phone, "13713000003");
        phone.findViewById(R.id.goto_next_button).performClick();
        BindPhoneNextActivity code = (BindPhoneNextActivity) next(phone);
        type(code, R.id.edit_sms_code, smsCode("13713000003"));
        type(code, R.id.edit_user_password, PW);
        code.findViewById(R.id.bind_confirm_button).performClick();
        // Binding the phone sets the password too; the test waits until the code screen finishes,
        // and the account screen then shows both.
        Backend.idleUntil(code::isFinishing);

        assertEquals("1371····003", text(account, R.id.phone_bind_tv));
        assertEquals("已设置", text(account, R.id.password_set_tv));
        // Logging in by phone with the newly bound number and PW must return code 300, the same
        // code this file checks after every change of credentials.
        assertEquals(300, Backend.post("/LinZhiApp/user/loginByPhone", "userPhone", "13713000003", "password", PW).getIntValue("code"));
    }

    @Test
    public void bindPhoneMistakes() throws Exception {
        login(Backend.post("/LinZhiApp/user/loginByOtherPlat", "userKey", "h13b-wb-1", "registerType", "3", "userName", "h13b微博"));
        AccontSetActivity account = account();
        // An other-platform account with no phone cannot unbind, so a refusal dialog appears
        // instead of the chooser.
        account.findViewById(R.id.other_plat_bind_button).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.custom_dialog_title).startsWith("暂时无法解除绑定"));
        // The password row refuses to open until a phone has been bound.
        account.findViewById(R.id.password_set_button).performClick();
        assertTrue(toasts().contains("请先绑定手机号"));

        account.findViewById(R.id.phone_bind_button).performClick();
        Activity phone = next(account);
        type(phone, R.id.edit_bind_phone, "1234");
        phone.findViewById(R.id.goto_next_button).performClick();
        assertTrue(toasts().contains("请正确输入手机号码"));
        // Typing alone triggers the "already registered" check without pressing next, because type
        // settles the work that typing starts; 13800138000 must already be registered with the
        // backend.
        type(phone, R.id.edit_bind_phone, "13800138000");
        assertTrue(toasts().contains("此手机号已经注册"));

        type(phone, R.id.edit_bind_phone, "16613000004");
        phone.findViewById(R.id.goto_next_button).performClick();
        Activity code = next(phone);
        // Two digits fail the code length check before the code itself is verified.
        type(code, R.id.edit_sms_code, "12");
        code.findViewById(R.id.bind_confirm_button).performClick();
        assertTrue(toasts().contains("请输入正确验证码"));
        // wrong yields a four-digit code one higher than the real code, so it is always rejected.
        type(code, R.id.edit_sms_code, wrong(smsCode("16613000004")));
        assertTrue(toasts().contains("验证码错误"));
        type(code, R.id.edit_sms_code, smsCode("16613000004"));
        type(code, R.id.edit_user_password, "short");
        code.findViewById(R.id.bind_confirm_button).performClick();
        assertTrue(toasts().contains("密码为8-20位，至少包含字母(大/小写)数字两种组合"));
    }

    @Test
    public void changeTheBoundPhone() throws Exception {
        login(Backend.post("/LinZhiApp/user/registerByPhone", "userPhone", "13713000005", "password", PW));
        AccontSetActivity account = account();
        account.findViewById(R.id.phone_bind_button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(text(ask, R.id.custom_dialog_title).startsWith("是否更换已绑定手机号？"));
        ask.findViewById(R.id.custom_dialog_confirm_button).performClick();
        // The old-phone screen handles both steps on one activity: first it confirms the number,
        // then it verifies the SMS code, and only after that does it open the new-phone screen.
        Activity old = next(account);
        type(old, R.id.edit_bind_phone, "13713000005");
        old.findViewById(R.id.chenge_phone_goto_next_button).performClick();
        type(old, R.id.edit_sms_code, smsCode("13713000005"));
        old.findViewById(R.id.sms_code_goto_next_button).performClick();
        ChangeBindPHNextActivity now = (ChangeBindPHNextActivity) next(old);
        type(now, R.id.edit_bind_phone, "13713000006");
        now.findViewById(R.id.new_phone_goto_next_button).performClick();
        type(now, R.id.edit_sms_code, smsCode("13713000006"));
        now.findViewById(R.id.sms_code_goto_next_button).performClick();
        Backend.idleUntil(now::isFinishing);

        assertTrue(toasts().contains("号码更新成功"));
        assertEquals("1371····006", text(account, R.id.phone_bind_tv));
        assertEquals(300, Backend.post("/LinZhiApp/user/loginByPhone", "userPhone", "13713000006", "password", PW).getIntValue("code"));
    }

    @Test
    public void changePhoneMistakes() throws Exception {
        login(Backend.post("/LinZhiApp/user/registerByPhone", "userPhone", "19913000007", "password", PW));
        // Opened directly without an intent; the screen reads the bound phone from the logged-in
        // user.
        Activity old = start(com.fenlara.linzhi.MyPageActivity.UserSetting.ChangeBindPhoneActivity.class, null);
        type(old, R.id.edit_bind_phone, "123");
        old.findViewById(R.id.chenge_phone_goto_next_button).performClick();
        assertTrue(toasts().contains("请正确输入手机号码"));
        type(old, R.id.edit_bind_phone, "13713000008");
        old.findViewById(R.id.chenge_phone_goto_next_button).performClick();
        // A well-formed number that is not the currently bound one is refused.
        assertTrue(toasts().contains("请输入当前绑定手机号"));
        type(old, R.id.edit_bind_phone, "19913000007");
        old.findViewById(R.id.chenge_phone_goto_next_button).performClick();
        type(old, R.id.edit_sms_code, wrong(smsCode("19913000007")));
        old.findViewById(R.id.sms_code_goto_next_button).performClick();
        assertTrue(toasts().contains("验证码错误"));
        // A wrong code must not queue the next screen.
        assertNull(shadowOf(old).getNextStartedActivity());

        // The new-phone screen gets the old number through the "old_bind_phone" extra and refuses
        // to accept that same number as the new one.
        Activity now = start(ChangeBindPHNextActivity.class, new Intent().putExtra("old_bind_phone", "19913000007"));
        type(now, R.id.edit_bind_phone, "19913000007");
        now.findViewById(R.id.new_phone_goto_next_button).performClick();
        assertTrue(toasts().contains("请正确输入新的手机号"));
        type(now, R.id.edit_bind_phone, "13800138000");
        assertTrue(toasts().contains("此手机号已经注册"));
    }

    @Test
    public void setANewPassword() throws Exception {
        login(Backend.post("/LinZhiApp/user/registerByPhone", "userPhone", "13713000009", "password", PW));
        AccontSetActivity account = account();
        assertEquals("已设置", text(account, R.id.password_set_tv));
        account.findViewById(R.id.password_set_button).performClick();
        Activity pwd = next(account);
        type(pwd, R.id.edit_new_password, "abc");
        pwd.findViewById(R.id.goto_next_button).performClick();
        assertTrue(toasts().contains("密码为8-20位，至少包含字母(大/小写)数字两种组合"));
        type(pwd, R.id.edit_new_password, "h13bNew22");
        pwd.findViewById(R.id.goto_next_button).performClick();
        Activity code = next(pwd);
        type(code, R.id.edit_sms_code, "12");
        code.findViewById(R.id.confirm_button).performClick();
        // This screen's length message asks for exactly 4 digits, unlike the bind screen's
        // wording.
        assertTrue(toasts().contains("请正确输入4位验证码"));
        type(code, R.id.edit_sms_code, wrong(smsCode("13713000009")));
        assertTrue(toasts().contains("验证码错误"));
        type(code, R.id.edit_sms_code, smsCode("13713000009"));
        code.findViewById(R.id.confirm_button).performClick();
        Backend.idleUntil(code::isFinishing);

        assertTrue(toasts().contains("密码修改成功"));
        assertEquals("已设置", text(account, R.id.password_set_tv));
        assertEquals(300, Backend.post("/LinZhiApp/user/loginByPhone", "userPhone", "13713000009", "password", "h13bNew22").getIntValue("code"));
    }

    // ------------------------------------------------------------ helpers

    /** Stores the user as LoginActivity's success path does. */
    private static void login(JSONObject reply) {
        // Only the reply's "data" object is stored; a reply without it makes getJSONObject return
        // null before Backend.logIn is called.
        Backend.logIn(reply.getJSONObject("data"));
    }

    private static String fetch(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter matches only the start of the input, so next() returns the whole
            // body; an empty body makes next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Opens settings and then its account row; this needs a logged-in user, because otherwise the
     * queued screen is the login screen and the cast throws ClassCastException.
     */
    private static AccontSetActivity account() {
        SetActivity set = start(SetActivity.class, null);
        set.findViewById(R.id.accont_set_button).performClick();
        return (AccontSetActivity) next(set);
    }

    /**
     * Records the latest dialog before the click, then waits for a different dialog whose
     * custom_dialog view is visible, so an earlier dialog, or one without that view showing, is
     * never returned.
     */
    private static Dialog checkVersion(SetActivity set) {
        Dialog checking = ShadowDialog.getLatestDialog();
        set.findViewById(R.id.app_vision_tv).performClick();
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != checking
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog).getVisibility() == View.VISIBLE);
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before
        // Backend.idleUntil gives pending work a chance to run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Backend.idleUntil(() -> true);
        return activity;
    }

    private static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each queued start can be
        // followed only once; with nothing queued, the getComponent call throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types into the view and waits for what the typing sends (phone checks, code checks). */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Settling after setText lets checks started by text changes, such as the phone and code
        // lookups, finish before the caller asserts.
        Backend.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The code the SMS stand-in last logged for the phone. */
    private static String smsCode(String phone) {
        // Settles first, so the code sent by the last click or typing has been logged before it is
        // read.
        Backend.settle();
        return Backend.smsCode(phone);
    }

    private static String wrong(String code) {
        // Adds one and wraps at 10000, keeping four digits: "0427" becomes "0428", and "9999"
        // becomes 10000 % 10000 = 0, which formats as "0000".
        return String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
    }

    private static List<String> toasts() {
        // Settles first, so toasts raised by the last action are included in the list.
        Backend.settle();
        return Backend.toasts();
    }
}
