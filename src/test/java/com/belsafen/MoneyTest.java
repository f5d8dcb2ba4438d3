/*
 * Tests the account money screens against the server that post reaches. A helper registers a
 * friend whose invite_uid is the logged-in user and pays that friend's VIP order, which gives the
 * user a commission balance. From MyAccountActivity, the tests follow each link through open,
 * which checks the intent that was started rather than trusting the click. They check the
 * withdrawal sheet and its toasts, that the balance is unchanged after refused withdrawals, and
 * the rows or empty views of the three detail lists. All three detail screens use the same
 * RecyclerView id and the same empty view id, and both rows and the empty-view test rely on that.
 */
package com.belsafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belsafen.mymodular.activity.CommissionDetailsActivity;
import com.belsafen.mymodular.activity.InvitationDetailsActivity;
import com.belsafen.mymodular.activity.MyAccountActivity;
import com.belsafen.mymodular.activity.MyWithdrawalActivity;
import com.belsafen.mymodular.activity.WithdrawalDetailsActivity;
import com.belsafen.utils.SharedPrefrenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account, withdrawals to WeChat, and the withdrawal, commission and invitation details. */
public class MoneyTest extends HostTest {


    /** Logs in a user whose invited friend bought a year of VIP (30% of ¥198 = ¥59.40 commission); returns the friend. */
    private static JSONObject invitedAFriendWhoBoughtVip() throws Exception {
        // loggedIn stores this user in the preferences, so every screen opened later acts for
        // them; the friend exists only on the server and is never stored.
        JSONObject me = loggedIn();
        String phone = newPhone();
        post("user/sms", "phone", phone);
        JSONObject friend = post("user/reg", "phone", phone, "pwd", "abc123", "code", smsCode(phone),
                "invite_uid", me.getString("uid")).getJSONObject("msg");
        JSONObject order = post("pays/app_pay", "uid", friend.getString("uid"), "token", friend.getString("token"), "vip_years", "1");
        // Posting the notice with the order's prepayid marks the order paid, and that payment is
        // what credits the commission to the inviting user.
        post("pays/notify", "prepay_id", order.getJSONObject("msg").getString("prepayid"));
        return friend;
    }

    /** Binds a WeChat account to the logged-in user, as WeChat's code and the bind screen do. */
    private static void boundWeChat(String nickname) throws Exception {
        // The openid is built from a fresh phone number, so each call binds a WeChat account that
        // has not been used before. The returned code then goes to editinfo with type wx_code.
        String code = post("wx/bind_code", "openid", "o" + newPhone(), "nickname", nickname).getJSONObject("msg").getString("code");
        post("api/editinfo", "uid", SharedPrefrenceUtils.getUid(), "token", SharedPrefrenceUtils.getToken(), "type", "wx_code", "code", code);
    }

    private static Activity account() {
        return Robolectric.buildActivity(MyAccountActivity.class, new Intent(VipTest.app(), MyAccountActivity.class)).setup().get();
    }

