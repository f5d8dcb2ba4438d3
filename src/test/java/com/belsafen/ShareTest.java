/*
 * Drives the app's screens under Robolectric to check sharing. Each test opens an activity through
 * open, clicks a share control, and picks a target in the popup from latestPopup or in a dialog
 * from ShadowDialog. It then waits until the latest toast reads 分享成功. The toast shadow keeps the
 * latest toast across clicks, so ShadowToast.reset() comes between two shares in one test. Server
 * counts are read back through post, and storage permission is refused through
 * onRequestPermissionsResult or granted on the application shadow.
 */
package com.belsafen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsafen.activity.AudioPlayStoryActivity;
import com.belsafen.activity.AudioPlaybackActivity;
import com.belsafen.activity.VideoPlaybackActivity;
import com.belsafen.dialog.MyDialog;
import com.belsafen.utils.SharedPrefrenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing through the sharing service: content links from the share popup, gift keys, promotion posters. */
public class ShareTest extends HostTest {


    @Test
    public void bookIsSharedToWechatFriendsAndTheShareIsCounted() throws Exception {
        // Sharing needs a logged-in account; loggedOutShareGoesToLogin clicks the same icon
        // without this call and reaches LoginActivity instead.
        loggedIn();
        Activity book = open(ShuDetailsActivity.class, new Intent().putExtra("id", "1").putExtra("name", "乔布斯传"));
        // The share icon is clicked only after the details have loaded, which is detected by the
        // label text starting with 发布于.
        waitFor("the book", () -> ((TextView) book.findViewById(R.id.sj_tv)).getText().toString().startsWith("发布于"));
        book.findViewById(R.id.shu_details_tab_iv_fenxiang).performClick();
        // The popup is fetched right after the click, so it is the one the share icon just opened;
        // the same instance is reused for the second share below.
        PopupWindow popup = latestPopup();
        popup.getContentView().findViewById(R.id.share_weixin).performClick();
        waitFor("the counted share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // Without this reset, the first 分享成功 toast would already satisfy the next wait, even if
        // the second share did nothing.
        ShadowToast.reset();
        popup.getContentView().findViewById(R.id.share_weixin_pengyouquan).performClick();
        waitFor("the second counted share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        popup.getContentView().findViewById(R.id.share_tv_diss).performClick();
        // The cancel item closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void courseChapterIsSharedFromTheAudioAndVideoPlayersAndTheShareIsCounted() throws Exception {
        loggedIn();
        Activity details = open(DetailsActivity.class, new Intent().putExtra("id", "101").putExtra("name", "高效沟通的艺术"));
        // findViewHolderForAdapterPosition returns null until the first row is bound, so this
        // waits until the chapter list has laid out at least one row.
        waitFor("the chapters", () -> ((RecyclerView) details.findViewById(R.id.audio_frequency_recycle)).findViewHolderForAdapterPosition(0) != null);
        RecyclerView chapters = details.findViewById(R.id.audio_frequency_recycle);
        chapters.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audio_frequency_itme_ll).performClick();
        // The click only records the Intent, so the test builds AudioPlaybackActivity itself from
        // that Intent.
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AudioPlaybackActivity.class.getName(), next.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(AudioPlaybackActivity.class, next).setup().get();

        player.findViewById(R.id.audio_play_back_share_iv).performClick();
        latestPopup().getContentView().findViewById(R.id.share_weixin).performClick();
        waitFor("the counted share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // The same details activity is reused, and getNextStartedActivity hands out recorded
        // Intents in order; the audio Intent was already taken above, so the next call returns the
        // video player's Intent.
        RecyclerView videos = details.findViewById(R.id.video_recycle);
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audio_frequency_itme_ll).performClick();
        next = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoPlaybackActivity.class.getName(), next.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(VideoPlaybackActivity.class, next).setup().get();
        video.findViewById(R.id.video_play_back_share_iv).performClick();
        latestPopup().getContentView().findViewById(R.id.share_weixin_pengyouquan).performClick();
        waitFor("the counted video share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void storyIsSharedAndTheShareIsCountedOnTheStory() throws Exception {
        loggedIn();
        // Reads the share count of the first story from the server before sharing. The last
        // assertion expects that same first entry to be exactly one higher, for example 7 before
        // and 8 after.
        int shares = post("api/music", "page", "1").getJSONObject("msg").getJSONArray("data").getJSONObject(0).getInt("share");
        Activity story = open(AudioPlayStoryActivity.class, new Intent().putExtra("id", "201").putExtra("name", "小王子"));
        // The story screen is ready once its visible texts include the title 小王子.
        waitFor("the story", () -> visibleTexts(story.getWindow().getDecorView()).contains("小王子"));
        story.findViewById(R.id.audio_play_back_share_iv).performClick();
        latestPopup().getContentView().findViewById(R.id.share_weixin).performClick();
        waitFor("the counted share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shares + 1, post("api/music", "page", "1").getJSONObject("msg").getJSONArray("data").getJSONObject(0).getInt("share"));
    }

    @Test
    public void boughtGiftKeyIsSharedAsTextAndAgainFromTheRecords() throws Exception {
        loggedIn();
        // payingWallet is what lets the gift purchase succeed; unpaidGiftGivesNoKey runs the same
        // clicks without it and gets 操作失败 instead of a key.
        payingWallet();
        Activity give = open(GiveActivity.class, new Intent());
        give.findViewById(R.id.give_tv).performClick();
        // Delivers the payment answer that the purchase waits for; the key dialog appears only
        // after it.
        VipTest.runWeChatAnswer();
        waitFor("the key dialog", () -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog key = ShadowDialog.getLatestDialog();
        String text = ((TextView) key.findViewById(R.id.dialog_content_tv)).getText().toString();
        // The dialog text is the prefix 密钥： followed by the key stored in SharedPrefrenceUtils,
        // and that key is 12 characters long.
        assertEquals("密钥：" + SharedPrefrenceUtils.getSecretKey(), text);
        assertEquals(12, SharedPrefrenceUtils.getSecretKey().length());
        // The dialog button shares the key as text and closes the dialog.
        key.findViewById(R.id.dialog_btn_tv).performClick();
        waitFor("the shared key", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(key.isShowing());

        ShadowToast.reset();
        give.findViewById(R.id.record_tv).performClick();
        // RecordActivity is built from the Intent that the record button started.
        Activity records = Robolectric.buildActivity(RecordActivity.class, shadowOf(give).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler_view);
        waitFor("the gift record", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        // The new gift row shows 未激活; clicking that row shares the same key again.
        assertTrue(visibleTexts(list).contains("未激活"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the key shared again", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unpaidGiftGivesNoKey() throws Exception {
        loggedIn();
        Activity give = open(GiveActivity.class, new Intent());
        give.findViewById(R.id.give_tv).performClick();
        VipTest.runWeChatAnswer();
        waitFor("the refusal", () -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is not a MyDialog, so the failed payment showed no key dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);

        give.findViewById(R.id.record_tv).performClick();
        Robolectric.buildActivity(RecordActivity.class, shadowOf(give).getNextStartedActivity()).setup();
        // An empty record list is reported by the toast 没有记录......, not by a row.
        waitFor("no records", () -> "没有记录......".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void promotionPosterIsSavedToTheGalleryAndSharedOnlyWithStorageAllowed() throws Exception {
        loggedIn();
        imagesFromTheServerStandIn();
        Activity promotion = open(TuiGuangDaShiActivity.class, new Intent());
        ViewPager posters = promotion.findViewById(R.id.tuiguangdashi_vp);
        waitFor("the posters", () -> posters.getAdapter() != null && posters.getChildCount() > 0);
        assertTrue(visibleTexts(promotion.getWindow().getDecorView()).containsAll(Arrays.asList("邀请好友", "好友开通会员，你得佣金")));

        // the member dialog of a first visit: its share button asks for storage, which the user refuses
        Dialog member = ShadowDialog.getLatestDialog();
        // A first visit shows the member dialog titled 普通会员 without any click.
        assertEquals("普通会员", ((TextView) member.findViewById(R.id.dialog_title_tv)).getText().toString());
        member.findViewById(R.id.dialog_btn_tv).performClick();
        assertFalse(member.isShowing());
        // ask keeps this request, so the final assertion can check by identity that the later
        // share made no new request.
        ShadowActivity.PermissionsRequest ask = shadowOf(promotion).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(ask.requestedPermissions));
        // The refusal is delivered by calling onRequestPermissionsResult directly with
        // PERMISSION_DENIED, and it produces the settings toast checked next.
        promotion.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要相关权限才能使用此功能，请在设置中允许", ShadowToast.getTextOfLatestToast());

        // Once the permission is granted on the application shadow, both the long-press save and
        // the share button proceed without a new request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A long press on the first poster page opens the save popup; its confirm item saves the
        // image and closes the popup.
        posters.getChildAt(0).performLongClick();
        PopupWindow save = latestPopup();
        assertTrue(visibleTexts(save.getContentView()).contains("图片保存到相册"));
        save.getContentView().findViewById(R.id.pop_tv_quding).performClick();
        waitFor("the saved poster", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(save.isShowing());

        ShadowToast.reset();
        promotion.findViewById(R.id.tuiguangdashi_tv_share).performClick();
        // Runs the pending main-looper work, so any toast or permission request caused by the
        // share click is visible to the two checks below.
        shadowOf(Looper.getMainLooper()).idle();
        // With storage allowed the share shows no toast, and the last permission request is still
        // the refused one, so no new request was made.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(ask == shadowOf(promotion).getLastRequestedPermission());
    }

    @Test
    public void loggedOutShareGoesToLogin() {
        // There is no loggedIn call here, so the share icon starts LoginActivity.
        Activity book = open(ShuDetailsActivity.class, new Intent().putExtra("id", "1").putExtra("name", "乔布斯传"));
        book.findViewById(R.id.shu_details_tab_iv_fenxiang).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets the component from screen and copies the caller's extras, such as id and name, then
     * runs the activity through setup (create, start, resume, visible).
     */
    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns the popup window shown most recently in the application, so callers must call it
     * right after the click that opens the popup they want.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
