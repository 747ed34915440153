package com.dorvelin.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.dorvelin.app.AppConfig;
import com.dorvelin.app.MyApp;
import com.dorvelin.baidumap.MapGather;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.server.StubServer;
import com.squareup.picasso.Picasso;
import com.tool.commonlist.CommonListView;
import com.tool.volleyclient.VolleyClient;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against the server stand-in on loopback. The server starts anew for
 * each test on one port, since MyUrl reads the server setting once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";
    private static final int PORT;
    protected static StubServer server;

    static {
        server = StubServer.start(0);
        PORT = server.port();
        System.setProperty("chgstation.server", server.baseUrl());
    }

    @Before
    public void freshAppAndServer() throws Exception {
        server.stop();
        server = StubServer.start(PORT);
        // The app keeps its first Application, its settings and its request queue in statics;
        // Robolectric makes a new Application for every test.
        setStatic(MyApp.class, "app", RuntimeEnvironment.getApplication());
        Constructor<AppConfig> config = AppConfig.class.getDeclaredConstructor(android.content.Context.class);
        config.setAccessible(true);
        setStatic(AppConfig.class, "sUtil", config.newInstance(RuntimeEnvironment.getApplication()));
        // Requests of the last test must not answer into this one.
        VolleyClient.getInstance().cancelAllRequest(request -> true);
        setStatic(VolleyClient.class, "sInstance", null);
        setStatic(MapGather.class, "mapGather", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        setStatic(Picasso.class, "singleton", null);
        // ButterKnife's click guard waits for a main-looper post that a test's end can drop.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds; Volley answers on its own threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for a while of its clock (animations, delayed messages). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Scrolls the list to its last row and lets it come to rest, which asks for the next page. */
    public static void scrollToEnd(CommonListView<?> lv) {
        ListView list = lv.getmLv();
        list.setSelection(list.getCount() - 1);
        idle(100);
        for (int state : new int[] {OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, OnScrollListener.SCROLL_STATE_IDLE})
            ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                    ClassParameter.from(int.class, state));
    }

    /** The activity the app started last since the previous call, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        Class<T> c = (Class<T>) shadowOf(intent).getIntentClass();
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Logs the user in as the app stores a login: the server's user, saved by MyApp. */
    public static UserEntity loginAs(String phone) throws Exception {
        String url = server.baseUrl() + "userManageAction_getUserInfo?phoneNum="
                + URLEncoder.encode(URLEncoder.encode(phone, "UTF-8"), "UTF-8");
        try (InputStream in = new URL(url).openStream()) {
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            UserEntity user = new UserEntity(reply.getJSONArray("rows").getJSONObject(0));
            MyApp.saveUser(user);
            return user;
        }
    }
}
