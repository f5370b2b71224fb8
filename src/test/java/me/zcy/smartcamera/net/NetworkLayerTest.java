/*
 * Drives the login and user repositories over real HTTP. StandInServer is started once for the
 * class. Before each test, RxRetroHttp is rebuilt with ServerAddress.of as the base URL,
 * TApiResult as the result type, a 15 s timeout and HeaderInterceptor. Each repository call
 * returns an observable that the tests block on with blockingFirst. serverCode turns a failing
 * call into the code of its ServerException, so the error cases compare codes as strings. The
 * null-data test points the client at its own MockWebServer, and the next @Before points it back.
 */
package me.zcy.smartcamera.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.domain.smartcamera.common.api.HeaderInterceptor;
import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.domain.smartcamera.rxretrofit.exception.ServerException;
import me.zcy.smartcamera.login.data.repository.LoginRepositoryImpl;
import me.zcy.smartcamera.module.user.data.repository.UserRepositoryImpl;
import stubs.server.ServerAddress;
import stubs.server.StandInServer;
import zuo.biao.library.e.q;

/** Repositories through the real client (RxRetroHttp, HeaderInterceptor) to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLayerTest {

    private static final String PHONE = "13800000001";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Runs before every test, so a client repointed inside one test, as the null-data test does,
     * never reaches the next one.
     */
    @Before
    public void client() {
        // as the app starts it, with the address setting pointing at the stand-in
        RxRetroHttp.getInstance().resetInterceptor()
                .setBaseUrl(ServerAddress.of("https://server.example"))
                .setApiResultClass(TApiResult.class).setTimeOut(15000)
                .addInterceptor(new HeaderInterceptor())
                .setDefaultErrMsg("服务异常，请稍候再试").generateRetroClient();
        // These three keys get an empty string before every test, and the first test later
        // compares the JWT key with the token its login returns.
        for (String key : new String[]{"USERINFO_PHONE", "USERINFO_USERID", "JWT"}) {
            q.j().D(key, "");
        }
    }

    @Test
    public void smsLoginSavesTheSessionAndTheJwtHeaderReachesTheServer() {
        LoginRepositoryImpl login = new LoginRepositoryImpl();
        // The code request comes first, because smsCode then reads back from StandInServer the
        // code issued for this phone, which the login has to present.
        assertNotNull(login.checkSmsCode(PHONE).blockingFirst());
        String code = StandInServer.get().smsCode(PHONE);
        UserInfo info = login.login(PHONE, code, 1).blockingFirst();
        assertEquals(PHONE, info.getUser().getPhone());
        assertEquals(info.getJwt(), q.j().s("JWT"));

        UserRepositoryImpl users = new UserRepositoryImpl();
        // Looking up the logged-in user's own id must return that same id.
        assertEquals(info.getUserId(), users.getUserInfo(info.getUserId()).blockingFirst().getUserId());

        // a jwt the server never issued: the session has expired
        q.j().D("JWT", "expired");
        // serverCode catches only ServerException, so any other failure escapes and fails the test
        // with its own error rather than a code mismatch.
        assertEquals("401", serverCode(() -> users.getUserInfo(info.getUserId()).blockingFirst()));
    }

    @Test
    public void wrongPasswordAndUnboundWechatGiveTheServerCodes() {
        LoginRepositoryImpl login = new LoginRepositoryImpl();
        // Both failures must arrive as ServerException carrying the server's code: 1001 for the
        // wrong password, 1002 for the union id that has no binding.
        assertEquals("1001", serverCode(() -> login.login("13800000002", "nope", 0).blockingFirst()));
        me.domain.smartcamera.domain.request.WxChatRequest request = new me.domain.smartcamera.domain.request.WxChatRequest();
        request.setUnionid("union-x");
        assertEquals("1002", serverCode(() -> login.weChatLogin(request).blockingFirst()));
    }

    @Test
    public void successWithNullDataIsTheDataNullError() throws Exception {
        // try-with-resources shuts this MockWebServer down even when an assertion fails, and its
        // one queued response answers the single getUserInfo request.
        try (okhttp3.mockwebserver.MockWebServer server = new okhttp3.mockwebserver.MockWebServer()) {
            server.enqueue(new okhttp3.mockwebserver.MockResponse().setBody("{\"code\":\"0\",\"msg\":\"ok\",\"data\":null}"));
            // Only the base URL and result type are set here, which is enough for one request to
            // the local server.
            RxRetroHttp.getInstance().resetInterceptor().setBaseUrl(server.url("/").toString())
                    .setApiResultClass(TApiResult.class).generateRetroClient();
            try {
                new UserRepositoryImpl().getUserInfo("1").blockingFirst();
                fail("null data passed as success");
            } catch (RuntimeException e) {
                // blockingFirst rethrows a RuntimeException as it is but wraps a checked one, so
                // the expected exception may be the caught one or the wrapper's cause.
                assertTrue(e instanceof me.domain.smartcamera.rxretrofit.exception.SuccessWithNullDataException
                        || e.getCause() instanceof me.domain.smartcamera.rxretrofit.exception.SuccessWithNullDataException);
            }
        }
    }

    private static String serverCode(Runnable call) {
        try {
            call.run();
        } catch (ServerException e) {
            return e.getCode();
        }
        // fail throws AssertionError, so the return after it is there only for the compiler, and a
        // call that completes without ServerException fails the test.
        fail("no server error");
        return null;
    }
}
