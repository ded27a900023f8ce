/*
 * Lets the user position and style the HUD interactively. The constructor copies the layout fields
 * from the config into local fields, and buttons, arrow keys, mouse drag and the scroll wheel then
 * edit those copies. Layout changes go to ShardHudClient.applyHudLayout after each nudge, scale
 * change, reset, drag release and close. Style and name limit are pushed right away through their
 * own apply calls. A live preview is drawn from the local fields, centred horizontally on anchorX
 * with anchorY as its top edge.
 */
package com.valvavio.shardhud.screen;

import com.valvavio.shardhud.ShardHudClient;
import com.valvavio.shardhud.config.ShardHudConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class ShardHudEditorScreen extends Screen {
    private static final int PREVIEW_COLOR = 0xD0101014;
    private static final int JOIN_COLOR = 0xFF31F27A;
    private static final int OUTLINE_COLOR = 0x88FFFFFF;

    /**
     * Anchors are fractions of screen width and height, clamped to [-0.5, 1.5], so the HUD may sit
     * partly off-screen.
     */
    private float anchorX;
    private float anchorY;
    private float scale;
    private boolean textOnlyMode;
    private int maxVisible;
    /**
     * Set only when a left click is not taken by a widget, so button clicks never start a drag.
     */
    private boolean dragging;
    /**
     * Cursor offset from the preview's top-left, kept during a drag so the preview does not jump
     * under the pointer.
     */
    private double dragOffsetX;
    private double dragOffsetY;
    private Button styleButton;
    private Button limitButton;

    public ShardHudEditorScreen(ShardHudConfig config) {
        super(Component.literal("ShardHUD Editor"));
        this.anchorX = config.anchorX;
        this.anchorY = config.anchorY;
        this.scale = config.hudScale;
        this.textOnlyMode = config.textOnlyMode;
        this.maxVisible = config.maxVisible;
    }

    @Override
    protected void init() {
        // Three control rows stack upward from the bottom, 24 px apart: scale/style/reset/done at
        // buttonY, the name limit at controlY, and the nudge arrows at rowY.
        int centerX = this.width / 2;
        int buttonY = this.height - 32;
        int controlY = buttonY - 24;
        int rowY = buttonY - 48;

        this.addRenderableWidget(Button.builder(Component.literal("←"), button -> nudge(-1, 0))
                .bounds(centerX - 65, rowY, 28, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("→"), button -> nudge(1, 0))
                .bounds(centerX - 31, rowY, 28, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("↑"), button -> nudge(0, -1))
                .bounds(centerX + 3, rowY, 28, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("↓"), button -> nudge(0, 1))
                .bounds(centerX + 37, rowY, 28, 20)
                .build());

        this.addRenderableWidget(Button.builder(Component.literal("-"), button -> changeVisibleLimit(-1))
                .bounds(centerX - 82, controlY, 28, 20)
                .build());
        // The action is empty because this button only shows the current count. It is kept in a
        // field so changeVisibleLimit can relabel it.
        this.limitButton = this.addRenderableWidget(Button.builder(limitLabel(), button -> {
                })
                .bounds(centerX - 48, controlY, 96, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("+"), button -> changeVisibleLimit(1))
                .bounds(centerX + 54, controlY, 28, 20)
                .build());

        this.addRenderableWidget(Button.builder(Component.literal("-"), button -> changeScale(-0.05F))
                .bounds(centerX - 166, buttonY, 28, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("+"), button -> changeScale(0.05F))
                .bounds(centerX - 132, buttonY, 28, 20)
                .build());
        this.styleButton = this.addRenderableWidget(Button.builder(styleLabel(), button -> toggleStyle())
                .bounds(centerX - 98, buttonY, 102, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("Reset"), button -> reset())
                .bounds(centerX + 10, buttonY, 58, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(centerX + 76, buttonY, 58, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.centeredText(this.font, this.title, this.width / 2, 14, 0xFFFFFFFF);
        graphics.centeredText(this.font, "Drag to move. Arrow keys/buttons nudge 1 pixel. Mouse wheel or +/- scales.",
                this.width / 2, 30, 0xFFBFC7D1);
        graphics.centeredText(this.font, String.format("x %.2f  y %.2f  scale %.2fx", this.anchorX, this.anchorY, this.scale),
                this.width / 2, 44, 0xFFBFC7D1);

        // The preview is drawn before super so the widgets render on top of it.
        renderPreview(graphics);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first. Only clicks outside them start a drag.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }

        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            dragging = true;
            this.setDragging(true);
            // Grabbing the preview keeps the grab point. A click elsewhere centres the preview on
            // the cursor, with an offset of half its size, (95, 15) at scale 1.
            if (isOverPreview(event.x(), event.y())) {
                dragOffsetX = event.x() - previewX();
                dragOffsetY = event.y() - previewY();
            } else {
                dragOffsetX = previewWidth() / 2.0D;
                dragOffsetY = previewHeight() / 2.0D;
                moveTo(event.x(), event.y());
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (dragging) {
            moveTo(event.x(), event.y());
            return true;
        }

        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Only the release persists the layout. moveTo during a drag changes just the local fields
        // and the preview.
        if (dragging) {
            dragging = false;
            this.setDragging(false);
            persistLayout();
            return true;
        }

        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // One wheel notch (verticalAmount 1) changes scale by 0.05; scrolling down gives a
        // negative amount and shrinks it.
        changeScale((float) verticalAmount * 0.05F);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The editor key closes the screen, and it is checked before the arrow keys.
        if (ShardHudClient.matchesEditorKey(event)) {
            this.onClose();
            return true;
        }

        return switch (event.key()) {
            case GLFW.GLFW_KEY_LEFT -> {
                nudge(-1, 0);
                yield true;
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                nudge(1, 0);
                yield true;
            }
            case GLFW.GLFW_KEY_UP -> {
                nudge(0, -1);
                yield true;
            }
            case GLFW.GLFW_KEY_DOWN -> {
                nudge(0, 1);
                yield true;
            }
            // Keys other than the arrows fall through to Screen's default handling.
            default -> super.keyPressed(event);
        };
    }

    @Override
    public void onClose() {
        // Persists before clearing the screen, so closing by key, button or any other route keeps
        // the final layout.
        persistLayout();
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(null);
        }
    }

    private void toggleStyle() {
        textOnlyMode = !textOnlyMode;
        // The style takes effect immediately through its own call rather than through
        // persistLayout.
        ShardHudClient.applyTextOnlyMode(textOnlyMode);
        styleButton.setMessage(styleLabel());
    }

    private Component styleLabel() {
        return Component.literal("Style: " + (textOnlyMode ? "Text" : "Card"));
    }

    private Component limitLabel() {
        return Component.literal("Names: " + maxVisible);
    }

    private void changeVisibleLimit(int delta) {
        // Kept within 1..30, so pressing + at 30 stays at 30 but is still re-applied.
        maxVisible = Math.max(1, Math.min(30, maxVisible + delta));
        ShardHudClient.applyVisibleLimit(maxVisible);
        limitButton.setMessage(limitLabel());
    }

    private void nudge(int xPixels, int yPixels) {
        // One pixel becomes a fraction of the screen size, 0.0025 on a 400 px wide screen.
        // Math.max(1, …) avoids division by zero while the size is still 0.
        anchorX = clamp(anchorX + (float) xPixels / Math.max(1, this.width), -0.5F, 1.5F);
        anchorY = clamp(anchorY + (float) yPixels / Math.max(1, this.height), -0.5F, 1.5F);
        persistLayout();
    }

    private void reset() {
        // Restores only position and scale; style and name limit keep their current values.
        anchorX = 0.78F;
        anchorY = 0.34F;
        scale = 1.0F;
        persistLayout();
    }

    private void renderPreview(GuiGraphicsExtractor graphics) {
        int previewX = previewX();
        int previewY = previewY();

        // Text mode draws a single scaled line, "[+] Playername", 5 px below the anchor and
        // returns early. Card mode draws the full framed card.
        if (textOnlyMode) {
            graphics.pose().pushMatrix();
            graphics.pose().translate(previewX, previewY + 5);
            graphics.pose().scale(scale, scale);
            graphics.text(this.font, "[+] ", 0, 0, 0xFF55FF55, false);
            graphics.text(this.font, "Playername", this.font.width("[+] "), 0, 0xFFFFFFFF, false);
            graphics.pose().popMatrix();
            return;
        }

        int width = previewWidth();
        int height = previewHeight();
        // At scale 1 the icon is 14 px at x+11, and iconY is y + max(6, (30-14)/2) = y+8. Text
        // starts at iconX+14+8. The icon never shrinks below 10 px.
        int iconSize = Math.max(10, Math.round(14.0F * scale));
        int iconX = previewX + Math.round(11.0F * scale);
        int iconY = previewY + Math.max(Math.round(6.0F * scale), (height - iconSize) / 2);
        int textX = iconX + iconSize + Math.round(8.0F * scale);
        // Centres the text vertically using 9 as the unscaled line height.
        int textY = previewY + (height - 9) / 2;

        // The outline extends 1 px past the body on every side. The left accent bar is drawn over
        // the body and is at least 2 px wide, 4 px at scale 1.
        graphics.fill(previewX - 1, previewY - 1, previewX + width + 1, previewY + height + 1, OUTLINE_COLOR);
        graphics.fill(previewX, previewY, previewX + width, previewY + height, PREVIEW_COLOR);
        graphics.fill(previewX, previewY, previewX + Math.max(2, Math.round(4.0F * scale)), previewY + height, JOIN_COLOR);
        graphics.fill(iconX, iconY, iconX + iconSize, iconY + iconSize, JOIN_COLOR);
        drawJoinIcon(graphics, iconX, iconY, iconSize, 0xFF101014);

        graphics.pose().pushMatrix();
        graphics.pose().translate(textX, textY);
        graphics.pose().scale(scale, scale);
        graphics.text(this.font, "Player joined your shard", 0, 0, 0xFFFFFFFF, false);
        graphics.pose().popMatrix();
    }

    private static void drawJoinIcon(GuiGraphicsExtractor graphics, int x, int y, int size, int color) {
        // Builds the glyph from four rectangles measured in stroke units. At size 14 the stroke is
        // 2, giving a shaft from x+4 to x+10, two columns forming the head, and a bar from x+2 to
        // x+4.
        int stroke = Math.max(1, Math.round(size / 7.0F));
        int centerY = y + size / 2;
        graphics.fill(x + stroke * 2, centerY - stroke, x + stroke * 5, centerY + stroke, color);
        graphics.fill(x + stroke * 4, centerY - stroke * 3, x + stroke * 5, centerY + stroke * 3, color);
        graphics.fill(x + stroke * 5, centerY - stroke * 2, x + stroke * 6, centerY + stroke * 2, color);
        graphics.fill(x + stroke, y + stroke * 2, x + stroke * 2, y + size - stroke * 2, color);
    }

    private void moveTo(double mouseX, double mouseY) {
        // Reverses previewX/previewY. Half the width is added back because anchorX marks the
        // centre. For example, on a 400 px screen at scale 1, cursor 200 with offset 95 gives 105
        // + 95 = 200, so anchorX is 0.5.
        double x = mouseX - dragOffsetX;
        double y = mouseY - dragOffsetY;
        anchorX = clamp((float) ((x + previewWidth() / 2.0D) / Math.max(1, this.width)), -0.5F, 1.5F);
        anchorY = clamp((float) (y / Math.max(1, this.height)), -0.5F, 1.5F);
    }

    private void changeScale(float delta) {
        // Scale stays within [0.5, 2.0], so repeated scrolling cannot invert or blow up the
        // preview.
        scale = clamp(scale + delta, 0.5F, 2.0F);
        persistLayout();
    }

    private void persistLayout() {
        ShardHudClient.applyHudLayout(anchorX, anchorY, scale);
    }

    private boolean isOverPreview(double mouseX, double mouseY) {
        int previewX = previewX();
        int previewY = previewY();
        // Bounds are inclusive on all four edges.
        return mouseX >= previewX && mouseX <= previewX + previewWidth()
                && mouseY >= previewY && mouseY <= previewY + previewHeight();
    }

    private int previewX() {
        // Centred on the anchor. Width 400, anchorX 0.78 and scale 1 give 312 - 95 = 217.
        return Math.round(this.width * anchorX) - previewWidth() / 2;
    }

    private int previewY() {
        return Math.round(this.height * anchorY);
    }

    private int previewWidth() {
        return Math.round(190.0F * scale);
    }

    private int previewHeight() {
        return Math.round(30.0F * scale);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
