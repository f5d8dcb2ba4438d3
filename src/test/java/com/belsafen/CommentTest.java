/*
 * Covers the comment screen of a book and the like and collect buttons on the book's detail
 * screen, all under Robolectric. State is seeded through server posts as one or more logged-in
 * users. The tests then open the book, and from it the comment screen, by replaying the started
 * intents. The rows() helper reads the pinned-section list's adapter items, so section titles and
 * comment texts are checked in display order. A pull up is triggered by calling the private
 * refresh listener directly through reflection.
 */
package com.belsafen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsafen.utils.SharedPrefrenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments on an old book and liking and collecting the book, from the book's detail screen. */
public class CommentTest extends HostTest {


    /**
     * The writer posts eleven comments on book 3. Page 1 then holds comments 11 down to 2, and
     * page 2 holds comment 1. When the reader likes comment 1, it becomes the hot comment. The
     * first load is then 热评, comment 1, 最新评论, and comments 11 down to 2, which makes 13 rows with
     * comment 2 last. Pulling up appends page 2, so comment 1 appears again at index 13.
     */
    @Test
    public void commentsShowHotAndLatestAndPullUpLoadsTheNextPage() throws Exception {
        JSONObject writer = loggedIn();
        for (int i = 1; i <= 11; i++) {
            comment(writer, "3", "第" + i + "条评论");
        }
        JSONObject reader = loggedIn();
        // The comment id is fetched from page 2 using the reader's token, and that page holds only
        // comment 1.
        JSONObject first = post("api/book_comment", "cid", "3", "page", "2", "token", reader.getString("token"))
                .getJSONObject("msg").getJSONArray("data").getJSONObject(0);
        like(reader, first.getString("id"));

        Activity comments = openComments("3", "非暴力沟通");
        assertEquals("非暴力沟通", ((TextView) comments.findViewById(R.id.pinlunliebiao_tv_title)).getText().toString());
        waitFor("the comments", () -> rows(comments).size() == 13);
        List<String> rows = rows(comments);
        assertEquals(Arrays.asList("热评", "第1条评论", "最新评论", "第11条评论"), rows.subList(0, 4));
        assertEquals("第2条评论", rows.get(12));

        pullUp(comments);
        waitFor("the next page", () -> rows(comments).size() == 14);
        assertEquals("第1条评论", rows(comments).get(13));
    }

    @Test
    public void postedCommentShowsInTheReloadedList() throws Exception {
        JSONObject me = loggedIn();
        Activity comments = openComments("4", "原则");
        // Waiting for the empty-list image means the first load has finished before the popup is
        // opened.
        waitFor("the empty list", () -> comments.findViewById(R.id.pinlun_iv_mei).isShown());

        PopupWindow pop = write(comments, "这本书让我重新认识了自己");
        pop.getContentView().findViewById(R.id.pinlun_tijiao).performClick();
        waitFor("the success toast", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pop.isShowing());
        waitFor("the new comment", () -> rows(comments).contains("这本书让我重新认识了自己"));
        // The author shown is the default nickname of the user who posted, which is built from the
        // uid.
        View row = commentRow(comments, 2);
        assertEquals("用户" + me.getString("uid"), text(row, R.id.items_tv_name));
    }

    /**
     * The like count is toggled from 0 to 1 and back to 0 by clicking the same row. The row is
     * looked up again after each click, so each check reads the view the list shows at that moment
     * and not an earlier one.
     */
    @Test
    public void commentsAreLikedAndUnlikedFromTheirRow() throws Exception {
        comment(loggedIn(), "5", "写得真好");
        loggedIn();
        Activity comments = openComments("5", "被讨厌的勇气");
        waitFor("the comment", () -> rows(comments).contains("写得真好"));
        View row = commentRow(comments, 2);
        assertEquals("0", text(row, R.id.tv_diannzan));

        row.findViewById(R.id.pilun_ll).performClick();
        waitFor("the like", () -> "1".equals(text(commentRow(comments, 2), R.id.tv_diannzan)));
        assertEquals(R.mipmap.dianzany, shadowOf(((android.widget.ImageView) commentRow(comments, 2).findViewById(R.id.iv_dianzan)).getDrawable()).getCreatedFromResId());

        commentRow(comments, 2).findViewById(R.id.pilun_ll).performClick();
        waitFor("the unlike", () -> "0".equals(text(commentRow(comments, 2), R.id.tv_diannzan)));
    }

