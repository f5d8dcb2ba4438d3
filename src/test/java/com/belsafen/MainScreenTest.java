package com.belsafen;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

public class MainScreenTest extends HostTest {

    @Test
    public void startShowsHomeTabWithBooksAndStories() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        waitFor("the new books", () -> visibleTexts(screen).contains("新书上架"));
        assertTrue(visibleTexts(screen).containsAll(Arrays.asList("高效沟通的艺术", "首页", "分类", "我的")));
        RecyclerView list = main.findViewById(R.id.rv_list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("the stories", () -> visibleTexts(screen).containsAll(Arrays.asList("听故事", "小王子")));
    }
}
