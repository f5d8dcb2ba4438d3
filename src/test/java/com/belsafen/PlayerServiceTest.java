/*
 * Robolectric tests for PlayerService, seen through the course player screen and the notification
 * the service posts. They cover playing, pausing, resuming and seeking; pauses caused by the
 * system; playback errors raised through ShadowMediaPlayer; positions kept per track; and playback
 * stopping on logout. Time is driven by elapse from PlayerHostTest, which advances the main looper
 * in 100 ms steps and hands every PlayerService start to the one service. As a result, the time
 * labels and the MusicDataUtil statics only change between elapse calls. The tracks played here
 * last 60 s, as the 60_000 seek bar maximum and the 60 s waits for a track to end show.
 */
package com.belsafen;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsafen.activity.AudioPlaybackActivity;
import com.belsafen.utils.MusicDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player service, its notification, the pause on an outside event and the saved positions. */
public class PlayerServiceTest extends PlayerHostTest {

    private static String elapsed(AudioPlaybackActivity player) {
        // The elapsed label, in the HH:MM:SS form the tests compare as text.
        return ((TextView) player.findViewById(R.id.audio_play_start_tv)).getText().toString();
    }

    private static boolean playing(AudioPlaybackActivity player) {
        // The play check box is ticked while the player shows playback as running.
        return ((CheckBox) player.findViewById(R.id.audio_play_cb)).isChecked();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification the service posts under id 10010. It is null once the service has
        // cancelled it.
        return shadowOf(manager).getNotification(10010);
    }

