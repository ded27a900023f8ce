// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: a level in one dimension with its scoreboard.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel {
    private final ResourceKey dimension;
    private final Scoreboard scoreboard = new Scoreboard();

    public ClientLevel(ResourceKey dimension) {
        this.dimension = dimension;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public ResourceKey dimension() {
        return dimension;
    }
}
