/*
 * Robolectric tests for the playlist shortcut, iv_liebiao, and the animated play bar,
 * iv_play_bar_image, which takes the shortcut's place while something plays. They cover the home
 * screen, its category tab and the collection screen, plus PlayListActivity, which lists the
 * chapters of the last course or the last stories played. Playback is set up with playingChapter
 * and playingStory from PlayerHostTest. Screens only see a change after elapse advances the main
 * looper and hands on the service starts. Navigation is mostly checked by reading the next started
 * intent off an activity's shadow; the target is only built where its contents are asserted.
 */
package com.belsafen;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belsafen.activity.AudioPlayStoryActivity;
import com.belsafen.activity.AudioPlaybackActivity;
import com.belsafen.dialog.TipsDialog;
import com.belsafen.modular.playlist.activity.PlayListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playlist shortcut and mini play bar of the home screen and the last playlist. */
public class PlayListTest extends PlayerHostTest {

    private static String nextScreen(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the starts
        // made since the previous call. null means nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Home ▸ the playlist shortcut, logged in; then the playlist screen that opens. */
    private static ActivityController<PlayListActivity> openPlayList() {
        // Needs a logged-in user. Logged out, the shortcut starts LoginActivity and the assertion
        // below fails.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.iv_liebiao);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayListActivity.class.getName(), next.getComponent().getClassName());
        // Returns the controller rather than the activity, so a test can drive the screen's
        // lifecycle, for example pause and resume.
        return Robolectric.buildActivity(PlayListActivity.class, next).setup();
    }

    @Test
    public void theShortcutAsksForLoginFirst() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.iv_liebiao);
        // The same MainActivity instance is used before and after loggedIn(), so the login check
        // happens when the shortcut is tapped, not when the screen is created.
        assertEquals(LoginActivity.class.getName(), nextScreen(main));

