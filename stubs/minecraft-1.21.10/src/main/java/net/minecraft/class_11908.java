// Stand-in for Minecraft 1.21.10's net.minecraft.class_11908 (KeyInput): a key press.
package net.minecraft;

public record class_11908(int key, int scancode, int modifiers) {
}
