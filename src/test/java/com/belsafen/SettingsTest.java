/*
 * Covers the settings screen, its web pages and about screen, feedback, and the update check at
 * launch, all under Robolectric. fromMyTab builds MainActivity, switches to the My tab, waits
 * until the header shows a member level, taps an item and returns the intent that tap recorded.
 * open checks that intent's target and builds that activity. confirm reads the latest popup, so it
 * must follow the click that opened it. The update tests work through MainActivity's launch, and
 * one lowers the installed versionName before building it.
 */
package com.belsafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belsafen.mymodular.activity.CustomerServiceCenterActivity;
import com.belsafen.up.UpdateDialog;
import com.belsafen.utils.DataBaseUtil;
import com.belsafen.utils.DatabaseHelper;
import com.belsafen.utils.SharedPrefrenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, about, feedback and the update check at start-up. */
public class SettingsTest extends HostTest {

    private Activity main;


    /** The launcher, the My tab of the logged-in account once its header shows, then a tap on an item. */
    private Intent fromMyTab(int item) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_ll_my).performClick();
        View my = main.getWindow().getDecorView();
        // Either member-level label shows that the account header has loaded, whichever kind of
        // account is logged in.
        waitFor("the header", () -> visibleTexts(my).contains("普通会员") || visibleTexts(my).contains("VIP会员"));
        main.findViewById(item).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Fails when the tapped item started a different activity; otherwise builds the expected one
     * and runs it through setup.
     */
    private <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private SettingActivity settings() {
        return open(fromMyTab(R.id.ll_recommend), SettingActivity.class);
    }

    /** The confirm popup the last tap opened: checks its question and taps 确定. */
    private static void confirm(String question) {
        // Idles first so a popup posted by the click is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Expects exactly the question, then the cancel and confirm texts, in that order.
        assertEquals(Arrays.asList(question, "取消", "确定"), visibleTexts(popup.getContentView()));
        popup.getContentView().findViewById(R.id.pop_tv_quding).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * Returns the table's row count from count(*); try-with-resources closes the cursor even when
     * the read throws.
     */
    private static int rows(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void clearCache() throws Exception {
        loggedIn();
        Activity settings = settings();
        // Seeds both kinds of cache the clear must remove: an empty file in the cache dir here,
        // and a play row for the current uid below.
        File cached = new File(settings.getCacheDir(), "page.tmp");
        new FileOutputStream(cached).close();
        SQLiteDatabase db = new DatabaseHelper(settings).getWritableDatabase();
        DataBaseUtil.instertPlayData(db, SharedPrefrenceUtils.getUid(), "b101", "https://www.app.example/a.mp3", "1234");
        settings.findViewById(R.id.setting_tv_qingkonghuancun).performClick();
        confirm("即将清空缓存，该操作不可恢复，是否继续？");
        assertEquals("清空缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // The same database handle sees the cleared play table.
        assertEquals(0, rows(db, "play"));
    }

    @Test
    public void privacyServicePagesAndAbout() throws Exception {
        loggedIn();
        Activity settings = settings();
        settings.findViewById(R.id.tv_zc).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        settings.findViewById(R.id.tv_xy).performClick();
        Intent service = shadowOf(settings).getNextStartedActivity();
        // Both pages open WebViewActivity and differ only in their title and link extras.
        for (Intent page : new Intent[]{privacy, service}) {
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        }
        assertEquals(Arrays.asList("隐私政策", "https://www.appmaker.example/agreement.html", "服务使用协议", "https://www.appmaker.example/protocol.html"),
                Arrays.asList(privacy.getStringExtra("title"), privacy.getStringExtra("link"), service.getStringExtra("title"), service.getStringExtra("link")));
        settings.findViewById(R.id.tv_gy_wm).performClick();
        Activity about = open(shadowOf(settings).getNextStartedActivity(), GuanYuAppActivity.class);
        View screen = about.getWindow().getDecorView();
        // Waits for the text with its leading spaces, since the about text fills in after the
        // screen starts.
        waitFor("the about text", () -> visibleTexts(screen).contains("       一款陪你读书、听故事的应用。"));
        assertTrue(visibleTexts(screen).contains("V1.0"));
    }

    @Test
    public void sendFeedbackThenSeeTheList() throws Exception {
        loggedIn();
        CustomerServiceCenterActivity service = open(fromMyTab(R.id.customer_service_ll), CustomerServiceCenterActivity.class);
        ((EditText) service.findViewById(R.id.feed_back_edit_content)).setText("希望增加更多故事");
        ((EditText) service.findViewById(R.id.haoma_et)).setText("13800000000");
        // A visible "8" equals the length of the 8-character feedback typed above.
        assertTrue(visibleTexts(service.getWindow().getDecorView()).contains("8"));
        service.findViewById(R.id.tv_tuichudenglu).performClick();
        // The list intent appears only after the submit's request returns, hence the wait.
        waitFor("the feedback list", () -> shadowOf(service).peekNextStartedActivity() != null);
        Intent list = shadowOf(service).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("反馈列表", list.getStringExtra("title"));
        String link = list.getStringExtra("link");
        assertEquals("https://www.app-host.example/api/v2/feedback/list?uid=" + SharedPrefrenceUtils.getUid(), link);
        // Reads the list from the test server: the link's host part is replaced by the
        // xutils.server system property, keeping everything from "/api/" on, uid query included.
        // The \A delimiter makes Scanner return the whole body as one token.
        String page = new Scanner(new URL(System.getProperty("xutils.server") + link.substring(link.indexOf("/api/"))).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        // The page contains the submitted text, so the feedback reached the server.
        assertTrue(page.contains("希望增加更多故事"));
    }

    @Test
    public void feedbackNeedsContentAndContact() throws Exception {
        loggedIn();
        CustomerServiceCenterActivity service = open(fromMyTab(R.id.customer_service_ll), CustomerServiceCenterActivity.class);
        ((EditText) service.findViewById(R.id.feed_back_edit_content)).setText("   ");
        service.findViewById(R.id.tv_tuichudenglu).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) service.findViewById(R.id.feed_back_edit_content)).setText("希望增加更多故事");
        service.findViewById(R.id.tv_tuichudenglu).performClick();
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refused submit starts an activity.
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    /**
     * Scans every dialog shown so far and returns the first UpdateDialog that is still showing, or
     * null; dismissed ones are skipped.
     */
    private static Dialog shownUpdateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void updateDialogDownloadsTheNewVersion() throws Exception {
        // The device still has an older release installed; the server's current one is newer.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.belsafen");
        // An installed version of 0.9 is older than the server's release, so the launch check
        // offers an update.
        installed.versionName = "0.9";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the update dialog", () -> shownUpdateDialog() != null);
        Dialog dialog = shownUpdateDialog();
        assertEquals(Arrays.asList("发现新版本", "1. 修复已知问题\n2. 优化播放体验", "立即更新"), visibleTexts(dialog.getWindow().getDecorView()));
        // Tapping update closes the dialog and downloads into the external cache dir under a fixed
        // file name; the test waits until that file has content.
        dialog.findViewById(R.id.btn_update).performClick();
        assertFalse(dialog.isShowing());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "hgzh_sj.apk");
        waitFor("the downloaded apk", () -> apk.length() > 0);
    }

    @Test
    public void noUpdateDialogWhenUpToDate() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the home page", () -> visibleTexts(main.getWindow().getDecorView()).contains("新书上架"));
        // Waiting until no dialog is showing lets the start-up requests finish, so a missing
        // UpdateDialog is not just a check still in flight.
        waitFor("the start-up requests", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertNull(shownUpdateDialog());
    }
}
