package me.zcy.smartcamera.model.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import me.domain.smartcamera.common.api.HeaderInterceptor;
import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.h.ServerApi;
import me.zcy.smartcamera.model.Login.presentation.BindActivity;
import me.zcy.smartcamera.model.Login.presentation.LoginActivity;
import me.zcy.smartcamera.model.Login.presentation.fragment.PhoneLoginFragment;
import me.zcy.smartcamera.model.Login.presentation.fragment.PwLoginFragment;
import me.zcy.smartcamera.model.Login.presentation.fragment.WxLoginFragment;
import me.zcy.smartcamera.model.family.presentation.AddActivity;
import me.zcy.smartcamera.model.main.presentation.MainActivity;
import me.zcy.smartcamera.model.splash.presentation.CVActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;
import zuo.biao.library.e.q;

/** The login jobs from the guide's "next" button, through the real screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private static String server;
    /**
     * The class name the /main/home route resolves to; assertHomeOpened uses it to recognise
     * navigation to home.
     */
    private String home;
    /** screens opened by a test, destroyed after it (they leave the EventBus then) */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();
    /** the addresses the app's client asked for */
    private static final java.util.List<String> sentUrls = new java.util.concurrent.CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @Before
    public void appPointsAtServer() {
        // the app's own client set-up (MyApplication), on the stand-in's address
        ServerApi.BASE_URL = server;
        MyApplication.apiPath = "";
        // Rebuilds the client as the app does, plus one interceptor that records each request's
        // full URL before passing it on; the password test inspects those URLs.
        RxRetroHttp.getInstance().resetInterceptor().setBaseUrl(ServerApi.BASE_URL)
                .setApiResultClass(TApiResult.class).setTimeOut(15000)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(chain -> {
                    sentUrls.add(chain.request().url().toString());
                    return chain.proceed(chain.request());
                })
                .setDefaultErrMsg("服务异常，请稍候再试").generateRetroClient();
        // Empties the stored JWT so each test starts signed out; assertHomeOpened later requires
        // it to be non-empty.
        q.j().D("JWT", "");
        // Resolved per test, and homeRoute itself may add the route when it is missing.
        home = homeRoute();
    }

    @After
    public void closeScreensAndRestoreTheAddress() {
        // Runs pause, stop and destroy in lifecycle order for each screen.
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
        // Puts back the address and apiPath that a test such as the host switch changed.
        appPointsAtServer();
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensHome() throws Exception {
        account(StandInServer.get(), "13900000001", "pw1");
        LoginActivity login = openLogin();
        PwLoginFragment pw = page(login, PwLoginFragment.class);
        type(pw, R.id.edit_phone, "13900000001");
        // Tries a wrong password first: the server's error toast must show and no JWT may be
        // stored.
        type(pw, R.id.edit_pw, "wrong");
        tick(pw);
        click(pw, R.id.btn_login);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", q.j().s("JWT"));

        type(pw, R.id.edit_pw, "pw1");
        click(pw, R.id.btn_login);
        assertHomeOpened("13900000001");
        // No recorded URL may contain the password, so it never travels in an address.
        for (String url : sentUrls) {
            assertFalse(url, url.contains("pw1"));
        }
    }

    @Test
    public void smsLoginWithTheIssuedCode() throws Exception {
        account(StandInServer.get(), "13900000002", "pw2");
        LoginActivity login = openLogin();
        PhoneLoginFragment phone = page(login, PhoneLoginFragment.class);
        tick(phone);
        type(phone, R.id.edit_phone, "13900000002");
        // The account set-up already asked for a code, so there is an earlier code to compare
        // against and detect the new one.
        String before = StandInServer.get().smsCode("13900000002");
        click(phone, R.id.tv_yzm);
        waitFor(() -> !before.equals(StandInServer.get().smsCode("13900000002")));
        // the 60 s resend lock runs
        waitFor(() -> ((android.widget.TextView) phone.getView().findViewById(R.id.tv_yzm)).getText().toString().endsWith("秒"));

        // Picks a code certain to differ from the issued one: "000000", unless that is the real
        // code, in which case "111111".
        type(phone, R.id.edit_yzm, "000000".equals(StandInServer.get().smsCode("13900000002")) ? "111111" : "000000");
        click(phone, R.id.btn_login);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", q.j().s("JWT"));

        type(phone, R.id.edit_yzm, StandInServer.get().smsCode("13900000002"));
        click(phone, R.id.btn_login);
        assertHomeOpened("13900000002");
    }

    @Test
    public void firstSmsLoginCompletesTheOwnProfileOnceThenHomeShowsIt() throws Exception {
        // A number with no account: its first SMS login leads to the profile screen rather than
        // home.
        smsLogin("13900000005");
        AddActivity profile = open(AddActivity.class, nextStarted(AddActivity.class.getName()));
        // the signed-in member, not a blank page
        assertEquals("用户0005", ((TextView) profile.findViewById(R.id.textView1)).getText().toString());
        ((TextView) profile.findViewById(R.id.textView1)).setText("陈小明");
        ((TextView) profile.findViewById(R.id.textView5)).setText("1988-01-15");
        ((RadioButton) profile.findViewById(R.id.checkBox_1)).setChecked(true);
        profile.findViewById(R.id.textViewPost).performClick();
        assertHomeOpened("13900000005");
        JSONArray own = new JSONArray();
        for (Object m : get(StandInServer.get(), "/mobile/family/list?userId=" + q.j().s("USERINFO_USERID")).getJSONArray("data")) {
            // Keeps the members whose realtion field is "0". Exactly one must exist, so completing
            // the profile changed it rather than adding a second.
            if ("0".equals(((JSONObject) m).getString("realtion"))) own.add(m);
        }
        assertEquals(1, own.size());
        // The birth date is stored as epoch milliseconds of local midnight on 1988-01-15, compared
        // as a string.
        assertEquals(String.valueOf(java.sql.Date.valueOf("1988-01-15").getTime()), own.getJSONObject(0).getString("birth"));

        // the next login goes straight home, whose dashboard shows the profile's gender and age once the Me tab loaded the user
        smsLogin("13900000005");
        // The second login of the same number goes straight home; the returned intent is used to
        // open the home screen.
        MainActivity home = open(MainActivity.class, assertHomeOpened("13900000005"));
        home.findViewById(R.id.ll_my).performClick();
        TextView age = home.findViewById(R.id.tv_age);
        // The expected age is the whole years from 1988-01-15 to today as Period counts them, so
        // the check holds on any run date.
        waitFor(() -> String.valueOf(java.time.Period.between(java.time.LocalDate.of(1988, 1, 15), java.time.LocalDate.now()).getYears()).equals(age.getText().toString()));
        // the gender icon: Glide was asked for the male one
        ImageView shown = home.findViewById(R.id.iv_sex), male = new ImageView(home);
        Glide.with(home).load(R.mipmap.icon_sex_blue).apply(new RequestOptions().circleCrop()).into(male);
        // Compares the request Glide holds for the shown icon with one built for the male icon
        // with the same circle crop. The comparison is between requests, not pixels.
        assertTrue(new DrawableImageViewTarget(shown).getRequest().isEquivalentTo(new DrawableImageViewTarget(male).getRequest()));
    }

    @Test
    public void wechatLoginOfAnUnboundAccountBindsAPhoneThenOpensHome() throws Exception {
        account(StandInServer.get(), "13900000003", "pw3");
        LoginActivity login = openLogin();
        WxLoginFragment wx = page(login, WxLoginFragment.class);
        click(wx, R.id.rl_wx_login);
        // Without the agreement box ticked, the WeChat button only shows this toast.
        assertEquals("请勾选同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        tick(wx);
        click(wx, R.id.rl_wx_login);
        // An unbound WeChat account goes to the bind screen, carrying a unionId extra.
        Intent bind = nextStarted(BindActivity.class.getName());
        assertNotNull(bind.getStringExtra("unionId"));

        BindActivity bindScreen = open(BindActivity.class, bind);
        ((EditText) bindScreen.findViewById(R.id.edit_phone)).setText("13900000003");
        String before = StandInServer.get().smsCode("13900000003");
        bindScreen.findViewById(R.id.tv_yzm).performClick();
        waitFor(() -> !before.equals(StandInServer.get().smsCode("13900000003")));
        ((EditText) bindScreen.findViewById(R.id.edit_yzm)).setText(StandInServer.get().smsCode("13900000003"));
        bindScreen.findViewById(R.id.btn_bind).performClick();
        assertHomeOpened("13900000003");
    }

    @Test
    public void hostSwitchSendsTheNextLoginToTheNewAddress() throws Exception {
        StandInServer other = new StandInServer(0);
        try {
            account(other, "13900000004", "pw4");
            LoginActivity login = openLogin();
            WxLoginFragment wx = page(login, WxLoginFragment.class);
            // An address with a path segment: the switch stores the whole text as the base URL and
            // the segment "seg" alone as apiPath.
            type(wx, R.id.edit_ip, other.url() + "/seg");
            click(wx, R.id.btn_sethost);
            assertEquals(other.url() + "/seg", ServerApi.BASE_URL);
            assertEquals("seg", MyApplication.apiPath);

            PwLoginFragment pw = page(login, PwLoginFragment.class);
            type(pw, R.id.edit_phone, "13900000004");
            type(pw, R.id.edit_pw, "pw4");
            tick(pw);
            click(pw, R.id.btn_login);
            assertHomeOpened("13900000004");
        } finally {
            other.stop();
        }
    }

    @Test
    public void pagesSwitchOnTheEventStrings() {
        LoginActivity login = openLogin();
        ViewPager pager = login.findViewById(R.id.view_pager);
        // The pages are ordered 0 WeChat, 1 password, 2 SMS. The forward links move up one page
        // and each back button moves down one.
        assertEquals(0, pager.getCurrentItem());
        click(page(login, WxLoginFragment.class), R.id.tv_pw_login);
        assertEquals(1, pager.getCurrentItem());
        click(page(login, PwLoginFragment.class), R.id.tv_phone_login);
        assertEquals(2, pager.getCurrentItem());
        click(page(login, PhoneLoginFragment.class), R.id.iv_back);
        assertEquals(1, pager.getCurrentItem());
        click(page(login, PwLoginFragment.class), R.id.iv_back);
        assertEquals(0, pager.getCurrentItem());
        // Posting this event string on the default EventBus finishes the login screen.
        org.greenrobot.eventbus.EventBus.getDefault().post(new me.domain.smartcamera.domain.response.MessageEvent("关闭登录"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusalsSendNothing() {
        LoginActivity login = openLogin();
        PwLoginFragment pw = page(login, PwLoginFragment.class);
        type(pw, R.id.edit_phone, "13900000009");
        type(pw, R.id.edit_pw, "x");
        // The box is not ticked, so the login click is refused with the agreement toast.
        click(pw, R.id.btn_login);
        assertEquals("请勾选同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());

        PhoneLoginFragment phone = page(login, PhoneLoginFragment.class);
        tick(phone);
        // The box is ticked but the phone number is empty, so the code request is refused with a
        // toast.
        click(phone, R.id.tv_yzm);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        idle();
        // No code was issued for the empty number, and no screen was started.
        assertNull(StandInServer.get().smsCode(""));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---- helpers

    /** the SMS login from the guide, with the code the server issued */
    private static void smsLogin(String number) {
        PhoneLoginFragment phone = page(openLogin(), PhoneLoginFragment.class);
        tick(phone);
        type(phone, R.id.edit_phone, number);
        click(phone, R.id.tv_yzm);
        // The countdown text ending in "秒" shows that the code request went out, so the server has
        // issued a code before it is typed.
        waitFor(() -> ((TextView) phone.getView().findViewById(R.id.tv_yzm)).getText().toString().endsWith("秒"));
        type(phone, R.id.edit_yzm, StandInServer.get().smsCode(number));
        click(phone, R.id.btn_login);
    }

    /** guide's "next" → /login/log */
    private static LoginActivity openLogin() {
        // The guide screen is opened without an intent.
        CVActivity guide = open(CVActivity.class, null);
        guide.findViewById(R.id.bt_next).performClick();
        Intent next = nextStarted(LoginActivity.class.getName());
        LoginActivity login = open(LoginActivity.class, next);
        // Runs the looper so the pager's fragments are attached before page() searches them.
        idle();
        return login;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume. The controller is kept in
        // opened so the After method can tear the screen down.
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    private static <T extends Fragment> T page(LoginActivity login, Class<T> type) {
        // Returns the first attached fragment of the requested type, or fails with the type's name
        // if there is none.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    private static void tick(Fragment page) {
        ((CheckBox) page.getView().findViewById(R.id.cb)).setChecked(true);
    }

    /**
     * Idles after every click, so posted handlers run and the click debounce is over before the
     * next click.
     */
    private static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        idle();
    }

    private Intent assertHomeOpened(String phone) {
        Intent next = null;
        // Polls for up to 10 s. Each getNextStartedActivity call takes the next intent off the
        // queue, so intents for other screens are dropped while it waits for home.
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && !home.equals(next.getComponent().getClassName())) {
                next = null;
            }
        }
        // Reaching home is not enough: a JWT, the signed-in phone and a user id must all have been
        // stored.
        assertNotNull("no navigation to /main/home; last toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertFalse(q.j().s("JWT").isEmpty());
        assertEquals(phone, q.j().s("USERINFO_PHONE"));
        assertFalse(q.j().s("USERINFO_USERID").isEmpty());
        return next;
    }

    private static Intent nextStarted(String className) {
        // Uses the same polling and dropping as assertHomeOpened, but returns the matching intent
        // or fails with the class name after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && className.equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + className);
    }

    /** the class /main/home opens; a placeholder while the home screen is not in the build */
    @SuppressWarnings("unchecked")
    private static String homeRoute() {
        // Resolves the path through ARouter's route table to find its destination class.
        Postcard postcard = ARouter.getInstance().build("/main/home");
        try {
            LogisticsCenter.completion(postcard);
        } catch (NoRouteFoundException e) {
            try {
                // When the route is missing, registers /main/home in ARouter's static route map
                // with Activity as its class, then resolves again, so home is recognised by that
                // class name.
                java.lang.reflect.Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
                routes.setAccessible(true);
                ((Map<String, RouteMeta>) routes.get(null)).put("/main/home",
                        RouteMeta.build(RouteType.ACTIVITY, Activity.class, "/main/home", "main", -1, Integer.MIN_VALUE));
            } catch (ReflectiveOperationException r) {
                throw new IllegalStateException(r);
            }
            LogisticsCenter.completion(postcard);
        }
        // This name is what assertHomeOpened compares started intents against.
        return postcard.getDestination().getName();
    }

    /**
     * Runs the main looper at least once before the condition is read: a click's debounce (ButterKnife
     * lets the next click through only once the looper has run) is over when this returns.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            // The limit is checked before each round, and the failure message carries the last
            // toast text to show what the app reported.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            idle();
        } while (!condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The short sleep gives work off the main thread time to post its results between
            // looper runs.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    /** a user with a password and a complete profile, made through the server's own endpoints */
    private static void account(StandInServer on, String phone, String password) throws Exception {
        get(on, "/mobile/user/checkSendSmsCode?phone=" + phone);
        // Registers with the code that the preceding checkSendSmsCode made the server issue. The
        // nickname is "u" plus the last four digits, so 13900000001 becomes "u0001". The family
        // save that follows gives the new profile a birth date.
        JSONObject info = get(on, "/mobile/user/register?phone=" + phone + "&password=" + password
                + "&nickName=u" + phone.substring(7) + "&smsCode=" + on.smsCode(phone)).getJSONObject("data");
        get(on, "/mobile/family/save?id=" + info.getJSONObject("family").getString("id")
                + "&owerId=" + info.getString("userId") + "&birth=1990-01-01");
    }

    private static JSONObject get(StandInServer on, String path) throws Exception {
        // The "\\A" delimiter makes Scanner return the whole response body as one token.
        try (InputStream in = new URL(on.url() + path).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            JSONObject answer = JSON.parseObject(s.useDelimiter("\\A").next());
            // Every helper request must answer with code "0"; the path becomes the failure
            // message.
            assertEquals(path, "0", answer.getString("code"));
            return answer;
        }
    }
}
