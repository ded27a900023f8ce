/*
 * Writes a properties file into a game directory of its own under target/config-tests, points
 * FabricLoader at it and loads a ShardHudConfig from it, then checks the parsed fields and what
 * colorFor returns.
 */
package com.valvavio.shardhud.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valvavio.shardhud.network.ShardEventKind;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

// Values read from the config file: bounds, fallbacks, colours and per-type colours.
class ShardHudConfigTest {
    private static ShardHudConfig load(String name, String... lines) throws IOException {
        Path gameDir = Path.of("target", "config-tests", name);
        Files.createDirectories(gameDir.resolve("config"));
        Files.write(gameDir.resolve("config/shardhud.properties"), String.join("\n", lines).getBytes());
        FabricLoader.getInstance().setGameDir(gameDir);
        return ShardHudConfig.load();
    }

    @Test
    void outOfRangeValuesAreClampedAndBadOnesFallBack() throws IOException {
        // A number past a bound takes that bound: anchor_x 5 gives 1.0, hud_scale 0.1 gives 0.5,
        // max_visible 99 gives 12, card_width 10 gives 120 and hold_ms 99999 gives 10000; text
        // that is not a number gives the default.
        ShardHudConfig config = load("ranges", "anchor_x=5", "anchor_y=abc", "hud_scale=0.1", "max_visible=99",
                "card_width=10", "hold_ms=99999", "slide_ms=fast");

        assertEquals(1.0F, config.anchorX);
        assertEquals(0.34F, config.anchorY);
        assertEquals(0.5F, config.hudScale);
        assertEquals(12, config.maxVisible);
        assertEquals(120, config.cardWidth);
        assertEquals(10_000L, config.holdMillis);
        assertEquals(360L, config.slideMillis);
    }

    @Test
    void coloursAndPerTypeColours() throws IOException {
        // Six hex digits get an FF alpha, eight digits are used as ARGB, and bad digits or a wrong
        // length fall back to the default; a type colour may leave out the #.
        ShardHudConfig config = load("colours", "join_color=#00FF00", "leave_color=#8011AA22", "background_color=#XYZXYZ",
                "text_color=#12345", "type.Mines.join=112233");

        assertEquals(0xFF00FF00, config.joinColor);
        assertEquals(0x8011AA22, config.leaveColor);
        assertEquals(0xB0101014, config.backgroundColor);
        assertEquals(0xFFFFFFFF, config.textColor);
        // Type keys match in any case; Mines has no leave colour of its own, so LEAVE uses
        // leave_color; survival and dungeon get their own colours without any file entry; an empty
        // type gives join_color.
        assertEquals(0xFF112233, config.colorFor(ShardEventKind.JOIN, "mines"));
        assertEquals(0x8011AA22, config.colorFor(ShardEventKind.LEAVE, "Mines"));
        assertEquals(0xFFFF8B3D, config.colorFor(ShardEventKind.LEAVE, "survival"));
        assertEquals(0xFF39FF95, config.colorFor(ShardEventKind.JOIN, "dungeon"));
        assertEquals(0xFF00FF00, config.colorFor(ShardEventKind.JOIN, ""));
    }
}
