// Stand-in for react-native-navigation v1's TitleBarSearchButton: a title bar item holding a
// search field.
package com.reactnativenavigation.views;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import com.reactnativenavigation.params.TitleBarButtonParams;

public class TitleBarSearchButton extends TitleBarButton {
    TitleBarSearchButton(Menu menu, View parent, TitleBarButtonParams buttonParams, String navigatorEventId) {
        super(menu, parent, buttonParams, navigatorEventId);
    }

    @Override
    public MenuItem addToMenu(int index) {
        MenuItem item = super.addToMenu(index);
        item.setActionView(new SearchView(parent.getContext()));
        return item;
    }
}
