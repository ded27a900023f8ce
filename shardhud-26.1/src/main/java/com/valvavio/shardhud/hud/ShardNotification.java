/*
 * Draws one queued event, with every frame derived from its age since creation. Its life runs
 * through slide, hold and fade phases: enter goes from 0 to 1 over the slide, exit from 0 to 1
 * over the fade after slide plus hold, and alpha is eased enter times (1 - exit). Text-only mode
 * draws a coloured prefix and the player name; card mode draws shadow, glow, rounded background,
 * accent bar, icon and trimmed text. JOIN cards slide in from past the right edge; LEAVE cards
 * slide in a short way, then shrink and move left as they fade. The static helpers supply rounded
 * fills, alpha scaling, pixel scaling and easing.
 */
package com.valvavio.shardhud.hud;

import com.valvavio.shardhud.config.ShardHudConfig;
import com.valvavio.shardhud.network.ShardEvent;
import com.valvavio.shardhud.network.ShardEventKind;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

final class ShardNotification {
    private final ShardEvent event;
    private final long createdAt;

    ShardNotification(ShardEvent event, long createdAt) {
        this.event = event;
        this.createdAt = createdAt;
    }

    /**
     * The lifetime is the sum of the three phases, for example 250 + 3000 + 400 = 3650 ms.
     */
    boolean expired(long now, ShardHudConfig config) {
        return age(now) >= totalMillis(config);
    }

    void render(GuiGraphicsExtractor graphics, ShardHudConfig config, int baseX, int baseY, int screenW, long now, float hudScale) {
        long age = age(now);
        // With slideMillis 250 and age 125, enter is 0.5; exit stays clamped at 0 until slide plus
        // hold has passed.
        float enter = clamp01(age / (float) config.slideMillis);
        float exit = clamp01((age - config.slideMillis - config.holdMillis) / (float) config.fadeMillis);
        // At enter 0.5 with no exit, easeOutCubic gives 1 - 0.5³ = 0.875 alpha.
        float alpha = easeOutCubic(enter) * (1.0F - exit);

        if (config.textOnlyMode) {
            renderTextOnly(graphics, baseX, baseY, alpha, hudScale);
            return;
        }

        int scaledWidth = scaled(config.cardWidth, hudScale);
        int scaledHeight = scaled(config.cardHeight, hudScale);
        int w = scaledWidth;
        int h = scaledHeight;
        int x = animationX(config, baseX, screenW, enter, exit, scaledWidth, hudScale);
        // During the fade a LEAVE card shrinks by up to 8% and is re-centred: width 160 at exit 1
        // becomes round(147.2) = 147 and x moves right by 13 / 2 = 6.
        if (event.kind() == ShardEventKind.LEAVE && exit > 0.0F) {
            float shrink = 1.0F - 0.08F * easeInCubic(exit);
            w = Math.round(w * shrink);
            h = Math.round(h * shrink);
            x += (scaledWidth - w) / 2;
            baseY += (scaledHeight - h) / 2;
        }

        int accent = config.colorFor(event.kind(), event.shardType());
        renderFrame(graphics, config, x, baseY, w, h, accent, alpha, age, hudScale);
        renderContent(graphics, config, x, baseY, w, h, accent, alpha, hudScale);
    }

    private void renderTextOnly(GuiGraphicsExtractor graphics, int x, int y, float alpha, float hudScale) {
        Font font = Minecraft.getInstance().font;
        String prefix = "[" + event.kind().symbol() + "] ";
        int prefixColor = event.kind() == ShardEventKind.JOIN ? 0xFF55FF55 : 0xFFFF5555;
        // Scale is kept at least 0.5 so text-only lines never collapse.
        drawColoredTextLine(graphics, font, prefix, event.playerName(), x, y, Math.max(0.5F, hudScale), withAlpha(prefixColor, alpha), withAlpha(0xFFFFFFFF, alpha));
    }

    private static void drawColoredTextLine(GuiGraphicsExtractor graphics, Font font, String prefix, String playerName, int x, int y, float scale, int prefixColor, int nameColor) {
        // At exactly scale 1 text is drawn directly; otherwise the pose is translated to the spot
        // and scaled so text is drawn at the origin, and push/pop keep that transform from leaking
        // into later draws.
        if (scale == 1.0F) {
            graphics.text(font, prefix, x, y, prefixColor, false);
            graphics.text(font, playerName, x + font.width(prefix), y, nameColor, false);
            return;
        }

        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        graphics.text(font, prefix, 0, 0, prefixColor, false);
        graphics.text(font, playerName, font.width(prefix), 0, nameColor, false);
        graphics.pose().popMatrix();
    }

