/*
 * Robolectric tests for studying single characters against Backend. They open a copybook page and
 * its 26-character grid, then a character page whose pager shows edge toasts at both ends. They
 * also cover the grid overlay buttons, search results opening a character page, album and camera
 * pictures turned into a transparent overlay, full-screen viewing and saving, a failed download,
 * and the share buttons. Helpers build the book page from a fixed Intent, open a character by
 * tapping its grid cell, and step a pager swipe by hand. Other helpers find a started-for-result
 * screen behind other launches, draw a small stroke picture with ImageIO, and read what
 * OnekeyShare logged. Asynchronous loads are awaited with Backend.idleUntil or a one-second idle.
 */
package com.fenlara.linzhi.jobs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Backend;
import com.fenlara.linzhi.Base.BaseBookDetailActivity;
import com.fenlara.linzhi.Base.BaseImageDisplayActivity;
import com.fenlara.linzhi.Base.BaseWebViewActivity;
import com.fenlara.linzhi.Base.BaseWordDetailActivity;
import com.fenlara.linzhi.CustomLayout.CustomCamera.CameraExtras;
import com.fenlara.linzhi.CustomLayout.CustomCamera.CustomCamera;
import com.fenlara.linzhi.CustomLayout.ImageSelector.ImagePicker;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.WordsList;
import com.fenlara.linzhi.MyPageActivity.UserSetting.SetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 study a character, J12 compare one's handwriting, J13 view and save a character, J14 share. */
@RunWith(RobolectricTestRunner.class)
public class WordJobsTest {
    /**
     * Base address for every book, image and word request built in these tests.
     */
    private static final String HOST = "http://203.0.113.10:8080/";
    /**
     * Colours of the drawn test picture; INK is also what the album overlay must keep at a stroke
     * pixel.
     */
    private static final int PAPER = 0xFFF0F0E0, INK = 0xFF202020;

