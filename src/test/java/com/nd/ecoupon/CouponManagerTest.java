package com.nd.ecoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.nd.adec.AuthCallback;
import com.nd.adec.AuthManager;
import com.nd.adec.AuthTokenManager;
import com.nd.adec.AuthorizedException;
import com.nd.adec.model.request.AuthRequest;
import com.nd.adec.model.response.AuthDateModel;
import com.nd.ecoupon.model.request.CouponRequest;
import com.nd.ecoupon.model.response.CouponDateModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CouponManagerTest {

    static final String BEACON = "B9407F30-F5F8-466E-AFF9-25556B57FE6D_00100_00001";

    private ReplacementServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0);
        AuthRequest.setScheme("http");
        CouponRequest.setScheme("http");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void appTokenIsSavedUntilItExpires() throws Exception {
        String token = auth();
        assertTrue(token.length() > 0);
        AuthDateModel model = new AuthDateModel();
        model.setAppToken(token);
        AuthTokenManager.saveAppToken(context, model, System.currentTimeMillis() + 60_000);
        assertEquals(token, AuthTokenManager.getAppToken(context));
        AuthTokenManager.saveAppToken(context, model, System.currentTimeMillis() - 1);
        assertNull(AuthTokenManager.getAppToken(context));
    }

    @Test
    public void couponsOfABeaconComePaged() throws Exception {
        CouponRequest request = request(CouponRequest.PATH.COUPON, auth());
        request.setBeaconIds(new String[]{BEACON});
        request.setSize(1);
        CouponDateModel first = (CouponDateModel) coupons(request);
        request.setFrom(1);
        CouponDateModel second = (CouponDateModel) coupons(request);
        assertEquals(2, first.getCount());
        assertEquals("C001", first.getItems().get(0).getId());
        assertEquals(1, second.getItems().size());
        assertEquals("C002", second.getItems().get(0).getId());
    }

    @Test
    public void integratedListJoinsBeaconsAndPlace() throws Exception {
        CouponRequest request = request(CouponRequest.PATH.INTEGRATED, auth());
        request.setBeaconIds(new String[]{BEACON, "NONE"});
        request.setLat("22.2988");
        request.setLng("114.1722");
        CouponDateModel page = (CouponDateModel) coupons(request);
        assertEquals(3, page.getCount());
        assertEquals("C007", page.getItems().get(2).getId());
    }

    @Test
    public void wrongTokenIsUnauthorized() throws Exception {
        CouponRequest request = request(CouponRequest.PATH.COUPON, "not-a-token");
        request.setBeaconIds(new String[]{BEACON});
        assertTrue(coupons(request) instanceof AuthorizedException);
    }

    private String auth() throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        AuthRequest request = new AuthRequest("127.0.0.1:" + server.port());
        request.setPackageValue(context.getPackageName());
        AuthManager.requestAuth(request, new AuthCallback() {
            @Override
            public void onAuthLoaded(AuthDateModel authDateModel) {
                result.complete(authDateModel.getAppToken());
            }

            @Override
            public void onAuthFailed(Throwable throwable) {
                result.completeExceptionally(throwable);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    private CouponRequest request(CouponRequest.PATH path, String token) {
        CouponRequest request = new CouponRequest(path);
        request.setHost("127.0.0.1:" + server.port());
        request.setAppTokenValue(token);
        return request;
    }

    /** The loaded page, or what the request failed with. */
    private Object coupons(CouponRequest request) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        CouponManager.requestCoupon(request, new CouponCallback() {
            @Override
            public void onCouponLoaded(CouponDateModel couponDateModel) {
                result.complete(couponDateModel);
            }

            @Override
            public void onCouponFailed(Throwable throwable) {
                result.complete(throwable);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }
}
