// Stand-in for Minecraft 1.21.10's net.minecraft.client.main.Main: the stand-in client. It starts every client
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
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_8646;
import net.minecraft.class_9011;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final Map<String, Integer> KEYS = Map.of(
            "K", GLFW.GLFW_KEY_K,
            "LEFT", GLFW.GLFW_KEY_LEFT,
            "RIGHT", GLFW.GLFW_KEY_RIGHT,
            "UP", GLFW.GLFW_KEY_UP,
            "DOWN", GLFW.GLFW_KEY_DOWN,
            "ESCAPE", GLFW.GLFW_KEY_ESCAPE);

    private final class_310 minecraft = new class_310();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source = message -> System.out.println("[chat] " + message.getString());
    private final class_9779 deltaTracker = new class_9779() {
    };
    private final Path gameDir;
    private double mouseX;
    private double mouseY;

    private Main(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of("");
        // Only --gameDir is read, the last one winning, while Minecraft's Main parses many more
        // options.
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
            // The registry access argument is null here, where Fabric API passes the game's
            // CommandRegistryAccess.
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
                minecraft.field_1687 = null;
                minecraft.field_1724 = null;
                minecraft.connection = null;
                minecraft.currentServer = null;
            }
            case "join" -> minecraft.connection.players.put(uuid(rest), new class_640(new GameProfile(uuid(rest), rest)));
            case "leave" -> minecraft.connection.players.remove(uuid(rest));
            case "dimension" -> minecraft.field_1687 = new class_638(new class_5321(class_2960.parse(rest)));
            case "sidebar" -> sidebar(rest);
            case "tick" -> tick(Integer.parseInt(rest));
            case "wait" -> Thread.sleep(Long.parseLong(rest));
            case "key" -> key(KEYS.get(rest));
            case "click", "drag", "release" -> mouse(words[0], Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "scroll" -> {
                if (minecraft.field_1755 != null) {
                    minecraft.field_1755.method_25401(mouseX, mouseY, 0.0D, Double.parseDouble(rest));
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
        minecraft.currentServer = new class_642(serverName, "localhost");
        minecraft.field_1687 = new class_638(new class_5321(class_2960.method_60655("minecraft", "overworld")));
        minecraft.field_1724 = new class_746(uuid("Player"));
        minecraft.connection = new class_634();
        minecraft.connection.players.put(uuid("Player"), new class_640(new GameProfile(uuid("Player"), "Player")));
    }

    private void sidebar(String text) {
        class_269 scoreboard = minecraft.field_1687.method_8428();
        if (text.equals("clear")) {
            scoreboard.setDisplayObjective(class_8646.field_45157, null);
            return;
        }
        class_266 objective = scoreboard.method_1189(class_8646.field_45157);
        if (objective == null) {
            objective = new class_266(class_2561.method_43470("Sidebar"));
            scoreboard.setDisplayObjective(class_8646.field_45157, objective);
        }
        scoreboard.addPlayerScore(objective, new class_9011(text, null));
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Ticks happen only when a tick line asks, with no time between them; the real client
            // ticks twenty times a second.
            for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
                listener.onEndTick(minecraft);
            }
        }
    }

    private void key(int code) {
        class_11908 event = new class_11908(code, 0, 0);
        if (minecraft.field_1755 != null) {
            minecraft.field_1755.method_25404(event);
            return;
        }
        for (class_304 mapping : KeyBindingHelper.mappings()) {
            if (mapping.method_1417(event)) {
                mapping.click();
            }
        }
    }

    private void mouse(String action, double x, double y) {
        double dragX = x - mouseX;
        double dragY = y - mouseY;
        mouseX = x;
        mouseY = y;
        class_437 screen = minecraft.field_1755;
        if (screen == null) {
            return;
        }
        // Every event names button 0, the left button, because an input line names none; real
        // mouse events carry the button pressed.
        class_11909 event = new class_11909(x, y, 0);
        switch (action) {
            case "click" -> screen.method_25402(event, false);
            case "drag" -> screen.method_25403(event, dragX, dragY);
            default -> screen.method_25406(event);
        }
    }

    private void frame(Path file) throws IOException {
        BufferedImage image = new BufferedImage(class_310.GUI_WIDTH, class_310.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        class_332 graphics = new class_332(image);
        graphics.method_25294(0, 0, class_310.GUI_WIDTH, class_310.GUI_HEIGHT, 0xFF6F7F8F);
        // Elements come out in registration order because the stub registry ignores the layer each
        // was attached before, which Fabric API uses to place it.
        for (HudElement element : HudElementRegistry.elements()) {
            element.render(graphics, deltaTracker);
        }
        if (minecraft.field_1755 != null) {
            minecraft.field_1755.method_25394(graphics, (int) mouseX, (int) mouseY, 0.0F);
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
