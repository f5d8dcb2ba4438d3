/*
 * Checks the listen and video tabs of the details screen of book 1 as a guest, a logged-in
 * non-member and a member, using PlayerHostTest's clock and playback helpers. Each test builds the
 * screen with book(), finds a tab's fragment view by class with tab(), taps controls and then
 * checks the started activity or service, the seek bar, the article URL the tab loaded, or the
 * player view's texts. Guests and non-members get the trial files, members the full files and an
 * article inside the tab.
 */
package com.belsafen;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsafen.activity.AudioPlaybackActivity;
import com.belsafen.fragment.ShuShiPingFragment;
import com.belsafen.fragment.ShuTingFragment;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old book's 听 tab and 视频 tab on its details screen. */
public class BookListenTest extends PlayerHostTest {

    /**
     * Base of the media URLs: the trial audio is 1_try.mp3 under this base, the full audio 1.mp3,
     * and likewise for the mp4 video.
     */
    private static final String FILES = "https://www.app.example/files/book/";

    /** An old book's details screen, as the book lists open it, with its tabs loaded. */
    private static FragmentActivity book() throws Exception {
        // The same id and name extras the book lists put; settle is called before any test looks
        // at the tabs.
        FragmentActivity book = Robolectric.buildActivity(ShuDetailsActivity.class,
                new Intent().putExtra("id", "1").putExtra("name", "乔布斯传")).setup().get();
        settle();
        return book;
    }

