// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the connection and its player list.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    // The player list, filled by the stand-in client.
    public final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public Collection<UUID> getOnlinePlayerIds() {
        return players.keySet();
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }
}
