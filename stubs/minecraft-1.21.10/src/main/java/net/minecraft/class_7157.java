// Stand-in for Minecraft 1.21.10's net.minecraft.class_7157 (CommandRegistryAccess): registry access for command arguments.
package net.minecraft;

public interface class_7157 {
}
