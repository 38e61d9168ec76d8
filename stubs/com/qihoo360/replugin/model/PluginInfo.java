// Stand-in for the plug-in host's description of an installed plug-in (RePlugin's
// com.qihoo360.replugin.model.PluginInfo): name, version and the file it was installed from.
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String name;
    private final int version;
    private final String path;

    public PluginInfo(String name, int version, String path) {
        this.name = name;
        this.version = version;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "PluginInfo{name=" + name + ", version=" + version + ", path=" + path + "}";
    }
}
