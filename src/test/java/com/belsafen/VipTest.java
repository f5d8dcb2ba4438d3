/*
 * Drives the app's VIP screens under Robolectric the way a user does, and checks both what the
 * screens show and what the server records. tapInMyTab starts MainActivity, opens the My tab and
 * taps a menu item; the test then builds the activity from the intent that tap queued.
 * runWeChatAnswer takes the next queued intent and runs WXPayEntryActivity with it, so each pay
 * flow must reach WeChat before that call. Results are read from visible texts, toasts, the latest
 * dialog and SharedPrefrenceUtils, and several tests also ask the server directly with post.
 */
package com.belsafen;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belsafen.dialog.MyDialog;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VIP status, buying and giving VIP with WeChat pay, activation keys, gift records, and the trial/VIP gates. */
public class VipTest extends HostTest {


    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app, opens the My tab, waits for the profile and taps the menu item; returns the screen it opens. */
    static Intent tapInMyTab(int item) {
        // setup() runs create, start and resume, so MainActivity's views exist before the clicks
        // below.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_ll_my).performClick();
        View screen = main.getWindow().getDecorView();
        // Waits until the profile shows 用户 followed by the stored uid, so the menu item is tapped
        // only after the logged-in profile has loaded.
        waitFor("the profile", () -> visibleTexts(screen).contains("用户" + SharedPrefrenceUtils.getUid()));
        main.findViewById(item).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so a second call
        // returns the next started activity or null.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** WeChat answers a pay request by starting the app's WXPayEntryActivity, which the system then runs. */
    static void runWeChatAnswer() {
        // peekNextStartedActivity leaves the intent queued, so the get on the next line still
        // finds it.
        waitFor("WeChat's answer", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(app()).getNextStartedActivity();
        // Fails at once if the next started activity is anything other than the pay entry screen.
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Only the entry activity's lifecycle is run here; the tests then check what it leaves
        // behind, such as the text returned by SharedPrefrenceUtils.getSuccess.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
    }

    private static Activity membership() {
        // Waits for both the user line and a plan price, so that clicks on plans happen only after
        // the plans have loaded.
        Activity screen = Robolectric.buildActivity(VipStatrueActivity.class, tapInMyTab(R.id.ll_membership_status)).setup().get();
        waitFor("the status and plans", () -> visibleTexts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("用户" + SharedPrefrenceUtils.getUid(), "2年会员 ￥368")));
        return screen;
    }

    /** Buys a year of VIP on the membership screen with WeChat pay, as a user does, up to WeChat's answer. */
    static void buyVip() {
        // payingWallet comes before the pay click; unpaidOrdersChangeNothing makes the same click
        // without it, and that order ends in 支付取消.
        payingWallet();
        membership().findViewById(R.id.tv_commit).performClick();
        runWeChatAnswer();
    }

    @Test
    public void membershipShowsStatusPlansAndBenefits() throws Exception {
        loggedIn();
        List<String> texts = visibleTexts(membership().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("普通会员", "立即购买可为当前账号开通会员",
                "海量课程\n全部课程音频视频畅听", "全文阅读\n课程文稿全文阅读", "1年会员 ￥198", "加入会员", "提交")));
        // A user who has never paid sees no VIP badge, and the stored flag stays "0".
        assertFalse(texts.contains("VIP"));
        assertEquals("0", SharedPrefrenceUtils.getIs_vip());
    }

    @Test
    public void buyingTwoYearsOfVipWithWeChatPayMakesTheUserVip() throws Exception {
        JSONObject me = loggedIn();
        Activity screen = membership();
        // rb2 picks the plan whose confirm text names 730 days; tv_jiaruhuiyan only opens a
        // confirm dialog, so the order is sent from that dialog's positive button.
        screen.findViewById(R.id.rb2).performClick();
        screen.findViewById(R.id.tv_jiaruhuiyan).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains("您将订阅730天的会员的内容，订阅后不支持退订，转让，请再次确认"));
        // payingWallet is called after the dialog appears and before the positive click that sends
        // the order.
        payingWallet();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runWeChatAnswer();

