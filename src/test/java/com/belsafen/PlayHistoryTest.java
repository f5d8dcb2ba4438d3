/*
 * Robolectric tests for the play history screen, BofangliebiaoActivity, which opens from the
 * iv_bofangliebiao button on the book details screen. Each test first creates history entries by
 * playing a course chapter and some stories through the PlayerHostTest helpers. It then opens the
 * history from the intent the details screen started, and works the check boxes and delete buttons
 * of its rows. Results are read from three places: the rows on screen, the MusicDataUtil statics
 * that record what plays, and the mideahistory table. Time only moves through elapse or
 * runServices, so every assert after a click follows one of them.
 */
package com.belsafen;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belsafen.activity.AudioPlaybackActivity;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.MusicDataUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The play history, opened from an old book's details screen. */
public class PlayHistoryTest extends PlayerHostTest {

    /**
     * Builds the details screen for book id "1" and runs settle() before returning, so every
     * caller taps the history button on a screen that has been through the same settling step.
     */
    private static Activity bookDetails() throws Exception {
        Activity book = Robolectric.buildActivity(ShuDetailsActivity.class,
                new Intent().putExtra("id", "1").putExtra("name", "乔布斯传")).setup().get();
        settle();
        return book;
    }

    /** The history rows on screen (the list's own header left out). */
    private static List<View> rows(Activity history) {
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper. Only children
        // that are laid out are counted, so index 0 is the top row on screen.
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.main_lv)).getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows holding a check box are kept, which drops the list's own header.
            if (list.getChildAt(i).findViewById(R.id.check) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    private static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.check)).isChecked();
    }

    /** A member plays a course chapter, then the given stories; then opens the history from a book's details screen. */
    private Activity historyAfterPlaying(int... stories) throws Exception {
        // The chapter is played before any story, so it is the oldest entry. The history lists
        // newest first: after playing stories 0 and 1, the rows read story 1, story 0, then the
        // chapter.
        AudioPlaybackActivity course = playingChapter(1);
        for (int row : stories) {
            playingStory(row);
        }
        Activity book = bookDetails();
        tap(book, R.id.iv_bofangliebiao);
        // The history screen is built from the exact intent the details screen started, so any
        // extras that screen adds reach it.
        Activity history = Robolectric.buildActivity(BofangliebiaoActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        // Waits for one row per story plus the chapter's row; historyAfterPlaying(0, 1) waits for
        // 3 rows.
        waitFor("the history", () -> rows(history).size() == 1 + stories.length);
        return history;
    }

    @Test
    public void theHistoryIsForMembers() throws Exception {
        Activity book = bookDetails();
        tap(book, R.id.iv_bofangliebiao);
        // Logged out, the button leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        tap(book, R.id.iv_bofangliebiao);
        // Logged in without VIP, nothing starts and only the toast is shown.
        assertNull(shadowOf(book).getNextStartedActivity());
        assertEquals("您还不是VIP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowPlaysAndPausesFromTheHistory() throws Exception {
        loggedInVip();
        Activity history = historyAfterPlaying(0);
        List<View> rows = rows(history);
        assertEquals(Arrays.asList("小王子", "高效沟通的艺术"), Arrays.asList(name(rows.get(0)), name(rows.get(1))));
        // One second lets the screen mark what plays: the story, played last, has its box ticked.
        elapse(Duration.ofSeconds(1));
        assertTrue(checked(rows(history).get(0)));
        assertFalse(checked(rows(history).get(1)));

        // Ticking the chapter's row switches playback to it. After 2 s the statics name it by id
        // "b1011" and by its full course file URL, and the tick has moved to that row.
        rows(history).get(1).findViewById(R.id.check).performClick();
        elapse(Duration.ofSeconds(2));
        assertEquals("b1011", MusicDataUtil.id);
        assertEquals("https://www.app.example/files/course/1011.mp3", MusicDataUtil.url);
        assertTrue(checked(rows(history).get(1)));
        assertFalse(checked(rows(history).get(0)));

        // A second tap on the already ticked row pauses playback instead of restarting it, and
        // clears the tick.
        rows(history).get(1).findViewById(R.id.check).performClick();
        elapse(Duration.ofSeconds(1));
        assertFalse(MusicDataUtil.isplaying);
        assertFalse(checked(rows(history).get(1)));
    }

    @Test
    public void deletingThePlayingRowGoesOnToTheNext() throws Exception {
        loggedInVip();
        Activity history = historyAfterPlaying(0, 1);
        assertEquals("夏洛的网", name(rows(history).get(0)));
        // The top row is story 1, which is playing when it is deleted. The rows left are story 0
        // and the chapter, and playback moves on to story 0, whose id is "g201", with its box
        // ticked.
        rows(history).get(0).findViewById(R.id.delete).performClick();
        elapse(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("小王子", "高效沟通的艺术"), Arrays.asList(name(rows(history).get(0)), name(rows(history).get(1))));
        assertEquals("g201", MusicDataUtil.id);
        assertTrue(checked(rows(history).get(0)));
        // The table keeps one row per entry still listed, 2 here. The try-with-resources closes
        // the cursor.
        try (Cursor left = new DatabaseHelper(history).getReadableDatabase().rawQuery("select id from mideahistory", null)) {
            assertEquals(2, left.getCount());
        }
    }

    @Test
    public void aDeletedRowIsNotPlayedNext() throws Exception {
        loggedInVip();
        Activity history = historyAfterPlaying(0);
        // both rows played again from the history, the story last
        rows(history).get(1).findViewById(R.id.check).performClick();
        // The chapter, in row 1, plays first; then the story in row 0 plays, so the story is the
        // one playing when the chapter row is deleted.
        elapse(Duration.ofSeconds(1));
        rows(history).get(0).findViewById(R.id.check).performClick();
        elapse(Duration.ofSeconds(1));
        // runServices hands on the service starts the delete made without letting any time pass,
        // so the row count is checked before playback moves.
        rows(history).get(1).findViewById(R.id.delete).performClick();
        runServices();
        assertEquals(1, rows(history).size());
        // The story plays to its end; the course chapter deleted from the history does not follow it.
        elapse(Duration.ofSeconds(60));
        // After the 60 s, id still names the story "g201", nothing plays, and the only row is
        // unticked.
        assertEquals("g201", MusicDataUtil.id);
        assertFalse(MusicDataUtil.isplaying);
        assertFalse(checked(rows(history).get(0)));
    }
}
