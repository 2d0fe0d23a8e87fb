package com.tormevex.app.client.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.reactnativenavigation.controllers.NavigationActivity;
import com.sun.net.httpserver.HttpServer;
import com.switfpass.pay.activity.PayPlugin;
import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.modules.PayModule;
import com.tormevex.app.client.modules.WxPayModule;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private HttpServer server;
    private volatile String answer = "";
    private volatile int status = 200;
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private NavigationActivity activity;

    private final PayHelper.payCallBack callBack = new PayHelper.payCallBack() {
        @Override
        public void onSuccess(SQPAYTYPE paytype, String code) {
            results.add(paytype + " " + code);
        }

        @Override
        public void onFailed(SQPAYTYPE paytype, String message) {
            results.add(paytype + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppStart.launch();
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/order", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                body.write(b);
            }
            bodies.add(body.toString("UTF-8"));
            byte[] out = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/order";
    }

    private static <T extends PayParams> T params(T p) {
        p.setAPPID("app1");
        p.setAPPKey("key1");
        return p;
    }

    private String awaitResult() {
        long deadline = System.currentTimeMillis() + 10000;
        while (results.isEmpty()) {
            assertTrue("no pay result", System.currentTimeMillis() < deadline);
            AppStart.idle(10);
        }
        return results.remove(0);
    }

    private void awaitToasts(int count) {
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowToast.shownToastCount() < count) {
            assertTrue("no notice", System.currentTimeMillis() < deadline);
            AppStart.idle(10);
        }
        assertEquals("请求订单号失败", ShadowToast.getTextOfLatestToast());
    }

    /** The pay event's state and data.payType/result, e.g. "1 2 success". */
    private static String payEvent(int index) {
        long deadline = System.currentTimeMillis() + 10000;
        List<ReadableMap> events = new ArrayList<>();
        while (events.size() <= index) {
            assertTrue("no onPayResult", System.currentTimeMillis() < deadline);
            AppStart.idle(10);
            events.clear();
            for (com.facebook.react.bridge.ReactContext.JSEvent e : AppStart.context().getEmittedEvents()) {
                if (e.name.equals("onPayResult")) {
                    events.add((ReadableMap) e.data);
                }
            }
        }
        ReadableMap event = events.get(index);
        ReadableMap data = event.getMap("data");
        return event.getInt("state") + " " + data.getInt("payType") + " " + data.getString("result");
    }

    @Test
    public void aliPayEmitsSuccessOnlyForStatus9000() {
        PayModule module = AppStart.module("PayModule");
        module.aliPay("order-a");
        assertEquals("-1 2 failed", payEvent(0));
        PayTask.setNextResultStatus("9000");
        module.aliPay("order-b");
        assertEquals("1 2 success", payEvent(1));
        List<String> orders = PayTask.getOrders();
        assertEquals(Arrays.asList("order-a", "order-b"), orders.subList(orders.size() - 2, orders.size()));
    }

    @Test
    public void aliPayHelperPostsSortedOrderAndPaysWithOrderString() {
        answer = "{\"payChannelData\":{\"orderString\":\"alipay-order-1\"}}";
        AliPayParams p = params(new AliPayParams());
        p.setMoney("6");
        PayTask.setNextResultStatus("9000");
        PayHelper.getInstance(SQPAYTYPE.ALIPAY).doPayMethod(activity, url(), p, callBack);

        assertEquals("ALIPAY success", awaitResult());
        List<String> orders = PayTask.getOrders();
        assertEquals("alipay-order-1", orders.get(orders.size() - 1));
        List<String> pairs = Arrays.asList(bodies.get(0).split("&"));
        List<String> sorted = new ArrayList<>(pairs);
        Collections.sort(sorted);
        assertEquals(sorted, pairs);
        assertTrue(pairs.containsAll(Arrays.asList("appId=app1", "appKey=key1", "money=6", "paytype=ALIPAY", "payChannel=2")));
    }

    @Test
    public void swiftPassPaysWithTokenAndResultComesThroughActivityCallbacks() throws Exception {
        answer = "{\"payChannelData\":{\"token_id\":\"tok-1\"}}";
        PayHelper.getInstance(SQPAYTYPE.WFTONGPAY).doPayMethod(activity, url(), params(new WFTongParams()), callBack);

        assertEquals("WFTONGPAY failed", awaitResult());
        assertEquals("tok-1", PayPlugin.getLastRequest().getTokenId());
        assertEquals(com.switfpass.pay.MainApplication.PAY_WX_WAP, PayPlugin.getLastRequest().getTradeType());
        assertTrue(Arrays.asList(bodies.get(0).split("&")).containsAll(Arrays.asList("payChannel=1", "paytype=WFTONGPAY")));
        assertTrue(UMShareAPI.getCalls().contains("onActivityResult 1 " + Activity.RESULT_CANCELED));

        // Only request code 1 reaches WftongPay.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, 2, Activity.RESULT_OK, new Intent().putExtra("resultCode", "success"));
        AppStart.idle(10);
        assertTrue(results.isEmpty());
    }

    @Test
    public void wxPayModuleStartsSwiftPassAndEmitsOnPayResult() {
        answer = "{\"payChannelData\":{\"token_id\":\"tok-2\"}}";
        WritableMap map = Arguments.createMap();
        map.putString("APPID", "app2");
        map.putString("userName", "u2");
        map.putString("money", "30");
        PayPlugin.setNextResultCode("success");
        ((WxPayModule) AppStart.module("WxPayModule")).wxPay(url(), map);

        assertEquals("1 1 success", payEvent(0));
        assertEquals("tok-2", PayPlugin.getLastRequest().getTokenId());
        List<String> pairs = Arrays.asList(bodies.get(0).split("&"));
        assertTrue(pairs.containsAll(Arrays.asList("appId=app2", "userName=u2", "money=30", "productId=")));
    }

    @Test
    public void orderAnswerErrorsShowNoticeOrReportFailed() {
        int orders = PayTask.getOrders().size();
        // An empty orderString is not paid (the check reads orderInfo).
        answer = "{\"payChannelData\":{\"orderString\":\"\"}}";
        PayHelper.getInstance(SQPAYTYPE.ALIPAY).doPayMethod(activity, url(), params(new AliPayParams()), callBack);
        awaitToasts(1);
        answer = "";
        PayHelper.getInstance(SQPAYTYPE.ALIPAY).doPayMethod(activity, url(), params(new AliPayParams()), callBack);
        awaitToasts(2);
        answer = "not json";
        PayHelper.getInstance(SQPAYTYPE.WFTONGPAY).doPayMethod(activity, url(), params(new WFTongParams()), callBack);
        awaitToasts(3);
        AppStart.idle(50);
        assertEquals(orders, PayTask.getOrders().size());
        assertTrue(results.isEmpty());

        status = 500;
        PayHelper.getInstance(SQPAYTYPE.ALIPAY).doPayMethod(activity, url(), params(new AliPayParams()), callBack);
        assertEquals("ALIPAY HTTP 500", awaitResult());
    }
}
