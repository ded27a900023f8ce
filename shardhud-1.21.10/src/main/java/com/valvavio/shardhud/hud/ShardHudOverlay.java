/*
 * Keeps a newest-first queue of notification cards, plays a sound when one is pushed, and draws
 * the cards each frame. render first drops expired cards, then stacks at most maxVisible of them
 * downward from an anchor point given as fractions of the screen size. The same config object is
 * shared with every card's render and expiry checks, and setConfig swaps it for all of them.
 */
package com.valvavio.shardhud.hud;

import com.valvavio.shardhud.config.ShardHudConfig;
import com.valvavio.shardhud.network.ShardEvent;
import com.valvavio.shardhud.network.ShardEventKind;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;

public final class ShardHudOverlay {
    /**
     * Cap on queued cards; the oldest are dropped once more are pushed.
     */
    private static final int MAX_QUEUED = 48;

    private final Deque<ShardNotification> notifications = new ArrayDeque<>();
    private ShardHudConfig config;

    public ShardHudOverlay(ShardHudConfig config) {
        this.config = config;
    }

    public void setConfig(ShardHudConfig config) {
        this.config = config;
    }

    public void push(ShardEvent event) {
        if (!config.enabled) {
            return;
        }

        // addFirst puts the newest card in the top row; the timestamp uses the same clock that
        // render compares against.
        notifications.addFirst(new ShardNotification(event, class_156.method_658()));
        while (notifications.size() > MAX_QUEUED) {
            notifications.removeLast();
        }
        playSound(event.kind());
    }

    public void clear() {
        notifications.clear();
    }

    public void render(class_332 graphics) {
        if (!config.enabled || notifications.isEmpty()) {
            return;
        }

        long now = class_156.method_658();
        removeExpired(now);

        int screenWidth = graphics.method_51421();
        int screenHeight = graphics.method_51443();
        float scale = config.hudScale;
        int scaledWidth = Math.round(config.cardWidth * scale);
        int scaledHeight = Math.round(config.cardHeight * scale);
        // Centres the card on anchorX with a 4-pixel margin. Screen 320, card 160 and anchorX 0.5
        // give 160 - 80 = 80.
        int targetX = clamp(
                Math.round(screenWidth * config.anchorX) - scaledWidth / 2,
                4,
                screenWidth - scaledWidth - 4
        );
        int baseY = clamp(Math.round(screenHeight * config.anchorY), 4, screenHeight - scaledHeight - 4);

        int row = 0;
        for (ShardNotification notification : notifications) {
            if (row >= config.maxVisible) {
                break;
            }

            // The unscaled height and gap are scaled and rounded once per row. Row 2 with height
            // 30, gap 4 and scale 1.5 gives round(2 * 34 * 1.5) = 102.
            int y = baseY + Math.round(row * (config.cardHeight + config.cardGap) * scale);
            notification.render(graphics, config, targetX, y, screenWidth, now, scale);
            row++;
        }
    }

    private void removeExpired(long now) {
        Iterator<ShardNotification> iterator = notifications.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().expired(now, config)) {
                iterator.remove();
            }
        }
    }

    private void playSound(ShardEventKind kind) {
        if (!config.soundEnabled) {
            return;
        }

        class_310 client = class_310.method_1551();
        // Joins play at a higher pitch (1.35) than leaves (0.75).
        float pitch = kind == ShardEventKind.JOIN ? 1.35F : 0.75F;
        client.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, pitch));
    }

    private static int clamp(int value, int min, int max) {
        // If the card plus margins is larger than the screen, the card is pinned to the minimum
        // margin.
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }
}