    /** Taps a link of the screen and runs the screen it opens. */
    private static Activity open(Activity from, int link, Class<? extends Activity> type) {
        from.findViewById(link).performClick();
        // getNextStartedActivity removes the intent from the application's queue, so each open
        // consumes one start, and the class check fails the test if the link started another
        // screen.
        Intent intent = shadowOf(VipTest.app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> rows(Activity details) {
        RecyclerView list = details.findViewById(R.id.withdrawal_details_recycle);
        // Rows appear only after the list request is answered; waiting for a child avoids reading
        // the list before it is laid out.
        waitFor("the rows", () -> list.getChildCount() > 0);
        return visibleTexts(list);
    }

    /** Picks an amount of the withdraw screen, taps 提现 and confirms in the sheet; returns the sheet. */
    private static Dialog withdraw(Activity screen, String amount) {
        RecyclerView amounts = screen.findViewById(R.id.my_withdrawal_recycler);
        // Only the row whose texts contain the amount is clicked; if no row matches, nothing is
        // picked.
        for (int i = 0; i < amounts.getChildCount(); i++) {
            if (visibleTexts(amounts.getChildAt(i)).contains(amount)) {
                amounts.getChildAt(i).findViewById(R.id.my_money_itme_ll).performClick();
            }
        }
        screen.findViewById(R.id.my_account_withdrawal_tv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The toast is reset after the 提现 tap and before the confirm, so the wait below sees only
        // the answer to this request.
        ShadowToast.reset();
        sheet.findViewById(R.id.bottom_dialog_close_tv).performClick();
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return sheet;
    }

    private static Activity withdrawScreen() {
        Activity screen = open(account(), R.id.my_account_withdrawal_tv, MyWithdrawalActivity.class);
        // The amounts come from the server; 200 is waited for as the sign that the list has been
        // filled.
        waitFor("the amounts", () -> visibleTexts(screen.getWindow().getDecorView()).contains("200"));
        return screen;
    }

    @Test
    public void myAccountShowsBalanceAndCommissionNote() throws Exception {
        JSONObject friend = invitedAFriendWhoBoughtVip();
        Activity screen = Robolectric.buildActivity(MyAccountActivity.class, VipTest.tapInMyTab(R.id.ll_my_promotion)).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor("the balance", () -> visibleTexts(root).contains("59.40"));
        assertTrue(visibleTexts(root).containsAll(Arrays.asList("用户" + friend.getString("uid") + " 获得佣金 ¥59.40",
                "提现明细", "佣金明细", "邀请明细", "提现")));
    }

    @Test
    public void withdrawingAChosenAmountToWeChat() throws Exception {
        invitedAFriendWhoBoughtVip();
        boundWeChat("微信好友");
        Activity screen = withdrawScreen();
        View button = screen.findViewById(R.id.my_account_withdrawal_tv);
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("59.40", "10", "20", "50", "100",
                "提现金额将在审核通过后转入已绑定的微信零钱。")));
        // With no amount picked the button is disabled; picking 50 in withdraw enables it.
        assertFalse(button.isEnabled());

        Dialog sheet = withdraw(screen, "50");
        assertTrue(button.isEnabled());
        assertEquals("微信好友", ((TextView) sheet.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("提现申请已提交，等待审核", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());

        Activity details = open(screen, R.id.my_account_withdrawal_details, WithdrawalDetailsActivity.class);
        assertTrue(rows(details).containsAll(Arrays.asList("审核中", "-50.00")));
    }

    @Test
    public void withdrawalsAreRefusedPastTheBalanceOrWithoutWeChat() throws Exception {
        invitedAFriendWhoBoughtVip();
        Activity screen = withdrawScreen();
        // The first attempt runs before any WeChat account is bound. The second asks for 100
        // against a 59.40 balance. Each refusal therefore has a single cause.
        withdraw(screen, "10");
        assertEquals("请先绑定微信", ShadowToast.getTextOfLatestToast());

        boundWeChat("微信好友");
        withdraw(screen, "100");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // The balance is read back from the server and polled, which shows the refused withdrawals
        // took nothing.
        waitFor("the balance", () -> "59.40".equals(post("api/v2/user/account", "uid", SharedPrefrenceUtils.getUid(),
                "token", SharedPrefrenceUtils.getToken()).getJSONObject("msg").getString("money")));
    }

    @Test
    public void commissionDetailsListTheFriendsPurchase() throws Exception {
        invitedAFriendWhoBoughtVip();
        Activity details = open(account(), R.id.my_account_commission_ll, CommissionDetailsActivity.class);
        assertTrue(visibleTexts(details.getWindow().getDecorView()).contains("佣金明细"));
        assertTrue(rows(details).containsAll(Arrays.asList("开通会员", "+59.40")));
    }

    @Test
    public void invitationDetailsListTheFriendAsMember() throws Exception {
        JSONObject friend = invitedAFriendWhoBoughtVip();
        Activity details = open(account(), R.id.my_account_invitation_ll, InvitationDetailsActivity.class);
        assertTrue(visibleTexts(details.getWindow().getDecorView()).contains("邀请明细"));
        assertTrue(rows(details).containsAll(Arrays.asList("用户" + friend.getString("uid"), "已入会")));
    }

    @Test
    public void detailsOfANewUserShowTheirEmptyViews() throws Exception {
        loggedIn();
        Activity account = account();
        waitFor("the balance", () -> visibleTexts(account.getWindow().getDecorView()).contains("0.00"));
        for (Class<? extends Activity> type : Arrays.asList(WithdrawalDetailsActivity.class, CommissionDetailsActivity.class, InvitationDetailsActivity.class)) {
            // The link is chosen by type, so one loop opens all three detail screens from the same
            // account activity.
            int link = type == WithdrawalDetailsActivity.class ? R.id.my_account_withdrawal_details
                    : type == CommissionDetailsActivity.class ? R.id.my_account_commission_ll : R.id.my_account_invitation_ll;
            Activity details = open(account, link, type);
            // For a user with no records, each details screen must show picture_ll and hide the
            // shared list.
            waitFor("the empty view of " + type.getSimpleName(), () -> details.findViewById(R.id.picture_ll).isShown());
            assertFalse(details.findViewById(R.id.withdrawal_details_recycle).isShown());
        }
    }
}
