/*
 * Draws one notification card and decides when it expires. Its lifetime is slideMillis +
 * holdMillis + fadeMillis measured from createdAt. render turns the card's age into an enter
 * progress and an exit progress, then derives alpha, x position and, for leaves, a slight shrink.
 * It passes that shared geometry to renderFrame, which draws shadow, glow, background and accent
 * bars, and to renderContent, which draws the badge, icon and trimmed text. The static helpers at
 * the end supply rounded fills, alpha scaling and easing curves.
 */
package com.valvavio.shardhud.hud;

import com.valvavio.shardhud.config.ShardHudConfig;
import com.valvavio.shardhud.network.ShardEvent;
import com.valvavio.shardhud.network.ShardEventKind;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

final class ShardNotification {
    private final ShardEvent event;
    /**
     * Push time, on the same clock the overlay passes in as now.
     */
    private final long createdAt;

    ShardNotification(ShardEvent event, long createdAt) {
        this.event = event;
        this.createdAt = createdAt;
    }

    boolean expired(long now, ShardHudConfig config) {
        // Slide 250, hold 3000 and fade 400 expire the card at age 3650.
        return age(now) >= totalMillis(config);
    }

    void render(class_332 graphics, ShardHudConfig config, int targetX, int targetY, int screenWidth, long now, float scale) {
        long age = age(now);
        // With slide 300 at age 150, enter is 0.5 and eases to 0.875. exit stays clamped at 0
        // until slide plus hold have passed.
        float enter = clamp01((float) age / config.slideMillis);
        float exit = clamp01((float) (age - config.slideMillis - config.holdMillis) / config.fadeMillis);
        // Fades in along the enter curve and out linearly with exit; at full exit alpha is 0.
        float alpha = easeOutCubic(enter) * (1.0F - exit);
        int baseWidth = scaled(config.cardWidth, scale);
        int baseHeight = scaled(config.cardHeight, scale);
        int width = baseWidth;
        int height = baseHeight;
        int x = animationX(config, targetX, screenWidth, enter, exit, baseWidth, scale);
        if (event.kind() == ShardEventKind.LEAVE && exit > 0.0F) {
            // Shrinks a leave card by up to 8 percent while it fades. At exit 1 a 160-wide card
            // becomes 147, and x moves right by 6 so it stays centred.
            float shrink = 1.0F - 0.08F * easeInCubic(exit);
            width = Math.round(width * shrink);
            height = Math.round(height * shrink);
            x += (baseWidth - width) / 2;
            targetY += (baseHeight - height) / 2;
        }
        int accentColor = config.colorFor(event.kind(), event.shardType());

        renderFrame(graphics, config, x, targetY, width, height, accentColor, alpha, age, scale);
        renderContent(graphics, config, x, targetY, width, height, accentColor, alpha, scale);
    }

    // Join cards slide in from the right edge; leave cards slide in a short way and drift left as they fade.
    private int animationX(ShardHudConfig config, int targetX, int screenWidth, float enter, float exit, int width, float scale) {
        // A join card starts 12 scaled pixels past the right edge and drifts right by up to 10
        // scaled pixels during exit.
        if (event.kind() == ShardEventKind.JOIN) {
            int startX = screenWidth + scaled(12, scale);
            int settleX = Math.round(lerp(startX, targetX, easeOutCubic(enter)));
            return settleX + Math.round(10.0F * scale * exit);
        }

        // A leave card starts 28 scaled pixels right of its slot and, during exit, moves left by
        // 62 percent of its width, never past x = 4. With targetX 200 and width 160, leaveX is
        // 101.
        int startX = targetX + scaled(28, scale);
        int settleX = Math.round(lerp(startX, targetX, easeOutCubic(enter)));
        int leaveX = Math.max(4, targetX - Math.round(width * 0.62F));
        return Math.round(lerp(settleX, leaveX, easeInCubic(exit)));
    }

