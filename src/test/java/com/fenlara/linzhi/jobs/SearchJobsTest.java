/*
 * Robolectric tests of SearchActivity as reached from HomeActivity's search button: a query is
 * typed into the EditText found inside the search view and submitted with the search IME action,
 * and the results fill a ViewPager of three pages whose tab labels carry counts.
 * openSearchFromHome finds the activity and views once, and the fields share them with the helpers
 * and assertions. search waits until the pager's adapter is replaced, then settle advances the
 * main looper by 100 ms so the new pages are laid out before they are read. first and byText walk
 * the view tree depth first to reach views that are found without their own ids.
 */
package com.fenlara.linzhi.jobs;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Backend;
import com.fenlara.linzhi.Base.BaseBookDetailActivity;
import com.fenlara.linzhi.Base.BaseVideoActivity;
import com.fenlara.linzhi.Base.BaseWordDetailActivity;
import com.fenlara.linzhi.BookPageActivity.SearchActivity;
import com.fenlara.linzhi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 searching: history, one character, a longer query, and the harmless mistakes. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private SearchActivity search;
    private ViewGroup searchView;
    private EditText edit;
    private ViewPager pages;

    @Before
    public void openSearchFromHome() {
        Backend.get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.home_b_search).performClick();
        // SearchActivity is built from the intent the home button started.
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        searchView = search.findViewById(R.id.search_view);
        // The box has no id here, so it is taken as the first EditText under the search view.
        edit = first(searchView, EditText.class);
        pages = search.findViewById(R.id.viewpager);
        // The user types into the box, so it has the focus (Robolectric's activity keeps it apart).
        edit.requestFocus();
        shadowOf(search).setCurrentFocus(edit);
    }

    @Test
    public void historyListsFiltersSearchesAgainAndClears() {
        search("兰亭序");
        search("之");
        ListView history = first(searchView, ListView.class);
        // After searches the history list is hidden until the box is edited.
        assertEquals(View.GONE, history.getVisibility());
        edit.setText("兰");
        settle();
        // Typing 兰 filters history to the matching entry; an empty box lists all entries, most
        // recent first.
        assertEquals(Collections.singletonList("兰亭序"), Backend.texts(history));
        edit.setText("");
        settle();
        assertEquals(Arrays.asList("之", "兰亭序"), Backend.texts(history));

        PagerAdapter before = pages.getAdapter();
        // Tapping the second row re-runs 兰亭序; the adapter change shows a new search ran.
        history.performItemClick(history.getChildAt(1), 1, 1);
        Backend.idleUntil(() -> pages.getAdapter() != before);
        settle();
        assertEquals("兰亭序", edit.getText().toString());
        assertEquals(Arrays.asList("单字", "字帖 1 本", "视频 1 个"), tabs());
        edit.setText("");
        settle();
        // Searching 兰亭序 again moves it to the top of the history.
        assertEquals(Arrays.asList("兰亭序", "之"), Backend.texts(history));

        byText(searchView, "清除搜索历史").performClick();
        settle();
        assertEquals(0, history.getAdapter().getCount());
        // After clearing, the only text left in the search view is the cancel label.
        assertEquals(Collections.singletonList("取消"), Backend.texts(searchView));
    }

    @Test
    public void oneCharacterSearchesCharactersAndOpensOne() {
        search("之");
        // A one-character query fills the character and copybook counts and stays on the character
        // page, 0.
        assertEquals(Arrays.asList("单字 13 个", "字帖 7 本", "视频"), tabs());
        assertEquals(0, pages.getCurrentItem());
        ListView books = pages.findViewById(R.id.word_listview);
        assertTrue(Backend.texts(books.getChildAt(0)).containsAll(Arrays.asList("《兰亭序》 行书", "王羲之", "之")));
        RecyclerView grid = books.getChildAt(0).findViewById(R.id.search_word_page_recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Tapping the second character of the first book's grid passes position 1 with the
        // character and book name.
        grid.getChildAt(1).performClick();
        Intent word = shadowOf(search).getNextStartedActivity();
        assertEquals(BaseWordDetailActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("之", word.getStringExtra("SEARCH_WORD"));
        assertEquals("兰亭序", word.getStringExtra("SEARCH_WORD_BOOK_NAME"));
        assertEquals(1, word.getIntExtra("SEARCH_PAGE_WORD_POSITION", -1));
    }

    @Test
    public void longerQuerySearchesCopybooksAndCourses() {
        search("兰亭序");
        assertEquals(Arrays.asList("单字", "字帖 1 本", "视频 1 个"), tabs());
        // A title query lands on the copybook page, 1.
        assertEquals(1, pages.getCurrentItem());
        ListView books = pages.findViewById(R.id.book_listview);
        books.performItemClick(books.getChildAt(0), 0, 0);
        Intent book = shadowOf(search).getNextStartedActivity();
        assertEquals(BaseBookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("兰亭序", book.getStringExtra("BOOK_TITLE"));

        // By author: all five courses; the second row opens its own course and counts a click.
        search("临池书院");
        // An author query finds only courses and lands on page 2.
        assertEquals(Arrays.asList("单字", "字帖", "视频 5 个"), tabs());
        assertEquals(2, pages.getCurrentItem());
        ListView courses = pages.findViewById(R.id.video_page_listview);
        assertTrue(Backend.texts(courses.getChildAt(1)).containsAll(Arrays.asList("兰亭序逐字精讲", "24个视频", "付费课程，逐字精讲兰亭序")));
        // Course 2's click count is read before the tap so the count after it can be compared.
        int clicks = VideoJobsTest.clicks(2);
        courses.performItemClick(courses.getChildAt(1), 1, 1);
        Intent course = shadowOf(search).getNextStartedActivity();
        assertEquals(BaseVideoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("兰亭序逐字精讲", course.getStringExtra("VIDEO_TITLE"));
        assertEquals(24, course.getIntExtra("VIDEO_NUM", 0));
        assertEquals(2, course.getIntExtra("VIDEO_ID", 0));
        // PRICE is a long extra, so getLongExtra reads it.
        assertEquals(99L, course.getLongExtra("PRICE", 0));
        Backend.idleUntil(() -> VideoJobsTest.clicks(2) == clicks + 1);
    }

    @Test
    public void emptyAndUnfoundQueriesShowTheNotFoundImagesAndCancelLeaves() {
        search("");
        assertEquals(Arrays.asList("单字", "字帖", "视频"), tabs());
        // An empty query lands on page 2 and shows is_not_one_word on the character page instead
        // of word_image_not_find.
        assertEquals(2, pages.getCurrentItem());
        assertShown(R.id.is_not_one_word, R.id.book_image_not_find, R.id.video_image_not_find);
        assertEquals(View.GONE, pages.findViewById(R.id.word_image_not_find).getVisibility());

        search("鑫");
        assertEquals(Arrays.asList("单字", "字帖", "视频"), tabs());
        // A character with no matches shows the character page's not-found image as well.
        assertShown(R.id.word_image_not_find, R.id.book_image_not_find, R.id.video_image_not_find);

        byText(searchView, "取消").performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void clearIconEmptiesTheBoxOnlyWhileItShows() {
        edit.setText("兰亭序");
        tapRightEdge();
        // While the box has focus a tap at the right edge empties it; once the pager takes focus
        // the same tap leaves 之 untouched.
        assertEquals("", edit.getText().toString());
        edit.setText("之");
        assertTrue(pages.requestFocus());
        tapRightEdge();
        assertEquals("之", edit.getText().toString());
    }

    private void tapRightEdge() {
        // x is the last pixel left of the right padding, at half the box's height.
        float x = edit.getWidth() - edit.getPaddingRight() - 1, y = edit.getHeight() / 2f;
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void assertShown(int... ids) {
        for (int id : ids) {
            assertEquals(View.VISIBLE, pages.findViewById(id).getVisibility());
        }
    }

    private void search(String text) {
        edit.setText(text);
        // The adapter is read after setText but before the action, so only a new adapter from the
        // search ends the wait.
        PagerAdapter before = pages.getAdapter();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleUntil(() -> pages.getAdapter() != before);
        settle();
    }

    private java.util.List<String> tabs() {
        return Backend.texts(search.findViewById(R.id.tablayout));
    }

    private static void settle() {
        // Moves the main looper's clock forward 100 ms, running tasks due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Pre-order: the root itself first, then children in index order; null when nothing matches.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View byText(View root, String text) {
        // Matches a TextView whose whole text equals text; the first match in pre-order wins, and
        // null means none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
