/*
 * Robolectric tests for the My tab in MainActivity and the profile screens it opens: the editor,
 * the name, email and password screens, the personal-info pickers, two-step phone binding and
 * WeChat binding. Accounts come from the inherited helpers: loggedIn returns an object carrying
 * uid, token and phone, and post sends field pairs to an API path and returns the parsed reply.
 * serverProfile reads the saved profile back through post, so each edit is checked both by its
 * toast and by what the server now holds. Every wait is a waitFor on visible text, a toast or
 * isFinishing.
 */
package com.belsafen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsafen.activity.MyCollectionActivity;
import com.belsafen.mymodular.activity.CustomerServiceCenterActivity;
import com.belsafen.mymodular.activity.MyAccountActivity;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab and the profile editor with its screens. */
public class ProfileTest extends HostTest {

    /**
     * Set by myTab. Tests that run after it click menu items on this screen and read the intents
     * it started.
     */
    private Activity main;
    /**
     * Set by profileEditor, or by a test calling loggedIn itself. secondPhoneStep and
     * serverProfile read it, so one of these must run first.
     */
    private JSONObject account;


    private View myTab() {
        // Each call builds a fresh MainActivity and replaces main. The tab counts as loaded once
        // "我的推荐" is visible.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_ll_my).performClick();
        View screen = main.getWindow().getDecorView();
        waitFor("the My tab", () -> visibleTexts(screen).contains("我的推荐"));
        return screen;
    }

    /** Logged in, the My tab with its header, then the profile editor opened from the avatar, showing the profile. */
    private Activity profileEditor() throws Exception {
        // The editor counts as ready once it shows the account's phone number.
        account = loggedIn();
        View my = myTab();
        waitFor("the header", () -> visibleTexts(my).contains("普通会员"));
        main.findViewById(R.id.modify_avatar_ll).performClick();
        Activity editor = next(main, ChangUserInforActivity.class);
        // The phone text is the sign that the editor has shown the loaded profile.
        waitFor("the profile", () -> visibleTexts(editor.getWindow().getDecorView()).contains(account.getString("phone")));
        return editor;
    }

    private static Activity next(Activity from, Class<? extends Activity> expected) {
        // Asserts that the started intent is for the expected class and builds that activity from
        // it. The intent is consumed, so a second call needs a new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static Activity open(Activity from, int row, Class<? extends Activity> expected) {
        // Clicks a row on the given screen, then checks and builds the screen it starts.
        from.findViewById(row).performClick();
        return next(from, expected);
    }

    /**
     * Sets the text directly, with no key events; an empty string clears the field.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tapAndToast(Activity a, int id, String toast) {
        // Waits for this exact toast text.
        a.findViewById(id).performClick();
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toasts afterwards, so the next wait cannot be met by this one. That matters
        // where the same button is expected to give two different toasts in a row, as the email
        // save does.
        ShadowToast.reset();
    }

    private static void getCode(Activity a, int button) {
        TextView get = a.findViewById(button);
        // The code request counts as done once the button shows a countdown, digits followed by
        // 秒后重发.
        get.performClick();
        waitFor("the countdown", () -> get.getText().toString().matches("\\d+秒后重发"));
    }

    private static PopupWindow latestPopup() {
        // Idles first, so a popup shown from a posted task is counted. Returns null when no popup
        // has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The new-phone step, started with the intent the old-phone step builds. */
    private Activity secondPhoneStep() throws Exception {
        // Builds the new-phone step with only the old phone as an extra, skipping the first step.
        // editsShowTheServersRefusal relies on this to get the server's refusal.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BangDingShoujiActivity.class).putExtra("phone", account.getString("phone"));
        return Robolectric.buildActivity(BangDingShoujiActivity.class, intent).setup().get();
    }

    /** The profile as the server stand-in now has it. */
    private JSONObject serverProfile() throws Exception {
        // Reads msg.info from the member endpoint, authorised by the account's uid and token.
        return post("api/member", "uid", account.getString("uid"), "token", account.getString("token"))
                .getJSONObject("msg").getJSONObject("info");
    }