    /**
     * JOIN moves from 12 scaled px past the right edge to baseX, then drifts right by up to 10
     * scaled px while fading. LEAVE starts 28 scaled px right of baseX, and while fading slides
     * toward baseX minus 62% of the card width, never left of x = 4.
     */
    private int animationX(ShardHudConfig config, int baseX, int screenW, float enter, float exit, int cardW, float hudScale) {
        if (event.kind() == ShardEventKind.JOIN) {
            int entering = Math.round(lerp(screenW + scaled(12, hudScale), baseX, easeOutCubic(enter)));
            int fade = Math.round(10.0F * hudScale * exit);
            return entering + fade;
        }

        int entering = Math.round(lerp(baseX + scaled(28, hudScale), baseX, easeOutCubic(enter)));
        return Math.round(lerp(entering, Math.max(4, baseX - Math.round(cardW * 0.62F)), easeInCubic(exit)));
    }

    private void renderFrame(GuiGraphicsExtractor graphics, ShardHudConfig config, int x, int y, int w, int h, int accent, float alpha, long age, float hudScale) {
        int radius = scaled(config.cornerRadius, hudScale);
        int accentW = scaled(config.barWidth, hudScale);
        if (config.shadowEnabled) {
            // The shadow is offset 3 px left and down, 6 px wider and 2 px taller, all scaled, at
            // 72% of the card alpha.
            fillRound(graphics, x - scaled(3, hudScale), y + scaled(3, hudScale), w + scaled(6, hudScale), h + scaled(2, hudScale), radius + scaled(2, hudScale), withAlpha(0x66000000, alpha * 0.72F));
        }

        if (config.glowEnabled) {
            // The pulse starts at 1.0 and falls linearly to 0.35 by 620 ms of age; both glow rings
            // use 10% of that.
            float pulse = 0.35F + 0.65F * (1.0F - clamp01(age / 620.0F));
            int glow = scaled(4, hudScale);
            int glowInner = scaled(2, hudScale);
            fillRound(graphics, x - glow, y - glow, w + glow * 2, h + glow * 2, radius + glow, withAlpha(accent, alpha * pulse * 0.10F));
            fillRound(graphics, x - glowInner, y - glowInner, w + glowInner * 2, h + glowInner * 2, radius + scaled(3, hudScale), withAlpha(accent, alpha * pulse * 0.10F));
        }

        fillRound(graphics, x, y, w, h, radius, withAlpha(config.backgroundColor, alpha));
        // The accent bar's corner radius is held to at most 3 scaled px so the narrow bar keeps
        // its shape.
        fillRound(graphics, x, y, accentW, h, Math.min(radius, scaled(3, hudScale)), withAlpha(accent, alpha));
        // A thin accent line across the top, inset 9 scaled px at each end, at least 1 px tall, at
        // 42% alpha.
        graphics.fill(x + scaled(9, hudScale), y, x + w - scaled(9, hudScale), y + Math.max(1, scaled(1, hudScale)), withAlpha(accent, alpha * 0.42F));
    }

    private void renderContent(GuiGraphicsExtractor graphics, ShardHudConfig config, int x, int y, int w, int h, int accent, float alpha, float hudScale) {
        Font font = Minecraft.getInstance().font;
        int iconSize = scaled(14, hudScale);
        int iconX = x + scaled(11, hudScale);
        // The icon is centred vertically but kept at least 6 scaled px below the top.
        int iconY = y + Math.max(scaled(6, hudScale), (h - iconSize) / 2);
        int textX = iconX + iconSize + scaled(8, hudScale);
        String text = event.playerName() + " " + event.kind().verb() + " your shard";
        // Text is never drawn below scale 1, and the width is divided by that scale because
        // trimToWidth measures unscaled font widths.
        float textScale = Math.max(1.0F, hudScale);
        int availableWidth = Math.max(24, x + w - textX - 10);
        int textY = y + Math.round((h - (9.0F * textScale)) / 2.0F);

        fillRound(graphics, iconX, iconY, iconSize, iconSize, scaled(4, hudScale), withAlpha(accent, alpha));
        drawStatusIcon(graphics, event.kind(), iconX, iconY, iconSize, withAlpha(0xFF101014, alpha));
        drawCrispString(graphics, font, trimToWidth(font, text, Math.round(availableWidth / textScale)), textX, textY, textScale, withAlpha(config.textColor, alpha));
    }

