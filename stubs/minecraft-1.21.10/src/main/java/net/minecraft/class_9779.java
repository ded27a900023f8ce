// Stand-in for Minecraft 1.21.10's net.minecraft.class_9779 (RenderTickCounter): frame timing handed to HUD elements.
package net.minecraft;

public interface class_9779 {
}
