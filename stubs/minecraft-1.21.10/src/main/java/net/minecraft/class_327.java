// Stand-in for Minecraft 1.21.10's net.minecraft.class_327 (TextRenderer): a fixed advance per character, 9-pixel lines.
package net.minecraft;

public class class_327 {
    /**
     * Every character is 6 pixels wide here; Minecraft's widths vary by glyph.
     */
    public int method_1727(String text) {
        return text.length() * 6;
    }
}
