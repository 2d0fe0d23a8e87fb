package com.tormevex.app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.tormevex.app.client.modules.ConfModule;
import com.tormevex.app.client.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ConfModuleTest {

    @Before
    public void forgetReadConfig() throws Exception {
        AppStart.awaitReactContext();
        for (String name : new String[]{"mConstants", "isDebug"}) {
            Field f = ConfModule.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("isDebug") ? Boolean.FALSE : null);
        }
    }

    @Test
    public void isDebugIsFalseByDefault() {
        assertFalse(ConfModule.isDebug(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void isDebugFollowsTheConfigFile() throws Exception {
        File conf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.tormevex.app.client.conf.txt");
        FileUtils.writeFileUTF8(conf, "{\"IS_DEBUG\":true,\"SDKINIT\":[\"http://localhost/a\"]}", false);
        assertTrue(ConfModule.isDebug(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void configFileOnSharedStorageIsIgnored() throws Exception {
        File shared = new File(Environment.getExternalStorageDirectory(), "com.tormevex.app.client.conf.txt");
        FileUtils.writeFileUTF8(shared, "{\"IS_DEBUG\":true,\"SDKINIT\":[\"http://localhost/a\"]}", false);
        ConfModule conf = AppStart.module("ConfModule");
        assertEquals("http://app1.example/Api/SDKInit.do", ((String[]) conf.getConstants().get("SDKINIT"))[0]);
        assertFalse(ConfModule.isDebug(RuntimeEnvironment.getApplication()));
    }
}
