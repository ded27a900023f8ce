// Stand-in for Minecraft 1.21.10's net.minecraft.class_3675 (InputUtil): the kinds of key input.
package net.minecraft;

public final class class_3675 {
    public enum class_307 {
        field_1668
    }
}
