// Stand-in for react-native-navigation v1's SideMenuParams: a side menu's screen.
package com.reactnativenavigation.params;

public class SideMenuParams {
    public String screenId;
}