    @Before
    public void backend() {
        Backend.get();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and ready.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        // One second of main-looper time lets queued loads and layout finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The book page of 九成宫醴泉铭 as the book list opens it, with its word grid loaded from the backend. */
    private static BaseBookDetailActivity book() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseBookDetailActivity.class);
        intent.putExtra("BOOK_DETAIL_DATA_URL", HOST + "LinZhiApp/books/bookDetailData/3");
        intent.putExtra("BOOK_BACKGROUND_URL", HOST + "LinZhiApp/img/bookbg/3.png");
        intent.putExtra("BOOK_COVER_URL", HOST + "LinZhiApp/img/bookcover/3.png");
        intent.putExtra("BOOK_TITLE", "九成宫醴泉铭");
        intent.putExtra("BOOK_ID", 3);
        intent.putExtra("BOOK_TOTAL_WORD", 26);
        intent.putExtra("BOOK_UPLOAD_WORD", 26);
        intent.putExtra("BOOK_DESCRIBE", "唐贞观六年魏徵撰文、欧阳询书丹，楷书极则。");
        BaseBookDetailActivity book = start(BaseBookDetailActivity.class, intent);
        RecyclerView grid = book.findViewById(R.id.book_detail_page_recyclerView);
        // 26 matches BOOK_TOTAL_WORD; waiting for position 1's holder as well makes sure the grid
        // has laid out cells that callers can tap.
        Backend.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 26
                && grid.findViewHolderForAdapterPosition(1) != null);
        return book;
    }

    /** The word page opened by tapping the book grid's character at the position. */
    private static BaseWordDetailActivity wordFromBook(int position) {
        BaseBookDetailActivity book = book();
        RecyclerView grid = book.findViewById(R.id.book_detail_page_recyclerView);
        // A holder exists only for laid-out positions, so the grid is scrolled to the position and
        // idled before the holder is looked up.
        grid.scrollToPosition(position);
        idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return start(BaseWordDetailActivity.class, shadowOf(book).getNextStartedActivity());
    }

    private static Bitmap bitmap(Drawable drawable) {
        // Null for a missing drawable or one that is not bitmap-backed, so waits can poll until an
        // image arrives.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Reads the custom toast layout's text view; fails with an exception if no toast was
        // shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtCustomToast)).getText().toString();
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Gestures move along the view's vertical middle.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 40 ms apart in even steps; from x 40 to 300 the third move is at 40 + 260
            // * 3 / 10 = 118.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 440, MotionEvent.ACTION_UP, toX, y, 0));
        // Robolectric draws no frames, so the pager's settling scroll is stepped here.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
    }

    /** The started-for-result Intent of the given screen (a permission request may come first). */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult next;
        do {
            // Takes queued launches one at a time and drops any with no component or another
            // class; the dropped ones are consumed and are gone afterwards.
            next = shadowOf(from).getNextStartedActivityForResult();
        } while (next != null && (next.intent.getComponent() == null
                || !next.intent.getComponent().getClassName().equals(type.getName())));
        assertTrue("no " + type.getSimpleName() + " started", next != null);
        return next;
    }

    /** A real picture: light paper with a dark vertical stroke at x 8..11, 24 wide and 16 high. */
    private static byte[] handwriting(String format) throws Exception {
        // Pixels 8 to 11 of each row are INK and the other 20 columns are PAPER.
        BufferedImage image = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, x >= 8 && x < 12 ? INK : PAPER);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false when no writer exists for the format name, so the assertion
        // guards the "png" and "jpg" callers.
        assertTrue(ImageIO.write(image, format, out));
        return out.toByteArray();
    }

    /** Taps a share button and gives what OnekeyShare was handed. */
    private static String share(View button) {
        // Clearing the log first means the single expected OnekeyShare entry comes from this click
        // only.
        ShadowLog.clear();
        button.performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnekeyShare");
        assertEquals(1, logs.size());
        return logs.get(0).msg;
    }

    @Test
    public void studyACharacterFromTheCopybook() {
        // Grid position 1 opens "贞", and the pager starts on the same index.
        BaseWordDetailActivity word = wordFromBook(1);
        assertEquals("贞", text(word, R.id.word_text));
        assertEquals("九成宫醴泉铭", text(word, R.id.book_title));
        ViewPager pager = word.findViewById(R.id.word_detail_view_pager);
        assertEquals(1, pager.getCurrentItem());
        ImageView cover = word.findViewById(R.id.book_cover);
        // The cover from the backend, cropped to the view (the placeholder is 48x48).
        Backend.idleUntil(() -> bitmap(cover.getDrawable()) != null && bitmap(cover.getDrawable()).getHeight() == cover.getHeight());
        // The page's character image comes from the backend.
        Backend.idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                Bitmap image = bitmap(((ImageView) pager.getChildAt(i).findViewById(R.id.word_detail)).getDrawable());
                if (image != null && image.getPixel(0, 0) == 0xFFF2EAD8) {
                    return true;
                }
            }
            return false;
        });

        // Dragging from x 40 to 300 moves the content right, back one page to the first character,
        // which shows the first-character toast.
        swipe(pager, 40, 300);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("维", text(word, R.id.word_text));
        assertEquals("已经到第一个字啦", toast());
        // A second swipe at the first page leaves the index at 0.
        swipe(pager, 40, 300);
        assertEquals(0, pager.getCurrentItem());

        BaseWordDetailActivity last = wordFromBook(24);
        ViewPager lastPager = last.findViewById(R.id.word_detail_view_pager);
        // Opened at 24, a left swipe reaches 25, the last of the 26 characters, and shows the
        // last-character toast.
        swipe(lastPager, 300, 40);
        assertEquals(25, lastPager.getCurrentItem());
        assertEquals("也", text(last, R.id.word_text));
        assertEquals("已经到最后一个字啦", toast());

        // Opened at the last character, a swipe on tells the same.
        BaseWordDetailActivity end = wordFromBook(25);
        // Clears earlier toasts so the toast read next comes from this swipe.
        ShadowToast.reset();
        swipe(end.findViewById(R.id.word_detail_view_pager), 300, 40);
        assertEquals("已经到最后一个字啦", toast());
    }

    @Test
    public void gridButtonsShowOneOverlayAtATime() {
        BaseWordDetailActivity word = wordFromBook(0);
        int[] buttons = {R.id.word_button_tian, R.id.word_button_mi, R.id.word_button_jiu, R.id.word_button_hui};
        int[] icons = {R.id.iv_tian, R.id.iv_mi, R.id.iv_jiu, R.id.iv_hui};
        // Each button shows only its own icon; after the loop the last one (hui) is showing.
        for (int b = 0; b < 4; b++) {
            word.findViewById(buttons[b]).performClick();
            for (int i = 0; i < 4; i++) {
                assertEquals(i == b ? View.VISIBLE : View.GONE, word.findViewById(icons[i]).getVisibility());
            }
        }
        // Tapping the showing button again hides it, so all four icons end up gone.
        word.findViewById(R.id.word_button_hui).performClick();
        for (int icon : icons) {
            assertEquals(View.GONE, word.findViewById(icon).getVisibility());
        }
    }

    @Test
    public void searchResultsOpenTheirCharacter() throws Exception {
        // Fetches real search results straight from the backend with OkHttp and parses them with
        // Gson into WordsList; at least two are needed because index 1 is used.
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://203.0.113.1:8080/LinZhiApp/search/searchWord?search_word=之").build()).execute();
        List<WordsList.DataBean> found = new com.google.gson.Gson().fromJson(response.body().string(), WordsList.class).getData();
        assertTrue(found.size() >= 2);
        // The search tab's word grid (SearchWordPager) opens the tapped result.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), BaseWordDetailActivity.class);
        search.putExtra("SEARCH_WORD_IMAGE_URL", found.get(1).getWordImageUrl() + "-yblcstyle01");
        search.putExtra("SEARCH_WORD_BOOK_NAME", found.get(1).getBookName());
        search.putExtra("SEARCH_WORD", found.get(1).getWord());
        search.putExtra("SEARCH_PAGE_WORD_POSITION", 1);
        // The whole result list goes along so the pager can page through every result, starting at
        // position 1.
        search.putExtra("SEARCH_PAGE_WORD_RESULT_BEAN", (Serializable) found);
        BaseWordDetailActivity word = start(BaseWordDetailActivity.class, search);
        assertEquals("之", text(word, R.id.word_text));
        assertEquals(found.get(1).getBookName(), text(word, R.id.book_title));
        assertEquals(1, ((ViewPager) word.findViewById(R.id.word_detail_view_pager)).getCurrentItem());

        // A search inside one copybook sends its results one extra each.
        Intent inBook = new Intent(RuntimeEnvironment.getApplication(), BaseWordDetailActivity.class);
        inBook.putExtra("SEARCH_CLICK_POSITION", 1);
        inBook.putExtra("BOOK_SEARCH_TITLE", found.get(1).getBookName());
        inBook.putExtra("BOOK_SEARCH_IS_ACTION", true);
        inBook.putExtra("BOOK_SEARCH_WORDLIST_SIZE", 2);
        inBook.putExtra("BOOK_SEARCH_WORD_DATA0", found.get(0));
        inBook.putExtra("BOOK_SEARCH_WORD_DATA1", found.get(1));
        word = start(BaseWordDetailActivity.class, inBook);
        assertEquals("之", text(word, R.id.word_text));
        // The title is the first result's book.
        assertEquals(found.get(0).getBookName(), text(word, R.id.book_title));
        ViewPager pager = word.findViewById(R.id.word_detail_view_pager);
        // The pager size comes from BOOK_SEARCH_WORDLIST_SIZE, here 2.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void albumPictureBecomesTheOverlay() throws Exception {
        BaseWordDetailActivity word = wordFromBook(0);
        // The picture is in the device's media store.
        byte[] png = handwriting("png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "stroke.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.SIZE, png.length);
        // The media store row gives a DATA path, and the PNG bytes are written there so the picker
        // finds a real file for its only entry.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File picture = new File(row.getString(0));
        row.close();
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), png);

        word.findViewById(R.id.image_button_photo_album).performClick();
        ShadowActivity.IntentForResult album = startedForResult(word, ImagePicker.class);
        // The album is opened for result with request code 1, and that code must be passed back
        // with the result.
        assertEquals(1, album.requestCode);
        ImagePicker picker = start(ImagePicker.class, album.intent);
        RecyclerView grid = picker.findViewById(R.id.image_picker_recycler_view);
        idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.image_picker_done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result Intent is handed back to the word page as its activity result.
        shadowOf(word).receiveResult(album.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();

        // Grey, threshold 155, invert, then the picture copied through that mask: the stroke keeps its
        // colour and the paper turns transparent.
        ImageView overlay = word.findViewById(R.id.word_detail);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Bitmap result = bitmap(overlay.getDrawable());
        assertEquals(24, result.getWidth());
        assertEquals(16, result.getHeight());
        // (9, 5) lies inside the stroke columns and keeps INK; (2, 5) and (20, 12) are paper and
        // become fully transparent (0).
        assertEquals(INK, result.getPixel(9, 5));
        assertEquals(0, result.getPixel(2, 5));
        assertEquals(0, result.getPixel(20, 12));

        // A drag moves the overlay, reset puts it back, close removes it.
        Matrix fitted = new Matrix(overlay.getImageMatrix());
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 90, 70, 0));
        assertNotEquals(fitted, overlay.getImageMatrix());
        word.findViewById(R.id.pic_reset).performClick();
        assertEquals(fitted, overlay.getImageMatrix());
        word.findViewById(R.id.pic_close_iv).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.GONE, word.findViewById(R.id.pic_close_fl).getVisibility());
        assertEquals(View.GONE, word.findViewById(R.id.pic_reset).getVisibility());

        // A picked file that is no picture makes no overlay (Robolectric is told to refuse it, as a device does).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.write(picture.toPath(), "no picture".getBytes("UTF-8"));
        shadowOf(word).receiveResult(album.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void cameraPhotoBecomesTheOverlay() throws Exception {
        BaseWordDetailActivity word = wordFromBook(2);
        word.findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult camera = startedForResult(word, CustomCamera.class);
        // The camera Intent carries request code 1501, quality 100, the screen width, and the book
        // URL and position so the camera screen knows the character.
        assertEquals(1501, camera.requestCode);
        assertEquals(100, camera.intent.getIntExtra(CameraExtras.QUALITY_KEY, 0));
        assertEquals(word.getResources().getDisplayMetrics().widthPixels, camera.intent.getIntExtra(CameraExtras.WIDTH_KEY, 0));
        assertEquals(HOST + "LinZhiApp/books/bookDetailData/3", camera.intent.getStringExtra("BOOK_DETAIL_DATA_URL"));
        assertEquals(2, camera.intent.getIntExtra("CURRENT_POSITION", -1));

        CustomCamera shooter = start(CustomCamera.class, camera.intent);
        shooter.findViewById(R.id.custom_camera_take_button).performClick();
        assertTrue(shooter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shooter).getResultCode());
        Intent result = shadowOf(shooter).getResultIntent();
        File photo = new File(result.getStringExtra(CameraExtras.IMAGE_PATH_KEY));
        assertTrue(photo.isFile());
        // The photo is written in the app's external Pictures directory.
        assertEquals(shooter.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        // Robolectric's camera delivers an empty picture; a real photo of a stroke stands in for the
        // sensor's picture at the path that came back.
        Files.write(photo.toPath(), handwriting("jpg"));
        shadowOf(word).receiveResult(camera.intent, Activity.RESULT_OK, result);

        ImageView overlay = word.findViewById(R.id.word_detail);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, word.findViewById(R.id.pic_close_fl).getVisibility());
        Bitmap made = bitmap(overlay.getDrawable());
        // JPEG is lossy, so the stroke pixel is checked only as opaque and dark in its low byte
        // instead of being exactly INK.
        assertEquals(0xFF, made.getPixel(9, 8) >>> 24);
        assertTrue((made.getPixel(9, 8) & 0xFF) < 0x50);
        assertEquals(0, made.getPixel(2, 8));

        // A cancelled picture, or one that can't be read, leaves the screen as it was.
        shadowOf(word).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // Neither a cancelled result nor an unreadable empty file replaces the bitmap already
        // shown.
        assertEquals(made, bitmap(overlay.getDrawable()));
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.write(photo.toPath(), new byte[0]);
        shadowOf(word).receiveResult(camera.intent, Activity.RESULT_OK, result);
        assertEquals(made, bitmap(overlay.getDrawable()));
    }

    @Test
    public void viewACharacterFullScreenAndSaveIt() {
        BaseWordDetailActivity word = wordFromBook(0);
        ViewPager pager = word.findViewById(R.id.word_detail_view_pager);
        // Tapping the first page's character image opens the full-screen display with that
        // character's title.
        pager.getChildAt(0).findViewById(R.id.word_detail).performClick();
        Intent open = shadowOf(word).getNextStartedActivity();
        assertEquals(BaseImageDisplayActivity.class.getName(), open.getComponent().getClassName());
        BaseImageDisplayActivity display = start(BaseImageDisplayActivity.class, open);
        assertEquals("维", text(display, R.id.image_display_text));
        ImageView image = display.findViewById(R.id.image_display_view);
        // The progress layout hides once the image has loaded; the loaded picture is 64 pixels
        // wide.
        Backend.idleUntil(() -> display.findViewById(R.id.progress_bar_rl).getVisibility() == View.GONE);
        assertEquals(64, bitmap(image.getDrawable()).getWidth());

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LinZhi");
        // The count is taken before saving, because a toast from earlier could already be the
        // latest.
        int shown = ShadowToast.shownToastCount();
        display.findViewById(R.id.image_display_save_button).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否保存图片?", ((TextView) dialog.findViewById(R.id.custom_dialog_title)).getText().toString());
        dialog.findViewById(R.id.custom_dialog_confirm_button).performClick();
        Backend.idleUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("保存成功", toast());
        assertTrue(!dialog.isShowing());
        File[] files = saved.listFiles();
        // Exactly one file is in the LinZhi Pictures folder, and it decodes back to the same
        // 64-pixel width.
        assertEquals(1, files.length);
        Bitmap copy = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(64, copy.getWidth());

        // Tapping the image closes the screen.
        image.performClick();
        assertTrue(display.isFinishing());
    }

    @Test
    public void failedDownloadShowsTheError() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseImageDisplayActivity.class);
        open.putExtra("word_title", "维");
        // A word name the backend does not have, so the download fails.
        open.putExtra("word_url", HOST + "LinZhiApp/books/noSuchWord-yblcstyle01");
        BaseImageDisplayActivity display = start(BaseImageDisplayActivity.class, open);
        display.findViewById(R.id.image_display_save_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm_button).performClick();
        Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("服务器异常，请稍后重试", toast());
        // After the failure the progress layout stays on screen.
        assertEquals(View.VISIBLE, display.findViewById(R.id.progress_bar_rl).getVisibility());
    }

    @Test
    public void shareButtonsGoThroughOnekeyShare() {
        String app = "读帖 临帖 重影对比 全免费,就用临之APP";
        BaseBookDetailActivity book = book();
        // The book page shares the app text followed by the book title.
        String shared = share(book.findViewById(R.id.book_detail_page_button_share));
        assertTrue(shared, shared.contains("text=" + app + " · 九成宫醴泉铭 url=http://sharesdk.cn"));

        RecyclerView grid = book.findViewById(R.id.book_detail_page_recyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        BaseWordDetailActivity word = start(BaseWordDetailActivity.class, shadowOf(book).getNextStartedActivity());
        shared = share(word.findViewById(R.id.button_share));
        // The character page and the "my" tab share the same app text with the practice tagline.
        assertTrue(shared, shared.contains("text=" + app + " 练字便临之！ url=http://sharesdk.cn"));

        // HomeActivity is built with no Intent, as the launcher opens it.
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.bottom_navigation_my).performClick();
        idle();
        shared = share(home.findViewById(R.id.setpage_share_button));
        assertTrue(shared, shared.contains("text=" + app + " 练字便临之！ url=http://sharesdk.cn"));

        // The settings' about page shares its title and address; the legal pages hide the button.
        SetActivity settings = start(SetActivity.class, null);
        settings.findViewById(R.id.accont_about_button).performClick();
        BaseWebViewActivity about = start(BaseWebViewActivity.class, shadowOf(settings).getNextStartedActivity());
        shared = share(about.findViewById(R.id.web_view_button_share));
        assertTrue(shared, shared.contains("text=若练字，便“临之” url=http://203.0.113.1:8080/LinZhiApp/LinZhiAppAd/LinZhiSummary.html"));
        settings.findViewById(R.id.user_private_button).performClick();
        BaseWebViewActivity privacy = start(BaseWebViewActivity.class, shadowOf(settings).getNextStartedActivity());
        // The privacy page hides its share button.
        assertEquals(View.GONE, privacy.findViewById(R.id.web_view_button_share).getVisibility());
    }
}
