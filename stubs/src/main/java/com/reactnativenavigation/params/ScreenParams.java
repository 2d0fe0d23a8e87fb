// Stand-in for react-native-navigation v1's ScreenParams: the screen a layout shows.
package com.reactnativenavigation.params;

public class ScreenParams {
    public String screenId;
    public String title;
}