    private void renderFrame(class_332 graphics, ShardHudConfig config, int x, int y, int width, int height, int accentColor, float alpha, long age, float scale) {
        int cornerRadius = scaled(config.cornerRadius, scale);
        int barWidth = scaled(config.barWidth, scale);
        int shadowX = scaled(3, scale);
        int shadowY = scaled(3, scale);
        int glowWide = scaled(4, scale);
        int glowTight = scaled(2, scale);
        if (config.shadowEnabled) {
            fillRound(graphics, x - shadowX, y + shadowY, width + shadowX * 2, height + scaled(2, scale), cornerRadius + scaled(2, scale), withAlpha(0x66000000, alpha * 0.72F));
        }

        if (config.glowEnabled) {
            // pulse starts at 1.0 and falls linearly to 0.35 once age reaches 620; both glow
            // layers use 10 percent of it.
            float pulse = 0.35F + 0.65F * (1.0F - clamp01(age / 620.0F));
            fillRound(graphics, x - glowWide, y - glowWide, width + glowWide * 2, height + glowWide * 2, cornerRadius + glowWide, withAlpha(accentColor, alpha * pulse * 0.10F));
            fillRound(graphics, x - glowTight, y - glowTight, width + glowTight * 2, height + glowTight * 2, cornerRadius + scaled(3, scale), withAlpha(accentColor, alpha * pulse * 0.10F));
        }

        fillRound(graphics, x, y, width, height, cornerRadius, withAlpha(config.backgroundColor, alpha));
        // Left accent bar, with its corner radius capped at 3 scaled pixels.
        fillRound(graphics, x, y, barWidth, height, Math.min(cornerRadius, scaled(3, scale)), withAlpha(accentColor, alpha));
        // Thin accent line along the top edge, inset 9 scaled pixels each side, at 42 percent
        // alpha.
        graphics.method_25294(x + scaled(9, scale), y, x + width - scaled(9, scale), y + Math.max(1, scaled(1, scale)), withAlpha(accentColor, alpha * 0.42F));
    }

    private void renderContent(class_332 graphics, ShardHudConfig config, int x, int y, int width, int height, int accentColor, float alpha, float scale) {
        class_310 client = class_310.method_1551();
        class_327 font = client.field_1772;
        int badgeSize = scaled(14, scale);
        int badgeX = x + scaled(11, scale);
        // The badge is vertically centred but kept at least 6 scaled pixels below the top.
        int badgeY = y + Math.max(scaled(6, scale), (height - badgeSize) / 2);
        int textX = badgeX + badgeSize + scaled(8, scale);
        String message = event.playerName() + " " + event.kind().verb() + " your shard";
        // The width is in screen pixels; it is divided by textScale before trimming because
        // trimToWidth measures at unscaled size. textScale never drops below 1.
        int maxTextWidth = Math.max(24, x + width - textX - 10);
        float textScale = Math.max(1.0F, scale);
        // Centres the text vertically, treating it as 9 units tall times textScale.
        int textY = y + Math.round((height - 9.0F * textScale) / 2.0F);

        fillRound(graphics, badgeX, badgeY, badgeSize, badgeSize, scaled(4, scale), withAlpha(accentColor, alpha));
        drawStatusIcon(graphics, event.kind(), badgeX, badgeY, badgeSize, withAlpha(0xFF101014, alpha));

        drawCrispString(graphics, font, trimToWidth(font, message, Math.round(maxTextWidth / textScale)), textX, textY, textScale, withAlpha(config.textColor, alpha));
    }

    private void drawCrispString(class_332 graphics, class_327 font, String message, int x, int y, float textScale, int color) {
        // At scale 1 the string is drawn directly. Otherwise the transform is pushed, moved to x,y
        // and scaled, so drawing at 0,0 lands in place; popMatrix then restores it.
        if (textScale == 1.0F) {
            graphics.method_51433(font, message, x, y, color, false);
            return;
        }

        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(x, y);
        graphics.method_51448().scale(textScale, textScale);
        graphics.method_51433(font, message, 0, 0, color, false);
        graphics.method_51448().popMatrix();
    }

