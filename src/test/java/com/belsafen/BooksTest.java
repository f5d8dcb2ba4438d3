/*
 * Drives the categories tab, the course details screen and the older book details screen against
 * the server's fixed catalog. Most checks look at what a tap caused: the intent it started, the
 * texts shown, a dialog or a toast. Small helpers find views: tapText by exact text, shownPage for
 * the pager page on screen, row for a list position, and loadAllPages drives load-more to the end.
 * Helpers idle the main looper after taps so their effects are done before the next check, and
 * waitFor is used wherever a server answer must arrive first.
 */
package com.belsafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsafen.activity.AudioPlayStoryActivity;
import com.belsafen.activity.AudioPlaybackActivity;
import com.belsafen.activity.VideoPlaybackActivity;
import com.belsafen.fragment.ShuShiPingFragment;
import com.belsafen.fragment.ShuTingFragment;
import com.belsafen.utils.PreferenceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The categories tab (books and stories), course details with their chapters, and the older book details. */
public class BooksTest extends HostTest {


    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText also matches parts of longer texts, so the loop below keeps only a
        // view whose whole text is equal.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Every hit is cast to TextView. Only the first exact match is clicked, then the
            // looper is idled.
            if (text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The page of the pager that its current item shows. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are laid out side by side at index × width; for example, item 2 of a
            // 360-pixel-wide pager starts at left 720. The child with that left edge is the page
            // on screen.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    private static View row(RecyclerView list, int position) {
        // Only rows that are laid out have a holder; scrolling and idling first keeps
        // findViewHolderForAdapterPosition from returning null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the end until load-more shows that there is no more, and gives the ids of all rows. */
    private static List<String> loadAllPages(RecyclerView list) {
        waitFor("the last page", () -> {
            // Each round scrolls to the last item, which lets load-more fetch the next page. The
            // last item is the load-more footer, and the wait ends once its first text starts with
            // the end-of-list text.
            int last = list.getAdapter().getItemCount() - 1;
            list.scrollToPosition(last);
            RecyclerView.ViewHolder end = list.findViewHolderForAdapterPosition(last);
            return end != null && visibleTexts(end.itemView).get(0).startsWith("没有更多");
        });
        List<String> ids = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // Each data item is turned into JSON with Gson and its id field read, so this works
            // for any item class that has an id.
            ids.add(new Gson().toJsonTree(item).getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private static void assertNoRepeats(List<String> ids) {
        // A set drops duplicates, so a smaller size means some row was loaded twice; the message
        // prints the whole list.
        assertEquals(ids.toString(), ids.size(), new HashSet<>(ids).size());
    }

    private static Activity startCategories() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        main.findViewById(R.id.main_ll_ge).performClick();
        // The wait covers both the tab strip and a book title, so the lists have data before a tab
        // is tapped.
        waitFor("the categories tab", () -> visibleTexts(screen).containsAll(Arrays.asList("书籍", "高效沟通的艺术")));
        return main;
    }

    @Test
    public void categoriesTabPagesEveryBookList() {
        Activity main = startCategories();
        View tabs = main.findViewById(R.id.curriculum_tab_layout);
        ViewPager pager = main.findViewById(R.id.curriculum_view_pager);
        String[] names = {"全部", "事业", "自我", "关系"};
        // Expected row count and last id for each tab name: 39 rows ending at 139 for the first
        // tab, 13 for each of the others.
        int[] sizes = {39, 13, 13, 13};
        String[] lastIds = {"139", "137", "138", "139"};
        for (int tab = 0; tab < 4; tab++) {
            tapText(tabs, names[tab]);
            // The list is looked up again in the shown page for each tab, because every tab has
            // its own page holding a list with the same id.
            RecyclerView list = shownPage(pager).findViewById(R.id.whole_recycle);
            List<String> ids = loadAllPages(list);
            assertEquals(names[tab], sizes[tab], ids.size());
            assertNoRepeats(ids);
            assertEquals(lastIds[tab], ids.get(ids.size() - 1));
        }
        // After the loop the last tab is still shown. Its row 12 is the 13th and last row, id 139,
        // and tapping it opens the course with that id.
        RecyclerView relationship = shownPage(pager).findViewById(R.id.whole_recycle);
        View last = row(relationship, 12);
        assertTrue(visibleTexts(last).contains("边界感"));
        last.performClick();
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("139", course.getStringExtra("id"));
    }

    @Test
    public void storiesTabLoadsMoreAndPullRefreshesToTheFirstPage() throws Exception {
        Activity main = startCategories();
        tapText(main.findViewById(R.id.classification_tab_layout), "故事");
        RecyclerView list = main.findViewById(R.id.story_recycle);
        List<String> ids = loadAllPages(list);
        // Sixteen stories across all pages, with no repeats.
        assertEquals(16, ids.size());
        assertNoRepeats(ids);
        assertTrue(visibleTexts(row(list, 15)).contains("彼得潘"));

        list.scrollToPosition(0);
        idle();
        // A downward drag from the top of the list pulls to refresh.
        drag(main.findViewById(R.id.refreshLayout), 10, 800);
        // Refreshing must replace the loaded rows with the first page of 10 instead of adding to
        // them.
        waitFor("the first page again", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 10);
        View story = row(list, 1);
        assertTrue(visibleTexts(story).contains("夏洛的网"));
        story.performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioPlayStoryActivity.class.getName(), player.getComponent().getClassName());
        // The tapped row's position goes in p along with the story id, and the 10 loaded rows are
        // saved in preferences under mDatas.
        assertEquals(1, player.getIntExtra("p", -1));
        assertEquals("202", player.getStringExtra("id"));
        assertEquals(10, new JSONArray(PreferenceUtil.getString("mDatas")).length());
    }

    /** The course screen as the app opens it from a course row: the course id and title as extras. */
    private static Activity courseDetails(String id, String name) {
        Intent intent = new Intent().putExtra("id", id).putExtra("name", name);
        Activity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // The course name appearing on screen shows that the details request has been answered.
        waitFor("the course", () -> visibleTexts(details.getWindow().getDecorView()).contains(name));
        return details;
    }

    private static ViewPager detailTabs(Activity details) {
        return details.findViewById(R.id.details_view_pager);
    }

    @Test
    public void courseDetailsShowTheCourseAndOpenOnTheAudioTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home page", () -> visibleTexts(main.getWindow().getDecorView()).contains("新书上架"));
        RecyclerView home = main.findViewById(R.id.rv_list);
        // Home row 2 opens a course; the app's own intent is reused to build the screen.
        row(home, 2).performClick();
        Activity details = Robolectric.buildActivity(DetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = details.getWindow().getDecorView();
        waitFor("the course", () -> visibleTexts(screen).contains("高效沟通的艺术"));

        assertTrue(visibleTexts(screen).containsAll(Arrays.asList("作者:王芳", "解读:解读人1", "共3集", "文稿", "音频", "视频")));
        ViewPager tabs = detailTabs(details);
        // Three tabs; the screen opens on index 1, which shows the chapter list with trial and VIP
        // marks.
        assertEquals(3, tabs.getAdapter().getCount());
        assertEquals(1, tabs.getCurrentItem());
        assertTrue(visibleTexts(shownPage(tabs)).containsAll(Arrays.asList("高效沟通的艺术 第3讲", "试听", "VIP")));
    }

    @Test
    public void courseWithoutVideoHasNoVideoTab() {
        Activity details = courseDetails("103", "亲密关系的秘密");
        // A course with no video gets two tabs and no video title.
        assertEquals(2, detailTabs(details).getAdapter().getCount());
        assertFalse(visibleTexts(details.getWindow().getDecorView()).contains("视频"));
    }

    @Test
    public void manuscriptFullTextOpensTheArticle() {
        Activity details = courseDetails("101", "高效沟通的艺术");
        ViewPager tabs = detailTabs(details);
        tapText(details.findViewById(R.id.details_tab_layout), "文稿");
        View manuscript = shownPage(tabs);
        assertTrue(visibleTexts(manuscript).contains("本书简介：高效沟通的艺术。"));
        // The full-text item opens the web screen with the course's article link.
        manuscript.findViewById(R.id.full_ll).performClick();
        Intent article = shadowOf(details).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://s.app-host.example/hgzh/article.html?type=book&cid=101", article.getStringExtra("link"));
    }

    @Test
    public void courseTabsKeepTheirCourseWhenTheScreenIsRecreated() {
        ActivityController<DetailsActivity> screen = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("id", "101").putExtra("name", "高效沟通的艺术")).setup();
        waitFor("the course", () -> visibleTexts(screen.get().getWindow().getDecorView()).contains("高效沟通的艺术 第3讲"));
        // recreate destroys and rebuilds the activity and its fragments from saved state.
        screen.recreate();
        DetailsActivity details = screen.get();
        waitFor("the chapters again", () -> visibleTexts(details.getWindow().getDecorView()).contains("高效沟通的艺术 第3讲"));
        // The first fragment in the manager's list is the manuscript tab; after the rebuild it
        // must still show course 101's text and link.
        View manuscript = details.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(visibleTexts(manuscript).contains("本书简介：高效沟通的艺术。"));
        manuscript.findViewById(R.id.full_ll).performClick();
        assertEquals("http://s.app-host.example/hgzh/article.html?type=book&cid=101",
                shadowOf(details).getNextStartedActivity().getStringExtra("link"));
    }

