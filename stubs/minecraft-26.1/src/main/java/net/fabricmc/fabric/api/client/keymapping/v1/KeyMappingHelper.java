// Stand-in for Fabric API's KeyMappingHelper: keeps the mod's key mappings for the client to route presses to.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        MAPPINGS.add(mapping);
        return mapping;
    }

    // Read by the stand-in client.
    public static List<KeyMapping> mappings() {
        return MAPPINGS;
    }
}
