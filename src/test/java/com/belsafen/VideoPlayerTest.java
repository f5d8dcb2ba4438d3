/*
 * Checks the course video player VideoPlaybackActivity, reached through openVideo the way a user
 * taps a row in a course's video list. screen reads the player view's visible texts as one string
 * holding the file URL, a newline and the state 播放中 or 已暂停. waitForVideo waits until that string
 * shows a given file playing. The tests cover trial versus full files by account, stepping and
 * wrapping through chapters, the members dialog, collect, share, full text, and switching to the
 * audio player. Audio state is read from the static MusicDataUtil fields.
 */
package com.belsafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsafen.activity.AudioPlaybackActivity;
import com.belsafen.activity.VideoPlaybackActivity;
import com.belsafen.dialog.TipsDialog;
import com.belsafen.utils.MusicDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course video player, opened from a course's 视频 list. */
public class VideoPlayerTest extends PlayerHostTest {

    /**
     * Course files are named by course id plus chapter number, with _try before the extension for
     * a trial. For example, course 101 chapter 2 gives 1012.mp4 in full and 1012_try.mp4 as a
     * trial.
     */
    private static final String FILES = "https://www.app.example/files/course/";

    /** DetailsActivity ▸ 视频 tab ▸ a chapter, as a user taps it; then the screen that opens. */
    private static VideoPlaybackActivity openVideo(String courseId, int row) throws Exception {
        // Builds the course details screen for courseId, the same screen a user reaches before the
        // video list.
        Activity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("id", courseId).putExtra("name", "")).setup().get();
        // The pager needs its adapter before setCurrentItem(2) can select the video page, and a
        // row is clicked only once more than row children are laid out.
        waitFor("the tabs", () -> ((ViewPager) details.findViewById(R.id.details_view_pager)).getAdapter() != null);
        ((ViewPager) details.findViewById(R.id.details_view_pager)).setCurrentItem(2);
        waitFor("the videos", () -> ((RecyclerView) details.findViewById(R.id.video_recycle)).getChildCount() > row);
        ((RecyclerView) details.findViewById(R.id.video_recycle)).getChildAt(row).findViewById(R.id.audio_frequency_itme_ll).performClick();
        // The row click only records an Intent; the player is built from it, and settle lets its
        // startup work finish before it is returned.
        Intent next = shadowOf(details).getNextStartedActivity();
        VideoPlaybackActivity video = Robolectric.buildActivity(VideoPlaybackActivity.class, next).setup().get();
        settle();
        return video;
    }

    /** What the player view shows: the video it plays and its state. */
    private static String screen(VideoPlaybackActivity video) {
        // The bracketed toString form of the text list is what waitForVideo compares against.
        return visibleTexts(video.findViewById(R.id.video_shipin_superplay)).toString();
    }

    private static void waitForVideo(VideoPlaybackActivity video, String file) {
        // Matches only the 播放中 state for this exact file, so a paused player or another chapter
        // keeps the wait going.
        waitFor(file, () -> screen(video).equals("[" + FILES + file + "\n播放中]"));
    }

    @Test
    public void aTrialVideoPlaysTheTrialFileAndPausesTheAudio() throws Exception {
        // playingChapter(2) leaves chapter audio playing, so the test can check that starting the
        // video pauses it.
        AudioPlaybackActivity audio = playingChapter(2);
        assertTrue(MusicDataUtil.isplaying);

        VideoPlaybackActivity video = openVideo("101", 0);
        assertTrue(visibleTexts(video.getWindow().getDecorView()).containsAll(Arrays.asList(
                "高效沟通的艺术 第1讲", "作者: 王芳", "解读: 解读人1")));
        tap(video, R.id.video_play_cb);
        waitForVideo(video, "1011_try.mp4");
        assertTrue(((CheckBox) video.findViewById(R.id.video_play_cb)).isChecked());
        // One second is allowed to elapse before the audio is checked as paused, both in
        // MusicDataUtil.isplaying and in the audio checkbox.
        elapse(Duration.ofSeconds(1));
        assertFalse(MusicDataUtil.isplaying);
        assertFalse(((CheckBox) audio.findViewById(R.id.audio_play_cb)).isChecked());
    }
    @Test
    public void aVipPlaysTheFullVideoAndAudioThenPausesIt() throws Exception {
        loggedInVip();
        VideoPlaybackActivity video = openVideo("101", 1);
        assertEquals("高效沟通的艺术 第2讲", ((TextView) video.findViewById(R.id.video_play_back_title_tv)).getText().toString());
        // This control starts playback like the play checkbox; for a VIP the file has no _try
        // suffix.
        tap(video, R.id.shu_shipin_iv_kaigung);
        waitForVideo(video, "1012.mp4");

        AudioPlaybackActivity audio = playingChapter(2);
        // Starting the chapter audio pauses the video: the screen shows 已暂停 and the video checkbox
        // is unchecked.
        assertEquals("[" + FILES + "1012.mp4\n已暂停]", screen(video));
        assertFalse(((CheckBox) video.findViewById(R.id.video_play_cb)).isChecked());
    }

    @Test
    public void aVipStepsThroughTheVideos() throws Exception {
        loggedInVip();
        VideoPlaybackActivity video = openVideo("101", 0);
        // For a VIP, next and previous step the full files from chapter 1 to 2 to 3 and back to 2.
        tap(video, R.id.video_play_audio_next_one_iv);
        waitForVideo(video, "1012.mp4");
        tap(video, R.id.video_play_audio_next_one_iv);
        waitForVideo(video, "1013.mp4");
        tap(video, R.id.video_play_audio_last_one_iv);
        waitForVideo(video, "1012.mp4");

        tap(video, R.id.video_play_audio_list_tv);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.bottom_dialog_recyclerView);
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("高效沟通的艺术 第1讲", "高效沟通的艺术 第2讲", "高效沟通的艺术 第3讲")));
        // Row 0 plays chapter 1; previous from chapter 1 wraps around to the last chapter, 1013.
        rows.getChildAt(0).findViewById(R.id.audio_playback_itme_ll).performClick();
        waitForVideo(video, "1011.mp4");
        tap(video, R.id.video_play_audio_last_one_iv);
        waitForVideo(video, "1013.mp4");
        assertEquals("高效沟通的艺术 第3讲", ((TextView) video.findViewById(R.id.video_play_back_title_tv)).getText().toString());
    }

    @Test
    public void membersVideosShowTheMembersDialogToOthers() throws Exception {
        loggedIn();
        VideoPlaybackActivity video = openVideo("101", 0);
        tap(video, R.id.video_play_cb);
        waitForVideo(video, "1011_try.mp4");

        // For a logged-in non-member, next toward a members' chapter shows TipsDialog. Its
        // open-membership button starts VipStatrueActivity and closes the dialog.
        tap(video, R.id.video_play_audio_next_one_iv);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof TipsDialog && tips.isShowing());
        tips.findViewById(R.id.Open_membership_tv).performClick();
        assertEquals(VipStatrueActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        assertFalse(tips.isShowing());

        tap(video, R.id.video_play_audio_list_tv);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.bottom_dialog_recyclerView);
        // The third row is marked by vip_tv. Clicking it also shows TipsDialog, whose sign-in
        // button starts LoginActivity.
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.vip_tv).getVisibility());
        rows.getChildAt(2).findViewById(R.id.audio_playback_itme_ll).performClick();
        tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof TipsDialog);
        tips.findViewById(R.id.sign_in_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        assertFalse(tips.isShowing());
        settle();
        // After both refusals, chapter 1's trial is still playing.
        assertEquals("[" + FILES + "1011_try.mp4\n播放中]", screen(video));
    }

    @Test
    public void collectShareAndFullText() throws Exception {
        VideoPlaybackActivity video = openVideo("101", 0);
        // Without login, both collect and share start LoginActivity.
        tap(video, R.id.video_play_back_collection_iv);
        assertEquals(LoginActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        tap(video, R.id.video_play_back_share_iv);
        assertEquals(LoginActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        ImageView heart = video.findViewById(R.id.video_play_back_collection_iv);
        tap(video, R.id.video_play_back_collection_iv);
        waitFor("the collected icon", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.btn_collected);
        tap(video, R.id.video_play_back_collection_iv);
        waitFor("the plain icon", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.btn_collect);

        tap(video, R.id.video_play_back_share_iv);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.share_weixin_pengyouquan).performClick();
        waitFor("the share toast", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        tap(video, R.id.video_play_back_fill_ll);
        Intent web = shadowOf(video).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The full-text link carries type=book and the chapter's cid, 1011 for course 101 chapter
        // 1.
        assertEquals("http://media.example/articles/article.html?type=book&cid=1011", web.getStringExtra("link"));
    }

    @Test
    public void theAudioSwitchOpensTheChapterPlaying() throws Exception {
        loggedInVip();
        VideoPlaybackActivity video = openVideo("101", 0);
        tap(video, R.id.video_play_audio_next_one_iv);
        waitForVideo(video, "1012.mp4");
        // The audio switch finishes the video player and starts AudioPlaybackActivity on the
        // current chapter, 第2讲 here after one step forward.
        tap(video, R.id.video_play_video_list_tv);
        Intent next = shadowOf(video).getNextStartedActivity();
        assertTrue(video.isFinishing());
        AudioPlaybackActivity audio = Robolectric.buildActivity(AudioPlaybackActivity.class, next).setup().get();
        assertEquals("高效沟通的艺术 第2讲", ((TextView) audio.findViewById(R.id.audio_play_back_title_tv)).getText().toString());
    }
}
