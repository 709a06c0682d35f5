// Stand-in for Alibaba HA's AliHaAdapter (com.alibaba.ha.adapter): records the plugins, debug flag, start config and user nick it is given.
package com.alibaba.ha.adapter;

import java.util.LinkedHashSet;
import java.util.Set;

public class AliHaAdapter {
    private static final AliHaAdapter INSTANCE = new AliHaAdapter();

    private final Set<Plugin> plugins = new LinkedHashSet<>();
    private boolean debug;
    private AliHaConfig config;

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public synchronized void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public synchronized void openDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized void start(AliHaConfig config) {
        this.config = config;
    }

    public synchronized void updateUserNick(String userNick) {
        if (config == null) {
            config = new AliHaConfig();
        }
        config.userNick = userNick;
    }
}
