// Stand-in for Minecraft's net.minecraft.commands.CommandBuildContext: registry access for command arguments.
package net.minecraft.commands;

public interface CommandBuildContext {
}
