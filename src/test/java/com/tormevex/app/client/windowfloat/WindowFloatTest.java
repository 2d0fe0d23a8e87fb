package com.tormevex.app.client.windowfloat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.R;
import com.tormevex.app.client.helper.AVContextManager;
import com.tormevex.app.client.windowfloat.modules.WindowFloatModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WindowFloatTest {

    private static List<WindowFloatView> windows() {
        WindowManager wm = (WindowManager) AppStart.context().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        List<WindowFloatView> found = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof WindowFloatView) {
                found.add((WindowFloatView) view);
            }
        }
        return found;
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void floatingWindowIsAddedOnceDragsClicksAndCloses() {
        AppStart.launch();
        WindowFloatModule module = AppStart.module("WindowFloatModule");
        module.createWindows("1400000001", "acct", "erin", "guest", "3456");
        AppStart.idle(0);
        WindowFloatView window = windows().get(0);
        assertEquals(View.INVISIBLE, window.findViewById(R.id.load_ll).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.video_view).getVisibility());

        module.createWindows("1400000001", "acct", "erin", "guest", "3457");
        AppStart.idle(0);
        assertEquals("悬浮窗已经存在了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, windows().size());

        touch(window, MotionEvent.ACTION_DOWN, 30, 40);
        touch(window, MotionEvent.ACTION_MOVE, 500, 600);
        touch(window, MotionEvent.ACTION_UP, 500, 600);
        AppStart.idle(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(470, params.x);
        assertEquals(560, params.y);
        assertNull(AppStart.lastEvent("enterLiveRoom"));

        // a tap whose finger shifts by a pixel is still a click
        touch(window, MotionEvent.ACTION_DOWN, 30, 40);
        touch(window, MotionEvent.ACTION_UP, 31, 41);
        AppStart.idle(0);
        assertEquals("3456", AppStart.lastEvent("enterLiveRoom").data);

        window.findViewById(R.id.close).performClick();
        AppStart.idle(0);
        assertEquals(0, windows().size());
        assertNull(AVContextManager.getInstance().getAVContext().getRoom());

        module.createWindows("1400000001", "acct", "erin", "guest", "3458");
        AppStart.idle(0);
        assertEquals(1, windows().size());
        module.removeWindow();
        AppStart.idle(0);
        assertEquals(0, windows().size());
        assertNull(AVContextManager.getInstance().getAVContext().getRoom());
    }

    @Test
    public void dragWithTheWindowUnderTheFingerIsNoClick() {
        AppStart.launch();
        WindowFloatModule module = AppStart.module("WindowFloatModule");
        module.createWindows("1400000001", "acct", "erin", "guest", "3456");
        AppStart.idle(0);
        WindowFloatView window = windows().get(0);
        // the window follows the finger, so the finger stays at 30,40 in it
        int[][] moves = {{MotionEvent.ACTION_DOWN, 230, 240}, {MotionEvent.ACTION_MOVE, 500, 600},
                {MotionEvent.ACTION_UP, 500, 600}};
        for (int[] move : moves) {
            MotionEvent event = MotionEvent.obtain(0, 0, move[0], move[1], move[2], 0);
            event.setLocation(30, 40);
            window.dispatchTouchEvent(event);
        }
        module.removeWindow();
        AppStart.idle(0);
        assertNull(AppStart.lastEvent("enterLiveRoom"));
    }

    @Test
    public void hideAndShowToggleTheFloatingWindow() {
        AppStart.launch();
        WindowFloatModule module = AppStart.module("WindowFloatModule");
        module.hideWindows();
        module.createWindows("1400000001", "acct", "erin", "guest", "3456");
        module.hideWindows();
        AppStart.idle(0);
        WindowFloatView window = windows().get(0);
        assertEquals(View.GONE, window.getVisibility());
        module.showWindows();
        AppStart.idle(0);
        assertEquals(View.VISIBLE, window.getVisibility());
        module.removeWindow();
        AppStart.idle(0);
    }
}
