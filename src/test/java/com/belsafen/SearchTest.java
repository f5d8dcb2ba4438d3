/*
 * Exercises search end to end under Robolectric. openSearch loads MainActivity, waits for the home
 * page, taps the top-bar search and builds SearchActivity from the captured intent. type submits a
 * query as the keyboard's search action. results waits for the SearchContentActivity intent,
 * checks it, and hands back its result extra, which holds the JSON reply. History is checked both
 * in the visible list and in the DbDao store, read with an empty query; clearing must also empty
 * SearchDbManager's search_history_s list. Result screens are built from that captured intent.
 */
package com.belsafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belsafen.activity.SearchActivity;
import com.belsafen.activity.SearchContentActivity;
import com.belsafen.db.DbDao;
import com.belsafen.db.SearchDbManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home top bar and from the categories tab, its history, and the results screen. */
public class SearchTest extends HostTest {

    /**
     * Holds the launcher built by openSearch or by the categories test, so waitFor lambdas can
     * read it.
     */
    private Activity main;


    /**
     * Runs every task queued on the main looper, so posted adapter and UI work is done before
     * views are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The search screen as the home top bar opens it, once the home page has loaded. */
    private Activity openSearch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home page", () -> visibleTexts(main.getWindow().getDecorView()).contains("新书上架"));
        // The click only records the next activity. The test checks that it targets
        // SearchActivity, then starts that activity itself.
        main.findViewById(R.id.Search_ll).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Sets the text and fires IME_ACTION_SEARCH on the field, the same path as the keyboard's
     * search key, so the field's editor-action handling does the submit.
     */
    private static void type(View screen, String text) {
        EditText input = screen.findViewById(R.id.search_et);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static Intent results(Activity from) {
        // The wait peeks so it does not consume the intent; the next line takes it, and the
        // assertion after that rejects any target other than the results screen.
        waitFor("the results screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchContentActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Idles before asking for the holder so the adapter's rows are bound.
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, which would
     * fail here on itemView.
     */
    private static View historyRow(Activity search, int position) {
        RecyclerView history = search.findViewById(R.id.search_recycle_view);
        idle();
        return history.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void typedSearchOpensTheResultsAndIsKeptInHistory() throws Exception {
        Activity search = openSearch();
        View screen = search.getWindow().getDecorView();
        assertTrue(visibleTexts(screen).containsAll(Arrays.asList("沟通", "情绪", "关系", "管理", "自信", "领导力")));
        // The history section is hidden while nothing has been searched.
        assertFalse(visibleTexts(screen).contains("历史搜索"));

        type(screen, "沟通");
        JSONObject reply = new JSONObject(results(search).getStringExtra("result"));
        // Checks the title of the first entry in msg.data of the reply.
        assertEquals("高效沟通的艺术", reply.getJSONObject("msg").getJSONArray("data").getJSONObject(0).getString("title"));
        idle();
        assertTrue(visibleTexts(screen).containsAll(Arrays.asList("历史搜索", "清空")));
        assertEquals(Arrays.asList("沟通", "删除"), visibleTexts(historyRow(search, 0)));
        // An empty query to queryData returns every saved keyword, here just the one search.
        assertEquals(Collections.singletonList("沟通"), new DbDao(search).queryData(""));
    }

    @Test
    public void historyRowSearchesAgainCrossDeletesOneAndClearEmptiesBothStores() {
        Activity search = openSearch();
        View screen = search.getWindow().getDecorView();
        ViewGroup tags = search.findViewById(R.id.flow_layout);
        // Each tag tap searches directly. Its results intent is taken before the next tap, so the
        // two intents are not mixed up.
        tags.getChildAt(0).performClick();
        results(search);
        tags.getChildAt(1).performClick();
        results(search);
        idle();
        // Newest first: tag 0 (沟通) is searched, then tag 1 (情绪), and the store lists 情绪 ahead of
        // 沟通.
        assertEquals(Arrays.asList("情绪", "沟通"), new DbDao(search).queryData(""));

        // Row 1 holds the older keyword. Searching it again opens results but leaves the stored
        // order as it was, so a repeat is neither moved to the front nor duplicated.
        historyRow(search, 1).findViewById(R.id.text_historical).performClick();
        assertTrue(results(search).getStringExtra("result").contains("家庭沟通课"));
        assertEquals(Arrays.asList("情绪", "沟通"), new DbDao(search).queryData(""));

        // Deleting row 0, the newest keyword 情绪, removes it from both the list and the store, so
        // 沟通 becomes row 0.
        historyRow(search, 0).findViewById(R.id.delete_tv).performClick();
        idle();
        assertEquals(Arrays.asList("沟通", "删除"), visibleTexts(historyRow(search, 0)));
        assertEquals(Collections.singletonList("沟通"), new DbDao(search).queryData(""));

        // One clear action empties the list, the DbDao store and SearchDbManager's
        // search_history_s.
        search.findViewById(R.id.clear_search_history_tv).performClick();
        idle();
        assertFalse(visibleTexts(screen).contains("历史搜索"));
        assertTrue(new DbDao(search).queryData("").isEmpty());
        assertTrue(new SearchDbManager(search).quearySearchHistory("search_history_s").isEmpty());
    }

    @Test
    public void emptyOrBlankInputOnlyShowsAToast() {
        Activity search = openSearch();
        // Input made only of spaces counts as empty. It produces a toast, starts no activity and
        // stores no history.
        type(search.getWindow().getDecorView(), "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(shadowOf(search).getNextStartedActivity());
        assertTrue(new DbDao(search).queryData("").isEmpty());
    }

    @Test
    public void offlineSearchShowsNoResultsScreen() {
        Activity search = openSearch();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection, so the search ends in a toast
        // without starting the results screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(search.getWindow().getDecorView(), "情绪");
        assertEquals("亲，没网了！！！", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void categoriesSearchSheetSearchesByTag() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home page", () -> visibleTexts(main.getWindow().getDecorView()).contains("新书上架"));
        // Here the search starts from the categories tab's search icon, which shows a dialog sheet
        // instead of a new screen. Idling after each click lets the tab switch and the sheet show.
        main.findViewById(R.id.main_ll_ge).performClick();
        idle();
        main.findViewById(R.id.category_search_iv).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View content = sheet.getWindow().getDecorView();
        assertTrue(visibleTexts(content).containsAll(Arrays.asList("取消", "情绪", "领导力")));

        ((ViewGroup) content.findViewById(R.id.flow_layout)).getChildAt(1).performClick();
        assertTrue(results(main).getStringExtra("result").contains("情绪管理入门"));
        idle();
        // The sheet's own history list fills in once the search has run.
        assertTrue(visibleTexts(content).containsAll(Arrays.asList("历史搜索", "情绪", "删除")));
        assertEquals(Collections.singletonList("情绪"), new DbDao(main).queryData(""));
        // Clearing from the sheet empties the store at once; the store check needs no idle.
        content.findViewById(R.id.clear_search_history_tv).performClick();
        assertEquals(Collections.emptyList(), new DbDao(main).queryData(""));
    }

    @Test
    public void resultRowsOpenTheirCourse() {
        Activity search = openSearch();
        type(search.getWindow().getDecorView(), "沟通");
        // The results screen is built from the captured intent, so its list comes from the reply
        // that intent carries.
        Activity list = Robolectric.buildActivity(SearchContentActivity.class, results(search)).setup().get();
        assertTrue(list.findViewById(R.id.search_content_yes_ll).isShown());
        assertFalse(list.findViewById(R.id.search_content_no_ll).isShown());
        RecyclerView rows = list.findViewById(R.id.search_content_recycler_view);
        // This query yields three rows; row 1 is the one tapped next.
        assertEquals(3, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(visibleTexts(row).contains("家庭沟通课"));
        row.performClick();
        Intent course = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), course.getComponent().getClassName());
        // The course id reaches DetailsActivity as a string extra.
        assertEquals("106", course.getStringExtra("id"));
    }

    @Test
    public void searchWithoutMatchesShowsTheNoResultView() {
        Activity search = openSearch();
        // A query with no matches still opens the results screen, which then shows its no-result
        // view and hides the list.
        type(search.getWindow().getDecorView(), "没有这本书");
        Activity list = Robolectric.buildActivity(SearchContentActivity.class, results(search)).setup().get();
        assertTrue(list.findViewById(R.id.search_content_no_ll).isShown());
        assertFalse(list.findViewById(R.id.search_content_yes_ll).isShown());
    }
}
