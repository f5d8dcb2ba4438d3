/*
 * Drives the my-collection screen end to end under Robolectric, reaching it the way a user does,
 * from the launcher's My tab. Collections are seeded first through server posts, and then the
 * screen is opened. Each test waits for the asynchronous list load before it reads rows or clicks
 * them. Rows are reached through row(), which scrolls and idles the main looper so a bound view
 * holder exists. Rows are read through titles(), which reads the adapter's data rather than the
 * views, so even rows that have not been laid out are counted.
 */
package com.belsafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsafen.activity.AudioPlayStoryActivity;
import com.belsafen.activity.MyCollectionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My collection: the course and story tabs, paging, pull to refresh, opening a row, uncollecting. */
public class CollectionTest extends HostTest {


    /**
     * Eleven courses are collected here, 101 through 111. The first load shows ten of them, and
     * the newest one, 111, comes first. Scrolling to the end then brings in the eleventh row,
     * which is course 101, together with the end-of-list text.
     */
    @Test
    public void courseTabPagesThroughTheCollectionAndOpensACourse() throws Exception {
        JSONObject me = loggedIn();
        for (int cid = 101; cid <= 111; cid++) {
            collectCourse(me, cid);
        }
        Activity collection = openFromMyTab(me);
        RecyclerView list = collection.findViewById(R.id.my_collection_book_recycler_view);
        waitFor("the first page", () -> titles(list).size() == 10);
        assertEquals("自信的养成", titles(list).get(0));

        list.scrollToPosition(10);
        // Each poll scrolls to the current last row, so a page load can be triggered again once
        // the previous page has been appended. The wait only ends when the footer text is visible.
        waitFor("the end of the list", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return visibleTexts(list).contains("没有更多了");
        });
        assertEquals(11, titles(list).size());
        assertEquals("高效沟通的艺术", titles(list).get(10));

