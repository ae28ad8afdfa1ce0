/*
 * Tests where IdReader gets its ID from: the app-local file, or the shared external file once the
 * privacy policy is agreed and that file can be parsed. The files are written as JSON under the
 * paths IdPaths gives for each name.
 */
package com.base.commonlib.udid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.base.commonlib.device.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IdReaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Parent directories are created first, because the fixture paths may not exist yet in a fresh
     * Robolectric sandbox.
     */
    private static void write(String path, String text) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsTheAppsIdFile() throws Exception {
        write(IdPaths.getLocalCommonPath("ids", app), "{\"udid\":\"local-1\"}");
        assertEquals("local-1", IdReader.read("ids", "shared", app).udid);
    }

    @Test
    public void theSharedFileComesFirstOnceAgreedAndAnUnreadableOneFallsBack() throws Exception {
        // Mounted storage and the write permission make the external path usable, so only the
        // privacy agreement decides which file is read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        write(IdPaths.getLocalCommonPath("ids", app), "{\"udid\":\"local-1\"}");
        write(IdPaths.getExternalCommonPath("shared"), "{\"udid\":\"shared-1\"}");
        // The shared file already exists, yet before agreement the local file is still the one
        // used.
        assertEquals("local-1", IdReader.read("ids", "shared", app).udid);

        DeviceUtil.getInstance(app).setAgreePrivacyPolicy(true);
        assertEquals("shared-1", IdReader.read("ids", "shared", app).udid);

        // When the shared file is not valid JSON, the reader falls back to the local file instead
        // of failing.
        write(IdPaths.getExternalCommonPath("shared"), "not an id");
        assertEquals("local-1", IdReader.read("ids", "shared", app).udid);
    }
}
