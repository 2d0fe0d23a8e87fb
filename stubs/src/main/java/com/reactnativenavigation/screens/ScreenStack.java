// Stand-in for react-native-navigation v1's ScreenStack: the screens a layout pushed, each a view
// added to the layout; a modal push enters with a slide-up animation.
package com.reactnativenavigation.screens;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.reactnativenavigation.params.ScreenParams;

import java.util.Stack;

public class ScreenStack {
    private final AppCompatActivity activity;
    private final RelativeLayout parent;
    private final Stack<View> stack = new Stack<>();

    public ScreenStack(AppCompatActivity activity, RelativeLayout parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public void pushInitialScreen(ScreenParams initialScreenParams, RelativeLayout.LayoutParams params) {
        View screen = new FrameLayout(activity);
        screen.setTag(initialScreenParams);
        parent.addView(screen, params);
        stack.push(screen);
    }

    public void pushInitialModalScreenWithAnimation(ScreenParams initialScreenParams, RelativeLayout.LayoutParams params) {
        pushInitialScreen(initialScreenParams, params);
        TranslateAnimation slideUp = new TranslateAnimation(0, 0, parent.getHeight(), 0);
        slideUp.setDuration(300);
        stack.peek().startAnimation(slideUp);
    }

    /** The top screen's view; its tag is its ScreenParams. */
    public View peek() {
        return stack.peek();
    }

    public int getStackSize() {
        return stack.size();
    }
}
