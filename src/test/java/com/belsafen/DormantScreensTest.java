/*
 * Starts screens and fragments directly and walks each through its flow. start builds an activity
 * from an explicit intent, host commits a fragment into a bare FragmentActivity, and next builds
 * whatever screen a tap launched from the intent it captured, so one flow can follow a chain of
 * screens. Server-side data such as logins, favourites, a referred registration and a paid order
 * is created through post before the screen that reads it is built, and waitFor polls for answers.
 * The tests also touch shared state: MusicDataUtil's static fields (the one test that clears
 * ismusic sets it back to true), RecordsDao download records, granted permissions and the active
 * network.
 */
package com.belsafen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belsafen.activity.StoryAudioPlaybackActivity;
import com.belsafen.activity.VideoPlaybackShuActivity;
import com.belsafen.bean.XiaZaiBean;
import com.belsafen.dialog.UserPrivacyDialog;
import com.belsafen.fragment.BookFragment;
import com.belsafen.fragment.GeFragment;
import com.belsafen.fragment.GeFragmentS;
import com.belsafen.fragment.HomeFragment;
import com.belsafen.fragment.MyFragment;
import com.belsafen.fragment.MyFragmentS;
import com.belsafen.service.DownLoadService;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.RecordsDao;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens that nothing in the app opens, each started directly as a caller would (an explicit intent, or the
 * fragment added to a plain FragmentActivity), against the server stand-in.
 */
public class DormantScreensTest extends HostTest {


