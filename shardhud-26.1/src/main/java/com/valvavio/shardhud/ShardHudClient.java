/*
 * Wires up the mod's client side. One ShardHudConfig snapshot is shared through static fields with
 * a ShardHudOverlay and with a PlayerListShardDetector built around that overlay. Each client tick
 * runs the detector and then checks the editor key, and the HUD callback draws the overlay. The
 * /shardhud commands and the public apply methods save a change through a ShardHudConfig save
 * call, which returns a fresh snapshot. updateConfig then hands that snapshot to both the overlay
 * and the detector, resetting the detector for the enable, auto-detect and reload commands but not
 * for layout, style or limit changes. onInitializeClient must run first, since every other method
 * reads these fields.
 */
package com.valvavio.shardhud;

import com.valvavio.shardhud.config.ShardHudConfig;
import com.valvavio.shardhud.detect.PlayerListShardDetector;
import com.valvavio.shardhud.hud.ShardHudOverlay;
import com.valvavio.shardhud.network.ShardEvent;
import com.valvavio.shardhud.network.ShardEventKind;
import com.valvavio.shardhud.screen.ShardHudEditorScreen;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ShardHudClient implements ClientModInitializer {
    public static final String MOD_ID = "shardhud";
    public static final Logger LOGGER = LoggerFactory.getLogger("ShardHUD");

    /**
     * Shared state for command lambdas, the tick handler and the apply methods. Only config is
     * reassigned after initialization, always through updateConfig, so none of these may run
     * before onInitializeClient.
     */
    private static ShardHudConfig config;
    private static ShardHudOverlay overlay;
    private static PlayerListShardDetector detector;
    private static KeyMapping editorKey;

    @Override
    public void onInitializeClient() {
        // Loaded first because the overlay and detector constructors both take it; load also
        // writes any missing default keys back to disk.
        config = ShardHudConfig.load();
        overlay = new ShardHudOverlay(config);
        detector = new PlayerListShardDetector(overlay, config);

        // The category id resolves to shardhud:controls, grouping the editor key under the mod's
        // own category in the controls screen.
        KeyMapping.Category category = KeyMapping.Category.register(id("controls"));
        // Defaults to K as a key code (KEYSYM) rather than a scancode; handleEditorKey and
        // matchesEditorKey both go through this mapping, so a rebind applies to both.
        editorKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.shardhud.open_editor",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_K,
                category));

        // Rendered just before the vanilla chat layer, so chat draws over the cards; the lambda
        // reads the static overlay, which updateConfig keeps pointing at the same object.
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT,
                id("notifications"),
                (extractor, deltaTracker) -> overlay.render(extractor));

        // Runs at the end of every client tick on the client thread, detector first and then the
        // editor key.
        ClientTickEvents.END_CLIENT_TICK.register(minecraft -> {
            detector.tick(minecraft);
            handleEditorKey(minecraft);
        });

        registerClientCommands();
        LOGGER.info("ShardHUD auto-detect initialized");
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Each executes returns 1 as Brigadier's success count. The limit bounds 1 to 30 and position
     * bounds -0.5 to 1.5 match the clamps ShardHudConfig applies, so any accepted argument is
     * stored unchanged.
     */
    private static void registerClientCommands() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommands.literal("shardhud")
                        .then(ClientCommands.literal("toggle")
                                .executes(context -> setEnabled(!config.enabled, context.getSource())))
                        .then(ClientCommands.literal("on")
                                .executes(context -> setEnabled(true, context.getSource())))
                        .then(ClientCommands.literal("off")
                                .executes(context -> setEnabled(false, context.getSource())))
                        .then(ClientCommands.literal("autodetect")
                                .then(ClientCommands.literal("toggle")
                                        .executes(context -> setAutoDetect(!config.autoDetectEnabled, context.getSource())))
                                .then(ClientCommands.literal("on")
                                        .executes(context -> setAutoDetect(true, context.getSource())))
                                .then(ClientCommands.literal("off")
                                        .executes(context -> setAutoDetect(false, context.getSource()))))
                        .then(ClientCommands.literal("style")
                                .then(ClientCommands.literal("toggle")
                                        .executes(context -> setTextOnlyMode(!config.textOnlyMode, context.getSource())))
                                .then(ClientCommands.literal("text")
                                        .executes(context -> setTextOnlyMode(true, context.getSource())))
                                .then(ClientCommands.literal("card")
                                        .executes(context -> setTextOnlyMode(false, context.getSource()))))
                        .then(ClientCommands.literal("limit")
                                .then(ClientCommands.argument("names", IntegerArgumentType.integer(1, 30))
                                        .executes(context -> setVisibleLimit(IntegerArgumentType.getInteger(context, "names"), context.getSource()))))
                        .then(ClientCommands.literal("position")
                                .then(ClientCommands.argument("x", FloatArgumentType.floatArg(-0.5F, 1.5F))
                                        .then(ClientCommands.argument("y", FloatArgumentType.floatArg(-0.5F, 1.5F))
                                                .executes(context -> setHudPosition(
                                                        FloatArgumentType.getFloat(context, "x"),
                                                        FloatArgumentType.getFloat(context, "y"),
                                                        context.getSource())))))
                        .then(ClientCommands.literal("test")
                                .then(ClientCommands.argument("player", StringArgumentType.word())
                                        .executes(context -> previewPair(StringArgumentType.getString(context, "player")))))
                        .then(ClientCommands.literal("clear").executes(context -> {
                            // Only empties the overlay; the config and the detector's state are
                            // left as they were.
                            overlay.clear();
                            context.getSource().sendFeedback(Component.literal("ShardHUD notifications cleared."));
                            return 1;
                        }))
                        .then(ClientCommands.literal("reload").executes(context -> {
                            // Rereads the file, which picks up hand edits, and resets the detector
                            // so it restarts under the reloaded settings.
                            updateConfig(ShardHudConfig.load(), true);
                            context.getSource().sendFeedback(Component.literal("ShardHUD config reloaded."));
                            return 1;
                        }))));
    }

    private static int setEnabled(boolean enabled, FabricClientCommandSource source) {
        // saveEnabled writes the flag to disk and returns the new snapshot; the detector is reset
        // whether the HUD is turned on or off.
        updateConfig(ShardHudConfig.saveEnabled(enabled), true);
        // Disabling also clears the overlay, so cards already showing are removed at once rather
        // than left in place.
        if (!enabled) {
            overlay.clear();
        }
        source.sendFeedback(Component.literal("ShardHUD " + (enabled ? "enabled." : "disabled.")));
        return 1;
    }

    private static int setAutoDetect(boolean enabled, FabricClientCommandSource source) {
        // Resets the detector too, so switching auto-detect back on starts from a fresh detector
        // state.
        updateConfig(ShardHudConfig.saveAutoDetect(enabled), true);
        source.sendFeedback(Component.literal("ShardHUD auto-detect " + (enabled ? "enabled." : "disabled.")));
        return 1;
    }

    private static int setTextOnlyMode(boolean enabled, FabricClientCommandSource source) {
        // Goes through the public apply method, which leaves the detector's state alone.
        applyTextOnlyMode(enabled);
        source.sendFeedback(Component.literal("ShardHUD style set to " + (enabled ? "white text." : "animated card.")));
        return 1;
    }

    private static int setHudPosition(float x, float y, FabricClientCommandSource source) {
        // Keeps the current scale: with hudScale 1.2, /shardhud position 0.5 0.1 calls
        // saveHudLayout(0.5, 0.1, 1.2), so all three keys are written and only the anchor changes.
        applyHudLayout(x, y, config.hudScale);
        source.sendFeedback(Component.literal("ShardHUD position set to " + x + ", " + y + "."));
        return 1;
    }

    private static int setVisibleLimit(int limit, FabricClientCommandSource source) {
        applyVisibleLimit(limit);
        // Reports config.maxVisible from the snapshot just stored rather than the raw argument, so
        // the message shows the clamped value.
        source.sendFeedback(Component.literal("ShardHUD visible-name limit set to " + config.maxVisible + "."));
        return 1;
    }

    private static int previewPair(String player) {
        // Pushes a JOIN card, then a LEAVE card, for the same name with the label "your shard" and
        // an empty fourth argument, so both styles can be previewed without a real event. Unlike
        // the other commands it sends no chat feedback.
        overlay.push(new ShardEvent(ShardEventKind.JOIN, player, "your shard", ""));
        overlay.push(new ShardEvent(ShardEventKind.LEAVE, player, "your shard", ""));
        return 1;
    }

    /**
     * Saves the layout without resetting the detector. The float arguments box into
     * saveHudLayout's Float parameters, so none is null and all three keys are written.
     */
    public static void applyHudLayout(float anchorX, float anchorY, float hudScale) {
        updateConfig(ShardHudConfig.saveHudLayout(anchorX, anchorY, hudScale), false);
    }

    public static void applyTextOnlyMode(boolean enabled) {
        updateConfig(ShardHudConfig.saveTextOnlyMode(enabled), false);
    }

    public static void applyVisibleLimit(int maxVisible) {
        updateConfig(ShardHudConfig.saveMaxVisible(maxVisible), false);
    }

    /**
     * Returns false until onInitializeClient has registered the mapping, so it can be called
     * before initialization.
     */
    public static boolean matchesEditorKey(KeyEvent keyEvent) {
        return editorKey != null && editorKey.matches(keyEvent);
    }

    private static void updateConfig(ShardHudConfig updated, boolean resetDetector) {
        // Replaces the static field first, then gives both consumers the same snapshot; the reset
        // comes last so the detector restarts under the new settings.
        config = updated;
        overlay.setConfig(config);
        detector.setConfig(config);
        if (resetDetector) {
            detector.reset();
        }
    }

    private static void handleEditorKey(Minecraft minecraft) {
        // consumeClick drains every press queued since the last tick. Each press toggles once: it
        // closes the editor when that is the open screen, and otherwise opens a new one built from
        // the current config.
        while (editorKey.consumeClick()) {
            Screen current = currentScreen(minecraft);
            if (current instanceof ShardHudEditorScreen) {
                minecraft.setScreenAndShow(null);
            } else {
                minecraft.setScreenAndShow(new ShardHudEditorScreen(config));
            }
        }
    }

    // Looks up the open screen reflectively, first via the gui accessor, then via the public field.
    private static Screen currentScreen(Minecraft minecraft) {
        try {
            // If the gui object has no public no-argument screen method, getMethod throws
            // NoSuchMethodException, a ReflectiveOperationException, and the field lookup below is
            // tried instead.
            Object gui = minecraft.gui;
            Method method = gui.getClass().getMethod("screen");
            return (Screen) method.invoke(gui);
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            // getField finds only a public field named screen on Minecraft or its supertypes; if
            // there is none, NoSuchFieldException falls through to the null return.
            Field field = Minecraft.class.getField("screen");
            return (Screen) field.get(minecraft);
        } catch (ReflectiveOperationException ignored) {
        }

        // Neither lookup worked; handleEditorKey treats null as no editor open and opens one.
        return null;
    }
}
