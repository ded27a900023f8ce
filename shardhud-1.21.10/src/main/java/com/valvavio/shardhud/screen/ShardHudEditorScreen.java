/*
 * Lets the user drag and resize a preview of a join notice, working on a private copy of the
 * anchor fractions and scale read from the config. Scale buttons, scroll, Reset, drag release and
 * method_25419 each push the current layout through ShardHudClient.applyHudLayout, while drag
 * movement only updates the local fields. Position and size are recomputed from anchorX, anchorY
 * and scale on every call, so hit testing, drawing and dragging always agree. A left press over
 * the preview sets the dragging flag and the offsets that the drag and release handlers read.
 */
package com.valvavio.shardhud.screen;

import com.valvavio.shardhud.ShardHudClient;
import com.valvavio.shardhud.config.ShardHudConfig;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public final class ShardHudEditorScreen extends class_437 {
    private static final int PREVIEW_COLOR = 0xD0101014;
    private static final int JOIN_COLOR = 0xFF31F27A;
    private static final int OUTLINE_COLOR = 0x88FFFFFF;

    /**
     * The constructor copies these without clamping; only moveTo keeps the anchors within 0..1.
     */
    private float anchorX;
    private float anchorY;
    /**
     * changeScale keeps this within 0.5..2.0, and Reset sets it to 1.0.
     */
    private float scale;
    private boolean dragging;
    /**
     * Pointer distance from the preview's top-left corner at press time, so dragging keeps that
     * grip point instead of snapping the corner to the pointer.
     */
    private double dragOffsetX;
    private double dragOffsetY;

    public ShardHudEditorScreen(ShardHudConfig config) {
        super(class_2561.method_43470("ShardHUD Editor"));
        this.anchorX = config.anchorX;
        this.anchorY = config.anchorY;
        this.scale = config.hudScale;
    }

    @Override
    protected void method_25426() {
        // One row of buttons, 32 above the bottom: "-" and "+" are 28 wide at centerX-92 and -58,
        // Reset is 58 wide at -24, and Done is 58 wide at +42, leaving gaps of 6, 6 and 8.
        int centerX = this.field_22789 / 2;
        int y = this.field_22790 - 32;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("-"), button -> this.changeScale(-0.05F))
            .method_46434(centerX - 92, y, 28, 20)
            .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("+"), button -> this.changeScale(0.05F))
            .method_46434(centerX - 58, y, 28, 20)
            .method_46431());
        // Restores the default layout and saves it at once.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset"), button -> {
            this.anchorX = 0.78F;
            this.anchorY = 0.34F;
            this.scale = 1.0F;
            this.persist();
        }).method_46434(centerX - 24, y, 58, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> this.method_25419())
            .method_46434(centerX + 42, y, 58, 20)
            .method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        this.method_52752(graphics);
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 14, 0xFFFFFFFF);
        graphics.method_25300(this.field_22793, "Drag the preview. Mouse wheel or +/- scales it.", this.field_22789 / 2, 30, 0xFFBFC7D5);
        graphics.method_25300(this.field_22793, String.format("x %.2f  y %.2f  scale %.2fx", this.anchorX, this.anchorY, this.scale), this.field_22789 / 2, 44, 0xFFBFC7D5);

        // Drawn before the superclass call, so anything that call draws lands on top of the
        // preview.
        this.renderPreview(graphics);
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // If the superclass consumes the press, no drag starts.
        if (super.method_25402(event, doubleClick)) {
            return true;
        }

        if (event.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT && this.isOverPreview(event.comp_4798(), event.comp_4799())) {
            this.dragging = true;
            // Example: a preview left edge of 500 and a press at 520 give an offset of 20, so a
            // later pointer at 600 places the left edge at 580.
            this.dragOffsetX = event.comp_4798() - this.previewX();
            this.dragOffsetY = event.comp_4799() - this.previewY();
            return true;
        }

        return false;
    }

    @Override
    public boolean method_25403(class_11909 event, double deltaX, double deltaY) {
        if (this.dragging) {
            // Passing false means movement is not saved here; the release handler saves once when
            // the drag ends.
            this.moveTo(event.comp_4798(), event.comp_4799(), false);
            return true;
        }

        return super.method_25403(event, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        if (this.dragging) {
            this.dragging = false;
            this.persist();
            return true;
        }

        return super.method_25406(event);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each unit of verticalAmount changes the scale by 0.05; horizontal scroll is ignored and
        // the event is always consumed.
        this.changeScale((float) verticalAmount * 0.05F);
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // The editor key leaves through method_25419, the same path as Done, so the layout is
        // saved.
        if (ShardHudClient.matchesEditorKey(event)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public void method_25419() {
        // Saving comes first so the last layout reaches applyHudLayout before method_1507 is
        // called.
        this.persist();
        this.field_22787.method_1507(null);
    }

    private void renderPreview(class_332 graphics) {
        int width = this.previewWidth();
        int height = this.previewHeight();
        int x = this.previewX();
        int y = this.previewY();
        // The icon is at least 10 pixels: scale 1 gives 14, while scale 0.5 gives 7, which is
        // raised to 10. Vertically it is centered but kept at least 6*scale below the top.
        int iconSize = Math.max(10, Math.round(14.0F * this.scale));
        int iconX = x + Math.round(11.0F * this.scale);
        int iconY = y + Math.max(Math.round(6.0F * this.scale), (height - iconSize) / 2);
        int textX = iconX + iconSize + Math.round(8.0F * this.scale);
        int textY = y + (height - 9) / 2;

        // A rectangle 1 pixel larger on each side, then the body over it, leaves a 1-pixel
        // outline; the accent stripe on the left is at least 2 pixels wide.
        graphics.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, OUTLINE_COLOR);
        graphics.method_25294(x, y, x + width, y + height, PREVIEW_COLOR);
        graphics.method_25294(x, y, x + Math.max(2, Math.round(4.0F * this.scale)), y + height, JOIN_COLOR);

        graphics.method_25294(iconX, iconY, iconX + iconSize, iconY + iconSize, JOIN_COLOR);
        this.drawJoinIcon(graphics, iconX, iconY, iconSize, 0xFF101014);

        // The label scales through the matrix around its left-top point; push and pop keep that
        // transform out of later drawing.
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(textX, textY);
        graphics.method_51448().scale(this.scale, this.scale);
        graphics.method_51433(this.field_22793, "Player joined your shard", 0, 0, 0xFFFFFFFF, false);
        graphics.method_51448().popMatrix();
    }

    private void drawJoinIcon(class_332 graphics, int x, int y, int size, int color) {
        // The glyph is laid out on a 7-unit grid with units of at least 1; a 14-pixel icon gives
        // units of 2.
        int unit = Math.max(1, Math.round(size / 7.0F));
        int centerY = y + size / 2;

        graphics.method_25294(x + unit * 2, centerY - unit, x + unit * 5, centerY + unit, color);
        graphics.method_25294(x + unit * 4, centerY - unit * 3, x + unit * 5, centerY + unit * 3, color);
        graphics.method_25294(x + unit * 5, centerY - unit * 2, x + unit * 6, centerY + unit * 2, color);
        graphics.method_25294(x + unit, y + unit * 2, x + unit * 2, y + size - unit * 2, color);
    }

    // The anchor is the preview's horizontal center and top edge, as fractions of the screen size.
    private void moveTo(double mouseX, double mouseY, boolean save) {
        // Adding half the width turns the left edge back into the center before dividing by
        // field_22789, which is floored at 1 to avoid division by zero. Example: field_22789 400,
        // width 190 and left 215 give a center of 310 and an anchorX of 0.775.
        double targetLeft = mouseX - this.dragOffsetX;
        double targetTop = mouseY - this.dragOffsetY;
        this.anchorX = clamp((float) ((targetLeft + (this.previewWidth() / 2.0)) / Math.max(1, this.field_22789)), 0.0F, 1.0F);
        this.anchorY = clamp((float) (targetTop / Math.max(1, this.field_22790)), 0.0F, 1.0F);
        if (save) {
            this.persist();
        }
    }

    private void changeScale(float amount) {
        // Example: 1.98 plus 0.05 is 2.03, which clamps to 2.0.
        this.scale = clamp(this.scale + amount, 0.5F, 2.0F);
        this.persist();
    }

    private void persist() {
        ShardHudClient.applyHudLayout(this.anchorX, this.anchorY, this.scale);
    }

    private boolean isOverPreview(double mouseX, double mouseY) {
        int x = this.previewX();
        int y = this.previewY();
        // Both edges count as inside.
        return mouseX >= x && mouseX <= x + this.previewWidth() && mouseY >= y && mouseY <= y + this.previewHeight();
    }

    private int previewX() {
        // This is the inverse of moveTo, but rounding can place the preview up to a pixel away
        // from the exact drag target.
        return Math.round(this.field_22789 * this.anchorX) - this.previewWidth() / 2;
    }

    private int previewY() {
        return Math.round(this.field_22790 * this.anchorY);
    }

    private int previewWidth() {
        return Math.round(190.0F * this.scale);
    }

    private int previewHeight() {
        return Math.round(30.0F * this.scale);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
