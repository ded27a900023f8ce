// Stand-in for Minecraft 1.21.10's net.minecraft.class_8646 (ScoreboardDisplaySlot): where an objective is shown.
package net.minecraft;

public enum class_8646 {
    field_45157
}