    // Draws an arrow pointing right (join) or left (leave) next to a short vertical bar.
    private void drawStatusIcon(class_332 graphics, ShardEventKind kind, int x, int y, int size, int color) {
        int centerY = y + size / 2;
        if (kind == ShardEventKind.JOIN) {
            graphics.method_25294(x + 3, centerY - 1, x + 9, centerY + 1, color);
            graphics.method_25294(x + 7, centerY - 4, x + 9, centerY + 4, color);
            graphics.method_25294(x + 9, centerY - 3, x + 11, centerY + 3, color);
            graphics.method_25294(x + 11, centerY - 2, x + 12, centerY + 2, color);
            graphics.method_25294(x + 3, y + 3, x + 5, y + size - 3, color);
            return;
        }

        graphics.method_25294(x + 5, centerY - 1, x + 11, centerY + 1, color);
        graphics.method_25294(x + 5, centerY - 4, x + 7, centerY + 4, color);
        graphics.method_25294(x + 3, centerY - 3, x + 5, centerY + 3, color);
        graphics.method_25294(x + 2, centerY - 2, x + 3, centerY + 2, color);
        graphics.method_25294(x + 10, y + 3, x + 12, y + size - 3, color);
    }

    private String trimToWidth(class_327 font, String text, int maxWidth) {
        // Removes characters from the end until the body fits within maxWidth minus the width of
        // "...", then appends it. If nothing fits, only "..." is returned.
        if (font.method_1727(text) <= maxWidth) {
            return text;
        }

        String suffix = "...";
        int maxBodyWidth = Math.max(0, maxWidth - font.method_1727(suffix));
        StringBuilder builder = new StringBuilder(text);
        while (!builder.isEmpty() && font.method_1727(builder.toString()) > maxBodyWidth) {
            builder.setLength(builder.length() - 1);
        }
        return builder + suffix;
    }

    private long age(long now) {
        // Clamped at 0, so a now earlier than createdAt counts as a fresh card.
        return Math.max(0L, now - createdAt);
    }

    private long totalMillis(ShardHudConfig config) {
        return config.slideMillis + config.holdMillis + config.fadeMillis;
    }

    // Approximates a rounded rectangle with two overlapping rectangles plus one row per corner line.
    private static void fillRound(class_332 graphics, int x, int y, int width, int height, int radius, int color) {
        // Nothing is drawn for a fully transparent colour or a non-positive size; the radius is
        // limited to half the shorter side.
        if ((color >>> 24 & 0xFF) == 0 || width <= 0 || height <= 0) {
            return;
        }

        int safeRadius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        if (safeRadius == 0) {
            graphics.method_25294(x, y, x + width, y + height, color);
            return;
        }

        graphics.method_25294(x + safeRadius, y, x + width - safeRadius, y + height, color);
        graphics.method_25294(x, y + safeRadius, x + width, y + height - safeRadius, color);
        for (int row = 0; row < safeRadius; row++) {
            // Inset is radius minus the circle height at that row. For radius 4 the rows give
            // insets 4, 1, 1 and 0; each row is mirrored at the bottom.
            int inset = Math.round(safeRadius - (float) Math.sqrt(safeRadius * safeRadius - (safeRadius - row) * (safeRadius - row)));
            graphics.method_25294(x + inset, y + row, x + width - inset, y + row + 1, color);
            graphics.method_25294(x + inset, y + height - row - 1, x + width - inset, y + height - row, color);
        }
    }

    private static int withAlpha(int color, float alphaMultiplier) {
        int alpha = (color >>> 24) & 0xFF;
        // Scales the colour's own alpha and keeps its RGB; 0x66 (102) times 0.72 gives 73.
        int scaledAlpha = Math.max(0, Math.min(255, Math.round(alpha * clamp01(alphaMultiplier))));
        return (scaledAlpha << 24) | (color & 0x00FFFFFF);
    }

    private static int scaled(int value, float scale) {
        // Never returns below 1, so even 0 becomes 1 and small sizes stay visible at tiny scales.
        return Math.max(1, Math.round(value * scale));
    }

    private static float lerp(float start, float end, float amount) {
        return start + (end - start) * amount;
    }

    private static float easeOutCubic(float value) {
        float inverse = 1.0F - clamp01(value);
        // The input is clamped first; 0.5 maps to 0.875, so motion is fast early and slows near
        // the end.
        return 1.0F - inverse * inverse * inverse;
    }

    private static float easeInCubic(float value) {
        float clamped = clamp01(value);
        return clamped * clamped * clamped;
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }
}
