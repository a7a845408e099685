/*
 * Drives the login, registration and password-recovery screens under Robolectric against the
 * backend replacement. Results are judged by toasts, visible texts, started intents and the
 * session stores. type sets a field's text in one step, while keys inserts characters one at a
 * time so text watchers see each keystroke. assertToast waits for a toast rather than checking at
 * once. The tests rely on an account that already exists for SEED_PHONE, and each test that
 * registers uses its own phone number.
 */
package com.fenlara.linzhi.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Backend;
import com.fenlara.linzhi.CustomLayout.ImageSelector.ImagePicker;
import com.fenlara.linzhi.MyPageActivity.LoginAndRegisterActivity;
import com.fenlara.linzhi.MyPageActivity.LoginDialog.FindPasswordActivity;
import com.fenlara.linzhi.MyPageActivity.LoginDialog.LoginActivity;
import com.fenlara.linzhi.MyPageActivity.LoginDialog.LoginBySMSCodeActivity;
import com.fenlara.linzhi.MyPageActivity.LoginDialog.RegisterActivity;
import com.fenlara.linzhi.MyPageActivity.LoginDialog.RegisterNextActivity;
import com.fenlara.linzhi.MyPageActivity.LoginDialog.RegisterUserInfoActivity;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.UserCache;
import com.fenlara.linzhi.storage.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: logging in, registering and recovering a password (jobs J18-J22). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The backend already holds this account with password linzhi2024. Tests log in with it and
     * use it as the already-registered number in the negative checks.
     */
    private static final String SEED_PHONE = "13800138000";

    @Before
    public void setUp() {
        // The backend must be up before any screen is built, because screens send requests during
        // setup.
        Backend.get();
        // Calling reset here as well means a test starts clean even after a test class that has no
        // such @After.
        reset();
    }

    /** The SMS stand-in's handlers and UserCache are static and outlive a test's application. */
    @After
    public void reset() {
        SMSSDK.unregisterAllEventHandler();
        UserCache.clear();
    }

    /** J18: logged out, the my tab's name opens the login dialog; its buttons lead on, and a login redraws the tab. */
    @Test
    public void myTabLoginEntryLeadsToLoginAndRedrawsWithTheUser() {
        // Logged out, the my tab's name shows the login label, and clicking it opens the dialog
        // with its login frame visible.
        HomeActivity home = myTab();
        TextView name = home.findViewById(R.id.my_page_user_name);
        assertEquals("登录", name.getText().toString());
        name.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.login_frame).getVisibility());
        dialog.findViewById(R.id.login_dialog_login_button).performClick();
        // The dialog's login button is expected to start the registration screen, as the asserted
        // class name fixes.
        assertEquals(RegisterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The avatar icon opens the same login dialog as the name, so the dialog's phone button is
        // reached from here.
        home.findViewById(R.id.my_page_user_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_button_phone).performClick();
        LoginBySMSCodeActivity sms = (LoginBySMSCodeActivity) open(shadowOf(home).getNextStartedActivity());
        type(sms, R.id.edit_user_phone, SEED_PHONE);
        // Typing a phone starts a registration check with a spinner, so the get-code button is
        // judged only after every spinner has closed.
        waitDialogClosed();
        assertTrue(sms.findViewById(R.id.button_regetCode).isEnabled());
        sms.findViewById(R.id.button_regetCode).performClick();
        // Running the looper once lets the SMS code be logged before smsCode reads it.
        Backend.idleUntil(() -> true);
        type(sms, R.id.edit_sms_code, Backend.smsCode(SEED_PHONE));
        // The first confirm only submits the code, which the toast shows; the second confirm
        // performs the login.
        sms.findViewById(R.id.login_confirm_button).performClick();
        assertToast("提交验证码成功");
        sms.findViewById(R.id.login_confirm_button).performClick();
        // The name TextView was captured before login, so this waits for that same view to be
        // redrawn with the account's name.
        Backend.idleUntil(() -> sms.isFinishing() && name.getText().toString().equals("临池学书"));
        assertTrue(SessionStore.getAccount().contains(SEED_PHONE));
    }

    /** J19: password login; a wrong password opens the find-password dialog, the right one stores the user. */
    @Test
    public void passwordLoginStoresTheUser() {
        // A wrong password keeps the screen open and makes the find-password link visible. The
        // latest dialog is looked up again on each poll because it appears only after the backend
        // answers.
        LoginActivity wrong = passwordLogin(SEED_PHONE, "linzhi2025");
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.help_find_password).getVisibility() == View.VISIBLE);
        assertFalse(wrong.isFinishing());

        // A new screen is opened for the right password instead of retyping into the first one.
        LoginActivity right = passwordLogin(SEED_PHONE, "linzhi2024");
        Backend.idleUntil(right::isFinishing);
        assertTrue(SessionStore.getAccount().contains("临池学书"));
        assertTrue(UserCache.getAccount().contains(SEED_PHONE));
        // A successful login writes to three places: the session store, the user cache, and the
        // "config" preferences under the key "user". Each of them is checked.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("user", "").contains(SEED_PHONE));
    }

    /** J19 checks on the password and SMS-code login screens. */
    @Test
    public void loginScreensCheckPhoneAndPassword() {
        LoginActivity login = (LoginActivity) open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // Seven digits fail the phone format check before the password is considered.
        type(login, R.id.edit_user_phone, "1231234");
        login.findViewById(R.id.login_confirm_button).performClick();
        assertToast("请输入正确手机号");
        type(login, R.id.edit_user_phone, "13912009999");
        // Eleven valid digits are reformatted into 3-4-4 groups separated by spaces.
        assertEquals("139 1200 9999", text(login, R.id.edit_user_phone));
        // The password is typed and then cleared, so the field is empty after a change event when
        // confirm is pressed.
        type(login, R.id.edit_user_password, "x");
        type(login, R.id.edit_user_password, "");
        login.findViewById(R.id.login_confirm_button).performClick();
        assertToast("请输入密码");
        // This number is not registered, so find-password answers with a toast instead of opening
        // a screen.
        login.findViewById(R.id.button_find_password).performClick();
        assertToast("手机号尚未注册，密码无需找回");

        LoginBySMSCodeActivity sms = (LoginBySMSCodeActivity) open(new Intent(RuntimeEnvironment.getApplication(), LoginBySMSCodeActivity.class));
        // The SMS login screen checks registration as soon as the phone is typed, with no button
        // press.
        type(sms, R.id.edit_user_phone, "13912009999");
        assertToast("手机号尚未注册，请您先注册");
    }

    /** J19 by SMS code on the combined screen: format, empty code, the 60 s countdown, a wrong code, then login. */
    @Test
    public void smsCodeLoginOnTheCombinedScreen() {
        LoginAndRegisterActivity screen = (LoginAndRegisterActivity) open(new Intent(RuntimeEnvironment.getApplication(), LoginAndRegisterActivity.class));
        type(screen, R.id.edit_user_phone, "139");
        // After input in the phone field, the third-party login row must be GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.relative_for_other_plat_login).getVisibility());
        screen.findViewById(R.id.login_confirm_button).performClick();
        assertToast("请输入正确手机号");
        type(screen, R.id.edit_user_phone, SEED_PHONE);
        // A valid phone with an empty code fails on the code.
        screen.findViewById(R.id.login_confirm_button).performClick();
        assertToast("请正确输入4位验证码");

        TextView getCode = screen.findViewById(R.id.button_regetCode);
        getCode.performClick();
        Backend.idleUntil(() -> true);
        // After a code is requested, the button shows a seconds countdown such as "59s" and stays
        // disabled.
        assertTrue(getCode.getText().toString().matches("\\d+s"));
        assertFalse(getCode.isEnabled());
        // Moving the looper clock 61 s, one past the 60 s countdown, restores the label and
        // enables the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString().trim());
        assertTrue(getCode.isEnabled());

        // The code was logged when the button was clicked, so reading it after the countdown still
        // returns it.
        String code = Backend.smsCode(SEED_PHONE);
        type(screen, R.id.edit_sms_code, "12");
        screen.findViewById(R.id.login_confirm_button).performClick();
        assertToast("请输入正确验证码");
        // The wrong code never equals the real one: it is 0000, or 1111 when the real code is
        // 0000.
        type(screen, R.id.edit_sms_code, code.equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.login_confirm_button).performClick();
        assertToast("验证码错误");
        type(screen, R.id.edit_sms_code, code);
        screen.findViewById(R.id.login_confirm_button).performClick();
        assertToast("提交验证码成功");
        // Checking the code shows a spinner, and login confirm is pressed only after that spinner
        // has closed.
        waitDialogClosed();
        screen.findViewById(R.id.login_confirm_button).performClick();
        Backend.idleUntil(screen::isFinishing);
        assertTrue(SessionStore.getAccount().contains(SEED_PHONE));
    }

    /** J20: WeChat from the my tab's dialog and QQ from the combined screen sign in through ShareSDK. */
    @Test
    public void thirdPartyLoginStoresThePlatformUser() {
        HomeActivity home = myTab();
        TextView name = home.findViewById(R.id.my_page_user_name);
        name.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_button_weixin).performClick();
        // The platform login answers asynchronously, so the test polls until the session store
        // holds an account.
        Backend.idleUntil(() -> !SessionStore.getAccount().isEmpty());
        User wechat = JSON.parseObject(SessionStore.getAccount(), User.class);
        // The first platform stores bind type 2; the second platform, checked below, stores 1.
        assertEquals(2, (int) wechat.getOtherPlatBindType());
        // The tab's name must end up as the platform user's name taken from the stored account.
        Backend.idleUntil(() -> name.getText().toString().equals(wechat.getUserName()));

        LoginAndRegisterActivity screen = (LoginAndRegisterActivity) open(new Intent(RuntimeEnvironment.getApplication(), LoginAndRegisterActivity.class));
        screen.findViewById(R.id.login_page_button_qq).performClick();
        Backend.idleUntil(screen::isFinishing);
        assertEquals(1, (int) JSON.parseObject(SessionStore.getAccount(), User.class).getOtherPlatBindType());
    }

    /** J21: phone, code, name, password and avatar; the replacement then holds the user, who is logged in. */
    @Test
    public void registerAPhoneAccount() throws Exception {
        String phone = "13912000001";
        // The extra value 4 matches the registerType "4" that the direct backend posts use.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("REGISTER_TYPE_PHONE", 4);
        RegisterActivity first = (RegisterActivity) open(intent);
        type(first, R.id.edit_phone, phone);
        // The register button gets its click listener only once the phone check has answered, so
        // clicking earlier would do nothing.
        Backend.idleUntil(() -> first.findViewById(R.id.register_button).hasOnClickListeners());
        first.findViewById(R.id.register_button).performClick();
        RegisterNextActivity next = (RegisterNextActivity) open(shadowOf(first).getNextStartedActivity());
        // The code screen masks the middle of the number: 13912000001 shows its first four and
        // last three digits as 1391····001.
        assertEquals("1391····001", text(next, R.id.verificationCode));
        // Filling the code box is enough; the screen submits the code without a confirm press, as
        // the toast shows.
        codeBox(next).setText(Backend.smsCode(phone));
        assertToast("提交验证码成功");

        RegisterUserInfoActivity info = (RegisterUserInfoActivity) open(shadowOf(next).getNextStartedActivity());
        // The avatar is picked first. The name and password are then typed key by key so their
        // watchers run for every character.
        pickAvatar(info);
        keys(info, R.id.edit_user_name, "临之新人");
        keys(info, R.id.edit_user_password, "linzhi2024a");
        info.findViewById(R.id.register_confirm_button).performClick();
        Backend.idleUntil(info::isFinishing);
        User user = JSON.parseObject(SessionStore.getAccount(), User.class);
        assertEquals(phone, user.getUserPhone());
        assertEquals("临之新人", user.getUserName());
        assertTrue(user.getUserPhoto().contains("/LinZhiApp/upload/"));
        // A direct login at the backend with the new password shows that the replacement now holds
        // the account; the test expects code 300 from it.
        assertEquals(300, Backend.post("/LinZhiApp/user/loginByPhone", "userPhone", phone, "password", "linzhi2024a", "registerType", "4").getIntValue("code"));
    }

    /** J21 checks: phone format, a registered phone, a wrong code, the name's byte limit, avatar, password rule. */
    @Test
    public void registrationChecks() throws Exception {
        RegisterActivity first = (RegisterActivity) open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        // Five digits fail the format check when the button is pressed.
        type(first, R.id.edit_phone, "12912");
        first.findViewById(R.id.register_button).performClick();
        assertToast("请正确输入手机号码");
        type(first, R.id.edit_phone, SEED_PHONE);
        // A registered phone is rejected by toast as soon as it is typed.
        assertToast("此手机号已经注册");

        String phone = "13912000003";
        // When opened directly with a phone extra, the code screen starts its resend countdown at
        // once.
        RegisterNextActivity next = (RegisterNextActivity) open(new Intent(RuntimeEnvironment.getApplication(), RegisterNextActivity.class).putExtra("phone_num", phone));
        assertTrue(text(next, R.id.button_getCode).matches("重新发送\\d+s"));
        // The voice-code button also requests a code, so one is logged for this phone.
        next.findViewById(R.id.voice_code_button).performClick();
        Backend.idleUntil(() -> true);
        codeBox(next).setText(Backend.smsCode(phone).equals("0000") ? "1111" : "0000");
        assertToast("验证码错误");

        // The screen is opened with the seeded phone so that the final skip step fails as already
        // registered.
        RegisterUserInfoActivity info = (RegisterUserInfoActivity) open(new Intent(RuntimeEnvironment.getApplication(), RegisterUserInfoActivity.class).putExtra("userPhone", SEED_PHONE));
        info.findViewById(R.id.iv_user_photo).performClick();
        // Cancelling the picker returns no paths, so no avatar is set.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        keys(info, R.id.edit_user_password, "a");
        // Nine characters are typed. The field keeps the first eight, the counter reads 8, and a
        // toast reports the excess.
        keys(info, R.id.edit_user_name, "一二三四五六七八九");
        assertEquals("一二三四五六七八", text(info, R.id.edit_user_name));
        assertEquals("8", text(info, R.id.user_name_length));
        assertToast("输入字数超出限制");
        assertToast("请设置头像");
        keys(info, R.id.edit_user_name, " ");
        pickAvatar(info);
        // With an avatar, a name and a password present, confirm is enabled even though the
        // password breaks the rule; the rule is checked only when confirm is pressed.
        assertTrue(info.findViewById(R.id.register_confirm_button).isEnabled());
        // The password becomes "a1", which has a letter and a digit but is under eight characters,
        // so confirm shows the rule.
        keys(info, R.id.edit_user_password, "1");
        info.findViewById(R.id.register_confirm_button).performClick();
        assertToast("密码为8-20位，至少包含字母(大/小写)数字两种组合");
        // Skipping still tries to register the seeded phone, and the backend refuses it.
        info.findViewById(R.id.jump_button).performClick();
        assertToast("此手机号已经注册，请更换后重试");
    }

    /** J22: forgot password from the login screen, voice code, a new password (typed before or after the code is checked, sent on confirm), then a login with it (which also closes the first login screen). */
    @Test
    public void recoverAPasswordAndLogInWithIt() throws Exception {
        String phone = "13912000002";
        // The account is created directly at the backend with an old password, so recovery has
        // something to replace.
        Backend.post("/LinZhiApp/user/registerByPhone", "userKey", phone, "userPhone", phone, "userName", "找回者", "password", "oldpass123", "registerType", "4");
        LoginActivity login = (LoginActivity) open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.edit_user_phone, phone);
        login.findViewById(R.id.button_find_password).performClick();
        // Find-password first asks the backend whether the phone is registered, so the next screen
        // starts only after that answer.
        Backend.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        FindPasswordActivity find = (FindPasswordActivity) open(shadowOf(login).getNextStartedActivity());
        assertEquals("1391····002", text(find, R.id.verificationCode));
        assertFalse(find.findViewById(R.id.button_regetCode).isEnabled());
        find.findViewById(R.id.voice_code_button).performClick();
        Backend.idleUntil(() -> true);
        // Two digits fail the four-digit code rule.
        type(find, R.id.edit_sms_code, "12");
        find.findViewById(R.id.confirm_button).performClick();
        assertToast("请正确输入4位验证码");
        // The short password is typed before the code is checked, so it is already in place when
        // confirm is pressed.
        type(find, R.id.edit_new_password, "short1");
        type(find, R.id.edit_sms_code, Backend.smsCode(phone));
        assertToast("提交验证码成功");
        find.findViewById(R.id.confirm_button).performClick();
        // "short1" has six characters, fewer than eight, so confirm fails on the password even
        // though the code passed.
        assertToast("密码为8-20位，至少包含字母(大/小写)数字两种组合");
        type(find, R.id.edit_new_password, "");
        // Counting dialogs before and after shows that typing the new password key by key opens no
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        keys(find, R.id.edit_new_password, "newpass456");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        find.findViewById(R.id.confirm_button).performClick();
        Backend.idleUntil(find::isFinishing);
        // A successful reset finishes the recovery screen and starts the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());

        LoginActivity again = passwordLogin(phone, "newpass456");
        // The second login also finishes the first login screen, which has stayed open since
        // recovery began.
        Backend.idleUntil(() -> again.isFinishing() && login.isFinishing());
        assertEquals("找回者", JSON.parseObject(SessionStore.getAccount(), User.class).getUserName());
    }

    /** Phone fields drop a space typed where none belongs, and take 16x/19x numbers; a 19x user logs in with the password typed first. */
    @Test
    public void phoneFieldsDropAStraySpaceAndTakeEveryMobilePrefix() {
        String phone = "19912000004";
        Backend.post("/LinZhiApp/user/registerByPhone", "userKey", phone, "userPhone", phone, "userName", "一九用户", "password", "linzhi2024", "registerType", "4");
        LoginActivity login = (LoginActivity) open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The password is entered before the phone, so it is already present when the phone
        // becomes complete.
        keys(login, R.id.edit_user_password, "linzhi2024");
        // The space after the fifth digit falls where the 3-4-4 format has none. The field drops
        // it and inserts its own spaces, giving 199 1200 0004.
        keys(login, R.id.edit_user_phone, "19912 000004");
        assertEquals("199 1200 0004", text(login, R.id.edit_user_phone));
        login.findViewById(R.id.login_confirm_button).performClick();
        Backend.idleUntil(login::isFinishing);
        assertEquals("一九用户", JSON.parseObject(SessionStore.getAccount(), User.class).getUserName());

        LoginBySMSCodeActivity sms = (LoginBySMSCodeActivity) open(new Intent(RuntimeEnvironment.getApplication(), LoginBySMSCodeActivity.class));
        keys(sms, R.id.edit_user_phone, "19912 000004");
        waitDialogClosed();
        assertEquals("199 1200 0004", text(sms, R.id.edit_user_phone));
        assertTrue(sms.findViewById(R.id.button_regetCode).isEnabled());

        LoginAndRegisterActivity screen = (LoginAndRegisterActivity) open(new Intent(RuntimeEnvironment.getApplication(), LoginAndRegisterActivity.class));
        keys(screen, R.id.edit_user_phone, "19912 000004");
        assertEquals("199 1200 0004", text(screen, R.id.edit_user_phone));
        assertTrue(screen.findViewById(R.id.button_regetCode).isEnabled());

        RegisterActivity first = (RegisterActivity) open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        // A 166 number shows that the register screen also accepts the 16x prefix and goes on to
        // the code screen.
        keys(first, R.id.edit_phone, "16612 000005");
        waitDialogClosed();
        assertEquals("166 1200 0005", text(first, R.id.edit_phone));
        first.findViewById(R.id.register_button).performClick();
        assertEquals(RegisterNextActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    /** A login screen opened with the phone filled in finds the password; leaving the login screens drops their login listeners. */
    @Test
    public void prefilledLoginFindsThePasswordAndLoginScreensLeaveCleanly() {
        // The phone comes only as an extra, with nothing typed, and find-password still resolves
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("userPhone", SEED_PHONE);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        login.get().findViewById(R.id.button_find_password).performClick();
        Backend.idleUntil(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        assertEquals(FindPasswordActivity.class.getName(), shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
        login.get().findViewById(R.id.button_back).performClick();
        // A full pause, stop and destroy runs each screen's teardown; afterwards no receiver for
        // "action.loginSuccess" may remain registered.
        login.pause().stop().destroy();
        ActivityController<LoginBySMSCodeActivity> sms = Robolectric.buildActivity(LoginBySMSCodeActivity.class).setup();
        sms.get().findViewById(R.id.button_back).performClick();
        sms.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("action.loginSuccess")).isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private static HomeActivity myTab() {
        // Home is built fresh on every call and the looper run once before switching tabs, so
        // setup tasks already posted have run.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntil(() -> true);
        ((BottomNavigationView) home.findViewById(R.id.content_fragement_bottom_navigation))
                .setSelectedItemId(R.id.bottom_navigation_my);
        return home;
    }

    /**
     * Opens a new password login screen each time and presses confirm without waiting; each caller
     * waits for the outcome it expects.
     */
    private static LoginActivity passwordLogin(String phone, String password) {
        LoginActivity login = (LoginActivity) open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.edit_user_phone, phone);
        type(login, R.id.edit_user_password, password);
        login.findViewById(R.id.login_confirm_button).performClick();
        return login;
    }

    /** Answers the avatar click as the album picker does, with one picture file. */
    private static void pickAvatar(Activity activity) throws Exception {
        activity.findViewById(R.id.iv_user_photo).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImagePicker.class.getName(), picker.getComponent().getClassName());
        // A real 8x8 PNG file is written so the screen can read it. Its path is returned under
        // SELECTED_PATHS, as the picker returns it.
        File png = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getAbsolutePath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PATHS", paths));
    }

    /**
     * The code view holds other children besides its input; the first EditText child is the one
     * that takes the code.
     */
    private static EditText codeBox(Activity activity) {
        ViewGroup view = activity.findViewById(R.id.edit_codeView);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof EditText) {
                return (EditText) view.getChildAt(i);
            }
        }
        throw new AssertionError("no code field");
    }

    /** Waits until the dialogs shown so far (loading spinners; a phone check shows one per text change) have closed. */
    private static void waitDialogClosed() {
        Backend.idleUntil(() -> {
            // Each poll moves the clock 100 ms so delayed dismissals can run. The wait ends when
            // no dialog shown so far in the test is still showing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
        });
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Running the looper once lets tasks posted during setup run before the caller
            // inspects the screen; it does not wait for network answers.
            Backend.idleUntil(() -> true);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        Backend.idleUntil(() -> true);
    }

    /** Types key by key, the cursor following, as a keyboard does. */
    private static void keys(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.requestFocus();
        for (int i = 0; i < text.length(); i++) {
            // Inserting at the current selection end after each character lets formatting watchers
            // move the cursor, so the next key lands where the watcher left it.
            edit.getText().insert(edit.getSelectionEnd(), text.substring(i, i + 1));
        }
        Backend.idleUntil(() -> true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    private static void assertToast(String text) {
        // Waits up to Backend's 15-second limit for the text among all toasts shown so far, so a
        // matching toast from earlier in the same test also satisfies it.
        Backend.idleUntil(() -> Backend.toasts().contains(text));
    }
}
