package com.tormevex.app.client.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.meituan.android.walle.ChannelReader;
import com.meituan.android.walle.ChannelWriter;
import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.RecordingPromise;
import com.tormevex.app.client.modules.ConfModule;
import com.tormevex.app.client.utils.DESUtils;
import com.tormevex.app.client.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String ownApk = app.getApplicationInfo().sourceDir;
    private final File sdkInfo = new File(Environment.getExternalStorageDirectory(), "vv/.sqsdkinfo");

    @Before
    public void start() {
        AppStart.launch();
    }

    /** A copy of the app's APK; with a minimal APK Signing Block (one pair) before its central directory. */
    private File apk(String name, boolean signingBlock) throws Exception {
        byte[] zip = FileUtils.readFile(new File(ownApk));
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        if (signingBlock) {
            ByteBuffer eocd = ByteBuffer.wrap(zip, zip.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
            int cd = eocd.getInt(16);
            ByteBuffer block = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(36).putLong(4).putInt(0x7109871a).putLong(36).put("APK Sig Block 42".getBytes("US-ASCII"));
            eocd.putInt(16, cd + 44);
            out.write(zip, 0, cd);
            out.write(block.array());
            out.write(zip, cd, zip.length - cd);
        } else {
            out.write(zip);
        }
        out.close();
        return file;
    }

    private String channelOf(File apk) {
        app.getApplicationInfo().sourceDir = apk.getPath();
        return ChannelUtils.getChannelInfo(app);
    }

    private static String h5(String gameId, String mcId) {
        return "{\"gameId\":\"" + gameId + "\",\"mcId\":\"" + mcId + "\",\"scId\":\"S\"}";
    }

    @Test
    public void writtenChannelIsReadBackFromSigningBlockOrMetaInf() throws Exception {
        File signed = apk("signed.apk", true);
        ChannelUtils.writeGameChannelToFile(signed.getPath(), "M1", "S1", "1001");
        assertTrue(channelOf(signed).startsWith("mcId=M1;scId=S1;sign="));
        assertEquals(0, ChannelUtils.getApkChannelModifyFlag());
        ChannelUtils.writeGameChannelToFile(signed.getPath(), "M9", "S9", "1001");
        assertTrue(channelOf(signed).startsWith("mcId=M1;"));

        File plain = apk("plain.apk", false);
        ChannelUtils.writeGameChannelToFile(plain.getPath(), "M2", "S2", "1001");
        assertTrue(channelOf(plain).startsWith("mcId=M2;scId=S2;sign="));

        ChannelUtils.writeGameChannelToFile(new File(app.getCacheDir(), "none/x.apk").getPath(), "M3", "S3", "77");
        assertEquals("{\"mcId\":\"M3\",\"scId\":\"S3\",\"gameId\":\"77\"}",
                FileUtils.readFileUTF8(new File(sdkInfo, ".h5.channel.77")));
    }

    @Test
    public void modifyFlagIsSetForWrongOrMissingSign() throws Exception {
        File apk = apk("flag.apk", true);
        ChannelWriter.put(apk, "mcId=M1;scId=S1;sign=bad", null);
        assertEquals("mcId=M1;scId=S1;sign=bad", channelOf(apk));
        assertEquals(1, ChannelUtils.getApkChannelModifyFlag());
        ChannelWriter.put(apk, "mcId=M1;scId=S1;sign=" + ChannelUtils.getChannelInfoSign("M1", "S1"), null);
        channelOf(apk);
        assertEquals(0, ChannelUtils.getApkChannelModifyFlag());
        ChannelWriter.put(apk, "mcId=M1;scId=S1", null);
        channelOf(apk);
        assertEquals(1, ChannelUtils.getApkChannelModifyFlag());
    }

    @Test
    public void emptyOrOfficialChannelTakesH5ChannelFromPrefsThenFileThenClipboard() throws Exception {
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText(null, Base64.encodeToString(h5("2002", "X").getBytes(), Base64.NO_WRAP)));
        assertEquals("", channelOf(new File(ownApk)));
        clip.setPrimaryClip(ClipData.newPlainText(null, Base64.encodeToString(h5("1001", "C").getBytes(), Base64.NO_WRAP)));
        assertEquals("mcId=C;scId=S", channelOf(new File(ownApk)));
        assertEquals("", clip.getPrimaryClip().getItemAt(0).getText().toString());

        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        FileUtils.writeFileUTF8(new File(sdkInfo, ".h5.channel.1001"), h5("1001", "F"), false);
        assertEquals("mcId=F;scId=S", channelOf(new File(ownApk)));

        File official = apk("official.apk", true);
        ChannelWriter.put(official, "mcId=M2930;scId=M0_S0", null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_H5_CHANNEL_INFO", h5("1001", "P")).commit();
        assertEquals("mcId=P;scId=S", channelOf(official));
    }

    @Test
    public void deviceIdIsKeptInSdkInfoUnlessItsLengthDiffers() throws Exception {
        String id = ChannelUtils.getDeviceId();
        File stored = new File(sdkInfo, ".vv.device");
        assertEquals(id, FileUtils.readFileUTF8(stored));
        FileUtils.writeFileUTF8(stored, id.replace('-', 'a'), false);
        assertEquals(id.replace('-', 'a'), ChannelUtils.getDeviceId());
        FileUtils.writeFileUTF8(stored, "short", false);
        assertEquals(id, ChannelUtils.getDeviceId());
    }

    @Test
    public void confConstantsHoldDefaultsChannelDeviceAndConfigFile() throws Exception {
        for (String name : new String[]{"mConstants", "isDebug"}) {
            Field f = ConfModule.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("isDebug") ? Boolean.FALSE : null);
        }
        FileUtils.writeFileUTF8(new File(app.getFilesDir(), "com.tormevex.app.client.conf.txt"),
                "{\"HOST\":\"127.0.0.1\",\"LIST\":[\"a\",\"b\"]}", false);
        File apk = apk("conf.apk", true);
        ChannelWriter.put(apk, "mcId=M1;scId=S1", null);
        app.getApplicationInfo().sourceDir = apk.getPath();

        Map<String, Object> c = ((ConfModule) AppStart.module("ConfModule")).getConstants();
        assertEquals("1001", c.get("APP_ID"));
        assertEquals(1400028302, c.get("TIM_SDK_ID"));
        assertEquals("mcId=M1;scId=S1", c.get("CHANNEL"));
        assertEquals(1, c.get("CHANNEL_CHANGE_FLAG"));
        assertEquals(ChannelUtils.getDeviceId(), c.get("DEVICE_ID"));
        assertEquals("127.0.0.1", c.get("HOST"));
        assertArrayEquals(new String[]{"a", "b"}, (String[]) c.get("LIST"));
    }

    @Test
    public void installAppWritesChannelAndStartsInstaller() throws Exception {
        SystemUtilModule module = AppStart.module("SystemUtilModule");
        File apk = apk("game.apk", true);
        String ext = "{\"gameId\":\"1001\",\"mcId\":\"M5\",\"scId\":\"S5\"}";
        RecordingPromise p = new RecordingPromise();
        module.installApp("file://" + apk.getPath(), "com.example.game", ext, p);

        assertEquals(true, p.value);
        assertTrue(ChannelReader.get(apk).getChannel().startsWith("mcId=M5;scId=S5;sign="));
        File info = new File(app.getExternalFilesDir(null), app.getPackageName() + "/com.example.game.info");
        assertEquals(ext, new DESUtils().decrypt(FileUtils.readFileUTF8(info)));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("file://" + apk.getPath(), installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        File other = apk("other.apk", true);
        RecordingPromise noChannel = new RecordingPromise();
        module.installApp(other.getPath(), "com.example.game", "not json", noChannel);
        assertEquals(true, noChannel.value);
        assertNull(ChannelReader.get(other));
    }

    @Test
    public void installAppRejectsBrokenApkAndIgnoresPathBeingWritten() throws Exception {
        SystemUtilModule module = AppStart.module("SystemUtilModule");
        File broken = new File(app.getCacheDir(), "broken.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(broken));
        zip.putNextEntry(new ZipEntry("a.txt"));
        zip.closeEntry();
        zip.close();
        RecordingPromise p = new RecordingPromise();
        module.installApp(broken.getPath(), "com.example.game", "{\"gameId\":\"1\",\"mcId\":\"M\",\"scId\":\"S\"}", p);
        assertEquals("-2", p.rejectCode);

        Field writing = SystemUtilModule.class.getDeclaredField("setWritingApk");
        writing.setAccessible(true);
        ((Set<String>) writing.get(module)).add(broken.getPath());
        shadowOf(app).clearNextStartedActivities();
        RecordingPromise busy = new RecordingPromise();
        module.installApp(broken.getPath(), "com.example.game", "{}", busy);
        assertFalse(busy.settled);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
