// Stand-in for Minecraft 1.21.10's net.minecraft.class_437 (Screen): a GUI screen with its buttons and input handlers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
    private final List<class_4185> widgets = new ArrayList<>();
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    // Called by class_310.method_1507 when the screen opens.
    public void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        widgets.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_4185> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        for (class_4185 widget : widgets) {
            widget.render(graphics, field_22793);
        }
    }

    // Dims whatever is behind the screen.
    public void method_52752(class_332 graphics) {
        graphics.method_25294(0, 0, field_22789, field_22790, 0x80101010);
    }

    public boolean method_25402(class_11909 event, boolean doubleClick) {
        for (class_4185 widget : widgets) {
            if (event.method_74245() == 0 && widget.isMouseOver(event.comp_4798(), event.comp_4799())) {
                // No click sound plays, while Minecraft's buttons play one when clicked.
                widget.onPress();
                return true;
            }
        }
        return false;
    }

    /**
     * This handler and the next two do nothing, whereas Screen passes drags, releases and scrolls
     * on to its child elements.
     */
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        return false;
    }

    public boolean method_25406(class_11909 event) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25404(class_11908 event) {
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }
}
