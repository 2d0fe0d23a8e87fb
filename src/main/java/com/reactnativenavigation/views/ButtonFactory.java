package com.reactnativenavigation.views;

import android.view.Menu;
import android.view.View;

import com.reactnativenavigation.params.TitleBarButtonParams;

class ButtonFactory {
    /**
     * Picks the button class from the event id; only "searchView" gets a search button, and every
     * other id, including unknown ones, gets a plain button.
     */
    public static TitleBarButton create(Menu menu, View menuitem, TitleBarButtonParams buttonParams, String screenInstanceId) {
        final TitleBarButton button;
        // A switch on a String throws NullPointerException when eventId is null.
        switch (buttonParams.eventId) {
            case "searchView":
                button = new TitleBarSearchButton(menu, menuitem, buttonParams, screenInstanceId);
                break;
            default:
                button = new TitleBarButton(menu, menuitem, buttonParams, screenInstanceId);
                break;
        }
        return button;
    }
}
