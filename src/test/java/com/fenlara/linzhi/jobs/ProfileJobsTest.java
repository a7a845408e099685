/*
 * Robolectric tests that drive the my tab of HomeActivity and the profile, badge and favourite
 * screens it starts, checking both what the views show and what Backend's endpoints return
 * afterwards. Each test builds screens through openMyTab or open, logs a user in through login,
 * then clicks views and polls conditions with Backend.idleUntil. The stored-account path and the
 * broadcast path are separate: login always calls Backend.logIn, but only sends
 * action.loginSuccess when an activity is passed. Fresh users come from register with a number
 * from phone(), so tests that edit data don't share an account, while SEEDED serves the tests that
 * expect the seeded user's two badges.
 */
package com.fenlara.linzhi.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Backend;
import com.fenlara.linzhi.Base.BaseBookDetailActivity;
import com.fenlara.linzhi.CustomLayout.CustomListView.HorizontalListView;
import com.fenlara.linzhi.MyPageActivity.BadgeActivity;
import com.fenlara.linzhi.MyPageActivity.BaseEditTextUserInfoActivity;
import com.fenlara.linzhi.MyPageActivity.FavorActivity;
import com.fenlara.linzhi.MyPageActivity.LoginAndRegisterActivity;
import com.fenlara.linzhi.MyPageActivity.UserInfoActivity;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23, J24, J30, J31: the my tab's profile card, profile editing, badges and favourites, against the replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Added to the microsecond clock in phone() so two numbers drawn in the same microsecond still
     * differ.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /** The replacement's placeholder colours: default avatar, badge image, grey not-owned badge image. */
    private static final int AVATAR = 0xFF7FA77F, BADGE = 0xFFE0B040, GREY = 0xFFB0B0B0;
    /**
     * Alternating parameter names and values, the form Backend.post takes throughout this file,
     * for the seeded account's phone login.
     */
    private static final String[] SEEDED = {"userPhone", "13800138000", "password", "linzhi2024", "registerType", "4"};

    /**
     * Runs before every test, so none starts with an account stored by an earlier one.
     */
    @Before
    public void loggedOut() {
        Backend.get();
        SessionStore.clear();
    }

    /** J23: logged out the card says 登录; on action.loginSuccess it shows name, sex, avatar and badges. */
    @Test
    public void profileCardShowsTheLoggedInUser() {
        HomeActivity home = openMyTab();
        TextView name = home.findViewById(R.id.my_page_user_name);
        assertEquals("登录", name.getText().toString());
        // The seeded account's data object is stored and the broadcast is sent through home, so
        // the card has to refresh while the my tab stays open.
        login(Backend.post("/LinZhiApp/user/loginByPhone", SEEDED).getJSONObject("data"), home);
        HorizontalListView strip = home.findViewById(R.id.user_badge_list_view);
        // Name and badge strip are polled together; the strip's two children match the two owned
        // badges listed in badgesShowOwnedAndAll.
        Backend.idleUntil(() -> name.getText().toString().equals("临池学书") && strip.getChildCount() == 2);
        // The seeded user is male: the m marker is visible and the w marker is INVISIBLE rather
        // than GONE.
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_sex_m).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.user_sex_w).getVisibility());
        ImageView avatar = home.findViewById(R.id.my_page_user_icon);
        // The avatar arrives after the text does, so its colour is polled rather than asserted
        // once; colour samples a single pixel.
        Backend.idleUntil(() -> colour(avatar) == AVATAR);
    }

    /** J24: name, signature and sex edited from the my tab; each is stored and redrawn where it is shown. */
    @Test
    public void editedProfileIsStoredAndShownOnMyTab() {
        String phone = phone();
        // Registered with an empty sex and signature so the editor starts from the unset defaults
        // checked below.
        JSONObject user = register(phone, "临池新人", "");
        HomeActivity home = openMyTab();
        login(user, home);
        Backend.idleUntil(() -> text(home, R.id.my_page_user_name).equals("临池新人"));
        home.findViewById(R.id.my_page_button_edit_user_msg).performClick();
        UserInfoActivity info = open(shadowOf(home).getNextStartedActivity(), UserInfoActivity.class);
        // An empty signature shows the 点击设置个性签名 prompt and an empty sex shows 保密.
        assertEquals("点击设置个性签名", text(info, R.id.user_sign_tv));
        assertEquals("保密", text(info, R.id.user_sex_tv));

        edit(info, R.id.change_username_button, "修改昵称", "墨池");
        // The new name must reach both the my tab card and the info row, which are polled in one
        // condition.
        Backend.idleUntil(() -> text(home, R.id.my_page_user_name).equals("墨池") && text(info, R.id.user_name_tv).equals("墨池"));
        edit(info, R.id.change_usersign_button, "修改签名", "日书百字");
        Backend.idleUntil(() -> text(info, R.id.user_sign_tv).equals("日书百字"));

        info.findViewById(R.id.change_usersex_button).performClick();
        Dialog sexes = ShadowDialog.getLatestDialog();
        // Picking w updates the sex row at once, before any save, as the assertion right after the
        // click shows.
        sexes.findViewById(R.id.usersex_button_w).performClick();
        assertEquals("女", text(info, R.id.user_sex_tv));
        info.findViewById(R.id.save_button).performClick();
        // Saving finishes UserInfoActivity; the w marker on the still open home card shows the
        // change reached the my tab.
        Backend.idleUntil(() -> info.isFinishing() && home.findViewById(R.id.user_sex_w).getVisibility() == View.VISIBLE);

        // Both the locally stored account and a fresh server login must carry all three edits;
        // userSex is kept as the letter w, not the label 女.
        JSONObject stored = JSON.parseObject(SessionStore.getAccount());
        // pw123456 is the password register always sets.
        JSONObject server = Backend.post("/LinZhiApp/user/loginByPhone", "userPhone", phone, "password", "pw123456", "registerType", "4").getJSONObject("data");
        for (JSONObject saved : Arrays.asList(stored, server)) {
            assertEquals("墨池", saved.getString("userName"));
            assertEquals("日书百字", saved.getString("userSign"));
            assertEquals("w", saved.getString("userSex"));
        }
    }

    /** J24: the photo picked through ImagePicker is uploaded, stored and served back. */
    @Test
    public void pickedPhotoIsUploaded() throws Exception {
        // With a null activity only the account is stored; no broadcast is sent since no my tab is
        // open.
        login(register(phone(), "换头像", ""), null);
        UserInfoActivity info = open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class), UserInfoActivity.class);
        // Before any change the save button is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.save_button).getVisibility());
        info.findViewById(R.id.iv_user_photo).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // ImagePicker is started for a result and identified only by its class name.
        assertEquals("com.fenlara.linzhi.CustomLayout.ImageSelector.ImagePicker", pick.getComponent().getClassName());

        // An 8×8 PNG written into the cache directory is the picked photo; its bytes are compared
        // with the download at the end.
        File photo = new File(info.getCacheDir(), "me.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked path is delivered as a one-element list under SELECTED_PATHS.
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PATHS", new ArrayList<>(Arrays.asList(photo.getPath())));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, picked);
        info.findViewById(R.id.save_button).performClick();
        Backend.idleUntil(info::isFinishing);

        // The stored userPhoto must point into the upload directory and serve back exactly the
        // written bytes, so the upload is checked byte for byte.
        String url = JSON.parseObject(SessionStore.getAccount()).getString("userPhoto");
        assertTrue(url, url.startsWith("http://203.0.113.10:8080/LinZhiApp/upload/"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), get(url));
    }

    /** J24 checks: over-long input is cut with 输入字数超出限制; an empty name or an unchanged sex isn't saved. */
    @Test
    public void profileEditorsKeepTheirLimits() {
        String phone = phone();
        // Registered with name ab and sex m, so choosing m below leaves the sex unchanged.
        login(register(phone, "ab", "m"), null);
        UserInfoActivity info = open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class), UserInfoActivity.class);
        info.findViewById(R.id.change_usersex_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.usersex_button_m).performClick();
        // Re-picking the stored sex keeps save hidden.
        assertEquals(View.GONE, info.findViewById(R.id.save_button).getVisibility());

        info.findViewById(R.id.change_username_button).performClick();
        BaseEditTextUserInfoActivity editor = open(shadowOf(info).getNextStartedActivity(), BaseEditTextUserInfoActivity.class);
        assertEquals("/8)", text(editor, R.id.user_info_max_length));
        EditText field = editor.findViewById(R.id.edit_user_info);
        // Appending ten characters to ab overflows the name editor: the field keeps ab plus the
        // first seven, nine characters in all, and a toast reports the cut.
        field.append("一二三四五六七八九十");
        Backend.idleUntil(() -> Backend.toasts().contains("输入字数超出限制"));
        assertEquals("ab一二三四五六七", field.getText().toString());

        field.getText().clear();
        // Saving an empty name brings the server-error toast, and a fresh login then shows the
        // stored name is still ab.
        editor.findViewById(R.id.save_button).performClick();
        Backend.idleUntil(() -> Backend.toasts().contains("服务器异常，请稍后重试"));
        assertEquals("ab", Backend.post("/LinZhiApp/user/loginByPhone", "userPhone", phone, "password", "pw123456", "registerType", "4")
                .getJSONObject("data").getString("userName"));
    }

    /** J30: both tabs; the owned badges are marked as obtained in the dialog, the others not. */
    @Test
    public void badgesShowOwnedAndAll() {
        HomeActivity home = openMyTab();
        login(Backend.post("/LinZhiApp/user/loginByPhone", SEEDED).getJSONObject("data"), home);
        // The condition is already true, so nothing specific is awaited here.
        Backend.idleUntil(() -> true);
        home.findViewById(R.id.setpage_badge_button).performClick();
        BadgeActivity badges = open(shadowOf(home).getNextStartedActivity(), BadgeActivity.class);
        // Backend.texts returns the tab labels in order.
        assertEquals(Arrays.asList("已获得", "全部勋章"), Backend.texts(badges.findViewById(R.id.badgepage_tablayout)));
        RecyclerView owned = badges.findViewById(R.id.get_badgepage_rv);
        RecyclerView all = badges.findViewById(R.id.all_badgepage_rv);
        // Both grids are polled until all their rows are bound, before texts or ranks read them.
        Backend.idleUntil(() -> owned.getChildCount() == 2 && all.getChildCount() == 4);
        assertEquals(Arrays.asList("初入临池", "勤学苦练"), Backend.texts(owned));
        assertEquals(Arrays.asList("初入临池", "勤学苦练", "收藏家", "博览群帖"), Backend.texts(all));
        // Image colours follow ownership: the two owned badges get BADGE and the other two GREY,
        // in grid order.
        Backend.idleUntil(() -> colours(all).equals(Arrays.asList(BADGE, BADGE, GREY, GREY)));

        // Badge 1 in the all grid has three visible ranks, two obtained; badge 2 has three, none
        // obtained; the first owned badge shows a single obtained rank.
        assertEquals(Arrays.asList("已获得", "已获得", "未获得"), ranks(all, 1));
        assertEquals(Arrays.asList("未获得", "未获得", "未获得"), ranks(all, 2));
        assertEquals(Arrays.asList("已获得"), ranks(owned, 0));
    }

    /** J30/J31 branches: a user without badges or favourites sees the empty states; logged out, both ask to log in. */
    @Test
    public void emptyAndLoggedOutStates() {
        Backend.get();
        BadgeActivity guest = open(new Intent(RuntimeEnvironment.getApplication(), BadgeActivity.class), BadgeActivity.class);
        // With no session, each screen starts LoginAndRegisterActivity on its own; the login
        // prompt toast is then awaited once for both.
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        FavorActivity guest2 = open(new Intent(RuntimeEnvironment.getApplication(), FavorActivity.class), FavorActivity.class);
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(guest2).getNextStartedActivity().getComponent().getClassName());
        Backend.idleUntil(() -> Backend.toasts().contains("请登录获取更多内容"));

        login(register(phone(), "空空", ""), null);
        BadgeActivity badges = open(new Intent(RuntimeEnvironment.getApplication(), BadgeActivity.class), BadgeActivity.class);
        RecyclerView all = badges.findViewById(R.id.all_badgepage_rv);
        // A new user owns nothing, yet all four badges are still listed and the empty state view
        // is visible.
        Backend.idleUntil(() -> all.getChildCount() == 4);
        assertEquals(View.VISIBLE, badges.findViewById(R.id.empty_state_rl).getVisibility());
        // The first badge shows one rank, not obtained.
        assertEquals(Arrays.asList("未获得"), ranks(all, 0));
        FavorActivity favor = open(new Intent(RuntimeEnvironment.getApplication(), FavorActivity.class), FavorActivity.class);
        Backend.idleUntil(() -> favor.findViewById(R.id.empty_state_rl).getVisibility() == View.VISIBLE);
    }

    /** J31: favourites listed; a swiped row shows its remove button, which removes it; a tap opens the copybook. */
    @Test
    public void favouritesAreListedRemovedAndOpened() {
        JSONObject user = register(phone(), "爱收藏", "");
        String id = String.valueOf(user.getIntValue("id"));
        String key = user.getString("userKey");
        // Favourites are added straight through Backend before login, book 1 then book 3, so the
        // list opens with two rows.
        Backend.post("/LinZhiApp/favor/addFavorBook", "userId", id, "userKey", key, "bookId", "1");
        Backend.post("/LinZhiApp/favor/addFavorBook", "userId", id, "userKey", key, "bookId", "3");
        HomeActivity home = openMyTab();
        login(user, home);
        Backend.idleUntil(() -> true);
        home.findViewById(R.id.setpage_favor_button).performClick();
        FavorActivity favor = open(shadowOf(home).getNextStartedActivity(), FavorActivity.class);
        ListView list = favor.findViewById(R.id.favor_book_swipe_list);
        Backend.idleUntil(() -> list.getChildCount() == 2);

        // Tapping the image of the second row opens book 3 with its id and title as extras.
        list.getChildAt(1).findViewById(R.id.book_page_list_imageView).performClick();
        Intent book = shadowOf(favor).getNextStartedActivity();
        assertEquals(BaseBookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(3, book.getIntExtra("BOOK_ID", 0));
        assertEquals("九成宫醴泉铭", book.getStringExtra("BOOK_TITLE"));

        View row = list.getChildAt(0);
        View remove = row.findViewById(R.id.remove_bool_button);
        // Swiping the first row left scrolls it by exactly the remove button's width, which
        // reveals the button.
        swipeLeft(list, row);
        assertEquals(remove.getWidth(), row.getScrollX());
        remove.performClick();
        // Removing must toast, shrink the adapter to one row and leave only book 3 on the server,
        // so the swiped row was book 1.
        Backend.idleUntil(() -> Backend.toasts().contains("已取消收藏") && list.getAdapter().getCount() == 1);
        assertEquals(1, Backend.post("/LinZhiApp/favor/getFavorBooksListByUserId", "userId", id, "userKey", key).getJSONArray("data").size());
        assertEquals(3, Backend.post("/LinZhiApp/favor/getFavorBooksListByUserId", "userId", id, "userKey", key).getJSONArray("data").getJSONObject(0).getIntValue("bookId"));
    }

    // ---------------------------------------------------------------- helpers

    private static HomeActivity openMyTab() {
        Backend.get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // findViewById returns null until the my page's views exist, so this waits for them before
        // the tab is selected.
        Backend.idleUntil(() -> home.findViewById(R.id.my_page_user_name) != null);
        ((BottomNavigationView) home.findViewById(R.id.content_fragement_bottom_navigation))
                .setSelectedItemId(R.id.bottom_navigation_my);
        Backend.idleUntil(() -> true);
        return home;
    }

    /**
     * The intent's target is checked first, so a click that started another screen fails here
     * instead of the expected class being built regardless.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Backend.idleUntil(() -> true);
        return activity;
    }

    /** Opens the editor behind a row of UserInfoActivity, types the new value as an IME would, and saves. */
    private static void edit(UserInfoActivity info, int row, String title, String value) {
        info.findViewById(row).performClick();
        BaseEditTextUserInfoActivity editor = open(shadowOf(info).getNextStartedActivity(), BaseEditTextUserInfoActivity.class);
        assertEquals(title, text(editor, R.id.edit_user_info_title));
        EditText field = editor.findViewById(R.id.edit_user_info);
        // replace over 0 to length swaps out the whole old value in one edit.
        field.getText().replace(0, field.length(), value);
        editor.findViewById(R.id.save_button).performClick();
        // The editor finishes on save; waiting for that keeps the next step from racing it.
        Backend.idleUntil(editor::isFinishing);
    }

    /** Taps the badge at position and reads the obtained marks of the rank rows its dialog shows. */
    private static List<String> ranks(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a position not laid out, so callers wait
        // for the grid's children first.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> marks = new ArrayList<>();
        // Parallel arrays: rows[i] is a rank row and got[i] its obtained label; hidden rows are
        // skipped, so the list has one entry per shown rank.
        int[] rows = {R.id.badge_rank_1_l, R.id.badge_rank_2_l, R.id.badge_rank_3_l};
        int[] got = {R.id.badge_rank_1_is_get, R.id.badge_rank_2_is_get, R.id.badge_rank_3_is_get};
        for (int i = 0; i < 3; i++) {
            if (dialog.findViewById(rows[i]).getVisibility() == View.VISIBLE) {
                marks.add(((TextView) dialog.findViewById(got[i])).getText().toString());
            }
        }
        // Closed before returning, so each call leaves no dialog of its own open.
        dialog.dismiss();
        return marks;
    }

    /**
     * Reads the pixel at (2, 2); no drawable or a drawable that isn't a BitmapDrawable gives 0,
     * which equals none of the colour constants.
     */
    private static int colour(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(2, 2) : 0;
    }

    /**
     * Only laid-out children are read, in child order.
     */
    private static List<Integer> colours(RecyclerView grid) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(colour(grid.getChildAt(i).findViewById(R.id.badge_page_badge)));
        }
        return out;
    }

    private static void swipeLeft(ListView list, View row) {
        long t = SystemClock.uptimeMillis();
        // Touches at the row's vertical middle, starting 10 px inside its right edge; moves go
        // left by 60, 160 and 240 px, and the up stays at 240.
        float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() - 10;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 160}, {MotionEvent.ACTION_MOVE, 240}, {MotionEvent.ACTION_UP, 240}}) {
            // The action is kept as a float in the table and cast back to int; all five events
            // share one timestamp.
            MotionEvent ev = MotionEvent.obtain(t, t, (int) e[0], x - e[1], y, 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
        Backend.idleUntil(() -> true);
    }

    /** Stores the user as LoginActivity's success path does, then broadcasts action.loginSuccess. */
    private static void login(JSONObject data, Activity from) {
        Backend.logIn(data);
        // null skips the broadcast for tests that open their screens only after login.
        if (from != null) {
            from.sendBroadcast(new Intent("action.loginSuccess"));
        }
    }

    private static String phone() {
        // Four fixed digits plus seven from the sum modulo 10,000,000, zero padded: a sum ending
        // 0012345 gives 13910012345.
        return String.format("1391%07d", (System.nanoTime() / 1000 + SEQ.incrementAndGet()) % 10000000);
    }

    private static JSONObject register(String phone, String name, String sex) {
        // The phone doubles as userKey, and the password is fixed; code 1 is taken as success and
        // the data object returned.
        JSONObject answer = Backend.post("/LinZhiApp/user/registerByPhone", "userKey", phone, "userName", name,
                "password", "pw123456", "userPhone", phone, "userSex", sex, "userSign", "", "registerType", "4");
        assertEquals(1, answer.getIntValue("code"));
        return answer.getJSONObject("data");
    }

    private static byte[] get(String url) throws java.io.IOException {
        return read(new URL(url).openConnection().getInputStream());
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies chunks of up to 8 KB until read yields no bytes, then closes the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView or a subclass, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