    @Test
    public void musicHomeOpensCategoryTopicAndTrackScreens() throws Exception {
        // The music home fragment must show its section names and a track before any row is
        // tapped.
        FragmentActivity host = host(new GeFragmentS());
        waitFor("the music sections", () -> texts(host).containsAll(Arrays.asList("畅想", "舒心", "小王子")));

        RecyclerView sections = host.findViewById(R.id.rv_list);
        // Row 1 of the sections list opens the category with id "8". That category's tracks must
        // all fit on one page, ending with the no-more-data row.
        tapRow(sections, 1);
        Activity list = next(host);
        assertEquals("8", list.getIntent().getStringExtra("id"));
        waitFor("the category's tracks, all on one page", () -> texts(list).containsAll(
                Arrays.asList("小王子", "卖火柴的小女孩", "青蛙王子", "小红帽", "没有更多数据了")));
        // Row 3 of the category list is the one expected to open track 209.
        tapRow(list.findViewById(R.id.recycler_view), 3);
        assertEquals("209", shadowOf(list).getNextStartedActivity().getStringExtra("id"));

        host.findViewById(R.id.topic_list_img).performClick();
        Activity topics = next(host);
        waitFor("the topics", () -> texts(topics).containsAll(Arrays.asList("成长必读", "经营关系", "职场进阶")));
        tapRow(topics.findViewById(R.id.topic_list_recycler), 1);
        Activity topic = next(topics);
        waitFor("the topic's tracks", () -> texts(topic).containsAll(Arrays.asList("丑小鸭", "木偶奇遇记")));

        // A logged-in member without VIP plays the _try file. Collecting is answered
        // asynchronously with a toast. Downloading is refused at once with a toast, so no waitFor
        // is needed there. The comment button passes style "music".
        loggedIn();
        Activity track = start(GeDetialActivity.class, "id", "201", "name", "小王子");
        waitFor("the track", () -> texts(track).containsAll(Arrays.asList("小王子", "开通会员")));
        track.findViewById(R.id.iv_play).performClick();
        Intent play = shadowOf(track).getNextStartedService();
        assertTrue(play.getStringExtra("url").endsWith("/201_try.mp3"));
        track.findViewById(R.id.sc_tv).performClick();
        waitFor("the collect toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        track.findViewById(R.id.xz_tv).performClick();
        assertEquals("您不是vip，不能下载", ShadowToast.getTextOfLatestToast());
        track.findViewById(R.id.pr_tv).performClick();
        assertEquals("music", shadowOf(track).getNextStartedActivity().getStringExtra("style"));

        loggedInVip();
        // The storage permission is granted before the VIP track is built, so that tapping
        // download goes on to open the download list instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Activity vipTrack = start(GeDetialActivity.class, "id", "201", "name", "小王子");
        waitFor("the full track", () -> texts(vipTrack).containsAll(Arrays.asList("小王子", "05:30")));
        vipTrack.findViewById(R.id.iv_play).performClick();
        assertTrue(shadowOf(vipTrack).getNextStartedService().getStringExtra("url").endsWith("/201.mp3"));
        // After the download starts, the screen opens the list with type "1" and stores a record
        // keyed "g" plus the track id (g201).
        vipTrack.findViewById(R.id.xz_tv).performClick();
        waitFor("the download list", () -> shadowOf(vipTrack).peekNextStartedActivity() != null);
        assertEquals("1", shadowOf(vipTrack).getNextStartedActivity().getStringExtra("type"));
        assertTrue(new RecordsDao(vipTrack).isHasRecord("g201"));
    }

    @Test
    public void oldMusicTabOpensTrackListsAndFavourites() throws Exception {
        JSONObject me = loggedIn();
        // Favouriting track 203 on the server before the tab is built gives the favourites screen
        // a row to open and delete.
        post("api/musicCount", "uid", me.getString("uid"), "token", me.getString("token"), "type", "shoucang", "content_id", "203");
        FragmentActivity host = host(new GeFragment());
        waitFor("the newest track and the songs", () -> texts(host).containsAll(Arrays.asList("彼得潘", "猜你喜欢 更多", "小王子", "白雪公主")));
        // The play button starts the newest track, 216, as a trial file for a member without VIP.
        host.findViewById(R.id.iv_play).performClick();
        assertTrue(shadowOf(host).getNextStartedService().getStringExtra("url").endsWith("/216_try.mp3"));
        // pullUp asks for the next page, which must add tracks while keeping the first page's
        // 白雪公主.
        pullUp(host.findViewById(R.id.sc));
        waitFor("the second page of songs", () -> texts(host).containsAll(Arrays.asList("白雪公主", "三只小猪", "睡美人")));

        host.findViewById(R.id.Update_tracks_Cd).performClick();
        Activity latest = next(host);
        waitFor("the latest tracks", () -> texts(latest).containsAll(Arrays.asList("彼得潘", "睡美人")));
        tapRow(latest.findViewById(R.id.ut_recycler_view), 1);
        assertEquals("215", shadowOf(latest).getNextStartedActivity().getStringExtra("id"));

        host.findViewById(R.id.Popular_comments_Cd).performClick();
        Activity popular = next(host);
        waitFor("the popular tracks", () -> texts(popular).contains("彼得潘"));

        host.findViewById(R.id.more_tv_cai).performClick();
        Activity guess = next(host);
        waitFor("the recommendations", () -> texts(guess).containsAll(Arrays.asList("小王子", "木偶奇遇记")));
        tapRow(guess.findViewById(R.id.guess_recycler_view), 5);
        assertEquals("206", shadowOf(guess).getNextStartedActivity().getStringExtra("id"));

        host.findViewById(R.id.more_tv_pin).performClick();
        Activity songs = next(host);
        waitFor("the song tabs and their tracks", () -> texts(songs).containsAll(Arrays.asList("治愈", "丑小鸭", "彼得潘")));

        host.findViewById(R.id.My_collection_Cd).performClick();
        Activity favourites = next(host);
        waitFor("the favourite", () -> texts(favourites).contains("海的女儿"));
        // The favourite row is found by its swipe id inside the pull-to-refresh list's inner
        // ListView. Tapping it opens track 203, and its delete button must make the row disappear.
        View row = ((ListView) ((PullToRefreshListView) favourites.findViewById(R.id.main_lv)).getRefreshableView())
                .findViewById(R.id.swipe);
        tap(row);
        assertEquals("203", shadowOf(favourites).getNextStartedActivity().getStringExtra("id"));
        row.findViewById(R.id.delete).performClick();
        waitFor("the favourite removed", () -> !texts(favourites).contains("海的女儿"));
    }

    @Test
    public void oldMusicTabTakesTicksAndTapsBeforeItsAnswerAndEndsARefreshOffline() throws Exception {
        MusicDataUtil.ismusic = false; // a course's audio, whose ticks this tab follows
        FragmentActivity host = host(new GeFragment());
        // The play, progress and pause broadcasts arrive before the tab has any data, and the tab
        // must survive them.
        for (String tick : Arrays.asList(MusicDataUtil.BroadCastPlay, MusicDataUtil.BroadProgressCast, MusicDataUtil.BroadPause)) {
            host.sendBroadcast(new Intent(tick));
        }
        // A tap on "more" before the data has loaded starts nothing. Idling the main looper runs
        // any pending work before the check.
        host.findViewById(R.id.more_tv_pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        waitFor("the newest track", () -> texts(host).contains("彼得潘"));
        MusicDataUtil.ismusic = true;

        // A null active network means the device is offline. A pull-up then has no request to wait
        // for, yet the refresh indicator must still stop.
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PullToRefreshScrollView page = host.findViewById(R.id.sc);
        pullUp(page);
        waitFor("the refresh to end", () -> !page.isRefreshing());
    }

    @Test
    public void oldFavouritesDropEveryRowDeletedBeforeTheFirstAnswer() throws Exception {
        JSONObject me = loggedIn();
        for (String id : Arrays.asList("203", "204")) {
            post("api/musicCount", "uid", me.getString("uid"), "token", me.getString("token"), "type", "shoucang", "content_id", id);
        }
        // Built without extras: the favourites screen takes the logged-in user as its only input.
        Activity favourites = Robolectric.buildActivity(WodeShoucangActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) favourites.findViewById(R.id.main_lv)).getRefreshableView();
        waitFor("both favourites", () -> texts(favourites).containsAll(Arrays.asList("海的女儿", "丑小鸭")));
        List<View> deletes = new ArrayList<>();
        // getChildCount counts only laid-out rows. Both favourites are visible, so exactly two
        // delete buttons are collected before any is clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.delete) != null) {
                deletes.add(rows.getChildAt(i).findViewById(R.id.delete));
            }
        }
        assertEquals(2, deletes.size());
        // Both deletes are clicked back to back, before the first removal is answered, and neither
        // row may survive.
        for (View delete : deletes) {
            delete.performClick();
        }
        waitFor("both favourites removed", () -> !texts(favourites).contains("海的女儿") && !texts(favourites).contains("丑小鸭"));
    }

    @Test
    public void oldBookHomeOpensBooksLibraryAndPromotions() throws Exception {
        FragmentActivity host = host(new BookFragment());
        waitFor("the books", () -> texts(host).containsAll(Arrays.asList("事业", "更多", "乔布斯传", "影响力")));
        pullUp(host.findViewById(R.id.sc));
        waitFor("the second page of books", () -> texts(host).containsAll(Arrays.asList("心流", "终身成长")));
        // Row 1 of the horizontal book list opens book id 7.
        tapRow(host.findViewById(R.id.mHRecyclerView), 1);
        assertEquals("7", shadowOf(host).getNextStartedActivity().getStringExtra("id"));

        ViewPager banners = host.findViewById(R.id.bvp);
        // Banner 0 opens a gift page whose button sends a guest to LoginActivity. Banner 1 is
        // opened while still a guest, and the login happens afterwards, so its button must read
        // the login state when tapped and go to VipStatrueActivity.
        banners.getChildAt(0).performClick();
        Activity gift = next(host);
        gift.findViewById(R.id.tv_cj).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(gift).getNextStartedActivity().getComponent().getClassName());
        banners.getChildAt(1).performClick();
        Activity promo = next(host);
        loggedIn();
        promo.findViewById(R.id.tv_cj).performClick();
        assertEquals(VipStatrueActivity.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());

        host.findViewById(R.id.zi_wo).performClick();
        Activity library = next(host);
        // Switching the category from 自我 to 关系 reuses this same RecyclerView, so the second wait
        // only needs the item count. The first wait also checks that the adapter is set.
        RecyclerView books = library.findViewById(R.id.recycler_view);
        waitFor("the 自我 books", () -> books.getAdapter() != null && books.getAdapter().getItemCount() == 10);
        library.findViewById(R.id.guan_xi).performClick();
        waitFor("the 关系 books", () -> books.getAdapter().getItemCount() == 10);
        tapRow(books, 0);
        assertEquals("3", shadowOf(library).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void oldMyTabsShowTheProfileAndOpenTheAccountScreens() throws Exception {
        // A guest tapping the favourites entry is sent to LoginActivity.
        FragmentActivity guest = host(new MyFragment());
        guest.findViewById(R.id.my_rl_soucang).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // A fresh account's display name is expected to be 用户 followed by its uid.
        String name = "用户" + loggedIn().getString("uid");
        FragmentActivity my = host(new MyFragment());
        waitFor("the profile", () -> texts(my).containsAll(Arrays.asList(name, "普通会员")));
        my.findViewById(R.id.my_tv_tiguangdashi).performClick();
        assertEquals(TixianmingxiActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        my.findViewById(R.id.my_rl_xiazai).performClick();
        assertEquals("2", shadowOf(my).getNextStartedActivity().getStringExtra("type"));
        // The "tuichu" broadcast must reset the header to the 请点击登录 prompt.
        my.sendBroadcast(new Intent("tuichu"));
        waitFor("the logged-out header", () -> texts(my).contains("请点击登录"));

        FragmentActivity myS = host(new MyFragmentS());
        waitFor("the profile", () -> texts(myS).contains(name));
        myS.findViewById(R.id.ll_my_promotion).performClick();
        assertEquals(TixianmingxiActivity.class.getName(), shadowOf(myS).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldAccountShowsCommissionsInviteesAndWithdraws() throws Exception {
        JSONObject me = loggedIn();
        // A friend registers with invite_uid set to this user, then buys a one-year VIP order. The
        // order is marked paid through the notify call with its prepay id, which is what credits
        // this user's commission.
        String friend = newPhone();
        post("user/sms", "phone", friend);
        JSONObject f = post("user/reg", "phone", friend, "pwd", "abc123", "code", smsCode(friend), "invite_uid", me.getString("uid"))
                .getJSONObject("msg");
        JSONObject order = post("pays/app_pay", "uid", f.getString("uid"), "token", f.getString("token"), "vip_years", "1");
        post("pays/notify", "prepay_id", order.getJSONObject("msg").getString("prepayid"));

        Activity account = start(TixianmingxiActivity.class);
        waitFor("the balance and the commission", () -> texts(account).containsAll(Arrays.asList("￥59.40", "+59.40", "开通会员")));
        account.findViewById(R.id.commission_details).performClick();
        Activity commissions = next(account);
        waitFor("the commission details", () -> texts(commissions).containsAll(Arrays.asList("推广用户" + f.getString("uid") + "入会", "+59.40")));
        account.findViewById(R.id.invitation_details).performClick();
        Activity invitees = next(account);
        waitFor("the invitee", () -> texts(invitees).containsAll(Arrays.asList("用户" + f.getString("uid"), "已入会")));

        // Asking to withdraw 80, more than the 59.40 balance, is refused with 余额不足. Then 50 is
        // accepted: the form finishes, and the withdrawal list shows -50.00 as pending.
        account.findViewById(R.id.tv_tx).performClick();
        Activity withdraw = next(account);
        ((EditText) withdraw.findViewById(R.id.et_name)).setText("张三");
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("80");
        withdraw.findViewById(R.id.btn_commit).performClick();
        waitFor("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("50");
        withdraw.findViewById(R.id.btn_commit).performClick();
        waitFor("the form closed", withdraw::isFinishing);
        account.findViewById(R.id.presentation_details).performClick();
        Activity withdrawals = next(account);
        waitFor("the withdrawal", () -> texts(withdrawals).containsAll(Arrays.asList("-50.00", "审核中")));
    }

    @Test
    public void storyCopyOfTheCoursePlayerPlaysTheChapters() throws Exception {
        // The course details are fetched as a guest and passed whole in the "result" extra, with
        // chapter position 0 in "id". Each expectation that follows is read from that same JSON.
        String details = post("api/v4/book/detail/101", "uid", "", "token", "", "msg_id", "").toString();
        JSONArray chapters = new JSONObject(details).getJSONObject("msg").getJSONArray("medias");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoryAudioPlaybackActivity.class)
                .putExtra("id", 0).putExtra("result", details);
        Activity player = Robolectric.buildActivity(StoryAudioPlaybackActivity.class, open).setup().get();
        assertTrue(texts(player).contains(new JSONObject(details).getJSONObject("msg").getString("title")));
        player.findViewById(R.id.audio_play_cb).performClick();
        assertEquals(chapters.getJSONObject(0).getString("mp3_try"), shadowOf(player).getNextStartedService().getStringExtra("url"));
        // Stepping back from the first chapter wraps around to the last chapter's trial file.
        player.findViewById(R.id.audio_play_audio_last_one_iv).performClick();
        assertEquals(chapters.getJSONObject(chapters.length() - 1).getString("mp3_try"),
                shadowOf(player).getNextStartedService().getStringExtra("url"));
        player.findViewById(R.id.audio_play_audio_list_tv).performClick();
        String second = chapters.getJSONObject(1).getString("title");
        waitFor("the chapter list", () -> visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(second));
        player.findViewById(R.id.audio_play_back_collection_iv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        JSONObject me = loggedInVip();
        // The same intent is rebuilt with details fetched as a VIP, so play must start the full
        // 1011.mp3 file.
        open.putExtra("result", post("api/v4/book/detail/101", "uid", me.getString("uid"), "token", me.getString("token")).toString());
        Activity vip = Robolectric.buildActivity(StoryAudioPlaybackActivity.class, open).setup().get();
        vip.findViewById(R.id.audio_play_cb).performClick();
        assertTrue(shadowOf(vip).getNextStartedService().getStringExtra("url").endsWith("/1011.mp3"));
        // The video switch passes the first chapter's numeric id as an int extra.
        vip.findViewById(R.id.audio_play_video_list_tv).performClick();
        assertEquals(chapters.getJSONObject(0).getInt("id"), shadowOf(vip).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void classicsListsTheSubjectsBooks() throws Exception {
        Activity classics = start(ClassicsActivity.class, "id", "1", "name", "成长必读");
        waitFor("the subject's books", () -> texts(classics).containsAll(Arrays.asList("乔布斯传", "少有人走的路", "自卑与超越")));
        // Row 2 of the subject's book list opens book id 2.
        tapRow(classics.findViewById(R.id.recycler_view), 2);
        assertEquals("2", shadowOf(classics).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void oldBookVideoScreenPlaysTheFullVideoForVip() throws Exception {
        loggedInVip();
        Activity vip = start(VideoPlaybackShuActivity.class, "id", "1", "name", "乔布斯传");
        View cover = vip.findViewById(R.id.shu_shipin_iv_kaigung);
        // a tap before the book's details have arrived has no video to play
        waitFor("the full video playing", () -> {
            // Each poll taps again, so the wait ends on the first tap made after the details load,
            // and the video view reports the URL as playing.
            cover.performClick();
            return texts(vip).contains("https://www.app.example/files/book/1.mp4\n播放中");
        });
        waitFor("the book's header", () -> texts(vip).containsAll(Arrays.asList("解读：解读人1", "发布于2017-01-01")));
        // The video tab pauses the video. Idling the main looper applies the switch before the
        // label is read.
        vip.findViewById(R.id.shu_details_tv_shi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the video tab keeps the video (paused by the switch) and hides the download button
        assertTrue(texts(vip).contains("https://www.app.example/files/book/1.mp4\n已暂停"));
        assertFalse(texts(vip).contains("下载"));
        // The comment tab opens the comments list with the book's id and style "book".
        vip.findViewById(R.id.shu_details_tab_iv_pinlun).performClick();
        Intent comments = shadowOf(vip).getNextStartedActivity();
        assertEquals(PinLunLieBiaoActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("id"));
        assertEquals("book", comments.getStringExtra("style"));
    }

    @Test
    public void sampleScreensShowTheirRows() {
        // The sample screens must each show 10 rows, and MyCollectionActivity's back button must
        // finish it.
        assertEquals(10, start(MyDownloadActivity.class).<RecyclerView>findViewById(R.id.My_download_Recycler_view).getAdapter().getItemCount());
        assertEquals(10, start(DuShuHuiActivity.class).<RecyclerView>findViewById(R.id.du_shu_hui_recycler).getAdapter().getItemCount());
        Activity collection = start(MyCollectionActivity.class);
        collection.findViewById(R.id.return_iv).performClick();
        assertTrue(collection.isFinishing());
        assertTrue(host(new HomeFragment()).findViewById(R.id.home_recyclerView).isShown());
    }

    @Test
    public void recommendingASongShowsThePickedImage() throws Exception {
        // Camera and storage permissions are granted before start, so the image tap goes straight
        // to the picker for a result, limited to one image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity screen = start(RecommendingASongActivity.class);
        ImageView image = screen.findViewById(R.id.img);
        Drawable before = image.getDrawable();
        image.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("max_select_count", 0));
        // A real 4x4 PNG is written to a temporary file so the screen has a decodable path to
        // load.
        File photo = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result arrives in select_result. The screen shows it once the drawable is a
        // different object from the one before.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        waitFor("the picked image", () -> image.getDrawable() != before);
    }

    @Test
    public void privacyDialogOpensTheTermsAndLeavesOrCloses() {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserPrivacyDialog dialog = new UserPrivacyDialog(host);
        dialog.show();
        TextView terms = dialog.findViewById(R.id.tv_agreement);
        // The agreement text carries clickable spans. Span 0 must open the protocol page and span
        // 1 the agreement page.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        links[0].onClick(terms);
        assertEquals("https://www.app.example/protocol.html", shadowOf(host).getNextStartedActivity().getDataString());
        links[1].onClick(terms);
        assertEquals("https://www.app.example/agreement.html", shadowOf(host).getNextStartedActivity().getDataString());
        // The decline button sends the user to the home screen yet leaves the dialog showing. Only
        // agree dismisses it.
        dialog.findViewById(R.id.not_used_tv).performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.agree_tv).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadServiceFetchesTheFileAndMarksTheRecordDone() {
        Context app = RuntimeEnvironment.getApplication();
        String url = "https://www.app.example/files/story/201.mp3";
        // The record must exist, marked 未下载, before the service runs, so the service has a row to
        // mark as done.
        new RecordsDao(app).addRecords("g201", "", "小王子", "睡前故事《小王子》。", "", url, "未下载", "", "");
        List<String> results = new ArrayList<>();
        // The receiver collects the type extra of every "xiazai" broadcast, and a successful
        // download adds 下载成功.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("type"));
            }
        }, new IntentFilter("xiazai"));
        // startCommand runs the IntentService with the url and record id. The download ends
        // asynchronously.
        Robolectric.buildIntentService(DownLoadService.class, new Intent(app, DownLoadService.class)
                .putExtra("url", url).putExtra("id", "g201")).create().startCommand(0, 1);
        waitFor("the download", () -> results.contains("下载成功"));
        // The first record must now carry a stored file path, and the file must be non-empty.
        XiaZaiBean done = new RecordsDao(app).XiaZaiRecordsList().get(0);
        assertEquals("g201", done.getId());
        assertTrue(new File(done.getSd()).length() > 0);
    }

    // ---------------------------------------------------------------- starting screens as callers do

    private static Activity start(Class<? extends Activity> screen, String... extras) {
        // Extras come as key, value pairs. An odd count makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen the activity opened last, with the intent it built. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws ClassNotFoundException {
        // The intent is taken off the queue, so each call builds the next screen once. If nothing
        // was started, getComponent fails on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist when the host is returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static List<String> texts(Activity screen) {
        return visibleTexts(screen.getWindow().getDecorView());
    }

    /** Taps the list row at the adapter position (header rows count), scrolling it into view first. */
    private static void tapRow(RecyclerView list, int position) {
        // A RecyclerView binds only rows near the viewport. The list is scrolled first, and
        // waitFor polls until the holder at that position exists.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Pulls the scrolled-down list up past its end with a finger, as a user asks for the next page. */
    private static void pullUp(PullToRefreshScrollView list) {
        ScrollView inner = list.getRefreshableView();
        // The inner view is scrolled to its content's bottom and the looper is idled so the scroll
        // settles. The drag then starts 10 pixels above the bottom edge and moves up 800 pixels,
        // past the end.
        inner.scrollTo(0, inner.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, list.getHeight() - 10, -800);
    }
}
