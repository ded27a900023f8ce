// Stand-in for Minecraft 1.21.10's net.minecraft.class_332 (DrawContext): paints fills and text through
// the pose into an image the size of the GUI.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2fStack;

public class class_332 {
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public class_332(BufferedImage image) {
        this.image = image;
        this.graphics = image.createGraphics();
        this.graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
    }

    public int method_51421() {
        return image.getWidth();
    }

    public int method_51443() {
        return image.getHeight();
    }

    public Matrix3x2fStack method_51448() {
        return pose;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        paint(color).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * The shadow flag is ignored, whereas DrawContext draws a drop shadow when it is true; each
     * glyph is an AWT monospaced character.
     */
    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        Graphics2D painter = paint(color);
        for (int i = 0; i < text.length(); i++) {
            painter.drawString(text.substring(i, i + 1), x + font.method_1727(text.substring(0, i)), y + 8);
        }
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_25300(font, text.getString(), centerX, y, color);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        method_51433(font, text, centerX - font.method_1727(text) / 2, y, color, true);
    }

    private Graphics2D paint(int color) {
        graphics.setTransform(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        graphics.setColor(new Color(color, true));
        return graphics;
    }
}
