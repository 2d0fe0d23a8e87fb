package com.reactnativenavigation.views;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.reactnativenavigation.params.TitleBarButtonParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ButtonFactoryTest {

    private TitleBarButton create(String eventId) {
        TitleBarButtonParams params = new TitleBarButtonParams();
        params.eventId = eventId;
        return ButtonFactory.create(null, new View(RuntimeEnvironment.getApplication()), params, "screen1");
    }

    @Test
    public void searchViewGivesSearchButtonAnyOtherIdPlainButton() {
        assertEquals(TitleBarSearchButton.class, create("searchView").getClass());
        assertEquals(TitleBarButton.class, create("share").getClass());
    }
}
