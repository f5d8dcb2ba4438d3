/*
 * Exercises the home tab of MainActivity against the test host's responses, in the newer layout
 * and in the older one that loads after recovering from an offline start. The helpers build the
 * activity, run the main looper so that layout happens, and then tap a banner page or a
 * RecyclerView row, while next() reads the intent that was started. Each test checks what a tap
 * opens and the extras it carries, and some also check what is saved in preferences or in
 * MusicDataUtil's static online list.
 */
package com.belsafen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belsafen.activity.AudioPlayStoryActivity;
import com.belsafen.bean.AllBooksBean;
import com.belsafen.bean.BookListBean;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.PreferenceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: banners, hot carousel, book and story rows, all books, the older home layout and its play button. */
public class HomeTest extends HostTest {

    private Activity main;
    private View screen;


    /**
     * The home page counts as loaded once the text "新书上架" is visible anywhere on the window.
     */
    private void startHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = main.getWindow().getDecorView();
        waitFor("the home page", () -> visibleTexts(screen).contains("新书上架"));
    }

    /**
     * Runs the tasks queued on the main looper, so that layout and scrolling take effect before
     * views are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the banner to a page and taps it, as a user taps the picture shown. */
    private static void tapBanner(Banner banner, int page) {
        // The banner's first child is its ViewPager. Pages are laid out side by side, so the page
        // shown is the child whose left edge is page times the pager width; with a width of 480,
        // page 2 is the child at 960.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(page, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no banner page " + page);
    }

    /**
     * Scrolls to the position and lays it out first, because findViewHolderForAdapterPosition
     * returns null for a position that has no holder bound to it.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each call takes one recorded activity start off the queue, and returns null when none is
     * left.
     */
    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void bannersOpenTheirCourseExceptTheFirst() {
        startHome();
        Banner banner = main.findViewById(R.id.banner);
        tapBanner(banner, 0);
        // Tapping the first banner gives only a toast and starts nothing, while page 2 opens
        // DetailsActivity with id "103".
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());
        tapBanner(banner, 2);
        Intent course = next();
        assertEquals(DetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("103", course.getStringExtra("id"));
    }

    @Test
    public void hotCarouselAndBookRowsOpenCourseDetails() {
        startHome();
        RecyclerView hot = main.findViewById(R.id.mHRecyclerView);
        assertTrue(visibleTexts(hot).containsAll(Arrays.asList("时间管理实战", "类型：事业")));
        // The newer home shows the hot carousel while keeping the classics section GONE.
        assertEquals(View.GONE, main.findViewById(R.id.classics_feeding_ll).getVisibility());
        hot.getChildAt(0).performClick();
        Intent course = next();
        assertEquals(DetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("104", course.getStringExtra("id"));

        RecyclerView list = main.findViewById(R.id.rv_list);
        row(list, 3).performClick();
        course = next();
        assertEquals(DetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("情绪管理入门", course.getStringExtra("name"));
        assertEquals("102", course.getStringExtra("id"));
    }

    @Test
    public void storyRowOpensTheStoryPlayerWithTheStoryList() throws Exception {
        startHome();
        settle();
        RecyclerView list = main.findViewById(R.id.rv_list);
        // Row 7 of the mixed list is a story row; its click opens the story player and stores the
        // list of stories.
        View story = row(list, 7);
        assertTrue(visibleTexts(story).contains("夏洛的网"));
        story.performClick();
        Intent player = next();
        assertEquals(AudioPlayStoryActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("202", player.getStringExtra("id"));
        // The story list is saved in preferences as a JSON array under "mDatas", here two entries
        // with "小王子" first.
        JSONArray stories = new JSONArray(PreferenceUtil.getString("mDatas"));
        assertEquals(2, stories.length());
        assertEquals("小王子", stories.getJSONObject(0).getString("title"));
    }

    @Test
    public void allBooksPagesThroughEveryBook() {
        startHome();
        main.findViewById(R.id.AllBooks).performClick();
        Activity all = Robolectric.buildActivity(AllBooksActivity.class, next()).setup().get();
        RecyclerView list = all.findViewById(R.id.recycler_view);
        // Each check scrolls to the last item so that the adapter loads the next page, and the
        // wait ends once 39 books have loaded.
        waitFor("every book", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= 39;
        });
        @SuppressWarnings("unchecked")
        List<AllBooksBean.MsgBean.DataBean> books = ((BaseQuickAdapter<AllBooksBean.MsgBean.DataBean, ?>) list.getAdapter()).getData();
        assertEquals(39, books.size());
        assertEquals("社会性动物", books.get(38).getTitle());
        assertTrue(visibleTexts(row(list, 38)).contains("社会性动物"));
        row(list, 0).performClick();
        Intent book = shadowOf(all).getNextStartedActivity();
        assertEquals(ShuDetailsActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1", book.getStringExtra("id"));
    }

    /** Starts offline: the system's connectivity broadcast brings up the no-network layout, whose 刷新 loads the older home. */
    private void startOfflineThenRefresh() {
        // The current network info is saved and replaced with null so that the activity starts as
        // if offline, then restored before the refresh tap so that the refresh can load.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = main.getWindow().getDecorView();
        idle();
        assertEquals("亲，没网了！！！", ShadowToast.getTextOfLatestToast());
        // The no-network layout appears only once a connectivity broadcast arrives, so one is sent
        // to the activity directly.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(main.findViewById(R.id.lay_nonet).isShown());
        assertFalse(visibleTexts(screen).contains("新书上架"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.findViewById(R.id.tv_refresh).performClick();
        waitFor("the older home", () -> visibleTexts(screen).containsAll(Arrays.asList("事业", "乔布斯传")));
        assertFalse(main.findViewById(R.id.lay_nonet).isShown());
    }

    @Test
    public void offlineStartShowsRefreshWhichLoadsTheOlderHome() {
        startOfflineThenRefresh();
        assertTrue(visibleTexts(screen).containsAll(Arrays.asList("成长必读", "陪你一起成长的好书", "经营关系", "读懂身边的人")));
        assertTrue(visibleTexts(main.findViewById(R.id.mHRecyclerView)).contains("少有人走的路"));
        RecyclerView list = main.findViewById(R.id.rv_list);
        // In the older home, book rows and banners open ShuDetailsActivity rather than
        // DetailsActivity.
        row(list, 2).performClick();
        Intent book = next();
        assertEquals(ShuDetailsActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("乔布斯传", book.getStringExtra("name"));

        list.scrollToPosition(0);
        idle();
        Banner banner = main.findViewById(R.id.banner);
        tapBanner(banner, 1);
        book = next();
        assertEquals(ShuDetailsActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("2", book.getStringExtra("id"));
        tapBanner(banner, 0);
        assertEquals(BaoMingActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void olderHomeSectionHeaderOpensItsPagedBookList() {
        startOfflineThenRefresh();
        RecyclerView list = main.findViewById(R.id.rv_list);
        // Row 6 is a section header whose only visible text is "自我"; tapping it opens that
        // category's BookListActivity.
        View header = row(list, 6);
        assertEquals(Arrays.asList("自我"), visibleTexts(header));
        header.performClick();
        Intent category = next();
        assertEquals(BookListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("2", category.getStringExtra("id"));

        Activity books = Robolectric.buildActivity(BookListActivity.class, category).setup().get();
        RecyclerView rows = books.findViewById(R.id.recycler_view);
        // As with all books, scrolling to the end loads the next page until 13 entries are
        // present.
        waitFor("the second page", () -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() >= 13;
        });
        @SuppressWarnings("unchecked")
        List<BookListBean.MsgBean.DataBean> data = ((BaseQuickAdapter<BookListBean.MsgBean.DataBean, ?>) rows.getAdapter()).getData();
        assertEquals(13, data.size());
        assertEquals("活出生命的意义", data.get(11).getTitle());
        row(rows, 13).performClick();
        Intent book = shadowOf(books).getNextStartedActivity();
        assertEquals(ShuDetailsActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("38", book.getStringExtra("id"));
    }

    @Test
    public void headerPlayButtonSendsPlayAndOnlyVipAddsToThePlaylist() throws Exception {
        // The static online list is cleared so that the emptiness check below sees only what this
        // test adds.
        MusicDataUtil.onlineList.clear();
        startHome();
        main.findViewById(R.id.iv_play).performClick();
        Intent play = shadowOf(main).getNextStartedService();
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals(AppConstant.PLAY_MSG, play.getIntExtra("MSG", -1));
        // With nothing selected, the id is the "b" prefix followed by "null", and a user who is
        // not a VIP adds nothing to the online list.
        assertEquals("bnull", play.getStringExtra("id"));
        assertTrue(MusicDataUtil.onlineList.isEmpty());

        // A second tap on the same button toggles to PAUSE_MSG.
        main.findViewById(R.id.iv_play).performClick();
        assertEquals(AppConstant.PAUSE_MSG, shadowOf(main).getNextStartedService().getIntExtra("MSG", -1));

        loggedInVip();
        // Once the user is a VIP, the tap sends PLAY_MSG again and also adds the item to the
        // online list.
        main.findViewById(R.id.iv_play).performClick();
        assertEquals(AppConstant.PLAY_MSG, shadowOf(main).getNextStartedService().getIntExtra("MSG", -1));
        assertEquals("bnull", MusicDataUtil.onlineList.get(0).get("id"));
    }
}