    private static void tapChapter(Activity details, int tab, int chapter) {
        ViewPager tabs = detailTabs(details);
        // Index 1 means the audio list, any other index the video list. The page is switched
        // without animation and the looper idled so shownPage finds the new page.
        tabs.setCurrentItem(tab, false);
        idle();
        RecyclerView list = shownPage(tabs).findViewById(tab == 1 ? R.id.audio_frequency_recycle : R.id.video_recycle);
        row(list, chapter).findViewById(R.id.audio_frequency_itme_ll).performClick();
        idle();
    }

    private static List<String> shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or the latest one is hidden, so assertNull checks that a
        // dialog has closed.
        return dialog != null && dialog.isShowing() ? visibleTexts(dialog.getWindow().getDecorView()) : null;
    }

    @Test
    public void trialAudioChapterOpensThePlayerForAnyone() {
        Activity details = courseDetails("101", "高效沟通的艺术");
        // The first audio chapter is a trial, so even a guest gets the player with position 0.
        tapChapter(details, 1, 0);
        Intent player = shadowOf(details).getNextStartedActivity();
        assertEquals(AudioPlaybackActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("id", -1));
        assertTrue(player.getStringExtra("result").contains("高效沟通的艺术 第1讲"));
    }

    @Test
    public void memberAudioChapterAsksForLoginThenForVip() throws Exception {
        Activity details = courseDetails("101", "高效沟通的艺术");
        // One screen goes through three states: as a guest, chapter 1 asks for login.
        tapChapter(details, 1, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        tapChapter(details, 1, 1);
        // Logged in without VIP, no screen starts and the members-only dialog shows instead.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertTrue(shownDialog().containsAll(Arrays.asList("该内容为会员专享", "开通会员")));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开通会员");
        // The dialog's open-member button starts the VIP screen and closes the dialog.
        assertEquals(VipStatrueActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertNull(shownDialog());

        // The screen is not rebuilt; the VIP state set here is what the next tap sees.
        loggedInVip();
        tapChapter(details, 1, 1);
        Intent player = shadowOf(details).getNextStartedActivity();
        assertEquals(AudioPlaybackActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("id", -1));
    }

    @Test
    public void videoChapterOpensThePlayerForTrialsAndVipsElseTheVipTip() throws Exception {
        Activity details = courseDetails("101", "高效沟通的艺术");
        tapChapter(details, 2, 0);
        Intent player = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoPlaybackActivity.class.getName(), player.getComponent().getClassName());
        // The first video chapter is a trial and opens the player with chapter id 1011.
        assertEquals(1011, player.getIntExtra("id", -1));

        tapChapter(details, 2, 2);
        assertNull(shadowOf(details).getNextStartedActivity());
        assertTrue(shownDialog().contains("该内容为会员专享"));
        // Cancel only closes the dialog and starts nothing.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertNull(shownDialog());

        loggedInVip();
        tapChapter(details, 2, 2);
        player = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoPlaybackActivity.class.getName(), player.getComponent().getClassName());
        // A VIP gets the player for chapter 2, passed as position 2 with chapter id 1013.
        assertEquals(2, player.getIntExtra("position", -1));
        assertEquals(1013, player.getIntExtra("id", -1));
    }

    private static int icon(ImageView view) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so icons are
        // compared as resource ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void heartCollectsAndUncollectsTheCourse() throws Exception {
        loggedIn();
        Activity details = courseDetails("102", "情绪管理入门");
        ImageView heart = details.findViewById(R.id.details_collection);
        assertEquals(R.drawable.btn_collect, icon(heart));
        heart.performClick();
        waitFor("collected", () -> icon(heart) == R.drawable.btn_collected);
        // A second screen for the same course must already show the collected icon, so the state
        // outlives the screen that set it.
        assertEquals(R.drawable.btn_collected, icon(courseDetails("102", "情绪管理入门").findViewById(R.id.details_collection)));
        heart.performClick();
        waitFor("uncollected", () -> icon(heart) == R.drawable.btn_collect);
    }

    @Test
    public void heartNeedsLogin() {
        Activity details = courseDetails("102", "情绪管理入门");
        details.findViewById(R.id.details_collection).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    /** The older book screen as the all-books, book-list and older-home rows open it. */
    private static Activity bookDetails(String id, String name) {
        Intent intent = new Intent().putExtra("id", id).putExtra("name", name);
        Activity book = Robolectric.buildActivity(ShuDetailsActivity.class, intent).setup().get();
        // The wait ends when the line is shown and holds more than three characters.
        waitFor("the book", () -> book.findViewById(R.id.jdu_tv).isShown()
                && ((TextView) book.findViewById(R.id.jdu_tv)).getText().length() > 3);
        return book;
    }

    private static int topIcon(Activity activity, int id) {
        // getCompoundDrawables gives left, top, right and bottom, so index 1 is the icon above the
        // text.
        return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static boolean shown(Activity activity, Class<?> fragment) {
        // Reports whether the first fragment of that class is visible; false when there is none.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.isVisible();
            }
        }
        return false;
    }

    @Test
    public void olderBookDetailsSwitchTabsAndActOnTheBook() throws Exception {
        loggedIn();
        Activity book = bookDetails("3", "非暴力沟通");
        assertTrue(visibleTexts(book.getWindow().getDecorView()).containsAll(
                Arrays.asList("听", "视频", "解读：解读人3", "发布于2017-03-03", "评论", "点赞", "收藏")));
        // The listen tab shows first; the two tab buttons switch which fragment is visible.
        assertTrue(shown(book, ShuTingFragment.class));
        book.findViewById(R.id.shu_details_tv_shi).performClick();
        idle();
        assertTrue(shown(book, ShuShiPingFragment.class));
        assertFalse(shown(book, ShuTingFragment.class));
        book.findViewById(R.id.shu_details_tv_ting).performClick();
        idle();
        assertTrue(shown(book, ShuTingFragment.class));

        book.findViewById(R.id.shu_details_tab_iv_dianzhan).performClick();
        // Like and collect are separate: collecting leaves the like on, and a second like tap
        // turns only the like off.
        waitFor("liked", () -> topIcon(book, R.id.shu_details_tab_iv_dianzhan) == R.drawable.dianzantr);
        book.findViewById(R.id.shu_details_tab_iv_shoucang).performClick();
        waitFor("collected", () -> topIcon(book, R.id.shu_details_tab_iv_shoucang) == R.drawable.shoucangtr);
        book.findViewById(R.id.shu_details_tab_iv_dianzhan).performClick();
        waitFor("unliked", () -> topIcon(book, R.id.shu_details_tab_iv_dianzhan) == R.drawable.dianzan);

        book.findViewById(R.id.shu_details_tab_iv_pinlun).performClick();
        // Comments open with the book's id and the style book.
        Intent comments = shadowOf(book).getNextStartedActivity();
        assertEquals(PinLunLieBiaoActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("3", comments.getStringExtra("id"));
        assertEquals("book", comments.getStringExtra("style"));
    }

    @Test
    public void olderBookTabsKeepTheirBookWhenTheScreenIsRecreated() throws Exception {
        ActivityController<ShuDetailsActivity> screen = Robolectric.buildActivity(ShuDetailsActivity.class,
                new Intent().putExtra("id", "3").putExtra("name", "非暴力沟通")).setup();
        waitFor("the book", () -> ((TextView) screen.get().findViewById(R.id.jdu_tv)).getText().length() > 3);
        screen.recreate();
        // After the rebuild every listen fragment in the manager must show this book's title;
        // comparing sets allows more than one such fragment as long as all agree.
        waitFor("each listen tab's book", () -> {
            List<String> titles = new ArrayList<>();
            for (android.support.v4.app.Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof ShuTingFragment) {
                    titles.add(((TextView) f.getView().findViewById(R.id.title_tv)).getText().toString());
                }
            }
            return !titles.isEmpty() && new HashSet<>(titles).equals(new HashSet<>(Arrays.asList("非暴力沟通")));
        });
        // settle is called before the test ends.
        settle();
    }

    @Test
    public void olderBookActionsNeedLoginAndPlayHistoryAndDownloadNeedVip() throws Exception {
        Activity book = bookDetails("3", "非暴力沟通");
        for (int id : new int[]{R.id.shu_details_tab_iv_dianzhan, R.id.shu_details_tab_iv_shoucang,
                R.id.shu_details_tab_iv_fenxiang, R.id.shu_details_tab_iv_xiazai, R.id.iv_bofangliebiao, R.id.iv_tongzhiliebiao}) {
            // Each action opens login for a guest; every tap takes one intent from the queue.
            book.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        }

        loggedIn();
        book.findViewById(R.id.iv_bofangliebiao).performClick();
        // Logged in without VIP, the play list and the download only give toasts and start
        // nothing.
        assertEquals("您还不是VIP", ShadowToast.getTextOfLatestToast());
        book.findViewById(R.id.shu_details_tab_iv_xiazai).performClick();
        assertEquals("您还不是vip，不能下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(book).getNextStartedActivity());

        loggedInVip();
        // With VIP, the play list screen opens.
        book.findViewById(R.id.iv_bofangliebiao).performClick();
        assertEquals(BofangliebiaoActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownBookShowsTheServersRefusal() throws Exception {
        Activity book = Robolectric.buildActivity(ShuDetailsActivity.class,
                new Intent().putExtra("id", "9999").putExtra("name", "?")).setup().get();
        waitFor("the refusal", () -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The tabs ask for the same book; their refusals are answered here, not in the next test.
        settle();
        // With the book refused, its reading line stays empty.
        assertEquals("", ((TextView) book.findViewById(R.id.jdu_tv)).getText().toString());
    }
}
