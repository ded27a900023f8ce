// Stand-in for Minecraft's net.minecraft.world.scores.DisplaySlot: where an objective is shown.
package net.minecraft.world.scores;

public enum DisplaySlot {
    SIDEBAR
}
