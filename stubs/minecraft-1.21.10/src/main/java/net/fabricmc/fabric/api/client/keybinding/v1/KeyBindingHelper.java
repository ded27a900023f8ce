// Stand-in for Fabric API's KeyBindingHelper: keeps the mod's key bindings for the client to route presses to.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> MAPPINGS = new ArrayList<>();

    public static class_304 registerKeyBinding(class_304 binding) {
        // Duplicates are kept here, while Fabric API throws on an already used id.
        MAPPINGS.add(binding);
        return binding;
    }

    // Read by the stand-in client.
    public static List<class_304> mappings() {
        return MAPPINGS;
    }
}
