// Stand-in for react-native-navigation v1's SingleScreenLayout: a layout with one screen stack,
// whose first screen is pushed by pushInitialScreen.
package com.reactnativenavigation.layouts;

import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.reactnativenavigation.params.ScreenParams;
import com.reactnativenavigation.params.SideMenuParams;
import com.reactnativenavigation.screens.ScreenStack;

public class SingleScreenLayout extends RelativeLayout {
    protected final AppCompatActivity activity;
    protected final ScreenParams screenParams;
    protected ScreenStack stack;

    public SingleScreenLayout(AppCompatActivity activity, SideMenuParams leftSideMenuParams,
                              SideMenuParams rightSideMenuParams, ScreenParams screenParams) {
        super(activity);
        this.activity = activity;
        this.screenParams = screenParams;
        stack = new ScreenStack(activity, this);
        pushInitialScreen(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void pushInitialScreen(LayoutParams lp) {
        stack.pushInitialScreen(screenParams, lp);
    }
}
