package com.valvavio.shardhud;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

// Starts the part as a user does: the stand-in client finds the mod through fabric.mod.json and
// takes typed lines, in a game directory of its own under target/.
final class StandInClient {
    static final int BACKGROUND = 0xFF6F7F8F;

    final Path gameDir;
    private final Process process;
    private final BufferedReader output;
    private final StringBuilder printed = new StringBuilder();

    private StandInClient(Path gameDir) throws IOException {
        this.gameDir = gameDir;
        // Same JVM and classpath as the test, so the stub game and the mod under test are what
        // runs. Stderr is merged so stack traces end up in the printed text.
        this.process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--gameDir", gameDir.toString())
                .redirectErrorStream(true)
                .start();
        this.output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // A client that never gets as far as reading its lines is ended, so that its test fails instead of hanging.
        CompletableFuture.delayedExecutor(30, TimeUnit.SECONDS).execute(process::destroy);
    }

    // Starts the client with these lines already in the config file; returns once the mod is initialized.
    static StandInClient start(String name, String... configLines) throws IOException {
        Path gameDir = Path.of("target", "runs", name);
        // Left from an earlier run. Deepest paths go first because a directory only deletes once
        // it is empty. Failed deletes are ignored.
        if (Files.exists(gameDir)) {
            try (Stream<Path> files = Files.walk(gameDir)) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        // With no lines, no config file is written at all.
        if (configLines.length > 0) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.write(gameDir.resolve("config/shardhud.properties"), String.join("\n", configLines).getBytes(StandardCharsets.UTF_8));
        }
        StandInClient client = new StandInClient(gameDir);
        String line;
        // Stops at the first line containing "initialized". If the client exits before that, start
        // returns with what it printed.
        while ((line = client.output.readLine()) != null) {
            client.printed.append(line).append('\n');
            if (line.contains("initialized")) {
                break;
            }
        }
        return client;
    }

    // Types the lines and quit; returns all that the client printed since its start.
    String run(String... lines) throws IOException, InterruptedException {
        // Closing the writer closes the client's input, so it reaches end of input after quit.
        try (Writer input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            input.write(String.join("\n", lines) + "\nquit\n");
        }
        String line;
        // Draining to end of stream before waitFor keeps a full output pipe from blocking the
        // client.
        while ((line = output.readLine()) != null) {
            printed.append(line).append('\n');
        }
        process.waitFor();
        return printed.toString();
    }

    Path configFile() {
        return gameDir.resolve("config/shardhud.properties");
    }

    /**
     * Null when the key is absent. Throws when there is no config file.
     */
    String config(String key) throws IOException {
        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(configFile())) {
            properties.load(input);
        }
        return properties.getProperty(key);
    }

    int pixel(String frame, int x, int y) throws IOException {
        return ImageIO.read(gameDir.resolve(frame).toFile()).getRGB(x, y);
    }

    // Whether any pixel in the box has exactly this colour.
    boolean shows(String frame, int x1, int y1, int x2, int y2, int color) throws IOException {
        BufferedImage image = ImageIO.read(gameDir.resolve(frame).toFile());
        // x2 and y2 are exclusive. Coordinates outside the image throw.
        for (int x = x1; x < x2; x++) {
            for (int y = y1; y < y2; y++) {
                if (image.getRGB(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts the lines the sound manager stub prints, one per sound played.
     */
    static long sounds(String output) {
        return output.lines().filter(line -> line.startsWith("[sound]")).count();
    }
}