        loggedIn();
        tap(main, R.id.iv_liebiao);
        assertEquals(PlayListActivity.class.getName(), nextScreen(main));
    }

    @Test
    public void thePlayBarRunsWhileACourseChapterPlays() throws Exception {
        loggedIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bar is looked up before playback starts; the same view object is checked as playback
        // starts and stops.
        View bar = main.findViewById(R.id.iv_play_bar_image);
        AudioPlaybackActivity player = playingChapter(2);
        // While the chapter plays, the bar shows and the shortcut is gone. The two swap back once
        // playback is paused below.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_liebiao).getVisibility());
        // The bar's background is an AnimationDrawable, and it is running during playback.
        assertTrue(((AnimationDrawable) bar.getBackground()).isRunning());
        tap(main, R.id.iv_play_bar_image);
        assertEquals(PlayListActivity.class.getName(), nextScreen(main));

        // Tapping the player's play box pauses playback; one second of elapse gives the home
        // screen time to react.
        tap(player, R.id.audio_play_cb);
        elapse(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_liebiao).getVisibility());
    }

    @Test
    public void theCategoryTabHasTheSamePlayBar() throws Exception {
        loggedIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.main_ll_ge);
        // The lookup is scoped to ll_play_bar so it reaches this tab's bar, not the first view in
        // the window with the same id.
        View bar = main.findViewById(R.id.ll_play_bar).findViewById(R.id.iv_play_bar_image);
        // isShown also checks the parents, so it reflects whether the tab holding the bar is
        // visible, not just the bar's own setting.
        assertFalse(bar.isShown());
        AudioPlaybackActivity player = playingChapter(2);
        assertTrue(bar.isShown());
        bar.performClick();
        assertEquals(PlayListActivity.class.getName(), nextScreen(main));
        tap(player, R.id.audio_play_cb);
        elapse(Duration.ofSeconds(1));
        assertFalse(bar.isShown());
    }

    @Test
    public void theCollectionScreensPlayBarComesBackAfterAStop() throws Exception {
        loggedIn();
        Activity collection = Robolectric.buildActivity(com.belsafen.activity.MyCollectionActivity.class).setup().get();
        View bar = collection.findViewById(R.id.iv_play_bar_image);
        AudioPlaybackActivity player = playingChapter(2);
        assertTrue(bar.isShown());

        // Stopped from the notification, then played again.
        NotificationManager notices = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's RemoteViews are inflated into a throwaway FrameLayout, so its stop
        // button can be clicked as it would be in the notification shade.
        shadowOf(notices).getNotification(10010).contentView.apply(player, new FrameLayout(player))
                .findViewById(R.id.iv_stop).performClick();
        elapse(Duration.ofSeconds(1));
        assertFalse(bar.isShown());
        // After the stop, the bar is hidden and the shortcut shows again.
        assertTrue(collection.findViewById(R.id.iv_liebiao).isShown());
        // Playing again from the player brings the bar back after 2 s, and it still opens the
        // playlist.
        tap(player, R.id.audio_play_cb);
        elapse(Duration.ofSeconds(2));
        assertTrue(bar.isShown());
        bar.performClick();
        assertEquals(PlayListActivity.class.getName(), nextScreen(collection));
    }

    @Test
    public void nothingPlayedYetShowsThePlaceholderUntilSomethingIsPlayed() throws Exception {
        loggedIn();
        ActivityController<PlayListActivity> screen = openPlayList();
        PlayListActivity list = screen.get();
        // With nothing played, the placeholder picture_ll shows and the recycler is gone.
        assertEquals(View.VISIBLE, list.findViewById(R.id.picture_ll).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.play_list_recycler).getVisibility());

        playingChapter(1);
        // The screen is already open while the chapter plays. It is paused and resumed, and after
        // that it shows the list instead of the placeholder.
        screen.pause().resume();
        assertEquals(View.GONE, list.findViewById(R.id.picture_ll).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.play_list_recycler).getVisibility());
    }

    @Test
    public void theLastCourseListsItsChaptersAndOpensThem() throws Exception {
        loggedIn();
        AudioPlaybackActivity player = playingChapter(1);

        PlayListActivity list = openPlayList().get();
        RecyclerView rows = list.findViewById(R.id.play_list_recycler);
        // Only rows laid out on screen are read; the chapters listed are those of course 101, the
        // course playingChapter opens.
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("高效沟通的艺术 第1讲", "高效沟通的艺术 第2讲", "高效沟通的艺术 第3讲")));
        // Only the first row, the chapter that played, shows the playing indicator.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_playbar_image).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.iv_playbar_image).getVisibility());

        // Tapping the first chapter starts AudioPlaybackActivity. Building it from that intent
        // shows that the intent carries the right chapter title.
        rows.getChildAt(0).findViewById(R.id.audio_frequency_itme_ll).performClick();
        Intent course = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioPlaybackActivity.class.getName(), course.getComponent().getClassName());
        AudioPlaybackActivity again = Robolectric.buildActivity(AudioPlaybackActivity.class, course).setup().get();
        assertEquals("高效沟通的艺术 第1讲", ((TextView) again.findViewById(R.id.audio_play_back_title_tv)).getText().toString());

        // The logged-in user here is not VIP. For them, the second chapter opens a TipsDialog
        // instead of the player, and the dialog's Open_membership_tv leads to VipStatrueActivity.
        rows.getChildAt(1).findViewById(R.id.audio_frequency_itme_ll).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof TipsDialog && tips.isShowing());
        tips.findViewById(R.id.Open_membership_tv).performClick();
        assertEquals(VipStatrueActivity.class.getName(), nextScreen(list));
    }

    @Test
    public void theLastStoriesListAndOpenTheirPlayer() throws Exception {
        loggedIn();
        // Playing story row 2 makes the stories the last playlist, so the screen lists stories
        // instead of chapters.
        playingStory(2);

        PlayListActivity list = openPlayList().get();
        RecyclerView rows = list.findViewById(R.id.play_list_recycler);
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("小王子", "夏洛的网", "海的女儿")));
        // The indicator marks row 2, the story that was played.
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.iv_playbar_image).getVisibility());
        // Row 1 opens its own story player showing that story, and the list screen is not finished
        // when it does.
        rows.getChildAt(1).findViewById(R.id.audio_playback_itme_ll).performClick();
        Intent story = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioPlayStoryActivity.class.getName(), story.getComponent().getClassName());
        AudioPlayStoryActivity other = Robolectric.buildActivity(AudioPlayStoryActivity.class, story).setup().get();
        settle();
        assertEquals("夏洛的网", ((TextView) other.findViewById(R.id.audio_play_back_title_tv)).getText().toString());
        assertFalse(list.isFinishing());
    }
}
