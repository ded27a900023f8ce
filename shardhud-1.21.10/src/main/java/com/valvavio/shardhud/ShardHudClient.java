/*
 * Wires the mod into the client at startup: it loads the config, builds the overlay and the
 * player-list detector that share it, and registers an editor key binding, a HUD layer drawn
 * before chat, a per-tick hook and the /shardhud client commands. The config is one immutable
 * snapshot held in a static field. Every command that changes a setting saves it to disk, gets a
 * fresh snapshot back and must hand that snapshot to both the overlay and the detector, or they
 * keep using the old values. The detector feeds the overlay, and the commands can also push
 * preview events to the overlay or clear it directly.
 */
package com.valvavio.shardhud;

import com.valvavio.shardhud.config.ShardHudConfig;
import com.valvavio.shardhud.detect.PlayerListShardDetector;
import com.valvavio.shardhud.hud.ShardHudOverlay;
import com.valvavio.shardhud.network.ShardEvent;
import com.valvavio.shardhud.network.ShardEventKind;
import com.valvavio.shardhud.screen.ShardHudEditorScreen;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ShardHudClient implements ClientModInitializer {
    public static final String MOD_ID = "shardhud";
    public static final Logger LOGGER = LoggerFactory.getLogger("ShardHUD");

    /**
     * Current settings snapshot; a save or reload replaces it with a new instance instead of
     * changing it, so every holder must be handed the replacement.
     */
    private static ShardHudConfig config;
    private static ShardHudOverlay overlay;
    private static PlayerListShardDetector detector;
    private static class_304 editorKey;

    @Override
    public void onInitializeClient() {
        // The order matters: the overlay must exist before the detector, which receives it as the
        // target for detected events, and both start from the same config instance.
        ShardHudClient.config = ShardHudConfig.load();
        ShardHudClient.overlay = new ShardHudOverlay(ShardHudClient.config);
        ShardHudClient.detector = new PlayerListShardDetector(ShardHudClient.overlay, ShardHudClient.config);
        // Registered through Fabric with K as the default key; the returned binding is kept so
        // handleEditorKey and matchesEditorKey can query it.
        ShardHudClient.editorKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.shardhud.open_editor",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_K,
                class_304.class_11900.field_62556
        ));

        // Draws the notification cards in a HUD layer placed just before chat; the tick counter
        // passed in is not used.
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT,
                id("notifications"),
                (class_332 graphics, class_9779 tickCounter) -> ShardHudClient.overlay.render(graphics)
        );

        // After each client tick the detector polls first, then any pending editor key presses are
        // handled.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ShardHudClient.detector.tick(client);
            handleEditorKey(client);
        });
        registerClientCommands();
        LOGGER.info("ShardHUD auto-detect initialized");
    }

    /**
     * Builds an identifier in the mod's namespace, e.g. id("notifications") gives
     * shardhud:notifications.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    // ---------------------------------------------------------------- commands

    private static void registerClientCommands() {
        // The command tree has toggle/on/off for the HUD, autodetect toggle/on/off, position x y
        // with both values bounded to 0..1 by the argument parser, test player for a preview,
        // clear, and reload; each executor returns 1 as its success count.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("shardhud")
                        .then(ClientCommandManager.literal("toggle")
                                .executes(context -> setEnabled(!ShardHudClient.config.enabled, context.getSource())))
                        .then(ClientCommandManager.literal("on")
                                .executes(context -> setEnabled(true, context.getSource())))
                        .then(ClientCommandManager.literal("off")
                                .executes(context -> setEnabled(false, context.getSource())))
                        .then(ClientCommandManager.literal("autodetect")
                                .then(ClientCommandManager.literal("toggle")
                                        .executes(context -> setAutoDetect(!ShardHudClient.config.autoDetectEnabled, context.getSource())))
                                .then(ClientCommandManager.literal("on")
                                        .executes(context -> setAutoDetect(true, context.getSource())))
                                .then(ClientCommandManager.literal("off")
                                        .executes(context -> setAutoDetect(false, context.getSource()))))
                        .then(ClientCommandManager.literal("position")
                                .then(ClientCommandManager.argument("x", FloatArgumentType.floatArg(0.0F, 1.0F))
                                        .then(ClientCommandManager.argument("y", FloatArgumentType.floatArg(0.0F, 1.0F))
                                                .executes(context -> setHudPosition(
                                                        FloatArgumentType.getFloat(context, "x"),
                                                        FloatArgumentType.getFloat(context, "y"),
                                                        context.getSource())))))
                        .then(ClientCommandManager.literal("test")
                                .then(ClientCommandManager.argument("player", StringArgumentType.word())
                                        .executes(context -> previewPair(StringArgumentType.getString(context, "player")))))
                        .then(ClientCommandManager.literal("clear")
                                .executes(context -> {
                                    ShardHudClient.overlay.clear();
                                    context.getSource().sendFeedback(class_2561.method_43470("ShardHUD notifications cleared."));
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("reload")
                                .executes(context -> {
                                    // Re-reads the file from disk, gives the new snapshot to both
                                    // consumers and resets the detector so it starts over under
                                    // the new settings.
                                    ShardHudClient.config = ShardHudConfig.load();
                                    ShardHudClient.overlay.setConfig(ShardHudClient.config);
                                    ShardHudClient.detector.setConfig(ShardHudClient.config);
                                    ShardHudClient.detector.reset();
                                    context.getSource().sendFeedback(class_2561.method_43470("ShardHUD config reloaded."));
                                    return 1;
                                }))
        ));
    }

    /**
     * Saves the flag, passes the returned snapshot to the overlay and the detector, and resets the
     * detector. Disabling also clears the cards already on screen; enabling leaves the overlay as
     * it is.
     */
    private static int setEnabled(boolean enabled, FabricClientCommandSource source) {
        ShardHudClient.config = ShardHudConfig.saveEnabled(enabled);
        ShardHudClient.overlay.setConfig(ShardHudClient.config);
        ShardHudClient.detector.setConfig(ShardHudClient.config);
        ShardHudClient.detector.reset();
        if (!enabled) {
            ShardHudClient.overlay.clear();
        }
        source.sendFeedback(class_2561.method_43470("ShardHUD " + (enabled ? "enabled." : "disabled.")));
        return 1;
    }

    /**
     * Same save, propagate and reset sequence as setEnabled, but cards already on screen stay
     * visible.
     */
    private static int setAutoDetect(boolean enabled, FabricClientCommandSource source) {
        ShardHudClient.config = ShardHudConfig.saveAutoDetect(enabled);
        ShardHudClient.overlay.setConfig(ShardHudClient.config);
        ShardHudClient.detector.setConfig(ShardHudClient.config);
        ShardHudClient.detector.reset();
        source.sendFeedback(class_2561.method_43470("ShardHUD auto-detect " + (enabled ? "enabled." : "disabled.")));
        return 1;
    }

    /**
     * Keeps the current scale and changes only the anchors, which the command arguments already
     * limit to 0..1 and which saveHudLayout clamps again.
     */
    private static int setHudPosition(float anchorX, float anchorY, FabricClientCommandSource source) {
        applyHudLayout(anchorX, anchorY, ShardHudClient.config.hudScale);
        source.sendFeedback(class_2561.method_43470("ShardHUD position set to " + anchorX + ", " + anchorY + "."));
        return 1;
    }

    /**
     * Pushes a made-up event straight to the overlay without going through the detector; the third
     * constructor argument is fixed to "your shard" and the fourth is empty.
     */
    private static int preview(ShardEventKind kind, String playerName) {
        ShardHudClient.overlay.push(new ShardEvent(kind, playerName, "your shard", ""));
        return 1;
    }

    /**
     * Shows a join card and then a leave card for the same name, so both colours can be checked
     * together.
     */
    private static int previewPair(String playerName) {
        preview(ShardEventKind.JOIN, playerName);
        preview(ShardEventKind.LEAVE, playerName);
        return 1;
    }

    /**
     * Returns whichever snapshot is current; a later save replaces it, so a reference kept across
     * saves goes stale.
     */
    public static ShardHudConfig currentConfig() {
        return ShardHudClient.config;
    }

    /**
     * Writes all three values in one save and passes the new snapshot to both consumers. Unlike
     * setEnabled, it does not reset the detector, so changing the layout leaves detection running.
     */
    public static void applyHudLayout(float anchorX, float anchorY, float scale) {
        ShardHudClient.config = ShardHudConfig.saveHudLayout(anchorX, anchorY, scale);
        ShardHudClient.overlay.setConfig(ShardHudClient.config);
        ShardHudClient.detector.setConfig(ShardHudClient.config);
    }

    public static boolean matchesEditorKey(class_11908 event) {
        // The null check makes this return false if it is called before onInitializeClient has
        // registered the binding.
        return ShardHudClient.editorKey != null && ShardHudClient.editorKey.method_1417(event);
    }

    /**
     * Loops while the binding reports a press, so several presses in one tick are all handled.
     * Each press closes the editor if it is the current screen and otherwise opens a new editor
     * built from the current config. The binding is always set here, because the tick hook is
     * registered after it.
     */
    private static void handleEditorKey(class_310 client) {
        while (ShardHudClient.editorKey.method_1436()) {
            if (client.field_1755 instanceof ShardHudEditorScreen) {
                client.method_1507(null);
            } else {
                client.method_1507(new ShardHudEditorScreen(ShardHudClient.config));
            }
        }
    }
}
