/*
 * Drives the account screens through Robolectric against the same server that HostTest's post and
 * smsCode calls reach, and checks each flow both in the UI and on the server or in
 * SharedPrefrenceUtils. The UI checks cover toasts, finishing screens and the My tab header. Most
 * tests reach the login screen through loginScreen, which builds the launcher into the shared main
 * field. Later header checks read that same main activity, so a test must build it before looking
 * at the header. Accounts for login tests are made directly on the server from a fresh newPhone
 * number. A WeChat identity is handed to the app through a system property that noWechatUser
 * clears after each test.
 */
package com.belsafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsafen.utils.SharedPrefrenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, WeChat sign-in and phone binding, password reset, logout, deletion, sessions. */
public class AccountTest extends HostTest {

    /**
     * The launcher of the current test, set by fromMyTab, myTabLoaded or the test itself. Header
     * checks made after a login, registration or binding read this screen, so it must already have
     * been built when they run.
     */
    private Activity main;


    /**
     * Runs after every test, so a WeChat identity put into the system property by one test does
     * not carry into later tests running in the same JVM.
     */
    @After
    public void noWechatUser() {
        System.clearProperty("sharesdk.Wechat.user");
    }

    /** The launcher, its My tab, then a tap on one of the tab's items: the screen that tap starts. */
    private Intent fromMyTab(int item) {
        // A fresh launcher per call; the main field is overwritten, so only the screen from the
        // latest call is checked afterwards.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_ll_my).performClick();
        // Tapping the tab only starts loading it; waiting for one of the tab's texts makes sure
        // its items exist and are wired before item is tapped.
        waitFor("the My tab", () -> visibleTexts(main.getWindow().getDecorView()).contains("我的推荐"));
        main.findViewById(item).performClick();
        // Gives null if the tap started nothing, and callers then fail on getComponent.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The login screen as a logged-out user reaches it from the My tab. */
    private Activity loginScreen() {
        // For a logged-out user the recommend item leads to login. When logged in, the same item
        // opens SettingActivity, as the logout and deletion tests show.
        Intent toLogin = fromMyTab(R.id.ll_recommend);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The intent the app built is passed on, so LoginActivity receives exactly the extras it
        // would get in the app.
        return Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
    }

    /** The launcher and the My tab of the logged-in account, once the tab shows its header. */
    private View myTabLoaded() {
        // Unlike fromMyTab, this waits for the logged-in header text, so callers must log in
        // first, for example with loggedIn.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_ll_my).performClick();
        View screen = main.getWindow().getDecorView();
        waitFor("the header", () -> visibleTexts(screen).contains("普通会员"));
        return screen;
    }

    /**
     * Each call takes one intent off from's queue of started activities. The class check fails
     * with a clear message before anything is built, and the app's own intent is reused so its
     * extras reach the new screen.
     */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Only sets the field's text, with no key events, so only code that reads the field on a click
     * sees the value.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the "get code" button and waits for its countdown, which starts once the server has sent the code. */
    private static void getCode(Activity a, int button) {
        // Any number of seconds matches, for example 60 or 59, so the check does not depend on how
        // far the countdown has run when it is polled.
        TextView get = a.findViewById(button);
        get.performClick();
        waitFor("the countdown", () -> get.getText().toString().matches("\\d+秒后重发"));
    }

    /**
     * Makes the account on the server without the UI. The SMS code is requested first because
     * user/reg must be given the code that smsCode reads back for this phone. Returns the phone,
     * which is the login name.
     */
    private static String registered(String pwd) throws Exception {
        String phone = newPhone();
        post("user/sms", "phone", phone);
        post("user/reg", "phone", phone, "pwd", pwd, "code", smsCode(phone));
        return phone;
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // The account must exist before the login screen is built and used.
        String phone = registered("abc123");
        Activity login = loginScreen();
        type(login, R.id.login_et_phone, phone);
        type(login, R.id.login_et_pwd, "abc123");
        login.findViewById(R.id.login_btn_login).performClick();
        // The login screen finishing marks the end of the request; the toast and the stored phone
        // are checked only after that.
        waitFor("the login", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, SharedPrefrenceUtils.getPhone());
        // main is the launcher that loginScreen built through fromMyTab; its My tab must now show
        // the logged-in header instead of the logged-out prompt.
        View my = main.getWindow().getDecorView();
        waitFor("the header", () -> visibleTexts(my).contains("普通会员"));
        assertFalse(visibleTexts(my).contains("请点击登录"));
    }

    @Test
    public void loginChecksItsFieldsAndRefusedPassword() throws Exception {
        String phone = registered("abc123");
        Activity login = loginScreen();
        // Each row holds phone, password and the expected toast. The empty phone and empty
        // password fail first. "abc" has three characters, fewer than six, and "abc-123" contains
        // a hyphen, and both get the same format message. "abc999" passes the format check, so
        // only the server can refuse it.
        String[][] cases = {{"", "abc123", "请输入电话号码"}, {phone, "", "请输入密码"}, {phone, "abc", "请输入6-12位的数字或字母"},
                {phone, "abc-123", "请输入6-12位的数字或字母"}, {phone, "abc999", "手机号或密码错误"}};
        for (String[] c : cases) {
            type(login, R.id.login_et_phone, c[0]);
            type(login, R.id.login_et_pwd, c[1]);
            login.findViewById(R.id.login_btn_login).performClick();
            // A server refusal arrives later than a local one, so each case waits for its own
            // text. Without the reset, the fourth case would pass on the third case's identical
            // toast.
            waitFor(c[2], () -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        // No case may log in: the screen stays open and no uid is stored.
        assertFalse(login.isFinishing());
        assertEquals("", SharedPrefrenceUtils.getUid());
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheBrowser() {
        Activity login = loginScreen();
        TextView agreement = login.findViewById(R.id.tv_agreement);
        List<String> opened = new ArrayList<>();
        // Every ClickableSpan in the agreement text is clicked in the order getSpans returns them,
        // and each click must start a view intent.
        for (ClickableSpan link : ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)) {
            link.onClick(agreement);
            Intent browser = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            opened.add(browser.getDataString());
        }
        // Comparing whole lists checks the number of links and their order as well as the URLs.
        assertEquals(Arrays.asList("https://www.app-site.example/protocol.html", "https://www.app-site.example/agreement.html"), opened);
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        Activity login = loginScreen();
        // The register link on the login screen opens RegisterActivity, which next checks.
        login.findViewById(R.id.login_tv_zhuce).performClick();
        Activity register = next(login, RegisterActivity.class);
        String phone = newPhone();
        type(register, R.id.register_et_phone, phone);
        // The code must be sent before smsCode can read it for this phone.
        getCode(register, R.id.register_tv_yanzhengma);
        assertEquals("发送验证码成功", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_et_yanzhengma, smsCode(phone));
        type(register, R.id.register_et_passwored, "abc123");
        type(register, R.id.register_et_cpassword, "abc123");
        register.findViewById(R.id.register_btn_register).performClick();
        waitFor("the registration", register::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful registration also finishes the login screen that opened it, so the user is
        // back on main with the logged-in header.
        assertTrue(login.isFinishing());
        waitFor("the header", () -> visibleTexts(main.getWindow().getDecorView()).contains("普通会员"));
        // A direct server login with the typed password proves the account was created with the
        // values entered on screen.
        assertEquals("ok", post("user/login", "phone", phone, "pwd", "abc123").getString("status"));
    }

    @Test
    public void registerChecksPhoneAndCode() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.login_tv_zhuce).performClick();
        Activity register = next(login, RegisterActivity.class);
        TextView get = register.findViewById(R.id.register_tv_yanzhengma);
        // With an empty phone the request is refused on the device, so the toast can be read at
        // once without waiting.
        get.performClick();
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        // Seven digits fail the phone check. The button keeps its first label, which shows that no
        // countdown started.
        type(register, R.id.register_et_phone, "1234567");
        get.performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", get.getText().toString());
        String phone = newPhone();
        type(register, R.id.register_et_phone, phone);
        type(register, R.id.register_et_passwored, "abc123");
        type(register, R.id.register_et_cpassword, "abc123");
        // Phone and matching passwords, but no code: the empty code is caught before any request
        // is made.
        register.findViewById(R.id.register_btn_register).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        getCode(register, R.id.register_tv_yanzhengma);
        // Picks a code that differs from the real one whatever it is: if the sent code is 000000
        // the test types 111111, otherwise 000000.
        String wrong = smsCode(phone).equals("000000") ? "111111" : "000000";
        type(register, R.id.register_et_yanzhengma, wrong);
        // The password comparison is checked before the code goes to the server, so this toast is
        // shown at once even though the code is wrong.
        type(register, R.id.register_et_cpassword, "abc124");
        register.findViewById(R.id.register_btn_register).performClick();
        assertEquals("两次输入的密码不一样", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_et_cpassword, "abc123");
        // With the passwords equal the request goes out, and only the server can reject the wrong
        // code, hence the wait.
        register.findViewById(R.id.register_btn_register).performClick();
        waitFor("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertEquals("", SharedPrefrenceUtils.getUid());
    }

    @Test
    public void wechatLoginThenBindPhone() throws Exception {
        // The openid is built from a fresh newPhone number, so each run signs in a WeChat user the
        // server has not seen before.
        System.setProperty("sharesdk.Wechat.user", new JSONObject().put("openid", "wx" + newPhone()).put("nickname", "微信读者").toString());
        Activity login = loginScreen();
        login.findViewById(R.id.login_iv_weixin).performClick();
        // peek leaves the intent in the queue so that next can take and check it.
        waitFor("the bind screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        // For a new WeChat user the register screen is reused for binding: its title changes, its
        // back arrow is hidden and the login screen finishes.
        Activity bind = next(login, RegisterActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.register_tv_title)).getText().toString());
        assertEquals(View.GONE, bind.findViewById(R.id.register_iv_back).getVisibility());
        String phone = newPhone();
        type(bind, R.id.register_et_phone, phone);
        getCode(bind, R.id.register_tv_yanzhengma);
        type(bind, R.id.register_et_yanzhengma, smsCode(phone));
        // Binding is done with phone and code only; no password fields are filled.
        bind.findViewById(R.id.register_btn_register).performClick();
        waitFor("the binding", bind::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("login", SharedPrefrenceUtils.getWeiXin());
        // The header shows the WeChat nickname from the property.
        waitFor("the header", () -> visibleTexts(main.getWindow().getDecorView()).contains("微信读者"));
        // The server's member info for the stored session must carry the phone that was just
        // bound.
        assertEquals(phone, post("api/member", "uid", SharedPrefrenceUtils.getUid(), "token", SharedPrefrenceUtils.getToken())
                .getJSONObject("msg").getJSONObject("info").getString("mobile"));
    }

    @Test
    public void wechatLoginAgainBeforeBindingAsksTheServerAgain() throws Exception {
        System.setProperty("sharesdk.Wechat.user", new JSONObject().put("openid", "wx" + newPhone()).put("nickname", "微信读者").toString());
        Activity first = loginScreen();
        first.findViewById(R.id.login_iv_weixin).performClick();
        waitFor("the bind screen", () -> shadowOf(first).peekNextStartedActivity() != null);
        // The intent is consumed; only the uid the server gave to this WeChat user is kept.
        String uid = shadowOf(first).getNextStartedActivity().getStringExtra("uid");

        // A new launcher and login screen; the first bind screen was never built, so no phone was
        // bound.
        Activity again = loginScreen(); // the bind screen left without binding
        again.findViewById(R.id.login_iv_weixin).performClick();
        waitFor("the bind screen again", () -> shadowOf(again).peekNextStartedActivity() != null);
        Intent bind = shadowOf(again).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), bind.getComponent().getClassName());
        // The second attempt must open the bind screen again, with the same uid as the first time.
        assertEquals(uid, bind.getStringExtra("uid"));
    }

    @Test
    public void wechatLoginOfAnAccountWithPhoneGoesHome() throws Exception {
        String user = new JSONObject().put("openid", "wx" + newPhone()).put("nickname", "老读者").toString();
        // third_login creates the uid for this WeChat user, and user/reg with that uid attaches a
        // phone, so the server knows the user as already bound.
        String uid = post("user/third_login", "userinfo", user).getJSONObject("msg").getString("uid");
        String phone = newPhone();
        post("user/sms", "phone", phone);
        post("user/reg", "uid", uid, "phone", phone, "pwd", "123456", "code", smsCode(phone));
        // The property is set only now, so the app's WeChat login returns the very user prepared
        // on the server.
        System.setProperty("sharesdk.Wechat.user", user);
        Activity login = loginScreen();
        login.findViewById(R.id.login_iv_weixin).performClick();
        waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        // An already bound account goes straight to the launcher instead of to the bind screen.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(uid, SharedPrefrenceUtils.getUid());
        waitFor("the header", () -> visibleTexts(main.getWindow().getDecorView()).contains("老读者"));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = registered("abc123");
        Activity login = loginScreen();
        // The phone typed on the login screen is carried over to the reset screen, as the next
        // assert checks.
        type(login, R.id.login_et_phone, phone);
        login.findViewById(R.id.login_tv_wanjimima).performClick();
        Activity reset = next(login, GetPasswordActivity.class);
        assertEquals(phone, ((EditText) reset.findViewById(R.id.getpassword_et_phone)).getText().toString());
        getCode(reset, R.id.getpassword_tv_yanzhengma);
        type(reset, R.id.getpassword_et_yanzhengma, smsCode(phone));
        type(reset, R.id.getpassword_et_password, "xyz789");
        type(reset, R.id.getpassword_et_cpassword, "xyz789");
        reset.findViewById(R.id.getpassword_btn_password).performClick();
        waitFor("the reset", reset::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A server login with the new password confirms the change.
        assertEquals("ok", post("user/login", "phone", phone, "pwd", "xyz789").getString("status"));
    }

    @Test
    public void resetChecksPasswordsAndCode() throws Exception {
        String phone = registered("abc123");
        Activity login = loginScreen();
        type(login, R.id.login_et_phone, phone);
        login.findViewById(R.id.login_tv_wanjimima).performClick();
        Activity reset = next(login, GetPasswordActivity.class);
        // A code that was never requested, so the server can only reject it.
        type(reset, R.id.getpassword_et_yanzhengma, "123456");
        type(reset, R.id.getpassword_et_password, "xyz789");
        // The five-character confirmation gets the length message even though the password itself
        // has six.
        type(reset, R.id.getpassword_et_cpassword, "xyz78");
        reset.findViewById(R.id.getpassword_btn_password).performClick();
        assertEquals("请输入6到12位密码", ShadowToast.getTextOfLatestToast());
        // Same length, different last character: only the equality check fails.
        type(reset, R.id.getpassword_et_cpassword, "xyz780");
        reset.findViewById(R.id.getpassword_btn_password).performClick();
        assertEquals("两次输入的密码不一样", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.getpassword_et_cpassword, "xyz789");
        reset.findViewById(R.id.getpassword_btn_password).performClick();
        waitFor("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        // The old password still works, so the rejected reset changed nothing.
        assertEquals("ok", post("user/login", "phone", phone, "pwd", "abc123").getString("status"));
    }

    @Test
    public void logOutFromSettings() throws Exception {
        JSONObject account = loggedIn();
        View my = myTabLoaded();
        // Logged in, the same My tab item opens settings instead of login.
        main.findViewById(R.id.ll_recommend).performClick();
        Activity settings = next(main, SettingActivity.class);
        settings.findViewById(R.id.setting_tv_tuichudenglu).performClick();
        waitFor("the logout", settings::isFinishing);
        assertEquals("", SharedPrefrenceUtils.getUid());
        // The header must return to its logged-out texts on the same screen, without a rebuild.
        waitFor("the logged-out header", () -> visibleTexts(my).containsAll(Arrays.asList("请点击登录", "登录")));
        // The server must no longer accept the old uid and token, as the status of the member call
        // shows.
        assertEquals("2", post("api/member", "uid", account.getString("uid"), "token", account.getString("token")).getString("status"));
    }

    @Test
    public void deleteAccountFromSettings() throws Exception {
        JSONObject account = loggedIn();
        View my = myTabLoaded();
        main.findViewById(R.id.ll_recommend).performClick();
        Activity settings = next(main, SettingActivity.class);
        settings.findViewById(R.id.tv_zx).performClick();
        waitFor("the deletion", settings::isFinishing);
        assertEquals("注销成功！！", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPrefrenceUtils.getUid());
        waitFor("the logged-out header", () -> visibleTexts(my).contains("请点击登录"));
        // After deletion, the account's phone and the password the test gives for loggedIn no
        // longer log in on the server.
        assertEquals("fail", post("user/login", "phone", account.getString("phone"), "pwd", "abc123").getString("status"));
    }

    @Test
    public void forcedLogoutWhenLoggedInElsewhere() throws Exception {
        JSONObject account = loggedIn();
        // A second server login for the same account, as from another device, leaves the session
        // saved in the app out of date.
        post("user/login", "phone", account.getString("phone"), "pwd", "abc123"); // the other device
        // The launcher is built only after that login, and opening its My tab makes the app check
        // the saved session.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_ll_my).performClick();
        waitFor("the popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The popup shows before all its work is done; idling the main looper lets the stored uid
        // and the header be updated before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(visibleTexts(popup.getContentView()).contains("您的账号已在另一台设备上已经登录，请重新登录"));
        assertEquals("", SharedPrefrenceUtils.getUid());
        assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("请点击登录"));
        // The popup's confirm button leads to the login screen.
        popup.getContentView().findViewById(R.id.pop_tv_quding).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lets a year pass for the account's sessions on the server stand-in, whose state lives next to $SMS_LOG. */
    private static void ageSessions(String uid) throws Exception {
        // SMS_LOG must be set, or Paths.get is given null and throws. The store file is store.db
        // in the same folder as that file.
        String store = Paths.get(System.getenv("SMS_LOG")).resolveSibling("store.db").toString();
        // Every token row of this uid gets its created time moved back by 365 × 86400 = 31,536,000
        // seconds; the uid is passed as an argument and bound as a parameter.
        Process p = new ProcessBuilder("python3", "-c", "import sqlite3, sys\n"
                + "db = sqlite3.connect(sys.argv[1])\n"
                + "db.execute('update tokens set created = created - 365 * 86400 where uid = ?', (int(sys.argv[2]),))\n"
                + "db.commit()", store, uid).inheritIO().start();
        // Exit code 0 shows the update ran; inheritIO lets Python's errors appear in the test
        // output.
        assertEquals(0, p.waitFor());
    }

    @Test
    public void silentTokenRefresh() throws Exception {
        JSONObject account = loggedInVip();
        // The stored flag is lowered on purpose, so reading 1 later proves the refresh rewrote it
        // from the server's answer.
        SharedPrefrenceUtils.setIs_vip("0");
        // With its sessions a year old, the saved token is the one the next request of the app
        // must replace.
        ageSessions(account.getString("uid"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_ll_my).performClick();
        // The wait ends once a token other than the aged one is stored.
        waitFor("a new token", () -> !SharedPrefrenceUtils.getToken().equals(account.getString("token")));
        assertEquals("1", SharedPrefrenceUtils.getIs_vip());
        assertEquals(account.getString("uid"), SharedPrefrenceUtils.getUid());
        // The new token must be accepted by the server for the same uid.
        assertEquals("ok", post("api/member", "uid", account.getString("uid"), "token", SharedPrefrenceUtils.getToken()).getString("status"));
    }
}
