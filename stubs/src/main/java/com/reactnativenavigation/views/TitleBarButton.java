// Stand-in for react-native-navigation v1's TitleBarButton: a menu item in the title bar.
package com.reactnativenavigation.views;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.reactnativenavigation.params.TitleBarButtonParams;

public class TitleBarButton {
    protected final Menu menu;
    protected final View parent;
    protected final TitleBarButtonParams buttonParams;
    protected final String navigatorEventId;

    TitleBarButton(Menu menu, View parent, TitleBarButtonParams buttonParams, String navigatorEventId) {
        this.menu = menu;
        this.parent = parent;
        this.buttonParams = buttonParams;
        this.navigatorEventId = navigatorEventId;
    }

    public MenuItem addToMenu(int index) {
        return menu.add(Menu.NONE, Menu.NONE, index, buttonParams.label);
    }
}
