package com.tormevex.app.client.libzm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;

import com.reactnativenavigation.controllers.NavigationActivity;
import com.tormevex.app.client.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ZMCertModuleTest {

    private ZMCertModule module;
    private Activity activity;

    @Before
    public void start() {
        AppStart.launch();
        module = AppStart.module("ZMCertModule");
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    @Test
    public void zmCertSendsNotPassed() {
        module.zmCert("biz-1", "merchant-1");
        AppStart.idle(0);
        assertEquals(false, AppStart.lastEvent("certFinish").data);
    }

    @Test
    public void doVerifyOpensAlipayWhenInstalled() {
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(alipay, filter);

        module.doVerify("https://a.test/v?x=1");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("alipays://platformapi/startapp?appId=20000067&url=https%3A%2F%2Fa.test%2Fv%3Fx%3D1",
                started.getDataString());
    }

    @Test
    public void doVerifyOffersDownloadWithoutAlipay() {
        module.doVerify("https://a.test/v");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(0);
        assertEquals("https://m.alipay.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
