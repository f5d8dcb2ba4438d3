/*
 * Drives MainActivity under Robolectric and checks it through the texts that are actually shown on
 * the decor view. The first test checks the home tab's content and its lower rows. The second test
 * switches between the three bottom tabs and checks which texts are shown and whether the top bar
 * appears. It then checks that one back press only shows a toast and a second back press finishes
 * the activity. Each test builds its own activity and polls with waitFor, because the home content
 * comes from server answers handled on the main looper.
 */
package com.belsafen;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends HostTest {


    @Test
    public void startShowsHomeTabWithBooksAndStories() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        // The home list fills only after the server's answers are handled, so the texts are polled
        // rather than read once.
        waitFor("the new books", () -> visibleTexts(screen).contains("新书上架"));
        assertTrue(visibleTexts(screen).containsAll(Arrays.asList("高效沟通的艺术", "首页", "分类", "我的")));
        RecyclerView list = main.findViewById(R.id.rv_list);
        // Scrolling to the last adapter position makes the RecyclerView lay out its lower rows,
        // and the stories row is not shown before that, so the next wait depends on this scroll.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("the stories", () -> visibleTexts(screen).containsAll(Arrays.asList("听故事", "小王子")));
    }

    @Test
    public void threeTabsTopBarOnlyOnHomeAndBackTwiceLeaves() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        View topBar = main.findViewById(R.id.mian_top);
        waitFor("the home page", () -> visibleTexts(screen).contains("新书上架"));
        assertTrue(topBar.isShown());

        main.findViewById(R.id.main_ll_ge).performClick();
        waitFor("the categories tab", () -> visibleTexts(screen).containsAll(Arrays.asList("书籍", "故事", "全部", "事业")));
        // The top bar is shown only on the home tab, and each switch also checks that the previous
        // tab's text is gone, so the tabs replace each other rather than stack.
        assertFalse(topBar.isShown());
        assertFalse(visibleTexts(screen).contains("新书上架"));

        main.findViewById(R.id.main_ll_my).performClick();
        waitFor("the my tab", () -> visibleTexts(screen).contains("我的收藏"));
        assertFalse(topBar.isShown());
        assertFalse(visibleTexts(screen).contains("书籍"));

        main.findViewById(R.id.main_ll_book).performClick();
        waitFor("the home tab again", () -> visibleTexts(screen).contains("新书上架"));
        assertTrue(topBar.isShown());
        assertFalse(visibleTexts(screen).contains("我的收藏"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown is called directly, without dispatching the key. The first press must leave
        // the activity running and show only the toast; the second press must finish it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("连按两次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
