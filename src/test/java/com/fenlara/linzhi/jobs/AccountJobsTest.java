package com.fenlara.linzhi.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Backend;
import com.fenlara.linzhi.MyPageActivity.LoginDialog.LoginBySMSCodeActivity;
import com.fenlara.linzhi.MyPageActivity.LoginDialog.RegisterActivity;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: logging in, registering and recovering a password (jobs J18-J22). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String SEED_PHONE = "13800138000";

    @Before
    public void setUp() {
        Backend.get();
        SMSSDK.unregisterAllEventHandler();
    }

    /** J18: logged out, the my tab's name opens the login dialog; its buttons lead on, and a login redraws the tab. */
    @Test
    public void myTabLoginEntryLeadsToLoginAndRedrawsWithTheUser() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntil(() -> true);
        ((BottomNavigationView) home.findViewById(R.id.content_fragement_bottom_navigation))
                .setSelectedItemId(R.id.bottom_navigation_my);
        TextView name = home.findViewById(R.id.my_page_user_name);
        assertEquals("登录", name.getText().toString());
        name.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.login_frame).getVisibility());
        dialog.findViewById(R.id.login_dialog_login_button).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.my_page_user_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_button_phone).performClick();
        LoginBySMSCodeActivity sms = (LoginBySMSCodeActivity) open(shadowOf(home).getNextStartedActivity());
        type(sms, R.id.edit_user_phone, SEED_PHONE);
        Backend.idleUntil(() -> sms.findViewById(R.id.button_regetCode).isEnabled());
        sms.findViewById(R.id.button_regetCode).performClick();
        Backend.idleUntil(() -> true);
        type(sms, R.id.edit_sms_code, code(SEED_PHONE));
        sms.findViewById(R.id.login_confirm_button).performClick();
        Backend.idleUntil(() -> toasts().contains("提交验证码成功"));
        sms.findViewById(R.id.login_confirm_button).performClick();
        Backend.idleUntil(() -> sms.isFinishing() && name.getText().toString().equals("临池学书"));
        assertTrue(SessionStore.getAccount().contains(SEED_PHONE));
    }

    // ---------------------------------------------------------------- helpers

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Backend.idleUntil(() -> true);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The last code the SMS stand-in sent to this phone. */
    private static String code(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.contains("for " + phone + ": ")) {
                return logs.get(i).msg.substring(logs.get(i).msg.length() - 4);
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** The texts of all toasts shown so far. */
    private static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            out.add(((TextView) t.getView().findViewById(R.id.txtCustomToast)).getText().toString());
        }
        return out;
    }
}