        // Row 0 holds course 111, the last one collected, so the detail screen is expected to
        // receive id "111".
        row(list, 0).findViewById(R.id.my_collection_book_ll).performClick();
        Intent details = shadowOf(collection).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("111", details.getStringExtra("id"));
    }

    /**
     * Course 102 is collected after 101, so it sits in row 0. Removing it must leave only 101's
     * title. A pull to refresh then reloads the list from the server, which shows that the removal
     * was stored and not only dropped locally.
     */
    @Test
    public void uncollectingACourseThroughTheBottomDialogDropsItForGood() throws Exception {
        JSONObject me = loggedIn();
        collectCourse(me, 101);
        collectCourse(me, 102);
        Activity collection = openFromMyTab(me);
        RecyclerView list = collection.findViewById(R.id.my_collection_book_recycler_view);
        waitFor("the collected courses", () -> titles(list).size() == 2);

        row(list, 0).findViewById(R.id.cancel_collection_img).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.bottom_dialog_textView).performClick();
        waitFor("the row to go", () -> titles(list).equals(Collections.singletonList("高效沟通的艺术")));
        assertTrue(!sheet.isShowing());

        drag(collection.findViewById(R.id.refreshLayout), 10, 800);
        // The adapter is checked before titles() is called, because titles() casts and reads the
        // adapter without a null check.
        waitFor("the reloaded list", () -> list.getAdapter() != null && titles(list).size() == 1);
        assertEquals("高效沟通的艺术", titles(list).get(0));
    }

    /**
     * Stories are collected through a different endpoint than courses, and they live in their own
     * list behind the story tab. Story 202 is collected last, so it comes first in the list. It
     * opens the audio player with its id, and is then uncollected.
     */
    @Test
    public void storyTabOpensAStoryAndUncollectsIt() throws Exception {
        JSONObject me = loggedIn();
        post("api/musicCount", "uid", me.getString("uid"), "token", me.getString("token"), "content_id", "201", "type", "shoucang");
        post("api/musicCount", "uid", me.getString("uid"), "token", me.getString("token"), "content_id", "202", "type", "shoucang");
        Activity collection = openFromMyTab(me);
        click(collection.findViewById(R.id.my_collection_tab_layout), "故事");
        RecyclerView list = collection.findViewById(R.id.my_collection_story_recycler_view);
        waitFor("the collected stories", () -> list.isShown() && titles(list).size() == 2);
        String newest = titles(list).get(0);

        row(list, 0).findViewById(R.id.my_collection_book_ll).performClick();
        Intent story = shadowOf(collection).getNextStartedActivity();
        assertEquals(AudioPlayStoryActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("202", story.getStringExtra("id"));

        row(list, 0).findViewById(R.id.cancel_collection_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_textView).performClick();
        waitFor("the story row to go", () -> titles(list).size() == 1);
        assertTrue(!titles(list).contains(newest));
    }

    /**
     * Closing the bottom sheet leaves the row in place. A refused token makes the uncollect fail,
     * and the course stays listed. With stored data cleared, the collection entry on the My tab
     * goes to login instead of the collection screen.
     */
    @Test
    public void closingTheDialogOrARefusedUncollectKeepsTheRowAndLoggedOutGoesToLogin() throws Exception {
        JSONObject me = loggedIn();
        collectCourse(me, 101);
        Activity collection = openFromMyTab(me);
        RecyclerView list = collection.findViewById(R.id.my_collection_book_recycler_view);
        waitFor("the collected course", () -> titles(list).size() == 1);

        row(list, 0).findViewById(R.id.cancel_collection_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_close_tv).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // the account signs in on another device: this session's token is refused
        post("user/login", "phone", me.getString("phone"), "pwd", "abc123");
        row(list, 0).findViewById(R.id.cancel_collection_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_textView).performClick();
        // With the token refused, the row is not removed, so the wait looks at the loading dialog
        // closing instead.
        waitFor("the loading dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Collections.singletonList("高效沟通的艺术"), titles(list));

        com.belsafen.utils.SharedPrefrenceUtils.clearAllData();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_ll_my).performClick();
        waitFor("the My tab", () -> main.findViewById(R.id.ll_new_my_collection) != null);
        main.findViewById(R.id.ll_new_my_collection).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyCollectionShowsThePlaceholder() throws Exception {
        Activity collection = openFromMyTab(loggedIn());
        waitFor("the placeholder", () -> collection.findViewById(R.id.picture_ll).getVisibility() == View.VISIBLE);
    }

    /**
     * Uses the session's uid and token, so the collection belongs to that account. The numeric id
     * is sent as a string.
     */
    private static void collectCourse(JSONObject me, int cid) throws Exception {
        post("api/v4/collection_book/add", "uid", me.getString("uid"), "token", me.getString("token"), "cid", "" + cid);
    }

    /** The launcher, the My tab, then 我的收藏 once the profile is shown; the collection screen it opens. */
    private static Activity openFromMyTab(JSONObject me) throws Exception {
        // The profile has to show the user's default nickname before the collection entry is
        // clicked. That way the click is handled with the profile loaded, rather than while it is
        // still loading.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_ll_my).performClick();
        String nickname = "用户" + me.getString("uid");
        waitFor("the profile", () -> visibleTexts(main.getWindow().getDecorView()).contains(nickname));
        main.findViewById(R.id.ll_new_my_collection).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCollectionActivity.class.getName(), next.getComponent().getClassName());
        // The intent captured from the launcher is replayed into a new activity, because
        // Robolectric records a started activity but never launches it.
        return Robolectric.buildActivity(MyCollectionActivity.class, next).setup().get();
    }

    /**
     * Scrolling alone does not bind the view holder. The main looper has to be idled first,
     * otherwise findViewHolderForAdapterPosition returns null for a row that has not been laid
     * out.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Any item that is not a course bean is cast to a story bean, so the same helper serves both
     * tabs. If the adapter were not a BaseQuickAdapter, the cast would throw.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles.add(item instanceof com.belsafen.bean.MyCollectionBean.MsgBean.DataBean
                    ? ((com.belsafen.bean.MyCollectionBean.MsgBean.DataBean) item).getInfo().getTitle()
                    : ((com.belsafen.bean.MyCollectionStoryBean.MsgBean.DataBean) item).getInfo().getTitle());
        }
        return titles;
    }

    /**
     * Walks the whole view tree depth first. It clicks every TextView whose text matches exactly
     * and does not stop at the first match.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
