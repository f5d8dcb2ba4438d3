/*
 * Drives the course audio player, built by openChapter on a course id and a zero-based chapter
 * position, and checks three things: what the screen shows, the url extra handed to the started
 * playback service, and the shared state it leaves in PreferenceUtil, the static MusicDataUtil.id
 * and isplaying fields and the mideahistory table. Guest, logged-in and VIP cases come from
 * calling loggedIn or loggedInVip before the player is opened, or between taps. The collect and
 * share tests log in after the player is already open, so those taps must read the login state
 * when pressed. Simulated time passes through elapse, and waitFor polls for answers that arrive
 * later.
 */
package com.belsafen;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsafen.activity.AudioPlaybackActivity;
import com.belsafen.activity.VideoPlaybackActivity;
import com.belsafen.dialog.TipsDialog;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course audio player, opened from a course's 音频 list. */
public class CoursePlayerTest extends PlayerHostTest {

    /**
     * Reads the chapter title in the player's header, which the tests use to tell which chapter
     * the player has moved to.
     */
    private static String title(AudioPlaybackActivity player) {
        return ((TextView) player.findViewById(R.id.audio_play_back_title_tv)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call sees the activity
     * started after it. The result is null when nothing was started.
     */
    private static String nextScreen(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Compares icons by the drawable's source resource id, so a test can match
     * R.drawable.btn_collect or btn_collected without comparing drawable objects.
     */
    private static int icon(AudioPlaybackActivity player) {
        return shadowOf(((ImageView) player.findViewById(R.id.audio_play_back_collection_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTrialChapterPlaysTheTrialFile() {
        // With no login, position 0 of course 101 is a trial chapter. The header must show its
        // title, author, interpreter, the 09:10 duration and both list switches.
        AudioPlaybackActivity player = openChapter("101", 0);
        assertTrue(visibleTexts(player.getWindow().getDecorView()).containsAll(Arrays.asList(
                "高效沟通的艺术 第1讲", "作者: 王芳", "解读: 解读人1", "09:10", "列表", "视频")));
        // peekNextStartedService leaves the intent queued. Its url must be the _try file of
        // chapter id 1011, not the full file.
        tap(player, R.id.audio_play_cb);
        assertEquals("https://www.app.example/files/course/1011_try.mp3",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("url"));
        // Two simulated seconds give a position label of one second. PLAYID and isCourse then
        // record that a course chapter is the current item.
        elapse(Duration.ofSeconds(2));
        assertEquals("00:00:01", ((TextView) player.findViewById(R.id.audio_play_start_tv)).getText().toString());
        assertEquals("1011", PreferenceUtil.getString("PLAYID"));
        assertTrue(PreferenceUtil.getBoolean("isCourse"));
    }

    @Test
    public void aVipPlaysTheFullFileAndItGoesIntoTheHistory() throws Exception {
        // As a VIP, position 1 (第2讲) plays 1012.mp3 without the _try suffix.
        loggedInVip();
        AudioPlaybackActivity player = openChapter("101", 1);
        assertEquals("高效沟通的艺术 第2讲", title(player));
        tap(player, R.id.audio_play_cb);
        assertEquals("https://www.app.example/files/course/1012.mp3",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("url"));
        elapse(Duration.ofSeconds(2));
        assertTrue(MusicDataUtil.isplaying);
        // Playing as a VIP writes a history row whose id is "b" plus the chapter id, holding the
        // course name and the full URL. Try-with-resources closes the cursor.
        try (Cursor history = new DatabaseHelper(player).getReadableDatabase()
                .rawQuery("select name, url from mideahistory where id = ?", new String[]{"b1012"})) {
            assertTrue(history.moveToFirst());
            assertEquals("高效沟通的艺术", history.getString(0));
            assertEquals("https://www.app.example/files/course/1012.mp3", history.getString(1));
        }
    }

    @Test
    public void aVipStepsToTheNeighbouringChapters() throws Exception {
        loggedInVip();
        AudioPlaybackActivity player = openChapter("101", 0);
        // Next moves from position 0 to 1 and then to 2. MusicDataUtil.id follows with the
        // "b"-prefixed chapter id, e.g. b1012 for 第2讲.
        tap(player, R.id.audio_play_audio_next_one_iv);
        elapse(Duration.ofSeconds(1));
        assertEquals("高效沟通的艺术 第2讲", title(player));
        assertEquals("b1012", MusicDataUtil.id);
        tap(player, R.id.audio_play_audio_next_one_iv);
        elapse(Duration.ofSeconds(1));
        assertEquals("高效沟通的艺术 第3讲", title(player));
        // The test expects three steps back from the last of course 101's three chapters to end on
        // that same chapter: 1, then 0, then wrapping around to the last. The playing flag must
        // still be true afterwards.
        tap(player, R.id.audio_play_audio_last_one_iv);
        tap(player, R.id.audio_play_audio_last_one_iv);
        tap(player, R.id.audio_play_audio_last_one_iv);
        elapse(Duration.ofSeconds(1));
        assertEquals("高效沟通的艺术 第3讲", title(player));
        assertEquals("b1013", MusicDataUtil.id);
        assertTrue(MusicDataUtil.isplaying);

        // the play box pauses and resumes the chapter now playing
        tap(player, R.id.audio_play_cb);
        // One simulated second lets the pause take effect, and the chapter must not change.
        elapse(Duration.ofSeconds(1));
        assertEquals("高效沟通的艺术 第3讲", title(player));
        assertFalse(MusicDataUtil.isplaying);
        tap(player, R.id.audio_play_cb);
        elapse(Duration.ofSeconds(1));
        assertEquals("b1013", MusicDataUtil.id);
        assertTrue(MusicDataUtil.isplaying);
    }

    @Test
    public void membersOnlyChaptersShowTheMembersDialogToOthers() throws Exception {
        // A logged-in member without VIP, on chapter position 1 of course 105, is stopped by a
        // TipsDialog when stepping next into a members-only chapter.
        loggedIn();
        AudioPlaybackActivity player = openChapter("105", 1);
        tap(player, R.id.audio_play_audio_next_one_iv);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof TipsDialog && tips.isShowing());
        assertTrue(visibleTexts(tips.getWindow().getDecorView()).contains("该内容为会员专享"));
        // Opening membership must start VipStatrueActivity and also dismiss the dialog.
        tips.findViewById(R.id.Open_membership_tv).performClick();
        assertEquals(VipStatrueActivity.class.getName(), nextScreen(player));
        assertFalse(tips.isShowing());

        // Each blocked step shows a new dialog, so the latest one is fetched again before each
        // button is clicked.
        tap(player, R.id.audio_play_audio_next_one_iv);
        tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.sign_in_tv).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(player));
        assertFalse(tips.isShowing());

        tap(player, R.id.audio_play_audio_next_one_iv);
        tips = ShadowDialog.getLatestDialog();
        // Cancel only dismisses the dialog, and the player must stay on the chapter it had.
        tips.findViewById(R.id.cancel_tv).performClick();
        assertFalse(tips.isShowing());
        assertEquals("认识真实的自己 第2讲", title(player));
        assertEquals("....", MusicDataUtil.id);
    }

    @Test
    public void theChapterSheetListsTheChaptersAndPlaysThePickedOne() throws Exception {
        loggedInVip();
        AudioPlaybackActivity player = openChapter("101", 0);
        // The list switch opens a bottom sheet whose adapter holds all three chapters of course
        // 101, with titles and durations such as 11:30.
        tap(player, R.id.audio_play_audio_list_tv);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.bottom_dialog_recyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("高效沟通的艺术 第1讲", "高效沟通的艺术 第3讲", "11:30")));
        // getChildAt(2) works because all three rows are laid out in the sheet. Picking the third
        // row loads 第3讲 and id b1013.
        rows.getChildAt(2).findViewById(R.id.audio_playback_itme_ll).performClick();
        elapse(Duration.ofSeconds(1));
        assertEquals("高效沟通的艺术 第3讲", title(player));
        assertEquals("b1013", MusicDataUtil.id);
    }

    @Test
    public void theSheetMarksMembersChaptersAndStopsOthersAtThem() {
        // For a guest, row 0 carries the ordinary tag and row 1 the members tag. Picking row 1
        // raises a TipsDialog and leaves the title on 第1讲.
        AudioPlaybackActivity player = openChapter("101", 0);
        tap(player, R.id.audio_play_audio_list_tv);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.bottom_dialog_recyclerView);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ordinary_tv).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.vip_tv).getVisibility());
        rows.getChildAt(1).findViewById(R.id.audio_playback_itme_ll).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertEquals("高效沟通的艺术 第1讲", title(player));

        // a trial chapter picked before play plays
        rows.getChildAt(0).findViewById(R.id.audio_playback_itme_ll).performClick();
        elapse(Duration.ofSeconds(1));
        assertEquals("b1011", MusicDataUtil.id);
        assertTrue(MusicDataUtil.isplaying);
    }

    @Test
    public void fullTextOpensTheChaptersArticle() {
        // The full-text link is built from the chapter id (cid=1011), and the course name goes in
        // the title extra.
        AudioPlaybackActivity player = openChapter("101", 0);
        tap(player, R.id.audio_play_back_full_ll);
        Intent web = shadowOf(player).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://s.content.example/articles/article.html?type=book&cid=1011", web.getStringExtra("link"));
        assertEquals("高效沟通的艺术", web.getStringExtra("title"));
    }

    @Test
    public void collectingNeedsLoginThenToggles() throws Exception {
        // The icon starts out as btn_collect. A guest tapping it is sent to LoginActivity instead
        // of collecting.
        AudioPlaybackActivity player = openChapter("101", 0);
        assertEquals(R.drawable.btn_collect, icon(player));
        tap(player, R.id.audio_play_back_collection_iv);
        assertEquals(LoginActivity.class.getName(), nextScreen(player));

        // After login the collect request is answered later, so waitFor polls until the icon
        // flips, and a second tap flips it back.
        loggedIn();
        tap(player, R.id.audio_play_back_collection_iv);
        waitFor("the collected icon", () -> icon(player) == R.drawable.btn_collected);
        tap(player, R.id.audio_play_back_collection_iv);
        waitFor("the plain icon", () -> icon(player) == R.drawable.btn_collect);
    }

    @Test
    public void sharingNeedsLoginThenSharesTheChapter() throws Exception {
        // A guest tapping share is sent to LoginActivity. After login the tap opens a popup with
        // the WeChat friend and moments targets.
        AudioPlaybackActivity player = openChapter("101", 0);
        tap(player, R.id.audio_play_back_share_iv);
        assertEquals(LoginActivity.class.getName(), nextScreen(player));

        loggedIn();
        tap(player, R.id.audio_play_back_share_iv);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(visibleTexts(sheet).containsAll(Arrays.asList("微信好友", "朋友圈")));
        // Choosing the WeChat friend target should end in the 分享成功 toast, which arrives later and
        // so is polled.
        sheet.findViewById(R.id.share_weixin).performClick();
        waitFor("the share toast", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theVideoSwitchOpensTheVideoPlayerAtTheSameChapter() throws Exception {
        // The video switch on position 2 starts VideoPlaybackActivity and finishes the audio
        // player. Building the video screen from that same intent must show 第3讲, which shows the
        // intent carries the chapter position.
        loggedInVip();
        AudioPlaybackActivity player = openChapter("101", 2);
        tap(player, R.id.audio_play_video_list_tv);
        Intent video = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoPlaybackActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(player.isFinishing());
        VideoPlaybackActivity screen = org.robolectric.Robolectric.buildActivity(VideoPlaybackActivity.class, video).setup().get();
        assertEquals("高效沟通的艺术 第3讲", ((TextView) screen.findViewById(R.id.video_play_back_title_tv)).getText().toString());
    }
}
