package com.tormevex.app.client.modules;

import static org.junit.Assert.assertEquals;

import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.RecordingPromise;
import com.tormevex.app.client.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PatchModuleTest {

    private PatchModule module;
    private File files;

    @Before
    public void start() {
        AppStart.awaitReactContext();
        module = AppStart.module("PatchModule");
        files = AppStart.context().getFilesDir();
    }

    private int patch(File patchFile) {
        RecordingPromise p = new RecordingPromise();
        module.patch("", "", patchFile.getAbsolutePath(), p);
        return (Integer) p.await().value;
    }

    /** A patch from oldText to newText made by Debian's bsdiff. */
    private File diff(String oldText, String newText) throws Exception {
        File from = new File(files, "old.js");
        File to = new File(files, "new.js");
        File out = new File(files, "bundle.patch");
        FileUtils.writeFileUTF8(from, oldText, false);
        FileUtils.writeFileUTF8(to, newText, false);
        Process bsdiff = new ProcessBuilder("/usr/bin/bsdiff", from.getPath(), to.getPath(), out.getPath())
                .inheritIO().start();
        assertEquals(0, bsdiff.waitFor());
        return out;
    }

    private String read(String name) throws Exception {
        return FileUtils.readFileUTF8(new File(files, name));
    }

    @Test
    public void patchesAWorkingCopyOfTheBundleAndBuildsOnIt() throws Exception {
        String main = read("main.jsbundle");
        String v1 = main.replace("JavaScript", "Java-Script") + "\nvar added = 1;\n";
        assertEquals(0, patch(diff(main, v1)));
        assertEquals(v1, read("temp_main.jsbundle"));
        assertEquals(main, read("main.jsbundle"));

        String v2 = "// v2\n" + v1.substring(10);
        assertEquals(0, patch(diff(v1, v2)));
        assertEquals(v2, read("temp_main.jsbundle"));
    }

    @Test
    public void badPatchOrMissingBundleFails() throws Exception {
        File bad = new File(files, "bad.patch");
        FileUtils.writeFileUTF8(bad, "BSDIFF40 not a patch at all, just text", false);
        assertEquals(2, patch(bad));
        assertEquals(read("main.jsbundle"), read("temp_main.jsbundle"));

        new File(files, "temp_main.jsbundle").delete();
        new File(files, "main.jsbundle").delete();
        assertEquals(-1, patch(bad));
    }
}
