// Stand-in for Minecraft 1.21.10's net.minecraft.class_5321 (RegistryKey): the key of a dimension.
package net.minecraft;

public final class class_5321 {
    private final class_2960 value;

    public class_5321(class_2960 value) {
        this.value = value;
    }

    public class_2960 method_29177() {
        return value;
    }
}
