// Stand-in for react-native-navigation v1's TitleBarButtonParams: a title bar button; eventId is
// sent to JS when it is pressed.
package com.reactnativenavigation.params;

public class TitleBarButtonParams {
    public String eventId;
    public String label;
}