    @Test
    public void myTabHeaderAndMenu() throws Exception {
        // An inviter account is given the nickname 推荐人甲. A new account then registers with
        // invite_uid set to the inviter, and storing its uid and token logs the app in as that new
        // account.
        JSONObject inviter = loggedIn();
        post("api/editinfo", "uid", inviter.getString("uid"), "token", inviter.getString("token"), "type", "name", "nickname", "推荐人甲");
        String phone = newPhone();
        post("user/sms", "phone", phone);
        JSONObject me = post("user/reg", "phone", phone, "pwd", "abc123", "code", smsCode(phone), "invite_uid", inviter.getString("uid"))
                .getJSONObject("msg");
        SharedPrefrenceUtils.setUid(me.getString("uid"));
        SharedPrefrenceUtils.setToken(me.getString("token"));
        View my = myTab();
        // The header shows the default nickname "用户" plus the uid, the plain membership label and
        // the inviter's nickname, and the login prompt is gone.
        waitFor("the header", () -> visibleTexts(my).containsAll(Arrays.asList("用户" + me.getString("uid"), "普通会员", "推荐人甲")));
        assertFalse(visibleTexts(my).contains("请点击登录"));
        // A LinkedHashMap keeps the menu items in the order they are put. Each click's intent is
        // consumed before the next click.
        Map<Integer, Class<?>> menu = new LinkedHashMap<>();
        menu.put(R.id.modify_avatar_ll, ChangUserInforActivity.class);
        menu.put(R.id.ll_membership_status, VipStatrueActivity.class);
        menu.put(R.id.ll_my_promotion, MyAccountActivity.class);
        menu.put(R.id.ll_extension, TuiGuangDaShiActivity.class);
        menu.put(R.id.ll_give, GiveActivity.class);
        menu.put(R.id.ll_activation_key, ActivationKeyActivity.class);
        menu.put(R.id.ll_recommend, SettingActivity.class);
        menu.put(R.id.ll_new_my_collection, MyCollectionActivity.class);
        menu.put(R.id.customer_service_ll, CustomerServiceCenterActivity.class);
        menu.put(R.id.iv_tongzhi, TongzhiliebiaoActivity.class);
        for (Map.Entry<Integer, Class<?>> item : menu.entrySet()) {
            main.findViewById(item.getKey()).performClick();
            assertEquals(item.getValue().getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myTabItemsNeedLoginAndALoadedProfile() throws Exception {
        View my = myTab();
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out, the header shows the login prompt.
        assertTrue(visibleTexts(my).containsAll(Arrays.asList("请点击登录", "登录")));
        // Every item, including the one with id textView, leads to LoginActivity while logged out.
        for (int item : new int[]{R.id.modify_avatar_ll, R.id.textView, R.id.ll_membership_status, R.id.ll_my_promotion, R.id.ll_extension,
                R.id.ll_give, R.id.ll_activation_key, R.id.ll_recommend, R.id.ll_new_my_collection, R.id.customer_service_ll, R.id.iv_tongzhi}) {
            main.findViewById(item).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        loggedIn();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network. After logging in, a fresh tab's settings item shows the network toast
        // and starts nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        myTab();
        main.findViewById(R.id.ll_recommend).performClick();
        assertEquals("请检查您的网络状况", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void profileEditorShowsTheProfile() throws Exception {
        Activity editor = profileEditor();
        assertTrue(visibleTexts(editor.getWindow().getDecorView()).containsAll(Arrays.asList("个人信息", "用户" + account.getString("uid"),
                "绑定手机", account.getString("phone"), "绑定微信", "完善资料", "修改密码")));
    }

    @Test
    public void changeAvatarThroughThePicker() throws Exception {
        Activity editor = profileEditor();
        // The camera and storage permissions are granted up front, so tapping the avatar starts
        // the image picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.userinfo_iv_touxiang).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", picker.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // A few bytes are written to me.png in the cache, and that path comes back as the picker's
        // select_result.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // The stored picture path changes to an /upload/ path once the upload is done. The
        // server's avatar field then matches it.
        waitFor("the upload", () -> SharedPrefrenceUtils.getPicture().contains("/upload/"));
        waitFor("the new avatar", () -> serverProfile().getString("avatar").equals(SharedPrefrenceUtils.getPicture()));
        assertTrue(SharedPrefrenceUtils.getPicture().endsWith(".png"));
    }

    @Test
    public void changeNickname() throws Exception {
        Activity editor = profileEditor();
        Activity name = open(editor, R.id.userinfo_rl_xingming, ChangeNameActivity.class);
        // The name field starts with the current nickname, which is the default "用户" plus the uid.
        assertEquals("用户" + account.getString("uid"), ((EditText) name.findViewById(R.id.changname_et_name)).getText().toString());
        type(name, R.id.changname_et_name, "读书人");
        name.findViewById(R.id.changname_tv_save).performClick();
        waitFor("the save", name::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("读书人", serverProfile().getString("nickname"));
    }

    @Test
    public void changeEmail() throws Exception {
        Activity editor = profileEditor();
        Activity email = open(editor, R.id.userinfo_rl_youxiang, ChangEmailActivity.class);
        type(email, R.id.chang_email_et_name, "reader@example.com");
        email.findViewById(R.id.chang_email_tv_save).performClick();
        waitFor("the save", email::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("reader@example.com", serverProfile().getString("email"));
    }

    @Test
    public void changePasswordLogsOut() throws Exception {
        Activity editor = profileEditor();
        Activity password = open(editor, R.id.userinfo_rl_xiugaimima, XiuGaiMimaActivity.class);
        type(password, R.id.et_oldWord, "abc123");
        type(password, R.id.et_newWord, "new456");
        type(password, R.id.et_confirmWord, "new456");
        // titlelayout_guanli is the save button on this screen.
        password.findViewById(R.id.titlelayout_guanli).performClick();
        waitFor("the save", password::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A changed password logs the user out: LoginActivity starts, the editor finishes and the
        // stored uid becomes "".
        assertEquals(LoginActivity.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        assertEquals("", SharedPrefrenceUtils.getUid());
        // The server now takes the new password.
        assertEquals("ok", post("user/login", "phone", account.getString("phone"), "pwd", "new456").getString("status"));
    }

    @Test
    public void completePersonalInfoWithThePickers() throws Exception {
        Activity editor = profileEditor();
        Activity info = open(editor, R.id.userinfo_rl_wanshanziliao, WanShanziliaoActivity.class);
        info.findViewById(R.id.ll_sex).performClick();
        // Sex popup: picks ziliao_tv_nan, shown as 男.
        latestPopup().getContentView().findViewById(R.id.ziliao_tv_nan).performClick();
        info.findViewById(R.id.ll_hunyin).performClick();
        // The marriage popup reuses the same option ids; its ziliao_tv_nv option shows as 已婚.
        latestPopup().getContentView().findViewById(R.id.ziliao_tv_nv).performClick();
        info.findViewById(R.id.ll_shengri).performClick();
        PopupWindow date = latestPopup();
        WheelView years = date.getContentView().findViewById(R.id.welYear);
        // Derives one wheel row's height from the child's full height. A child 2080 px tall gives
        // 20 px per row.
        int row = years.getChildAt(0).getHeight() / (100 + 4); // 100 years and two blank rows at each end
        years.scrollTo(0, 30 * row); // the user flicks the year wheel 30 years back
        // The ACTION_UP lets the wheel settle on the row it was scrolled to. The 200 ms idle lets
        // that finish before the date is confirmed.
        years.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        date.getContentView().findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(info, R.id.ziliao_et_zhiye, "教师");
        type(info, R.id.ziliao_et_xihao, "读书");
        // Expects 30 years back from the current year, on month 1 and day 1: a current year Y
        // gives (Y − 30)年1月1日.
        String birthday = (Calendar.getInstance().get(Calendar.YEAR) - 30) + "年1月1日";
        assertTrue(visibleTexts(info.getWindow().getDecorView()).containsAll(Arrays.asList("男", "已婚", birthday)));
        info.findViewById(R.id.ziliao_tv_save).performClick();
        waitFor("the save", info::isFinishing);
        assertEquals("完善资料成功", ShadowToast.getTextOfLatestToast());
        JSONObject profile = serverProfile();
        // The server stores both choices as "1", the birthday as the shown text, and the job and
        // hobby under career and intrest.
        assertEquals(Arrays.asList("1", "1", birthday, "教师", "读书"), Arrays.asList(profile.getString("sex"),
                profile.getString("marriage"), profile.getString("birthday"), profile.getString("career"), profile.getString("intrest")));
    }

    @Test
    public void changeBoundPhoneInTwoSteps() throws Exception {
        Activity editor = profileEditor();
        Activity verify = open(editor, R.id.userinfo_rl_bangdingshouji, BangDingShouJiHaoOneActivity.class);
        // The first step comes filled in with the account's current phone.
        assertEquals(account.getString("phone"), ((EditText) verify.findViewById(R.id.et_phone)).getText().toString());
        getCode(verify, R.id.btn_get);
        type(verify, R.id.et_code, smsCode(account.getString("phone")));
        verify.findViewById(R.id.btn_commit).performClick();
        // peek leaves the intent in place, so next() can consume it and build the second step.
        waitFor("the second step", () -> shadowOf(verify).peekNextStartedActivity() != null);
        Activity bind = next(verify, BangDingShoujiActivity.class);
        String phone = newPhone();
        type(bind, R.id.et_phone, phone);
        getCode(bind, R.id.btn_get);
        type(bind, R.id.et_code, smsCode(phone));
        bind.findViewById(R.id.btn_commit).performClick();
        waitFor("the binding", bind::isFinishing);
        assertEquals("绑定手机号成功", ShadowToast.getTextOfLatestToast());
        // After binding, the server's mobile field holds the new phone.
        assertEquals(phone, serverProfile().getString("mobile"));
    }

    @Test
    public void bindingWhenLoggedInElsewhereKeepsTheLoginPopup() throws Exception {
        account = loggedIn();
        Activity bind = secondPhoneStep();
        // After this second login for the same account, the bind request gets the popup below
        // instead of finishing the screen.
        post("user/login", "phone", account.getString("phone"), "pwd", "abc123"); // the other device
        type(bind, R.id.et_phone, newPhone());
        type(bind, R.id.et_code, "123456");
        bind.findViewById(R.id.btn_commit).performClick();
        waitFor("the popup", () -> latestPopup() != null);
        assertTrue(visibleTexts(latestPopup().getContentView()).contains("您的账号已在另一台设备上已经登录，请重新登录"));
        assertFalse(bind.isFinishing());
    }

    @Test
    public void bindWechatWithACode() throws Exception {
        Activity editor = profileEditor();
        Activity wechat = open(editor, R.id.userinfo_rl_bangdiangweixin, BangDingWeiXinActivity.class);
        // A WeChat user with an openid made unique from newPhone.
        String user = new JSONObject().put("openid", "wx" + newPhone()).put("nickname", "微信读者").toString();
        // Asks the server for a bind code for that openid; typing it on the screen binds that
        // WeChat user to this account.
        String code = post("wx/bind_code", "openid", new JSONObject(user).getString("openid")).getJSONObject("msg").getString("code");
        type(wechat, R.id.et_name, code);
        wechat.findViewById(R.id.btn_commit).performClick();
        waitFor("the binding", wechat::isFinishing);
        assertEquals("绑定微信成功", ShadowToast.getTextOfLatestToast());
        // Signing in with the same WeChat user now returns this account's uid, with is_phone "1".
        JSONObject signIn = post("user/third_login", "userinfo", user).getJSONObject("msg");
        assertEquals(Arrays.asList(account.getString("uid"), "1"), Arrays.asList(signIn.getString("uid"), signIn.getString("is_phone")));
    }

    @Test
    public void editsCheckTheirFieldsBeforeSending() throws Exception {
        Activity editor = profileEditor();
        Activity name = open(editor, R.id.userinfo_rl_xingming, ChangeNameActivity.class);
        // An empty name is refused before sending.
        type(name, R.id.changname_et_name, "");
        tapAndToast(name, R.id.changname_tv_save, "请输入您的名称");
        Activity email = open(editor, R.id.userinfo_rl_youxiang, ChangEmailActivity.class);
        // An empty email gives one toast, and an address without @ gives another.
        tapAndToast(email, R.id.chang_email_tv_save, "请输入邮箱");
        type(email, R.id.chang_email_et_name, "reader.example.com");
        tapAndToast(email, R.id.chang_email_tv_save, "邮箱格式不正确");
        Activity password = open(editor, R.id.userinfo_rl_xiugaimima, XiuGaiMimaActivity.class);
        type(password, R.id.et_oldWord, "abc123");
        type(password, R.id.et_newWord, "new456");
        // A mismatched confirmation is caught first. A matching 5-character password is then
        // refused by the 6 to 12 length rule.
        type(password, R.id.et_confirmWord, "new457");
        tapAndToast(password, R.id.titlelayout_guanli, "新密码和确认密码不一样");
        type(password, R.id.et_newWord, "new45");
        type(password, R.id.et_confirmWord, "new45");
        tapAndToast(password, R.id.titlelayout_guanli, "请输入6到12位新密码");
        Activity bind = secondPhoneStep();
        // The new phone may not equal the old one.
        type(bind, R.id.et_phone, account.getString("phone"));
        type(bind, R.id.et_code, "123456");
        tapAndToast(bind, R.id.btn_commit, "不能和旧手机号一样");
        Activity wechat = open(editor, R.id.userinfo_rl_bangdiangweixin, BangDingWeiXinActivity.class);
        // An empty WeChat code is refused.
        tapAndToast(wechat, R.id.btn_commit, "请输入验证码");
        // No screen finished, and the server still has the default nickname, an empty email and
        // the old phone.
        assertFalse(name.isFinishing() || email.isFinishing() || password.isFinishing() || bind.isFinishing() || wechat.isFinishing());
        JSONObject profile = serverProfile();
        assertEquals(Arrays.asList("用户" + account.getString("uid"), "", account.getString("phone")),
                Arrays.asList(profile.getString("nickname"), profile.getString("email"), profile.getString("mobile")));
    }

    @Test
    public void editsShowTheServersRefusal() throws Exception {
        Activity editor = profileEditor();
        Activity password = open(editor, R.id.userinfo_rl_xiugaimima, XiuGaiMimaActivity.class);
        // A wrong old password gets the server's refusal: the screen stays open and the user stays
        // logged in.
        type(password, R.id.et_oldWord, "abc999");
        type(password, R.id.et_newWord, "new456");
        type(password, R.id.et_confirmWord, "new456");
        tapAndToast(password, R.id.titlelayout_guanli, "原密码错误");
        assertFalse(password.isFinishing());
        assertEquals(account.getString("uid"), SharedPrefrenceUtils.getUid());
        Activity bind = secondPhoneStep(); // without the old phone verified first
        String phone = newPhone();
        type(bind, R.id.et_phone, phone);
        getCode(bind, R.id.btn_get);
        type(bind, R.id.et_code, smsCode(phone));
        // The server refuses binding a new phone without the old one verified, and mobile is
        // unchanged.
        tapAndToast(bind, R.id.btn_commit, "请先验证原手机号");
        assertEquals(account.getString("phone"), serverProfile().getString("mobile"));
        Activity wechat = open(editor, R.id.userinfo_rl_bangdiangweixin, BangDingWeiXinActivity.class);
        // A made-up code is refused, and the screen stays open.
        type(wechat, R.id.et_name, "000000");
        tapAndToast(wechat, R.id.btn_commit, "验证码错误或已过期");
        assertFalse(wechat.isFinishing());
    }
}
