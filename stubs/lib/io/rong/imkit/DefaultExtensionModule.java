/* Stand-in for RongCloud IMKit (io.rong.imkit.DefaultExtensionModule): what the input bar offers in its emoticon panel and "+" panel; apps subclass it and register it with RongExtensionManager. */
package io.rong.imkit;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule {

    /**
     * A new, modifiable list of tabs; the kit adds none of its own (the system font draws
     * emoji typed with the keyboard).
     */
    public List<IEmoticonTab> getEmoticonTabs() {
        return new ArrayList<>();
    }

    /**
     * By default only the picture button.
     */
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        return plugins;
    }
}