        View root = screen.getWindow().getDecorView();
        // 续费 appears once the screen has reloaded the status after paying, so the text checks
        // below read the new state.
        waitFor("the reloaded status", () -> visibleTexts(root).contains("续费"));
        JSONObject vip = post("api/vip_info", "uid", me.getString("uid"), "token", me.getString("token")).getJSONObject("msg");
        String start = vip.getString("start_time"), end = vip.getString("end_time");
        // LocalDate.parse needs ISO yyyy-MM-dd dates and throws on any other form; the span must
        // be exactly the 730 whole days the confirm dialog named.
        assertEquals(730, ChronoUnit.DAYS.between(LocalDate.parse(start), LocalDate.parse(end)));
        // The validity line is built from the server's own dates, so the screen must show them
        // unchanged.
        assertTrue(visibleTexts(root).containsAll(Arrays.asList("VIP", "VIP会员", "有效期：" + start + "至" + end)));
        assertEquals("1", SharedPrefrenceUtils.getIs_vip());
    }

    @Test
    public void unpaidOrdersChangeNothing() throws Exception {
        JSONObject me = loggedIn();
        Activity screen = membership();
        screen.findViewById(R.id.tv_commit).performClick();
        runWeChatAnswer();
        assertEquals("支付取消", SharedPrefrenceUtils.getSuccess());
        // Waits until the latest dialog has closed, so that the status read below is the reloaded
        // one.
        waitFor("the reload", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("普通会员", "加入会员")));
        assertEquals("0", SharedPrefrenceUtils.getIs_vip());
        // The server also reports is_vip 0, so neither the app nor the server granted VIP for the
        // cancelled order.
        assertEquals(0, post("api/vip_info", "uid", me.getString("uid"), "token", me.getString("token")).getJSONObject("msg").getInt("is_vip"));

        // Gifting is checked the same way: an unpaid gift order gives the 操作失败 toast, leaves the
        // stored key empty and never opens MyDialog, which is the dialog a paid gift shows.
        Activity give = Robolectric.buildActivity(GiveActivity.class, new Intent(app(), GiveActivity.class)).setup().get();
        give.findViewById(R.id.give_tv).performClick();
        runWeChatAnswer();
        waitFor("the failure", () -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SharedPrefrenceUtils.getSecretKey());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);
    }

    @Test
    public void givingVipOfflineShowsTheNoNetworkViewUntilTheNetworkReturns() throws Exception {
        loggedIn();
        // Only create() runs here, so the screen is neither started nor resumed before the
        // broadcasts.
        Activity screen = Robolectric.buildActivity(GiveActivity.class, new Intent(app(), GiveActivity.class)).create().get();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so that it can be restored after the offline step.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network set, the CONNECTIVITY_ACTION broadcast makes the screen see the
        // device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it is idled before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_nonet).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.lay_nonet).getVisibility());
    }

    @Test
    public void activationKeysAreCheckedByTheServer() throws Exception {
        loggedIn();
        Activity screen = Robolectric.buildActivity(ActivationKeyActivity.class, tapInMyTab(R.id.ll_activation_key)).setup().get();
        screen.findViewById(R.id.activation_tv).performClick();
        // The toast is asserted at once, with no waitFor, so an empty code is refused without
        // waiting on the server.
        assertEquals("请输入激活码，激活码不可能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edit_text)).setText("ABCD2345EFGH");
        screen.findViewById(R.id.activation_tv).performClick();
        // An unknown 12-character code is refused by the server: the success dialog MyDialogS
        // never appears and the user stays non-VIP.
        waitFor("the refusal", () -> "激活失败，该激活码无法使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.belsafen.dialog.MyDialogS);
        assertEquals("0", SharedPrefrenceUtils.getIs_vip());
    }

    @Test
    public void givingVipShowsAndSharesTheKeyOfThePaidOrder() throws Exception {
        loggedIn();
        Activity screen = Robolectric.buildActivity(GiveActivity.class, tapInMyTab(R.id.ll_give)).setup().get();
        // Waits for the plan list, so the give click sends an order for a loaded plan.
        waitFor("the plans", () -> visibleTexts(screen.getWindow().getDecorView()).contains("1年会员 ￥198"));
        payingWallet();
        screen.findViewById(R.id.give_tv).performClick();
        runWeChatAnswer();

        waitFor("the key", () -> ShadowDialog.getLatestDialog() instanceof MyDialog);
        Dialog key = ShadowDialog.getLatestDialog();
        String passwd = SharedPrefrenceUtils.getSecretKey();
        // A paid gift yields a 12-character key, stored in SharedPrefrenceUtils and shown in the
        // dialog as 密钥： followed by the key.
        assertEquals(12, passwd.length());
        assertTrue(visibleTexts(key.getWindow().getDecorView()).containsAll(Arrays.asList("赠送成功", "密钥：" + passwd, "我要赠送")));
        // dialog_btn_tv starts the share, and the dialog must be closed by the time the share
        // reports success.
        key.findViewById(R.id.dialog_btn_tv).performClick();
        waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(key.isShowing());
    }

    @Test
    public void giftRecordsListPaidKeysAndReshareThem() throws Exception {
        JSONObject me = loggedIn();
        // Sets up a paid two-year gift through the server alone: vip_send creates the order,
        // pays/notify is sent its prepay id as a pay notice would be, and vip_getpasswd returns
        // the order's key.
        JSONObject order = post("api/v2/vip_send", "uid", me.getString("uid"), "token", me.getString("token"), "vip_years", "2");
        post("pays/notify", "prepay_id", order.getJSONObject("msg").getString("prepayid"));
        String passwd = post("api/v2/vip_getpasswd", "uid", me.getString("uid"), "order_no", order.getJSONObject("msg").getString("order_id"))
                .getJSONObject("msg").getString("passwd");

        Activity give = Robolectric.buildActivity(GiveActivity.class, tapInMyTab(R.id.ll_give)).setup().get();
        give.findViewById(R.id.record_tv).performClick();
        Activity records = Robolectric.buildActivity(RecordActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler_view);
        // Exactly one row is expected, namely the gift created above.
        waitFor("the record", () -> list.getChildCount() == 1);
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("未激活", "分享")));
        // Opening the list stores the listed gift's key, which must equal the one vip_getpasswd
        // returned.
        assertEquals(passwd, SharedPrefrenceUtils.getSecretKey());
        // Tapping the row reshares that stored key.
        list.getChildAt(0).performClick();
        waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void giftRecordsOfAUserWithoutPaidGiftsSayNone() throws Exception {
        loggedIn();
        Activity records = Robolectric.buildActivity(RecordActivity.class, new Intent(app(), RecordActivity.class)).setup().get();
        // With no paid gifts, the 没有记录...... toast appears and the list gets no adapter at all
        // rather than an empty one.
        waitFor("the answer", () -> "没有记录......".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) records.findViewById(R.id.recycler_view)).getAdapter());
    }
}
