package com.fenlara.linzhi.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Backend;
import com.fenlara.linzhi.CustomLayout.CustomListView.HorizontalListView;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.UserCache;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.uitls.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** J23, J24, J30, J31: the my tab's profile card, profile editing, badges and favourites, against the replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Test
    public void profileCardShowsTheLoggedInUser() {
        HomeActivity home = openMyTab();
        TextView name = home.findViewById(R.id.my_page_user_name);
        assertEquals("登录", name.getText().toString());
        login(post("/LinZhiApp/user/loginByPhone", "userPhone=13800138000&password=linzhi2024&registerType=4"), home);
        Backend.idleUntil(() -> name.getText().toString().equals("临池学书"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_sex_m).getVisibility());
        HorizontalListView strip = home.findViewById(R.id.user_badge_list_view);
        System.out.println("STRIP " + strip.getAdapter() + " " + strip.getChildCount());
        System.out.println("ICON " + ((android.widget.ImageView) home.findViewById(R.id.my_page_user_icon)).getDrawable());
        Backend.idleUntil(() -> false);
    }

    // ---------------------------------------------------------------- helpers

    private static HomeActivity openMyTab() {
        Backend.get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntil(() -> home.findViewById(R.id.my_page_user_name) != null);
        ((BottomNavigationView) home.findViewById(R.id.content_fragement_bottom_navigation))
                .setSelectedItemId(R.id.bottom_navigation_my);
        Backend.idleUntil(() -> true);
        return home;
    }

    /** Stores the user as LoginActivity's success path does, then broadcasts action.loginSuccess. */
    private static void login(JSONObject answer, Activity from) {
        User user = JSON.parseObject(answer.getString("data"), User.class);
        ConfigStore.saveUser(user);
        UserCache.setAccount(JSON.toJSONString(user));
        SessionStore.setAccount(JSON.toJSONString(user));
        if (from != null) {
            from.sendBroadcast(new Intent("action.loginSuccess"));
        }
    }

    /** A form POST to the replacement, through the proxy setting. */
    private static JSONObject post(String path, String form) {
        Backend.get();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:8080" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return JSON.parseObject(s.next());
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txtCustomToast)).getText().toString();
    }
}
