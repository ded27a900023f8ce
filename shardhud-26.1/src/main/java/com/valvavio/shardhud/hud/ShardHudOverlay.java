/*
 * Keeps the notification queue newest first, capped at 48, and draws it as a stack below a
 * configured screen anchor. push adds to the front, trims the oldest beyond the cap and plays a
 * click; render first drops expired entries, then draws up to maxVisible of them in slot order.
 * setConfig swaps the settings read by both paths.
 */
package com.valvavio.shardhud.hud;

import com.valvavio.shardhud.config.ShardHudConfig;
import com.valvavio.shardhud.network.ShardEvent;
import com.valvavio.shardhud.network.ShardEventKind;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

public final class ShardHudOverlay {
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

        // The newest goes to the front so it takes slot 0 at the top, and removeLast trims the
        // oldest.
        notifications.addFirst(new ShardNotification(event, System.currentTimeMillis()));
        while (notifications.size() > MAX_QUEUED) {
            notifications.removeLast();
        }
        playSound(event.kind());
    }

    public void clear() {
        notifications.clear();
    }

    public void render(GuiGraphicsExtractor graphics) {
        if (!config.enabled || notifications.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        removeExpired(now);

        int screenW = graphics.guiWidth();
        int screenH = graphics.guiHeight();
        float scale = config.hudScale;
        int cardW = Math.round(config.cardWidth * scale);
        int cardH = Math.round((config.textOnlyMode ? 9 : config.cardHeight) * scale);
        // Centres the card on anchorX as a fraction of width: screen 400, anchorX 0.5 and card 160
        // give 200 - 80 = 120.
        int baseX = Math.round(screenW * config.anchorX) - cardW / 2;
        int baseY = Math.round(screenH * config.anchorY);

        int visibleIndex = 0;
        for (ShardNotification notification : notifications) {
            if (visibleIndex >= config.maxVisible) {
                break;
            }
            // Slots are 11 px apart in text mode, otherwise cardHeight plus cardGap, scaled;
            // height 30, gap 4, scale 1.5 puts index 2 at round(2 * 34 * 1.5) = 102.
            int slotY = baseY + Math.round(visibleIndex * (config.textOnlyMode ? 11 : (config.cardHeight + config.cardGap)) * scale);
            notification.render(graphics, config, baseX, slotY, screenW, now, scale);
            visibleIndex++;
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
        // JOIN clicks at a higher pitch than LEAVE; nothing plays when soundEnabled is off.
        float pitch = kind == ShardEventKind.JOIN ? 1.35F : 0.75F;
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, pitch));
    }
}
