// Stand-in for Minecraft's net.minecraft.world.scores.PlayerScoreEntry: one line of an objective.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public record PlayerScoreEntry(String owner, Component display) {
    public Component ownerName() {
        return Component.literal(owner);
    }

    public boolean isHidden() {
        return owner.startsWith("#");
    }
}
