package com.reactnativenavigation.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.app.AppCompatActivity;

import com.reactnativenavigation.params.ScreenParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WindowScreenLayoutTest {

    @Test
    public void firstScreenIsPushedAsModalWithAnimation() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ScreenParams params = new ScreenParams();

        WindowScreenLayout layout = new WindowScreenLayout(activity, params);

        assertEquals(1, layout.stack.getStackSize());
        assertEquals(params, layout.stack.peek().getTag());
        assertNotNull(layout.stack.peek().getAnimation());
    }
}
