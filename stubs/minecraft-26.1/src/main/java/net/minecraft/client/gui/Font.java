// Stand-in for Minecraft's net.minecraft.client.gui.Font: a fixed advance per character, 9-pixel lines.
package net.minecraft.client.gui;

public class Font {
    /**
     * Every character is 6 pixels wide here; Minecraft's widths vary by glyph.
     */
    public int width(String text) {
        return text.length() * 6;
    }
}
