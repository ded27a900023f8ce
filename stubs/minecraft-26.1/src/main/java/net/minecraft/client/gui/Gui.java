// Stand-in for Minecraft's net.minecraft.client.gui.Gui: the in-game GUI, here without a screen() accessor.
package net.minecraft.client.gui;

public class Gui {
}
