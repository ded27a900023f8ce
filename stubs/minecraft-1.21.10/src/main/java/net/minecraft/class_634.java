// Stand-in for Minecraft 1.21.10's net.minecraft.class_634 (ClientPlayNetworkHandler): the connection and its player list.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    // The player list, filled by the stand-in client.
    public final Map<UUID, class_640> players = new LinkedHashMap<>();

    public Collection<UUID> method_31363() {
        return players.keySet();
    }

    public class_640 method_2871(UUID id) {
        return players.get(id);
    }
}
