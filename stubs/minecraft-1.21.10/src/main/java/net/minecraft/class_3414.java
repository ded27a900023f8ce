// Stand-in for Minecraft 1.21.10's net.minecraft.class_3414 (SoundEvent): a named sound.
package net.minecraft;

public record class_3414(class_2960 location) {
}
