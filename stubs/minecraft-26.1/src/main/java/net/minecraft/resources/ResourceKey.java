// Stand-in for Minecraft's net.minecraft.resources.ResourceKey: the key of a dimension.
package net.minecraft.resources;

public record ResourceKey(Identifier identifier) {
}
