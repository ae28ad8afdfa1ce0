/*
 * Tests a file-based plugin install by PatchedPlugin through InstalledPluginManager: the name and
 * version come from the file name, the installed copy is tracked by its MD5, and the install
 * folder is kept for the same content and cleared when it changes. It also checks that
 * ResourceBitmapLoader decodes drawables by id or by android.resource URI, downsampling to a
 * target width. Finally it checks SizeCalculator's serialized-object and PNG size counts.
 */
package plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.base.bgcplugin.exception.InitializationException;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.imageloader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the text as UTF-8, replacing any earlier content, and returns the same file for
     * chaining.
     */
    private static File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void installAPluginAndKeepOrReplaceTheInstalledCopyByMd5() throws Exception {
        File dir = Files.createTempDirectory("plugins").toFile();
        InstalledPluginManager manager = new InstalledPluginManager(new File(dir, "installed"));
        File source = write(new File(dir, "maps_lib_2.1.apk"), "v1");

        PatchedPlugin plugin = new PatchedPlugin(manager, source);
        // The file name gives the name before the last underscore and the version after it, with
        // the extension dropped.
        assertEquals("maps_lib", plugin.pluginName);
        assertEquals("2.1", plugin.pluginVersion);
        assertEquals("6654c734ccab8f440ff0825eb443dc7f", plugin.installedMd5);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(plugin.installedFile.toPath()));

        // The same file again keeps the install folder; a changed one clears it first
        File extracted = write(new File(plugin.installedFile.getParentFile(), "classes.odex"), "x");
        // Installing the same bytes again keeps the folder, so the extra file survives.
        new PatchedPlugin(manager, source);
        assertTrue(extracted.exists());
        write(source, "v2");
        // Changed content gives a new MD5, and the old install folder is cleared first.
        plugin = new PatchedPlugin(manager, source);
        assertFalse(extracted.exists());
        assertEquals("1b267619c4812cc46ee281747884ca50", plugin.installedMd5);

        // uninstall deletes both the installed copy and the source file.
        plugin.uninstall();
        assertFalse(plugin.installedFile.exists());
        assertFalse(source.exists());
    }

    @Test(expected = InitializationException.class)
    public void aMissingPluginFileFailsTheInstall() throws Exception {
        File dir = Files.createTempDirectory("plugins").toFile();
        // The source file was never written, so the constructor must throw.
        new PatchedPlugin(new InstalledPluginManager(dir), new File(dir, "maps_lib_2.1.apk"));
    }

    @Test
    public void loadABitmapFromAResourceIdOrAnAndroidResourceUri() {
        ResourceBitmapLoader loader = new ResourceBitmapLoader(context);
        ImageRequest byId = new ImageRequest();
        byId.resourceId = context.getResources().getIdentifier("cs_ic_folder", "drawable", context.getPackageName());
        assertTrue(loader.canHandle(byId));
        // The drawable loads at 48 pixels wide and is reported as loaded from disk.
        BitmapRequestHandler.LoadResult result = loader.load(byId, 0);
        assertEquals(48, result.bitmap.getWidth());
        assertEquals(ImageLoader.LoadedFrom.DISK, result.loadedFrom);

        ImageRequest byName = new ImageRequest();
        byName.uri = Uri.parse("android.resource://" + context.getPackageName() + "/drawable/cs_ic_folder");
        // The drawable is 48 by 32, so a target width of 12 means a factor of 4, giving 12 by 8.
        byName.targetWidth = 12;
        assertTrue(loader.canHandle(byName));
        Bitmap sampled = loader.load(byName, 0).bitmap;
        assertEquals(12, sampled.getWidth());
        assertEquals(8, sampled.getHeight());

        ImageRequest byNumber = new ImageRequest();
        // A numeric path segment is read as a resource id, and with no target width the full
        // height of 32 comes back.
        byNumber.uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + byId.resourceId);
        assertEquals(32, loader.load(byNumber, 0).bitmap.getHeight());

        ImageRequest web = new ImageRequest();
        web.uri = Uri.parse("https://example.org/a.png");
        // Only android.resource URIs and resource ids are handled; an https URI is refused.
        assertFalse(loader.canHandle(web));
    }

    @Test
    public void serializedSizeOfAnObjectAndPngSizeOfABitmap() {
        // stream header 4, string tag 1, length 2, "abc" 3
        assertEquals(10, SizeCalculator.getObjectSize("abc"));
        // An object that is not serializable and a null both yield 1.
        assertEquals(1, SizeCalculator.getObjectSize(new Object()));
        assertEquals(1, SizeCalculator.getObjectSize(null));

        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The size is the byte length of a PNG at quality 100, found the same way here; a null
        // bitmap gives 0.
        assertEquals(png.size(), SizeCalculator.getBitmapSize(bitmap));
        assertEquals(0, SizeCalculator.getBitmapSize(null));
    }
}
