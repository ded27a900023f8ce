// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: frame timing handed to HUD elements.
package net.minecraft.client;

public interface DeltaTracker {
}
