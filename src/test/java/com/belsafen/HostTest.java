package com.belsafen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsafen.utils.SharedPrefrenceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;
import com.belsafen.utils.ToastUtil;
import com.facebook.soloader.SoLoader;
import com.lidroid.xutils.HttpUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's own parts for running the app under Robolectric (Fresco's SoLoader in test mode, a media-info provider
 * for MediaPlayer), waiting for the answers of the server stand-in, which arrive on the main looper, and the
 * accounts and payments that tests set up on that server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 10_000_000));
    private static final WXAPIFactory.Wallet UNPAID = WXAPIFactory.wallet;

    @Before
    public void setUpHost() throws Exception {
        SoLoader.setInTestMode();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 10));
        // The app keeps the first application's context and preferences in statics; each test has its own.
        setStatic(ToastUtil.class, "context", RuntimeEnvironment.getApplication());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Login_Type", 0);
        setStatic(SharedPrefrenceUtils.class, "sp", prefs);
        setStatic(SharedPrefrenceUtils.class, "editor", prefs.edit());
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static boolean imagesRedirected;

    @After
    public void restoreHost() {
        WXAPIFactory.wallet = UNPAID;
        if (imagesRedirected) {
            Glide.get(RuntimeEnvironment.getApplication()).register(GlideUrl.class, InputStream.class, new HttpUrlGlideUrlLoader.Factory());
            imagesRedirected = false;
        }
    }

    /** Image loads reach the server stand-in, as the xUtils requests do (the host has no other network); until the test ends. */
    protected static void imagesFromTheServerStandIn() {
        imagesRedirected = true;
        Glide.get(RuntimeEnvironment.getApplication()).register(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                        return (url, width, height) -> new HttpUrlFetcher(new GlideUrl(
                                url.toStringUrl().replaceFirst("^https?://[^/]+", System.getProperty("xutils.server"))));
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }

    /** Sends a form POST straight to the server stand-in, as a test's own setup does, and returns its JSON reply. */
    protected static JSONObject post(String path, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("xutils.server") + "/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        return "138" + String.format("%08d", PHONES.incrementAndGet());
    }

    /** The last SMS code the server stand-in sent to the phone (it writes them to $SMS_LOG). */
    protected static String smsCode(String phone) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(Paths.get(System.getenv("SMS_LOG")))) {
            if (line.startsWith(phone + " ")) {
                code = line.substring(phone.length() + 1).trim();
            }
        }
        return code;
    }

    /** Registers a new account on the server stand-in and stores it as logged in, as the app's login does. */
    protected static JSONObject loggedIn() throws Exception {
        String phone = newPhone();
        post("user/sms", "phone", phone);
        JSONObject msg = post("user/reg", "phone", phone, "pwd", "abc123", "code", smsCode(phone)).getJSONObject("msg");
        SharedPrefrenceUtils.setUid(msg.getString("uid"));
        SharedPrefrenceUtils.setToken(msg.getString("token"));
        SharedPrefrenceUtils.setIs_vip(msg.getString("is_vip"));
        SharedPrefrenceUtils.setPhone(phone);
        SharedPrefrenceUtils.setPwd("abc123");
        return msg.put("phone", phone);
    }

    /** Makes WeChat pay answer paid, with the payment notice reaching the server stand-in as WeChat's would. */
    protected static void payingWallet() {
        WXAPIFactory.wallet = req -> {
            try {
                return "ok".equals(post("pays/notify", "prepay_id", req.prepayId).optString("status"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    /** A logged-in account that has bought VIP through the server stand-in with a paid order. */
    protected static JSONObject loggedInVip() throws Exception {
        JSONObject account = loggedIn();
        JSONObject order = post("pays/app_pay", "uid", account.getString("uid"), "token", account.getString("token"), "vip_years", "1");
        post("pays/notify", "prepay_id", order.getJSONObject("msg").getString("prepayid"));
        JSONObject login = post("user/login", "phone", account.getString("phone"), "pwd", "abc123").getJSONObject("msg");
        SharedPrefrenceUtils.setToken(login.getString("token"));
        SharedPrefrenceUtils.setIs_vip(login.getString("is_vip"));
        return account.put("token", login.getString("token"));
    }

    /** A finger down and up on the view, as on rows that read raw touches. */
    protected static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A finger put on the view at height y, drawn dy down (up when negative) and lifted, as a pull on a list. */
    protected static void drag(View view, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int d = 20; d <= Math.abs(dy); d += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, x, y + Math.signum(dy) * d, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The old book's detail screen, as the book lists open it. */
    protected static Activity openBook(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShuDetailsActivity.class)
                .putExtra("id", id).putExtra("name", name);
        Activity book = Robolectric.buildActivity(ShuDetailsActivity.class, intent).setup().get();
        waitFor("the book", () -> ((TextView) book.findViewById(R.id.sj_tv)).getText().toString().startsWith("发布于"));
        return book;
    }

    /** Waits until every request the app sent through xUtils has been answered and its answer handled. */
    protected static void settle() throws Exception {
        Field field = HttpUtils.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
        // A worker that has taken a task but not started it counts it nowhere, so the counts
        // are trusted only when the completed one held still since the check before.
        long[] before = {-1};
        waitFor("the server's answers", () -> {
            long completed = requests.getCompletedTaskCount();
            boolean still = completed == before[0];
            before[0] = completed;
            return still && completed == requests.getTaskCount();
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