    private static void drawCrispString(GuiGraphicsExtractor graphics, Font font, String text, int x, int y, float scale, int color) {
        if (scale == 1.0F) {
            graphics.text(font, text, x, y, color, false);
            return;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        graphics.text(font, text, 0, 0, color, false);
        graphics.pose().popMatrix();
    }

    /**
     * Offsets are fixed pixels that are not scaled. JOIN draws a bar on the left and an arrow
     * pointing right; LEAVE mirrors it with the bar on the right and the arrow pointing left.
     */
    private static void drawStatusIcon(GuiGraphicsExtractor graphics, ShardEventKind kind, int x, int y, int size, int color) {
        int cy = y + size / 2;
        if (kind == ShardEventKind.JOIN) {
            graphics.fill(x + 3, cy - 1, x + 9, cy + 1, color);
            graphics.fill(x + 7, cy - 4, x + 9, cy + 4, color);
            graphics.fill(x + 9, cy - 3, x + 11, cy + 3, color);
            graphics.fill(x + 11, cy - 2, x + 12, cy + 2, color);
            graphics.fill(x + 3, y + 3, x + 5, y + size - 3, color);
        } else {
            graphics.fill(x + 5, cy - 1, x + 11, cy + 1, color);
            graphics.fill(x + 5, cy - 4, x + 7, cy + 4, color);
            graphics.fill(x + 3, cy - 3, x + 5, cy + 3, color);
            graphics.fill(x + 2, cy - 2, x + 3, cy + 2, color);
            graphics.fill(x + 10, y + 3, x + 12, y + size - 3, color);
        }
    }

    /**
     * Drops one trailing character at a time until the text fits maxWidth minus the width of
     * "...", then appends it; if nothing fits the result is just "...".
     */
    private static String trimToWidth(Font font, String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }

        String suffix = "...";
        int available = Math.max(0, maxWidth - font.width(suffix));
        StringBuilder builder = new StringBuilder(text);
        while (!builder.isEmpty() && font.width(builder.toString()) > available) {
            builder.setLength(builder.length() - 1);
        }
        return builder + suffix;
    }

    private long age(long now) {
        // Clamped at 0 so a clock step backwards cannot give a negative age.
        return Math.max(0L, now - createdAt);
    }

    private long totalMillis(ShardHudConfig config) {
        return config.slideMillis + config.holdMillis + config.fadeMillis;
    }

    /**
     * Skips fully transparent or empty rectangles and limits the radius to half the smaller side.
     * It then draws two overlapping cross rectangles and one strip per corner row, inset by the
     * circle equation: radius 4 gives insets 4, 1, 1, 0 for rows 0 to 3.
     */
    private static void fillRound(GuiGraphicsExtractor graphics, int x, int y, int w, int h, int radius, int color) {
        if ((color >>> 24 & 255) == 0 || w <= 0 || h <= 0) {
            return;
        }

        int safeRadius = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        if (safeRadius == 0) {
            graphics.fill(x, y, x + w, y + h, color);
            return;
        }

        graphics.fill(x + safeRadius, y, x + w - safeRadius, y + h, color);
        graphics.fill(x, y + safeRadius, x + w, y + h - safeRadius, color);
        for (int row = 0; row < safeRadius; row++) {
            int inset = Math.round(safeRadius - (float) Math.sqrt(safeRadius * safeRadius - (safeRadius - row) * (safeRadius - row)));
            graphics.fill(x + inset, y + row, x + w - inset, y + row + 1, color);
            graphics.fill(x + inset, y + h - row - 1, x + w - inset, y + h - row, color);
        }
    }

    /**
     * Scales the colour's own alpha rather than replacing it: 0x66 (102) at 0.5 gives 51.
     */
    private static int withAlpha(int color, float alpha) {
        int a = Math.max(0, Math.min(255, Math.round((color >>> 24 & 255) * clamp01(alpha))));
        return a << 24 | (color & 0x00FFFFFF);
    }

    /**
     * Never below 1, so even a zero setting yields 1 px; 9 at scale 1.5 is 13.5, which rounds to
     * 14.
     */
    private static int scaled(int value, float scale) {
        return Math.max(1, Math.round(value * scale));
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * Both easings clamp their input, so values outside 0 to 1 from raw age math are safe to pass.
     */
    private static float easeOutCubic(float value) {
        float t = clamp01(value);
        float inverse = 1.0F - t;
        return 1.0F - inverse * inverse * inverse;
    }

    private static float easeInCubic(float value) {
        float t = clamp01(value);
        return t * t * t;
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }
}