    private static View tab(FragmentActivity book, Class<? extends Fragment> kind) {
        // Returns the view of the first fragment of that class, or throws an AssertionError naming
        // the class when the screen has none.
        for (Fragment f : book.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(kind.getSimpleName());
    }

    private static WebView article(View tab, int container) {
        // Gives null when the container holds no WebView, which is how a guest's tab is shown to
        // have no article.
        View found = tab.findViewById(container).findViewById(R.id.webview_webview);
        return (WebView) found;
    }

    @Test
    public void othersHearTheTrialWithTheMembersTeaser() throws Exception {
        FragmentActivity book = book();
        View listen = tab(book, ShuTingFragment.class);
        assertTrue(visibleTexts(listen).containsAll(Arrays.asList("乔布斯传", "作者：派克", "02:00", "解读/派克", "开通会员")));
        assertTrue(article(listen, R.id.shu_ting_ll) == null);
        // For a guest the open-member button leads to login.
        listen.findViewById(R.id.shu_ting_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());

        listen.findViewById(R.id.shu_ting_iv_kaiguang).performClick();
        // Playing starts a service whose url extra is the trial file.
        assertEquals(FILES + "1_try.mp3", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("url"));
        elapse(Duration.ofSeconds(3));
        SeekBar bar = listen.findViewById(R.id.shu_ting_seekBar);
        // After three seconds of the test clock the bar shows a 60,000 ms trial and 2,000 ms of
        // progress.
        assertEquals(60_000, bar.getMax());
        assertEquals(2_000, bar.getProgress());
        bar.setProgress(40_000);
        // Setting the progress alone does not seek; the seek happens when tracking stops, so the
        // listener is called by hand. One more second from 40,000 gives 41,000.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        elapse(Duration.ofSeconds(1));
        assertEquals(41_000, bar.getProgress());

        listen.findViewById(R.id.shu_ting_iv_kaiguang).performClick();
        elapse(Duration.ofSeconds(1));
        // A second tap pauses: the box is unchecked and the shared isplaying flag is false.
        assertFalse(((CheckBox) listen.findViewById(R.id.shu_ting_iv_kaiguang)).isChecked());
        assertFalse(MusicDataUtil.isplaying);
    }

    @Test
    public void aLoggedInNonMemberSeesTheTeaserPopupAndTheMembersScreen() throws Exception {
        loggedIn();
        FragmentActivity book = book();
        PopupWindow teaser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A logged-in non-member gets the teaser popup at once when the screen opens.
        assertTrue(teaser.isShowing());
        assertTrue(visibleTexts(teaser.getContentView()).contains("您正在试听，开通会员可收听完整内容"));
        elapse(Duration.ofSeconds(7));
        // Seven seconds of the test clock later the popup is gone.
        assertFalse(teaser.isShowing());

        tab(book, ShuTingFragment.class).findViewById(R.id.shu_ting_btn).performClick();
        // Logged in, the open-member button leads to the members screen instead of login.
        assertEquals(VipStatrueActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        tab(book, ShuTingFragment.class).findViewById(R.id.xz_tv).performClick();
        assertEquals("您还不是vip，不能下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberHearsTheWholeBookAndReadsTheArticle() throws Exception {
        loggedInVip();
        FragmentActivity book = book();
        View listen = tab(book, ShuTingFragment.class);
        assertTrue(visibleTexts(listen).containsAll(Arrays.asList("乔布斯传", "派克", "20:00")));
        // A member's listen tab loads the book's article into its WebView.
        assertEquals("http://content.example/app/article.html?type=book&cid=1",
                shadowOf(article(listen, R.id.shu_ting_ll)).getLastLoadedUrl());
        listen.findViewById(R.id.shu_ting_iv_kaiguang).performClick();
        // A member plays the full file.
        assertEquals(FILES + "1.mp3", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("url"));
        elapse(Duration.ofSeconds(2));
        assertTrue(((CheckBox) listen.findViewById(R.id.shu_ting_iv_kaiguang)).isChecked());
        // Playing records the book under the id b1 in the local history table, read back here
        // through DatabaseHelper.
        try (Cursor history = new DatabaseHelper(book).getReadableDatabase()
                .rawQuery("select name from mideahistory where id = ?", new String[]{"b1"})) {
            assertTrue(history.moveToFirst());
            assertEquals("乔布斯传", history.getString(0));
        }
        listen.findViewById(R.id.xz_tv).performClick();
        // The download list opens only after a reply, so the check waits and peeks without taking
        // the intent.
        waitFor("the download list", () -> {
            Intent next = shadowOf(book).peekNextStartedActivity();
            return next != null && XiaZaiLieBiaoActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aPaymentReloadsTheListenTab() throws Exception {
        loggedIn();
        FragmentActivity book = book();
        // The payment happens outside the screen; the app must first read back the new VIP status.
        VipTest.buyVip();
        waitFor("the status read back", () -> "1".equals(SharedPrefrenceUtils.getIs_vip()));
        // Started services run and settle is called before the tab is inspected; the reloaded tab
        // must then show the full 20:00 length, the article and the full file.
        runServices();
        settle();
        View listen = tab(book, ShuTingFragment.class);
        assertEquals("20:00", ((TextView) listen.findViewById(R.id.tv_position_z)).getText().toString());
        assertEquals("http://content.example/app/article.html?type=book&cid=1",
                shadowOf(article(listen, R.id.shu_ting_ll)).getLastLoadedUrl());
        listen.findViewById(R.id.shu_ting_iv_kaiguang).performClick();
        assertEquals(FILES + "1.mp3", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("url"));
    }

    @Test
    public void othersWatchTheTrialVideoWhichPausesTheAudio() throws Exception {
        // A chapter is playing in the audio player before the book screen opens.
        AudioPlaybackActivity audio = playingChapter(2);

        FragmentActivity book = book();
        tap(book, R.id.shu_details_tv_shi);
        View video = tab(book, ShuShiPingFragment.class);
        assertTrue(video.isShown());
        assertTrue(visibleTexts(video).containsAll(Arrays.asList("乔布斯传", "作者：派克", "开通会员")));
        video.findViewById(R.id.shu_shipin_iv_kaigung).performClick();
        // The player view's texts are its URL and its state on two lines, so the string of the
        // list checks the file and the state at once.
        assertEquals("[" + FILES + "1_try.mp4\n播放中]", visibleTexts(video.findViewById(R.id.shu_shipin_superplay)).toString());
        elapse(Duration.ofSeconds(1));
        // Starting the trial video pauses the audio: isplaying is false and the audio player's box
        // is unchecked.
        assertFalse(MusicDataUtil.isplaying);
        assertFalse(((CheckBox) audio.findViewById(R.id.audio_play_cb)).isChecked());

        // Resuming the audio in its player pauses the video in turn.
        tap(audio, R.id.audio_play_cb);
        elapse(Duration.ofSeconds(1));
        assertEquals("[" + FILES + "1_try.mp4\n已暂停]", visibleTexts(video.findViewById(R.id.shu_shipin_superplay)).toString());
    }

    @Test
    public void aMemberWatchesTheWholeVideoAndReadsTheArticle() throws Exception {
        loggedInVip();
        FragmentActivity book = book();
        tap(book, R.id.shu_details_tv_shi);
        View video = tab(book, ShuShiPingFragment.class);
        // A member's video tab loads its own article, with a different base from the listen tab's.
        assertEquals("https://www.app.example/web/article.html?type=book&cid=1",
                shadowOf(article(video, R.id.shu_shipin_ll)).getLastLoadedUrl());
        video.findViewById(R.id.shu_shipin_iv_kaigung).performClick();
        // A member plays the full video file.
        assertEquals("[" + FILES + "1.mp4\n播放中]", visibleTexts(video.findViewById(R.id.shu_shipin_superplay)).toString());
    }
}