    /** Taps a button of the player notification, as the user does in the notification shade. */
    private void tapNotification(int button) {
        // The notification's RemoteViews are inflated into a new FrameLayout, and the given button
        // in it is clicked.
        View shown = notification().contentView.apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication()));
        shown.findViewById(button).performClick();
        // The 2 s of elapse let the service handle the click and update the notification before
        // the caller asserts.
        elapse(Duration.ofSeconds(2));
    }

    @Test
    public void coursePlayerPlaysPausesResumesAndSeeks() {
        AudioPlaybackActivity player = playingChapter(3);
        assertTrue(playing(player));
        // 3 s of elapse show 00:00:02. The same one-second lag appears after every playingChapter
        // call in these tests.
        assertEquals("00:00:02", elapsed(player));

        tap(player, R.id.audio_play_cb);
        elapse(Duration.ofSeconds(5));
        assertFalse(playing(player));
        // While paused, 5 s of elapse add only one second to the label, so the position is held.
        assertEquals("00:00:03", elapsed(player));

        tap(player, R.id.audio_play_cb);
        elapse(Duration.ofSeconds(2));
        assertTrue(playing(player));
        assertEquals("00:00:05", elapsed(player));

        SeekBar bar = player.findViewById(R.id.audio_playback_seekBar);
        // Sets the bar to 30_000 ms and ends the drag the way a user's touch would. One second
        // later the label reads 00:00:31, and the bar's maximum is the track length in ms.
        bar.setProgress(30_000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        elapse(Duration.ofSeconds(1));
        assertEquals("00:00:31", elapsed(player));
        assertEquals(60_000, bar.getMax());
    }

    @Test
    public void aTrackResumesWhereItWasLeftAndTheNextPlaysWhenOneEnds() throws Exception {
        loggedInVip();
        // Chapter 1 plays for 6 s as a VIP. The next button moves to chapter 2, which plays for 3
        // s, and the previous button comes back to chapter 1.
        AudioPlaybackActivity player = playingChapter(6);
        tap(player, R.id.audio_play_audio_next_one_iv);
        elapse(Duration.ofSeconds(3));
        tap(player, R.id.audio_play_audio_last_one_iv);
        elapse(Duration.ofMillis(100));
        assertEquals("高效沟通的艺术 第1讲", ((TextView) player.findViewById(R.id.audio_play_back_title_tv)).getText().toString());
        // The times are fixed-width text, so compareTo orders them as times. A value of at least
        // 00:00:05 means chapter 1 resumed near where it was left, not from zero.
        assertTrue(elapsed(player), elapsed(player).compareTo("00:00:05") >= 0);

        // Chapter 1 plays to its end (60 s); the online list then goes on to chapter 2, where it was left (3 s in).
        elapse(Duration.ofSeconds(60));
        assertEquals("b1012", MusicDataUtil.id);
        assertTrue(MusicDataUtil.isplaying);
        // now is in ms and reflects chapter 2's saved 3 s; the message shows MusicDataUtil.time if
        // the check fails.
        assertTrue(MusicDataUtil.time, MusicDataUtil.now >= 3_000);
    }

    @Test
    public void notificationPausesResumesAndStops() {
        AudioPlaybackActivity player = playingChapter(2);
        // While playing, the notification uses notification_play_view and shows the course name.
        assertEquals(R.layout.notification_play_view, notification().contentView.getLayoutId());
        View shown = notification().contentView.apply(player, new FrameLayout(player));
        assertEquals("高效沟通的艺术", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());

        // iv_control toggles playback: the first tap pauses and switches to
        // notification_pause_view, and the second tap resumes and switches back.
        tapNotification(R.id.iv_control);
        assertFalse(playing(player));
        assertEquals(R.layout.notification_pause_view, notification().contentView.getLayoutId());

        tapNotification(R.id.iv_control);
        assertTrue(playing(player));
        assertEquals(R.layout.notification_play_view, notification().contentView.getLayoutId());

        // iv_stop stops playback. The seek bar maximum drops to 0, and the notification is
        // cancelled.
        tapNotification(R.id.iv_stop);
        assertFalse(playing(player));
        assertEquals(0, ((SeekBar) player.findViewById(R.id.audio_playback_seekBar)).getMax());
        assertNull(notification());
    }

    @Test
    public void headphonesUnpluggedPauseOnlyWhatPlays() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // Before anything plays, the same broadcast starts no service. The peek leaves the queue
        // of started services untouched.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        AudioPlaybackActivity player = playingChapter(2);
        // While a chapter plays, the broadcast pauses both the screen and the MusicDataUtil flag.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        elapse(Duration.ofSeconds(2));
        assertFalse(playing(player));
        assertFalse(MusicDataUtil.isplaying);
    }

    @Test
    public void losingAudioFocusPauses() {
        AudioPlaybackActivity player = playingChapter(2);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Calls the listener the app passed with its last focus request, as the system would on
        // AUDIOFOCUS_LOSS.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        elapse(Duration.ofSeconds(1));
        assertFalse(playing(player));
        // 00:00:01 is the label after 2 s of play, so no time was added after the loss.
        assertEquals("00:00:01", elapsed(player));
    }

    @Test
    public void aTrackThatFailsShowsTheErrorAndStops() {
        // Describes a 60 s track whose first argument is its length and second its preparation
        // delay, with an error scheduled 1_500 ms in.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60_000, 10);
        failing.scheduleErrorAtOffset(1_500, 1, -1004);
        DataSource trial = DataSource.toDataSource("https://www.app.example/files/course/1011_try.mp3");
        // Only the _try source gets the failing info; every other source gets a normal 60 s track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> trial.equals(source) ? failing : new ShadowMediaPlayer.MediaInfo(60_000, 10));
        AudioPlaybackActivity player = playingChapter(3);
        // The error fires 1.5 s into the 3 s of play. Getting this toast shows that, without VIP,
        // playingChapter played the _try source; it also leaves the player paused and the
        // notification on its pause layout.
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        assertFalse(playing(player));
        assertEquals(R.layout.notification_pause_view, notification().contentView.getLayoutId());
    }

    @Test
    public void aMissingFileIsTold() {
        // The exception is tied to the _try source, so preparing that source fails with an
        // IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://www.app.example/files/course/1011_try.mp3"),
                new IOException("no such file"));
        AudioPlaybackActivity player = playingChapter(2);
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(playing(player));
    }

    @Test
    public void aMembersHistoryIsTheOnlinePlaylistAfterARestart() throws Exception {
        // As a VIP, playing story 0 and then the chapter leaves two entries in the history.
        loggedInVip();
        playingStory(0);
        AudioPlaybackActivity player = playingChapter(1);

        // The app starts again: its playback state is gone, the history and the login are kept.
        freshPlayback();
        // Calls the application's onCreate again after the statics were cleared, so its startup
        // runs with only the kept data.
        RuntimeEnvironment.getApplication().onCreate();
        player = playingChapter(1);
        // The playlist built at this point has 2 entries: the history's story and chapter.
        assertEquals(2, MusicDataUtil.playList.size());
        elapse(Duration.ofSeconds(60));
        // When the 60 s chapter ends, the story "g201" from the history plays next.
        assertEquals("g201", MusicDataUtil.id);
        assertTrue(MusicDataUtil.isplaying);
        elapse(Duration.ofSeconds(60));
        // When the story ends as well, playback is on an id starting with "b", and ismusic is
        // false.
        assertTrue(MusicDataUtil.id, MusicDataUtil.id.startsWith("b"));
        assertFalse(MusicDataUtil.ismusic);
    }

    @Test
    public void loggingOutStopsPlayback() throws Exception {
        loggedIn();
        AudioPlaybackActivity player = playingChapter(2);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Taps logout in the settings screen and waits until that screen finishes. After one
        // second, the player is paused and the notification is gone.
        tap(settings, R.id.setting_tv_tuichudenglu);
        waitFor("the logout", settings::isFinishing);
        elapse(Duration.ofSeconds(1));
        assertFalse(playing(player));
        assertNull(notification());
    }
}
