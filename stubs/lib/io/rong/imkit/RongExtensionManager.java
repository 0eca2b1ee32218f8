/* Stand-in for RongCloud IMKit (io.rong.imkit.RongExtensionManager): the extension modules whose emoticon tabs and plugins the input bar shows. */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongExtensionManager {
    private static RongExtensionManager instance;
    private final List<DefaultExtensionModule> modules = new CopyOnWriteArrayList<>();

    public static synchronized RongExtensionManager getInstance() {
        if (instance == null) {
            instance = new RongExtensionManager();
        }
        return instance;
    }

    public void registerExtensionModule(DefaultExtensionModule module) {
        if (module != null && !modules.contains(module)) {
            modules.add(module);
        }
    }

    public void unregisterExtensionModule(DefaultExtensionModule module) {
        modules.remove(module);
    }

    public List<DefaultExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }
}
