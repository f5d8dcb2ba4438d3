/*
 * Checks the story player AudioPlayStoryActivity through the PlayerHostTest helpers openStory,
 * tap, settle and elapse. The checks cover the url extra handed to the started playback service,
 * the static MusicDataUtil fields, the mideahistory table, collecting, sharing, full text and
 * payment. The file played depends on the account. Without membership the file has the _try suffix
 * and a length of 01:00; after loggedInVip or a paid order it is the full file of 05:30. Playback
 * state in MusicDataUtil is mostly read after elapse has let the player run.
 */
package com.belsafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsafen.activity.AudioPlayStoryActivity;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.MusicDataUtil;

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

/** The story player, opened from the stories under 分类 ▸ 故事. */
public class StoryPlayerTest extends PlayerHostTest {

    /**
     * Returns the text of the TextView with the given id; the cast fails if the view is of another
     * type.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aStoryPlaysItsTrialForOthers() throws Exception {
        // Story index 1 is 夏洛的网, id g202; without login its trial file is what plays.
        AudioPlayStoryActivity player = openStory(1);
        assertTrue(visibleTexts(player.getWindow().getDecorView()).containsAll(Arrays.asList(
                "夏洛的网", "作者: 故事作者2", "解读: 主播2", "01:00")));
        // peekNextStartedService reads the service Intent without removing it, and its url extra
        // names the file to play.
        tap(player, R.id.audio_play_cb);
        assertEquals("https://www.app.example/files/story/202_try.mp3",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("url"));
        // After three seconds have elapsed, the position label reads 00:00:02, not 00:00:03.
        elapse(Duration.ofSeconds(3));
        assertEquals("00:00:02", text(player, R.id.audio_play_start_tv));
        assertTrue(((CheckBox) player.findViewById(R.id.audio_play_cb)).isChecked());
        assertEquals("g202", MusicDataUtil.id);
    }
    @Test
    public void aVipPlaysTheWholeStoryAndItGoesIntoTheHistory() throws Exception {
        loggedInVip();
        AudioPlayStoryActivity player = openStory(0);
        assertEquals("05:30", text(player, R.id.audio_play_end_tv));
        tap(player, R.id.audio_play_cb);
        assertEquals("https://www.app.example/files/story/201.mp3",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("url"));
        elapse(Duration.ofSeconds(2));
        assertTrue(MusicDataUtil.isplaying);
        // The history row is looked up by the story id g201, and its name 小王子 shows that a full
        // play was recorded; try-with-resources closes the cursor.
        try (Cursor history = new com.belsafen.utils.DatabaseHelper(player).getReadableDatabase()
                .rawQuery("select name from mideahistory where id = ?", new String[]{"g201"})) {
            assertTrue(history.moveToFirst());
            assertEquals("小王子", history.getString(0));
        }
    }

    @Test
    public void previousNextAndTheListPlayTheOtherStories() throws Exception {
        AudioPlayStoryActivity player = openStory(1);
        // Next from g202 goes to g203, the trial of 海的女儿.
        tap(player, R.id.audio_play_audio_next_one_iv);
        settle();
        elapse(Duration.ofSeconds(1));
        assertEquals("海的女儿", text(player, R.id.audio_play_back_title_tv));
        assertEquals("g203", MusicDataUtil.id);
        assertEquals("https://www.app.example/files/story/203_try.mp3", MusicDataUtil.url);
        // Three taps on previous go g203 to g202 to g201 and then wrap to g210, so stepping back
        // past the first story jumps to the end of the list.
        tap(player, R.id.audio_play_audio_last_one_iv);
        tap(player, R.id.audio_play_audio_last_one_iv);
        tap(player, R.id.audio_play_audio_last_one_iv);
        settle();
        elapse(Duration.ofSeconds(1));
        assertEquals("g210", MusicDataUtil.id);
        assertTrue(MusicDataUtil.isplaying);

        tap(player, R.id.audio_play_audio_list_tv);
        // The list button opens a bottom dialog whose first row is 小王子, id g201, which then plays
        // its trial.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.bottom_dialog_recyclerView);
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("小王子", "夏洛的网", "05:30")));
        rows.getChildAt(0).findViewById(R.id.audio_playback_itme_ll).performClick();
        settle();
        assertEquals("https://www.app.example/files/story/201_try.mp3",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("url"));
        elapse(Duration.ofSeconds(1));
        assertEquals("小王子", text(player, R.id.audio_play_back_title_tv));
        assertEquals("g201", MusicDataUtil.id);
        assertEquals("https://www.app.example/files/story/201_try.mp3", MusicDataUtil.url);
        // Next from g201 goes back to 夏洛的网, the story at index 1.
        tap(player, R.id.audio_play_audio_next_one_iv);
        settle();
        assertEquals("夏洛的网", text(player, R.id.audio_play_back_title_tv));
    }

    @Test
    public void collectShareAndFullTextOfAStory() throws Exception {
        AudioPlayStoryActivity player = openStory(0);
        // Without login, both collect and share start LoginActivity instead of acting.
        tap(player, R.id.audio_play_back_collection_iv);
        assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        tap(player, R.id.audio_play_back_share_iv);
        assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        ImageView heart = player.findViewById(R.id.audio_play_back_collection_iv);
        tap(player, R.id.audio_play_back_collection_iv);
        // The icon state is read from the drawable's resource id, which switches between
        // btn_collected and btn_collect on each tap.
        waitFor("the collected icon", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.btn_collected);
        tap(player, R.id.audio_play_back_collection_iv);
        waitFor("the plain icon", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.btn_collect);

        tap(player, R.id.audio_play_back_share_iv);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.share_weixin).performClick();
        waitFor("the share toast", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // The full-text row opens WebViewActivity with a link carrying type=music and the story's
        // cid 201, plus the story title.
        tap(player, R.id.playstory_full_ll);
        Intent web = shadowOf(player).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://s.media-host.example/hgzh/article.html?type=music&cid=201", web.getStringExtra("link"));
        assertEquals("小王子", web.getStringExtra("title"));
    }

    @Test
    public void aPaymentStopsPlaybackAndRefreshesThePlayer() throws Exception {
        loggedIn();
        AudioPlayStoryActivity player = openStory(0);
        // For a non-member, opening a story shows the trial popup at once.
        PopupWindow teaser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(teaser.isShowing());
        assertTrue(visibleTexts(teaser.getContentView()).contains("您正在试听，开通会员可收听完整内容"));
        tap(player, R.id.audio_play_cb);
        elapse(Duration.ofSeconds(2));

        // A payment the user cancelled: the pay broadcast comes, the account is no member.
        player.sendBroadcast(new Intent("pay"));
        // runServices and settle let the player handle the pay broadcast: playback stops, the
        // trial button shows, the full-text view is gone and the length stays 01:00.
        runServices();
        settle();
        assertFalse(((CheckBox) player.findViewById(R.id.audio_play_cb)).isChecked());
        assertTrue(player.findViewById(R.id.shu_ting_btn).isShown());
        assertEquals(View.GONE, player.findViewById(R.id.playstory_wb).getVisibility());
        assertEquals("01:00", text(player, R.id.audio_play_end_tv));

        // A paid order on the membership screen: WeChat's answer reads the status back, then the pay broadcast comes.
        VipTest.buyVip();
        // After the paid order, the full-text view becomes visible. The player then shows 05:30
        // and plays the file without the _try suffix.
        waitFor("the full story", () -> player.findViewById(R.id.playstory_wb).getVisibility() == View.VISIBLE);
        runServices();
        settle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.playstory_wb).getVisibility());
        assertFalse(player.findViewById(R.id.shu_ting_btn).isShown());
        assertEquals("05:30", text(player, R.id.audio_play_end_tv));
        tap(player, R.id.audio_play_cb);
        assertEquals("https://www.app.example/files/story/201.mp3",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("url"));
    }
}
