package com.belsafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belsafen.activity.AudioPlayStoryActivity;
import com.belsafen.activity.AudioPlaybackActivity;
import com.belsafen.utils.MusicDataUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Playback tests: the player state the app keeps in statics starts afresh, and every PlayerService start the app makes
 * reaches one running service, as Android would hand it on.
 */
public abstract class PlayerHostTest extends HostTest {

    protected ServiceController<PlayerService> service;
    private int startId;

    @Before
    public void freshPlayback() throws Exception {
        MusicDataUtil.id = "....";
        MusicDataUtil.url = null;
        MusicDataUtil.isplaying = false;
        MusicDataUtil.isDownloadPlaying = false;
        MusicDataUtil.ismusic = true;
        MusicDataUtil.playList = new ArrayList<>();
        MusicDataUtil.onlineList = new ArrayList<>();
        MusicDataUtil.oflineList = new ArrayList<>();
        MusicDataUtil.nowIndex = 0;
        MusicDataUtil.name = "";
        MusicDataUtil.img_url = "";
        MusicDataUtil.all = 0;
        MusicDataUtil.now = 0;
    }

    /** Runs the PlayerService starts the app has made so far, in order, on the one service. */
    protected void runServices() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!PlayerService.class.getName().equals(next.getComponent().getClassName())) {
                continue;
            }
            service = service == null ? Robolectric.buildService(PlayerService.class, next).create()
                    : service.withIntent(next);
            service.startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the given time pass on the main looper (playback, the 1 s progress ticks), running the services started. */
    protected void elapse(Duration time) {
        runServices();
        for (long step = 0; step < time.toMillis(); step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, time.toMillis() - step)));
            runServices();
        }
    }

    /** Opens a course's details screen and taps a chapter of its 音频 list, as a user does; returns the next screen's intent. */
    protected static Intent tapChapter(String courseId, int row) {
        Activity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("id", courseId).putExtra("name", "")).setup().get();
        waitFor("the chapters", () -> ((RecyclerView) details.findViewById(R.id.audio_frequency_recycle)).getChildCount() > row);
        RecyclerView list = details.findViewById(R.id.audio_frequency_recycle);
        list.getChildAt(row).findViewById(R.id.audio_frequency_itme_ll).performClick();
        return shadowOf(details).getNextStartedActivity();
    }

    protected static AudioPlaybackActivity openChapter(String courseId, int row) {
        return Robolectric.buildActivity(AudioPlaybackActivity.class, tapChapter(courseId, row)).setup().get();
    }

    /** Opens the first chapter of course 101 from its 音频 list, taps play and lets it play for the given seconds. */
    protected AudioPlaybackActivity playingChapter(int seconds) {
        AudioPlaybackActivity player = openChapter("101", 0);
        tap(player, R.id.audio_play_cb);
        elapse(Duration.ofSeconds(seconds));
        return player;
    }

    /** MainActivity ▸ 分类 ▸ 故事 ▸ a story row, as a user taps it; then the player that opens. */
    protected static AudioPlayStoryActivity openStory(int row) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.main_ll_ge);
        ViewPager pages = main.findViewById(R.id.classification_view_pager);
        pages.setCurrentItem(1);
        waitFor("the stories", () -> ((RecyclerView) main.findViewById(R.id.story_recycle)).getChildCount() > row);
        RecyclerView stories = main.findViewById(R.id.story_recycle);
        stories.getChildAt(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        AudioPlayStoryActivity player = Robolectric.buildActivity(AudioPlayStoryActivity.class, next).setup().get();
        settle();
        return player;
    }

    /** Opens the story in the given row of 分类 ▸ 故事, taps play and lets it play for a second. */
    protected void playingStory(int row) throws Exception {
        tap(openStory(row), R.id.audio_play_cb);
        elapse(Duration.ofSeconds(1));
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
