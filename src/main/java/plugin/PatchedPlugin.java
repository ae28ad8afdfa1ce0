/*
 * Installs a plugin from a file whose prefix has the form name_version. The name and version are
 * split at the last underscore. If an installed copy exists and its MD5 differs from the new
 * file's, that copy is deleted; the file is then copied in and the installed copy's MD5 recorded.
 * Any failure while checking, copying or hashing is rethrown as InitializationException.
 */
package plugin;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.InitializationException;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.commonlib.digest.MD5;
import com.base.commonlib.io.FileNameUtil;
import com.base.commonlib.utils.StringUtil;
import com.gsc.cobbler.patch.PatchProxy;

import java.io.File;

public class PatchedPlugin extends PluginHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final File pluginFile;

    public PatchedPlugin(InstalledPluginManager installedPluginManager, File file) throws InitializationException {
        super(installedPluginManager);
        String fileName = FileNameUtil.getPrefix(file);
        int idx = fileName.lastIndexOf("_");
        // For the prefix "maps_1.2", the name is "maps" and the version is "1.2".
        this.pluginName = fileName.substring(0, idx);
        this.pluginVersion = fileName.substring(idx + 1);
        // This must run before installedFile is read below.
        initInstallPaths(this);
        this.pluginFile = file;
        try {
            if (this.installedFile.exists() && !StringUtil.equalsIgnoreCase(MD5.digest(this.installedFile).asHex(), MD5.digest(this.pluginFile).asHex())) {
                deleteInstalledFiles();
            }
            copyPluginFile(file);
            this.installedMd5 = MD5.digest(this.installedFile).asHex();
        } catch (Exception ex) {
            throw new InitializationException(ex);
        }
    }

    @Override
    public void uninstall() throws PluginException {
        // The method's own body runs only when PatchProxy reports the call as not supported. After
        // the base uninstall, it also deletes the source file.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 898, new Class[0], Void.TYPE).isSupported) {
            this.loadedPlugin = null;
            super.uninstall();
            this.pluginFile.delete();
        }
    }

    @Override
    public boolean isInstalled() {
        // Always true, since the constructor installs the file or throws.
        return true;
    }
}
