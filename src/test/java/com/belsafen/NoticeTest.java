/*
 * Tests the notification list opened from the bell on MainActivity, and the push broadcasts the
 * app receives, using the messages the server holds for each new account. Helpers look up an
 * account's first message id by post and read the list's rows through the PullToRefreshListView's
 * inner ListView. They tell a read row from an unread one by the drawable resource of its left
 * icon. The push tests check that a received message stores its id and shows a notification.
 * Opening that notification sends a logged-in user to WebViewActivity and a logged-out user to
 * LoginActivity with the link, which a successful login then follows.
 */
package com.belsafen;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.UrlAndApiUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification list and pushed messages reaching the app through the push service. */
public class NoticeTest extends HostTest {

    private Application app;

    @Before
    public void setUp() {
        // The application is taken in each test because Robolectric builds a new one per test, and
        // push and the notification manager need the current one.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void bellShowsTheMessagesAndARowOpensItsPage() throws Exception {
        JSONObject me = loggedIn();
        Activity list = openFromHomeBell();
        assertEquals("通知列表", ((TextView) list.findViewById(R.id.titltlayout_text)).getText().toString());
        waitFor("the welcome message", () -> visibleTexts(rows(list)).contains("欢迎加入"));
        View row = row(list, 0);
        assertTrue(visibleTexts(row).contains("欢迎使用，开始你的阅读之旅吧。"));
        // An unread row shows the tonzhi icon; after the tap the row must switch to notie_2 once
        // the list reloads.
        assertEquals(R.drawable.tonzhi, icon(row));

        // tap sends raw down and up events rather than performClick, because these rows respond to
        // touches.
        tap(row);
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String id = messageIdOf(me);
        // The link is MESSAGEDETAILS, then the message id, then the uid of the logged-in user.
        assertEquals(UrlAndApiUtil.MESSAGEDETAILS + id + "&uid=" + me.getString("uid"), page.getStringExtra("link"));
        waitFor("the row marked read", () -> icon(row(list, 0)) == R.drawable.notie_2);

        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("欢迎加入", ((TextView) web.findViewById(R.id.web_title_tv)).getText().toString());
        assertEquals(page.getStringExtra("link"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void deletingAMessageRemovesItOnTheServerAndARefusalIsShown() throws Exception {
        JSONObject me = loggedIn();
        Activity list = openFromHomeBell();
        // count reads the unwrapped adapter, so 1 means the single message a new account holds,
        // with no header counted.
        waitFor("the welcome message", () -> count(list) == 1);
        row(list, 0).findViewById(R.id.delete).performClick();
        waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(list));

        // The server's list for the account is empty, which shows the delete reached the server
        // and not just the adapter.
        assertEquals(0, post("user/msg_lists", "uid", me.getString("uid"), "token", me.getString("token")).getJSONArray("msg").length());

        // a message already deleted on another device
        JSONObject other = loggedIn();
        Activity stale = openFromHomeBell();
        waitFor("the other account's message", () -> count(stale) == 1);
        // Deleting through post after the list has loaded leaves a row for a message the server no
        // longer has. The tap must then show fail and keep the row.
        post("user/msg_delete", "uid", other.getString("uid"), "id", messageIdOf(other));
        row(stale, 0).findViewById(R.id.delete).performClick();
        waitFor("the refusal", () -> "fail".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visibleTexts(rows(stale)).contains("欢迎加入"));
    }

    @Test
    public void customMessageIsStoredAndItsNotificationOpensTheMessage() throws Exception {
        JSONObject me = loggedIn();
        String id = messageIdOf(me);
        Activity list = openFromHomeBell();
        waitFor("the list", () -> count(list) == 1);

        // The received message must store the id taken from the EXTRA_EXTRA JSON and show a
        // notification carrying the message text.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, id);
        assertEquals(id, SharedPrefrenceUtils.getMessageId());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("欢迎使用，开始你的阅读之旅吧。", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // the message is read on another device meanwhile
        new java.net.URL(System.getProperty("xutils.server") + "/app/messagedetails.html?id=" + id + "&uid=" + me.getString("uid")).openStream().close();
        // The page fetched above marks the message read on the server, so when the notification is
        // opened, the reloaded list must show the read icon.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, id);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlAndApiUtil.MESSAGEDETAILS + id + "&uid=" + me.getString("uid"), page.getStringExtra("link"));
        assertEquals("欢迎加入", page.getStringExtra("title"));
        // Opening the notification must clear the stored message id.
        assertEquals("", SharedPrefrenceUtils.getMessageId());
        waitFor("the list reloaded with the message read", () -> icon(row(list, 0)) == R.drawable.notie_2);
    }

    @Test
    public void notificationOpenedWhileLoggedOutGoesThroughLoginToTheMessage() throws Exception {
        JSONObject me = loggedIn();
        String id = messageIdOf(me);
        // Clearing the stored data logs the user out while the message still exists on the server.
        SharedPrefrenceUtils.clearAllData();

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, id);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, id);
        Intent loginIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // When logged out, the link has no uid; the uid is added once login succeeds, as the
        // assertion after login shows.
        assertEquals(UrlAndApiUtil.MESSAGEDETAILS + id, loginIntent.getStringExtra("link"));

        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(me.getString("phone"));
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("abc12");
        login.findViewById(R.id.login_btn_login).performClick();
        // abc12 has five characters, so the length rule rejects it before any request is made and
        // no wait is needed.
        assertEquals("请输入6-12位的数字或字母", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("abc124");
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor("the wrong password", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password of valid length goes to the server, and that refusal must start no
        // activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("abc123");
        login.findViewById(R.id.login_btn_login).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still read it.
        waitFor("the message page", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlAndApiUtil.MESSAGEDETAILS + id + "&uid=" + me.getString("uid"), page.getStringExtra("link"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bellSendsLoggedOutUsersToLogin() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_tongzhi).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The launcher's bell on the Home top bar, then the list it opens. */
    private static Activity openFromHomeBell() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_tongzhi).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TongzhiliebiaoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TongzhiliebiaoActivity.class, next).setup().get();
    }

    /** A push from the push service, with the message id in its extras, delivered as its broadcast. */
    private void push(String action, String id) {
        // setPackage and the package-name category aim the broadcast at the app's own receiver,
        // and EXTRA_EXTRA carries the id as a small JSON object.
        Intent intent = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "消息通知")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "欢迎使用，开始你的阅读之旅吧。")
                .putExtra(JPushInterface.EXTRA_ALERT, "欢迎加入")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"" + id + "\"}");
        app.sendBroadcast(intent);
        // Idling the main looper runs any work the broadcast posted there, so the assertions right
        // after push see its effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String messageIdOf(JSONObject who) throws Exception {
        // Index 0 is used because a new account holds a single message.
        return post("user/msg_lists", "uid", who.getString("uid"), "token", who.getString("token"))
                .getJSONArray("msg").getJSONObject(0).getString("id");
    }

    private static ListView rows(Activity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.main_lv)).getRefreshableView();
    }

    /** The messages the list holds. */
    private static int count(Activity list) {
        android.widget.ListAdapter adapter = rows(list).getAdapter();
        // A ListView with header views wraps its adapter, and the wrapper counts the headers too;
        // unwrapping leaves only the messages.
        return (adapter instanceof android.widget.WrapperListAdapter
                ? ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter() : adapter).getCount();
    }

    /** The row the list shows for a message. */
    private static View row(Activity list, int position) {
        ListView lv = rows(list);
        // getChildAt indexes only the laid-out children, which start at the first visible position
        // and include the headers. For example, with one header and first visible position 0,
        // message 0 is child 1.
        return lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    private static int icon(View row) {
        // getCreatedFromResId is Robolectric's record of the resource a drawable was loaded from,
        // which lets icons be compared by id.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_left)).getDrawable()).getCreatedFromResId();
    }
}
