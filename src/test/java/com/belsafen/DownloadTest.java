/*
 * Drives the app's audio download flow end to end on the test host, covering the book detail
 * screen, the two-tab download list, the player service and Settings. Each test logs in through
 * the inherited helpers, starts a download, and waits for the list screen's completed tab to show
 * the title; later steps then act on that row. The list screen's rows and the Settings entries are
 * cross-checked against RecordsDao's waiting and completed records and against the files on
 * external storage. MusicDataUtil's static fields carry player state between the list screen and
 * PlayerService, so every test resets them first.
 */
package com.belsafen;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsafen.bean.XiaZaiBean;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.RecordsDao;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.lidroid.xutils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads of an old book's audio, from the book's detail screen and from Settings. */
public class DownloadTest extends HostTest {

    /** Size of the placeholder mp3 the server stand-in serves for every catalogue audio. */
    private static final long MP3_SIZE = 417 * 8;

    /**
     * Application under test; set before each test and used to build intents, read records and
     * inspect started services.
     */
    private Application app;

    /**
     * MusicDataUtil keeps its fields in statics that outlive a single test in one JVM, so they are
     * reset here; otherwise an earlier test's playing flags or lists would change which rows show
     * as playing.
     */
    @Before
    public void resetPlayer() {
        app = RuntimeEnvironment.getApplication();
        MusicDataUtil.isplaying = false;
        MusicDataUtil.isDownloadPlaying = false;
        MusicDataUtil.ismusic = true;
        MusicDataUtil.id = "....";
        MusicDataUtil.oflineList = new ArrayList<>();
        MusicDataUtil.playList = new ArrayList<>();
        // The download writes into a folder on external storage, so the permission is granted
        // before any test starts a download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void downloadFetchesTheAudioAndMovesItToCompleted() throws Exception {
        // The first click records the download as waiting and opens the download list; the list
        // screen is then built by hand from the intent the detail screen recorded.
        loggedInVip();
        Activity book = openBook("10", title("10"));
        book.findViewById(R.id.shu_details_tab_iv_xiazai).performClick();
        waitFor("the download list", () -> shadowOf(book).peekNextStartedActivity() != null);
        // The record already exists while the file is still downloading, which is why it shows up
        // in the waiting list rather than the completed one.
        List<XiaZaiBean> waiting = new RecordsDao(app).getRecordsList();
        assertEquals(1, waiting.size());
        assertEquals(title("10"), waiting.get(0).getTitle());
        Activity downloads = Robolectric.buildActivity(XiaZaiLieBiaoActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();

        // Success is signalled only by the toast text "下载成功", so the test waits on it before
        // reading the completed records.
        waitFor("the finished download", () -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the completed tab", () -> downloads.findViewById(R.id.weixiazai_lv) != null
                && visibleTexts(downloads.findViewById(R.id.weixiazai_lv)).contains(title("10")));
        List<XiaZaiBean> done = new RecordsDao(app).XiaZaiRecordsList();
        assertEquals(1, done.size());
        File file = new File(done.get(0).getSd());
        // Finished files land in the "huoguozhihuimusic" folder at the root of external storage,
        // and the test pins that location.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "huoguozhihuimusic"), file.getParentFile());
        // 417 * 8 gives 3336 bytes, and the saved file must match that size exactly.
        assertEquals(MP3_SIZE, file.length());

        // Clicking a second time on a completed book must give the refusal toast and must open no
        // new screen.
        book.findViewById(R.id.shu_details_tab_iv_xiazai).performClick();
        waitFor("the refusal", () -> "您已下载过该作品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void downloadedFileIsPlayedOfflineFromItsRow() throws Exception {
        loggedInVip();
        Activity downloads = download("11");
        ListView list = downloads.findViewById(R.id.weixiazai_lv);
        String file = new RecordsDao(app).XiaZaiRecordsList().get(0).getSd();

        // The check box on a completed row is the play control; clicking it only records a service
        // start, because Robolectric does not run started services itself.
        CheckBox play = list.getChildAt(0).findViewById(R.id.check);
        play.performClick();
        Intent command = shadowOf(app).getNextStartedService();
        // Offline playback hands the local file path as "url", and the id is the book id with a
        // "b" prefix.
        assertEquals(file, command.getStringExtra("url"));
        assertEquals("b11", command.getStringExtra("id"));
        // The recorded command is fed to a service built by hand, so PlayerService actually
        // handles it and reports back to the row.
        PlayerService player = Robolectric.buildService(PlayerService.class, command).create().startCommand(0, 1).get();
        waitFor("the row to show it playing", () -> ((CheckBox) list.getChildAt(0).findViewById(R.id.check)).isChecked());
        assertTrue(MusicDataUtil.isDownloadPlaying);
        assertEquals(title("11"), MusicDataUtil.name);
        // Destroying the service by hand keeps a running player from leaking into the next test.
        player.onDestroy();
    }

    @Test
    public void deletingADownloadRemovesRowRecordAndFile() throws Exception {
        loggedInVip();
        Activity downloads = download("12");
        ListView list = downloads.findViewById(R.id.weixiazai_lv);
        File file = new File(new RecordsDao(app).XiaZaiRecordsList().get(0).getSd());
        assertTrue(file.isFile());

        // Deleting the only completed row must empty the adapter, the completed records and the
        // file on disk, all at once.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new RecordsDao(app).XiaZaiRecordsList().isEmpty());
        assertFalse(file.exists());

        // Downloading the same book again succeeds, which shows that the deletion also cleared the
        // record the "already downloaded" check looks at.
        download("12"); // the same book again, in the same run of the app
    }

    @Test
    public void listRebuiltDuringADownloadShowsItsProgress() throws Exception {
        loggedInVip();
        Activity book = openBook("14", title("14"));
        book.findViewById(R.id.shu_details_tab_iv_xiazai).performClick();
        waitFor("the download list", () -> shadowOf(book).peekNextStartedActivity() != null);
        // the download waits behind three requests until the list has been rebuilt
        Field field = HttpUtils.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            ((Executor) field.get(null)).execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        SeekBar progress;
        // The latch is released in finally; if an assertion failed first, the blocked executor
        // threads would otherwise never be freed.
        try {
            Activity downloads = Robolectric.buildActivity(XiaZaiLieBiaoActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
            ListView inProgress = downloads.findViewById(R.id.xiazai_lv);
            // The first adapter is kept so that the rebuild can be detected as a new adapter
            // instance, not merely as a row count.
            Object first = inProgress.getAdapter();
            app.sendBroadcast(new Intent("xiazai")); // as when another download finishes
            waitFor("the rebuilt row", () -> inProgress.getAdapter() != first && inProgress.getChildCount() == 1);
            progress = inProgress.getChildAt(0).findViewById(R.id.seekbar_xiazai);
        } finally {
            hold.countDown();
        }
        waitFor("the finished download", () -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The SeekBar's progress reaches 3336, the file's size in bytes, which shows that progress
        // updates reach the row created by the rebuild.
        assertEquals(MP3_SIZE, progress.getProgress());
    }

    @Test
    public void deletingThePlayingDownloadMovesToTheNextDownload() throws Exception {
        loggedInVip();
        download("17");
        ListView list = download("18").findViewById(R.id.weixiazai_lv);
        // Newest downloads are listed first, so "18" sits at position 0 and "17" at position 1.
        waitFor("both downloads", () -> list.getChildCount() == 2);
        assertEquals(title("18"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Playback starts on "17" through a controller that is kept and then reused with the next
        // recorded intent under startId 2, so a single service instance switches to "18".
        list.getChildAt(1).findViewById(R.id.check).performClick();
        org.robolectric.android.controller.ServiceController<PlayerService> player =
                Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        list.getChildAt(0).findViewById(R.id.check).performClick();
        player.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor("the second download playing", () -> "b18".equals(MusicDataUtil.id) && MusicDataUtil.isplaying);

        // Deleting the row that is playing must send a PLAY_MSG for the remaining download, "b17",
        // to the service.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals("b17", next.getStringExtra("id"));
        assertEquals(AppConstant.PLAY_MSG, next.getIntExtra("MSG", 0));
        assertEquals(1, list.getAdapter().getCount());
        player.get().onDestroy();
    }

    @Test
    public void deletingAnotherDownloadKeepsTheCurrentOnePlaying() throws Exception {
        loggedInVip();
        // two finished downloads from an earlier session
        for (String id : new String[]{"17", "18"}) {
            // Empty files in the cache directory, together with records already marked "已完成", give
            // two completed downloads without any network fetch.
            File file = new File(app.getCacheDir(), id + ".mp3");
            file.createNewFile();
            new RecordsDao(app).addRecords("b" + id, "", title(id), "", "", "https://www.app.example/files/book/" + id + ".mp3", "已完成", "", file.getPath());
        }
        // The list opens with type "0", and this test reads the completed list, weixiazai_lv,
        // straight away.
        Activity downloads = Robolectric.buildActivity(XiaZaiLieBiaoActivity.class, new Intent(app, XiaZaiLieBiaoActivity.class).putExtra("type", "0")).setup().get();
        ListView list = downloads.findViewById(R.id.weixiazai_lv);
        waitFor("both downloads", () -> list.getChildCount() == 2);
        assertEquals(title("17"), ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        list.getChildAt(0).findViewById(R.id.check).performClick();
        PlayerService player = Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        waitFor("the download playing", () -> "b18".equals(MusicDataUtil.id) && MusicDataUtil.isplaying);

        // Deleting a row that is not playing must start no service, so the current playback keeps
        // running.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).peekNextStartedService());
        assertEquals(1, list.getAdapter().getCount());
        player.onDestroy();
    }

    @Test
    public void settingsClearsAllDownloadsAndOpensThemForVipOnly() throws Exception {
        loggedInVip();
        download("13");
        File folder = new File(Environment.getExternalStorageDirectory(), "huoguozhihuimusic");
        // The download must leave the folder non-empty, so the later check that it no longer
        // exists shows the folder itself was removed.
        assertTrue(folder.list().length > 0);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.setting_tv_wodexizai).performClick();
        Intent mine = shadowOf(settings).getNextStartedActivity();
        assertEquals(XiaZaiLieBiaoActivity.class.getName(), mine.getComponent().getClassName());
        Activity completed = Robolectric.buildActivity(XiaZaiLieBiaoActivity.class, mine).setup().get();
        assertTrue(visibleTexts(completed.findViewById(R.id.weixiazai_lv)).contains(title("13")));

        // Clearing goes through a confirmation popup; only the tap on its confirm view deletes the
        // records and the whole folder.
        settings.findViewById(R.id.setting_tv_qingkongxiazai).performClick();
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.pop_tv_quding).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isShowing());
        assertTrue(new RecordsDao(app).XiaZaiRecordsList().isEmpty());
        assertFalse(folder.exists());

        // After the VIP flag is cleared, both Settings entries answer with the same toast and open
        // nothing.
        SharedPrefrenceUtils.setIs_vip("0");
        settings.findViewById(R.id.setting_tv_wodexizai).performClick();
        assertEquals("您不是vip，没有下载的数据", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.setting_tv_qingkongxiazai).performClick();
        assertEquals("您不是vip，没有下载的数据", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void downloadIsRefusedToNonVipAndLoggedOutAndByTheServer() throws Exception {
        Activity book = openBook("14", title("14"));
        book.findViewById(R.id.shu_details_tab_iv_xiazai).performClick();
        // With no login, the download icon sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        book.findViewById(R.id.shu_details_tab_iv_xiazai).performClick();
        assertEquals("您还不是vip，不能下载", ShadowToast.getTextOfLatestToast());

        // a VIP flag stored from an earlier session, after the membership has ended on the server
        SharedPrefrenceUtils.setIs_vip("1");
        book.findViewById(R.id.shu_details_tab_iv_xiazai).performClick();
        waitFor("the server's refusal", () -> "开通会员后才能下载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(book).getNextStartedActivity());
        assertTrue(new RecordsDao(app).getRecordsList().isEmpty());
    }

    @Test
    public void failedDownloadStaysInProgressAndCannotBeDeleted() throws Exception {
        loggedInVip();
        // a download left from an earlier session, whose file the server no longer has
        new RecordsDao(app).addRecords("b16", "", "基业长青", "", "", "https://www.app.example/files/book/gone.mp3", "未下载", "", "");
        // Opened with type "1", and this test reads the in-progress list, xiazai_lv.
        Activity downloads = Robolectric.buildActivity(XiaZaiLieBiaoActivity.class, new Intent(app, XiaZaiLieBiaoActivity.class).putExtra("type", "1")).setup().get();
        ListView inProgress = downloads.findViewById(R.id.xiazai_lv);
        waitFor("the failure", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visibleTexts(inProgress).contains("基业长青"));

        ViewGroup row = (ViewGroup) inProgress.getChildAt(0);
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick(); // the delete button a swipe shows
        assertEquals("下载中不能删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new RecordsDao(app).getRecordsList().size());

        // The "xiazai" broadcast makes the list retry; exactly two more toasts must follow, the
        // last of them the failure toast.
        int shown = ShadowToast.shownToastCount();
        app.sendBroadcast(new Intent("xiazai")); // as when another download finishes
        waitFor("the download tried again", () -> ShadowToast.shownToastCount() == shown + 2
                && "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void missingFileIsDroppedWhenPlayed() throws Exception {
        loggedInVip();
        Activity downloads = download("15");
        ListView list = downloads.findViewById(R.id.weixiazai_lv);
        File file = new File(new RecordsDao(app).XiaZaiRecordsList().get(0).getSd());
        assertTrue(file.delete());
        // as on a device, the player cannot open a file that is gone
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.getPath()), new IOException("no such file"));

        list.getChildAt(0).findViewById(R.id.check).performClick();
        Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor("the missing file's toast", () -> "文件不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Once playback fails, the row and its completed record are both removed.
        waitFor("the row to go", () -> list.getAdapter().getCount() == 0);
        assertTrue(new RecordsDao(app).XiaZaiRecordsList().isEmpty());
    }

    /** Downloads the book from its detail screen and returns the download list once the file is in. */
    private Activity download(String id) {
        Activity book = openBook(id, title(id));
        book.findViewById(R.id.shu_details_tab_iv_xiazai).performClick();
        waitFor("the download list", () -> shadowOf(book).peekNextStartedActivity() != null);
        Activity downloads = Robolectric.buildActivity(XiaZaiLieBiaoActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        waitFor("the completed tab", () -> downloads.findViewById(R.id.weixiazai_lv) != null
                && visibleTexts(downloads.findViewById(R.id.weixiazai_lv)).contains(title(id)));
        return downloads;
    }

    private static String title(String id) {
        // Maps an id onto its place in the array: "10" gives index 0, "影响力", and "18" gives index
        // 8, "正面管教". An id outside 10 to 18 throws ArrayIndexOutOfBoundsException, and one that is
        // not numeric throws NumberFormatException.
        return new String[]{"影响力", "心流", "沟通的方法", "高效能人士的七个习惯", "情绪的力量", "关键对话", "基业长青", "思考快与慢", "正面管教"}[Integer.parseInt(id) - 10];
    }
}