    /**
     * Text must be 1 to 100 characters long. An empty text and a 101-character text are both
     * refused, and the popup stays open each time. Once stored data is cleared, the write bar and
     * the like button both send the user to login, and the count stays at 0.
     */
    @Test
    public void emptyOrOverlongCommentIsRefusedAndLoggedOutUsersAreSentToLogin() throws Exception {
        comment(loggedIn(), "6", "第一条");
        loggedIn();
        Activity comments = openComments("6", "爱的艺术");
        waitFor("the comment", () -> rows(comments).contains("第一条"));

        PopupWindow pop = write(comments, "");
        pop.getContentView().findViewById(R.id.pinlun_tijiao).performClick();
        waitFor("the refusal", () -> "评论内容须为1-100个字".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pop.isShowing());

        char[] longText = new char[101];
        Arrays.fill(longText, '好');
        ((EditText) pop.getContentView().findViewById(R.id.pinlun_et_content)).setText(new String(longText));
        // The counter under the input shows the typed length against the 100-character limit, even
        // when the text is over it.
        assertEquals("101/100", text(pop.getContentView(), R.id.pinlun_zishu));
        // The toast is reset because the second refusal shows the same text as the first. Without
        // the reset, the wait would pass at once on the old toast.
        ShadowToast.reset();
        pop.getContentView().findViewById(R.id.pinlun_tijiao).performClick();
        waitFor("the second refusal", () -> "评论内容须为1-100个字".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pop.isShowing());

        SharedPrefrenceUtils.clearAllData();
        comments.findViewById(R.id.pnlun_rl_rl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        commentRow(comments, 2).findViewById(R.id.pilun_ll).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", text(commentRow(comments, 2), R.id.tv_diannzan));
    }

    /**
     * The state of each button is read from the top drawable of its TextView. After a book is
     * liked and collected, opening it again must show both filled icons. That state comes from the
     * server, because it is a new activity.
     */
    @Test
    public void bookIsLikedAndCollectedFromTheDetailScreenAndTheServerKeepsIt() throws Exception {
        loggedIn();
        Activity book = openBook("7", "从优秀到卓越");
        TextView like = book.findViewById(R.id.shu_details_tab_iv_dianzhan);
        TextView collect = book.findViewById(R.id.shu_details_tab_iv_shoucang);
        assertEquals(R.drawable.dianzan, top(like));

        like.performClick();
        waitFor("the liked icon", () -> top(like) == R.drawable.dianzantr);
        collect.performClick();
        waitFor("the collected icon", () -> top(collect) == R.drawable.shoucangtr);

        Activity again = openBook("7", "从优秀到卓越");
        assertEquals(R.drawable.dianzantr, top(again.findViewById(R.id.shu_details_tab_iv_dianzhan)));
        assertEquals(R.drawable.shoucangtr, top(again.findViewById(R.id.shu_details_tab_iv_shoucang)));

        collect.performClick();
        waitFor("the uncollected icon", () -> top(collect) == R.drawable.shoucang);
    }

    /**
     * The bell needs a login. The history shortcut also needs VIP. Without VIP it only shows a
     * toast and starts nothing, which the null next-started activity confirms.
     */
    @Test
    public void bellAndHistoryShortcutsFollowLoginAndVip() throws Exception {
        Activity comments = openComments("8", "自卑与超越");
        comments.findViewById(R.id.pinlunliebiao_iv_xiaoxi).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        comments.findViewById(R.id.pinlunliebiao_iv_xiaoxi).performClick();
        assertEquals(TongzhiliebiaoActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        comments.findViewById(R.id.pinlunliebiao_iv_liulanjilu).performClick();
        assertEquals("您还不是VIP", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes each intent as it is read. A null here therefore means
        // the history click started nothing after the earlier bell click.
        assertEquals(null, shadowOf(comments).getNextStartedActivity());

        loggedInVip();
        comments.findViewById(R.id.pinlunliebiao_iv_liulanjilu).performClick();
        assertEquals(BofangliebiaoActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The book id is sent as cid. The comment is stored under the given user's uid and token.
     */
    private static void comment(JSONObject who, String bookId, String text) throws Exception {
        post("api/add_book_comment", "cid", bookId, "uid", who.getString("uid"), "token", who.getString("token"), "content", text);
    }

    /**
     * Type "comment" makes the like apply to a comment id rather than a book.
     */
    private static void like(JSONObject who, String commentId) throws Exception {
        post("api/bookCount", "type", "comment", "comment_id", commentId, "uid", who.getString("uid"), "token", who.getString("token"));
    }

    /** The book's 评论 button, then the comment screen it opens. */
    private static Activity openComments(String id, String name) {
        // The comment screen is reached through the book's comment button. The captured intent is
        // then replayed, so the screen gets whatever extras the book screen puts in.
        Activity book = openBook(id, name);
        book.findViewById(R.id.shu_details_tab_iv_pinlun).performClick();
        Intent next = shadowOf(book).getNextStartedActivity();
        return Robolectric.buildActivity(PinLunLieBiaoActivity.class, next).setup().get();
    }

    /** The 写评论 bar, then the comment popup with the text typed in. */
    private static PopupWindow write(Activity comments, String text) {
        comments.findViewById(R.id.pnlun_rl_rl).performClick();
        // The popup is found through the application shadow, which records the most recent popup
        // window shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.pinlun_et_content)).setText(text);
        return pop;
    }

    private static ListView list(Activity comments) {
        return ((PullToRefreshPinnedSectionListView) comments.findViewById(R.id.list)).getRefreshableView();
    }

    /** Each row as shown: a section title, or a comment's text. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(Activity comments) {
        ListAdapter adapter = list(comments).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Map) {
                Map<String, String> row = (Map<String, String>) item;
                rows.add(row.containsKey("type") ? row.get("type") : row.get("content"));
            }
        }
        return rows;
    }

    /** The row view the list shows for a comment (positions count the list's header views too). */
    private static View commentRow(Activity comments, int position) {
        ListView list = list(comments);
        int at = position + list.getHeaderViewsCount();
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** A pull up at the end of the list, as the pull-to-refresh list reports it. */
    @SuppressWarnings("unchecked")
    private static void pullUp(Activity comments) throws Exception {
        PullToRefreshPinnedSectionListView view = comments.findViewById(R.id.list);
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(view)).onPullUpToRefresh(view);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Compound drawables are ordered left, top, right, bottom, so index 1 is the top icon. Its
     * Robolectric shadow reports the resource id it was built from.
     */
    private static int top(View view) {
        Drawable top = ((TextView) view).getCompoundDrawables()[1];
        return shadowOf(top).getCreatedFromResId();
    }
}
