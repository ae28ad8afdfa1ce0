/*
 * Stand-in for the plugin framework's (com.base.bgcplugin) store of installed plugins: each plugin
 * is installed in its own folder under one root folder.
 */
package com.base.bgcplugin.framework;

import java.io.File;

public class InstalledPluginManager {
    private final File rootDir;

    public InstalledPluginManager(File rootDir) {
        this.rootDir = rootDir;
    }

    public File getPluginDir(String pluginName) {
        return new File(rootDir, pluginName);
    }
}
