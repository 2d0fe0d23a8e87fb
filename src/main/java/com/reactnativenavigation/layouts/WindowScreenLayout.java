package com.reactnativenavigation.layouts;

import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.reactnativenavigation.params.ScreenParams;

/**
 * Single-screen layout whose initial screen is pushed as a modal with animation; it passes no left
 * or right side menu params.
 */
public class WindowScreenLayout extends SingleScreenLayout {

	public WindowScreenLayout(AppCompatActivity activity, ScreenParams screenParams) {
		super(activity, null, null, screenParams);
	}

	@Override
	protected void pushInitialScreen(RelativeLayout.LayoutParams lp) {
		// Replaces the parent's initial push so the first screen enters with the modal animation.
		stack.pushInitialModalScreenWithAnimation(screenParams, lp);
	}
}
