// Stand-in for Minecraft's net.minecraft.client.main.Main: the stand-in client. It starts every client
// entrypoint named by a fabric.mod.json on the class path, hands its command dispatcher to the command
// callback, then takes one action a line from standard input until its end or "quit" (see README.md).
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.Scoreboard;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final Map<String, Integer> KEYS = Map.of(
            "K", GLFW.GLFW_KEY_K,
            "LEFT", GLFW.GLFW_KEY_LEFT,
            "RIGHT", GLFW.GLFW_KEY_RIGHT,
            "UP", GLFW.GLFW_KEY_UP,
            "DOWN", GLFW.GLFW_KEY_DOWN,
            "ESCAPE", GLFW.GLFW_KEY_ESCAPE);

    private final Minecraft minecraft = new Minecraft();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source = message -> System.out.println("[chat] " + message.getString());
    private final DeltaTracker deltaTracker = new DeltaTracker() {
    };
    private final Path gameDir;
    private double mouseX;
    private double mouseY;

    private Main(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of("");
        // Only --gameDir is read here, and no window opens, unlike Minecraft's own Main, which
        // parses many launch options and starts the game.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]).normalize();
            }
        }
        FabricLoader.getInstance().setGameDir(gameDir);
        Main client = new Main(gameDir);
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners()) {
            // Fabric passes a CommandBuildContext as the second argument; this stub passes null.
            callback.register(client.dispatcher, null);
        }

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("quit")) {
            try {
                client.run(line.trim());
            } catch (RuntimeException | InterruptedException exception) {
                System.out.println("[client] could not run '" + line.trim() + "': " + exception);
            }
        }
    }

    private void run(String line) throws IOException, InterruptedException {
        String[] words = line.split(" +");
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "" -> {
            }
            case "connect" -> connect(rest);
            case "disconnect" -> {
                minecraft.level = null;
                minecraft.player = null;
                minecraft.connection = null;
                minecraft.currentServer = null;
            }
            case "join" -> minecraft.connection.players.put(uuid(rest), new PlayerInfo(new GameProfile(uuid(rest), rest)));
            case "leave" -> minecraft.connection.players.remove(uuid(rest));
            case "dimension" -> minecraft.level = new ClientLevel(new ResourceKey(Identifier.parse(rest)));
            case "sidebar" -> sidebar(rest);
            case "tick" -> tick(Integer.parseInt(rest));
            case "wait" -> Thread.sleep(Long.parseLong(rest));
            case "key" -> key(KEYS.get(rest));
            case "click", "drag", "release" -> mouse(words[0], Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "scroll" -> {
                if (minecraft.screen != null) {
                    minecraft.screen.mouseScrolled(mouseX, mouseY, 0.0D, Double.parseDouble(rest));
                }
            }
            case "frame" -> frame(gameDir.resolve(rest));
            default -> {
                if (line.startsWith("/")) {
                    command(line.substring(1));
                } else {
                    System.out.println("[client] unknown line: " + line);
                }
            }
        }
    }

    private void command(String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            System.out.println("[chat] error: " + exception.getMessage());
        }
    }

    private void connect(String serverName) {
        minecraft.currentServer = new ServerData(serverName, "localhost");
        minecraft.level = new ClientLevel(new ResourceKey(Identifier.fromNamespaceAndPath("minecraft", "overworld")));
        minecraft.player = new LocalPlayer(uuid("Player"));
        minecraft.connection = new ClientPacketListener();
        minecraft.connection.players.put(uuid("Player"), new PlayerInfo(new GameProfile(uuid("Player"), "Player")));
    }

    private void sidebar(String text) {
        Scoreboard scoreboard = minecraft.level.getScoreboard();
        if (text.equals("clear")) {
            scoreboard.setDisplayObjective(DisplaySlot.SIDEBAR, null);
            return;
        }
        Objective objective = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (objective == null) {
            objective = new Objective(Component.literal("Sidebar"));
            scoreboard.setDisplayObjective(DisplaySlot.SIDEBAR, objective);
        }
        scoreboard.addPlayerScore(objective, new PlayerScoreEntry(text, null));
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
                // Minecraft fires END_CLIENT_TICK on its own, about twenty times a second; in this
                // stub ticks run only when a tick line asks for them, all at once.
                listener.onEndTick(minecraft);
            }
        }
    }

    private void key(int code) {
        KeyEvent event = new KeyEvent(code, 0, 0);
        if (minecraft.screen != null) {
            minecraft.screen.keyPressed(event);
            return;
        }
        for (KeyMapping mapping : KeyMappingHelper.mappings()) {
            if (mapping.matches(event)) {
                mapping.click();
            }
        }
    }

    private void mouse(String action, double x, double y) {
        double dragX = x - mouseX;
        double dragY = y - mouseY;
        mouseX = x;
        mouseY = y;
        Screen screen = minecraft.screen;
        if (screen == null) {
            return;
        }
        MouseButtonEvent event = new MouseButtonEvent(x, y, 0);
        switch (action) {
            // The boolean is the double-click flag, which this stub always leaves false, and every
            // event uses button 0.
            case "click" -> screen.mouseClicked(event, false);
            case "drag" -> screen.mouseDragged(event, dragX, dragY);
            default -> screen.mouseReleased(event);
        }
    }

    private void frame(Path file) throws IOException {
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
        // A flat colour stands in for the world that Minecraft draws under the HUD.
        graphics.fill(0, 0, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 0xFF6F7F8F);
        for (HudElement element : HudElementRegistry.elements()) {
            element.extractRenderState(graphics, deltaTracker);
        }
        if (minecraft.screen != null) {
            minecraft.screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0.0F);
        }
        Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(image, "png", file.toFile());
        System.out.println("[frame] " + file);
    }

    // Each player name has a fixed id, as offline-mode servers give.
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
