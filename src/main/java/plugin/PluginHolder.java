/*
 * Holds one plugin's install state and manages its files. initInstallPaths must run first: it
 * builds installedFile from the plugin folder that InstalledPluginManager gives, the version and
 * the name. copyPluginFile then puts a copy there, isInstalled checks that it exists, and
 * uninstall removes the whole version folder and forgets the MD5.
 */
package plugin;

import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.framework.InstalledPluginManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A plugin installed by the plugin manager: its name, version and installed copy. The copy lives
 * in a folder of its own, <plugin folder>/<version>/, with whatever else the install puts there.
 */
public class PluginHolder {
    protected final InstalledPluginManager installedPluginManager;
    public String pluginName;
    public String pluginVersion;
    public String installedMd5;
    public File installedFile;
    public Object loadedPlugin;

    public PluginHolder(InstalledPluginManager installedPluginManager) {
        this.installedPluginManager = installedPluginManager;
    }

    /** Sets the holder's installed file from its name and version. */
    public void initInstallPaths(PluginHolder holder) {
        // Example: plugin folder /p/game and version "1.2" give /p/game/1.2/game.apk. It sets the
        // holder passed in, which need not be this one.
        File versionDir = new File(installedPluginManager.getPluginDir(holder.pluginName), holder.pluginVersion);
        holder.installedFile = new File(versionDir, holder.pluginName + ".apk");
    }

    /** Deletes the installed copy's folder with all it holds. */
    public void deleteInstalledFiles() {
        // The parent is the version folder, so everything in it is removed, not only the APK.
        deleteTree(installedFile.getParentFile());
    }

    private static void deleteTree(File file) {
        // Null for a plain file, which ends the recursion; children are deleted first because a
        // folder is only deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    public void copyPluginFile(File source) throws IOException {
        // Creates the version folder if needed; a file already at the target is overwritten.
        installedFile.getParentFile().mkdirs();
        Files.copy(source.toPath(), installedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public void uninstall() throws PluginException {
        deleteInstalledFiles();
        installedMd5 = null;
    }

    public boolean isInstalled() {
        // False until initInstallPaths has set the file.
        return installedFile != null && installedFile.exists();
    }
}
