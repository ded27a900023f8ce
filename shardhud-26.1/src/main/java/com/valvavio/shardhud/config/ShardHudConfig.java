/*
 * Reads, writes and holds the mod's settings as an immutable snapshot backed by
 * shardhud.properties in the Fabric config directory. load lays the file over a table of defaults
 * and writes any absent default key back. Each save method rereads the file, replaces the given
 * keys, stores the whole table and returns a new snapshot built from it. The private constructor
 * turns the string table into typed public fields, clamping each number into a range and falling
 * back to a literal when a value cannot be parsed. Per-type colour overrides come from keys shaped
 * type.<type>.join or type.<type>.leave and are read by colorFor.
 */
package com.valvavio.shardhud.config;

import com.valvavio.shardhud.ShardHudClient;
import com.valvavio.shardhud.network.ShardEventKind;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * A snapshot is never mutated after construction; a setting changes by saving and swapping in the
 * returned snapshot.
 */
public final class ShardHudConfig {
    private static final String CONFIG_FILE_NAME = "shardhud.properties";
    /**
     * Written into the table as config_version by every save, and by load whenever the file was
     * read.
     */
    private static final String CONFIG_VERSION = "5";

    public final boolean enabled;
    public final boolean textOnlyMode;
    public final int cardWidth;
    public final int cardHeight;
    public final int cardGap;
    public final int maxVisible;
    public final int cornerRadius;
    public final int barWidth;
    public final int backgroundColor;
    public final int textColor;
    public final int joinColor;
    public final int leaveColor;
    public final long slideMillis;
    public final long holdMillis;
    public final long fadeMillis;
    public final boolean glowEnabled;
    public final boolean shadowEnabled;
    public final boolean soundEnabled;
    public final boolean autoDetectEnabled;
    public final boolean autoDetectIncludeSelf;
    public final int autoDetectPollTicks;
    public final int autoDetectInitialDelayTicks;
    public final int autoDetectResetChangeCount;
    public final float autoDetectResetChangeRatio;
    public final float anchorX;
    public final float anchorY;
    public final float hudScale;
    /**
     * Keyed by the trimmed, lower-cased type name. Each entry holds a join colour and a leave
     * colour, and 0 means that side has no override.
     */
    private final Map<String, TypeColors> typeColors;

    /**
     * Numbers are clamped into a range, so card_width=500 yields 360 and card_width=50 yields 120,
     * while card_width=abc yields the 190 fallback. The literal fallbacks match defaults() and
     * only matter when parsing fails, because load and saveProperties always leave every default
     * key reachable.
     */
    private ShardHudConfig(Properties properties) {
        // bool uses Boolean.parseBoolean after trimming, so only a case-insensitive "true" counts;
        // enabled=yes reads as false.
        enabled = bool(properties, "enabled", true);
        textOnlyMode = bool(properties, "text_only_mode", false);
        glowEnabled = bool(properties, "glow_enabled", true);
        shadowEnabled = bool(properties, "shadow_enabled", true);
        soundEnabled = bool(properties, "sound_enabled", false);
        autoDetectEnabled = bool(properties, "auto_detect_enabled", true);
        autoDetectIncludeSelf = bool(properties, "auto_detect_include_self", false);
        // Anchors use the same -0.5 to 1.5 range the position command accepts. On a float parse
        // failure the fallback is returned, and it already lies inside the range.
        anchorX = clampFloat(floatValue(properties, "anchor_x", 0.78F), -0.5F, 1.5F);
        anchorY = clampFloat(floatValue(properties, "anchor_y", 0.34F), -0.5F, 1.5F);
        hudScale = clampFloat(floatValue(properties, "hud_scale", 1.0F), 0.5F, 2.0F);
        autoDetectResetChangeRatio = clampFloat(floatValue(properties, "auto_detect_reset_change_ratio", 0.55F), 0.10F, 1.00F);

        cardWidth = intValue(properties, "card_width", 190, 120, 360);
        cardHeight = intValue(properties, "card_height", 30, 24, 64);
        cardGap = intValue(properties, "card_gap", 6, 0, 24);
        maxVisible = intValue(properties, "max_visible", 5, 1, 30);
        cornerRadius = intValue(properties, "corner_radius", 6, 0, 14);
        barWidth = intValue(properties, "bar_width", 4, 1, 12);
        autoDetectPollTicks = intValue(properties, "auto_detect_poll_ticks", 10, 1, 100);
        autoDetectInitialDelayTicks = intValue(properties, "auto_detect_initial_delay_ticks", 60, 0, 400);
        autoDetectResetChangeCount = intValue(properties, "auto_detect_reset_change_count", 8, 1, 200);

        // Colour strings take 6 or 8 hex digits, with an optional leading #; anything else falls
        // back to these literals.
        backgroundColor = color(properties, "background_color", 0xb0101014);
        textColor = color(properties, "text_color", 0xffffffff);
        joinColor = color(properties, "join_color", 0xff31f27a);
        leaveColor = color(properties, "leave_color", 0xffff7a32);

        slideMillis = longValue(properties, "slide_ms", 360, 80, 2000);
        holdMillis = longValue(properties, "hold_ms", 2300, 300, 10000);
        fadeMillis = longValue(properties, "fade_ms", 900, 120, 5000);

        typeColors = loadTypeColors(properties);
    }

    public static ShardHudConfig load() {
        Properties defaults = defaults();
        Path configPath = configPath();
        // The defaults sit behind this table, so getProperty falls through to a default for any
        // key the file lacks, but containsKey does not see defaults. writeIfMissing relies on that
        // difference to find missing keys.
        Properties properties = new Properties(defaults);

        // With no file, nothing is loaded, and writeIfMissing copies in every default and creates
        // the file.
        if (Files.exists(configPath)) {
            try (InputStream stream = Files.newInputStream(configPath)) {
                properties.load(stream);
                // Set only after a successful read, so the version key never by itself forces a
                // rewrite of an otherwise complete file.
                properties.setProperty("config_version", CONFIG_VERSION);
            } catch (IOException exception) {
                // The failure is logged and the snapshot is built from whatever the table holds,
                // with the defaults behind it.
                ShardHudClient.LOGGER.warn("Could not read {}, using defaults", configPath, exception);
            }
        }

        try {
            // A failed write is only logged; the returned snapshot still reflects the merged
            // table.
            writeIfMissing(configPath, defaults, properties);
        } catch (IOException exception) {
            ShardHudClient.LOGGER.warn("Could not update {}", configPath, exception);
        }

        return new ShardHudConfig(properties);
    }

    public static ShardHudConfig saveEnabled(boolean enabled) {
        return saveProperty("enabled", Boolean.toString(enabled));
    }

    public static ShardHudConfig saveAutoDetect(boolean enabled) {
        return saveProperty("auto_detect_enabled", Boolean.toString(enabled));
    }

    public static ShardHudConfig saveTextOnlyMode(boolean enabled) {
        return saveProperty("text_only_mode", Boolean.toString(enabled));
    }

    public static ShardHudConfig saveMaxVisible(int maxVisible) {
        // Clamps before storing, so saveMaxVisible(45) writes "30" and saveMaxVisible(0) writes
        // "1".
        return saveProperty("max_visible", Integer.toString(Math.max(1, Math.min(30, maxVisible))));
    }

    /**
     * A null argument leaves that key out of the update, so its stored value survives; non-null
     * values are clamped before writing.
     */
    public static ShardHudConfig saveHudLayout(Float anchorX, Float anchorY, Float hudScale) {
        Map<String, String> properties = new HashMap<>();
        if (anchorX != null) {
            properties.put("anchor_x", Float.toString(clampFloat(anchorX, -0.5F, 1.5F)));
        }
        if (anchorY != null) {
            properties.put("anchor_y", Float.toString(clampFloat(anchorY, -0.5F, 1.5F)));
        }
        if (hudScale != null) {
            properties.put("hud_scale", Float.toString(clampFloat(hudScale, 0.5F, 2.0F)));
        }
        return saveProperties(properties);
    }

    private static ShardHudConfig saveProperty(String key, String value) {
        return saveProperties(Map.of(key, value));
    }

    /**
     * Unlike load, this copies the defaults into the table itself, so the stored file lists every
     * default key. File values then override the defaults, and the given values override both.
     * Rereading the file on every save keeps hand edits made since the last load.
     */
    private static ShardHudConfig saveProperties(Map<String, String> values) {
        Properties defaults = defaults();
        Path configPath = configPath();
        Properties properties = new Properties();
        properties.putAll(defaults);

        if (Files.exists(configPath)) {
            try (InputStream stream = Files.newInputStream(configPath)) {
                properties.load(stream);
            } catch (IOException exception) {
                ShardHudClient.LOGGER.warn("Could not read {}, using defaults", configPath, exception);
            }
        }
        values.forEach(properties::setProperty);
        properties.setProperty("config_version", CONFIG_VERSION);

        try {
            // Creates the config directory in case it does not exist yet; newOutputStream then
            // truncates and replaces the file's contents.
            Files.createDirectories(configPath.getParent());
            try (OutputStream stream = Files.newOutputStream(configPath)) {
                properties.store(stream, "ShardHUD client config");
            }
        } catch (IOException exception) {
            // The snapshot is still returned after a failed write, so the running client uses the
            // new values even though they were not saved to disk.
            ShardHudClient.LOGGER.warn("Could not save ShardHUD config to {}", configPath, exception);
        }

        return new ShardHudConfig(properties);
    }

    /**
     * Looks up the normalized shard type and uses its override for the event kind unless that
     * colour is 0. With the default table, type "Dungeon" with JOIN gets the dungeon join
     * override. Type "survival" with JOIN finds a record whose join colour is 0 and falls back to
     * joinColor.
     */
    public int colorFor(ShardEventKind kind, String shardType) {
        TypeColors override = typeColors.get(normalizeKey(shardType));
        if (override != null) {
            int color = override.colorFor(kind);
            // Zero is the unset marker, so an override of fully transparent black (#00000000)
            // never takes effect.
            if (color != 0) {
                return color;
            }
        }

        return kind == ShardEventKind.JOIN ? joinColor : leaveColor;
    }

    /**
     * These strings fill a new or incomplete file and keep the same values as the constructor's
     * fallbacks. The two type.* entries seed overrides for dungeon joins and survival leaves.
     */
    private static Properties defaults() {
        Properties properties = new Properties();
        properties.setProperty("enabled", "true");
        properties.setProperty("config_version", CONFIG_VERSION);
        properties.setProperty("text_only_mode", "false");
        properties.setProperty("glow_enabled", "true");
        properties.setProperty("shadow_enabled", "true");
        properties.setProperty("sound_enabled", "false");
        properties.setProperty("auto_detect_enabled", "true");
        properties.setProperty("auto_detect_include_self", "false");
        properties.setProperty("auto_detect_poll_ticks", "10");
        properties.setProperty("auto_detect_initial_delay_ticks", "60");
        properties.setProperty("auto_detect_reset_change_count", "8");
        properties.setProperty("auto_detect_reset_change_ratio", "0.55");
        properties.setProperty("anchor_x", "0.78");
        properties.setProperty("anchor_y", "0.34");
        properties.setProperty("hud_scale", "1.0");
        properties.setProperty("card_width", "190");
        properties.setProperty("card_height", "30");
        properties.setProperty("card_gap", "6");
        properties.setProperty("max_visible", "5");
        properties.setProperty("corner_radius", "6");
        properties.setProperty("bar_width", "4");
        properties.setProperty("background_color", "#B0101014");
        properties.setProperty("text_color", "#FFFFFFFF");
        properties.setProperty("join_color", "#FF31F27A");
        properties.setProperty("leave_color", "#FFFF7A32");
        properties.setProperty("slide_ms", "360");
        properties.setProperty("hold_ms", "2300");
        properties.setProperty("fade_ms", "900");
        properties.setProperty("type.dungeon.join", "#FF39FF95");
        properties.setProperty("type.survival.leave", "#FFFF8B3D");
        return properties;
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE_NAME);
    }

    private static void writeIfMissing(Path configPath, Properties defaults, Properties properties) throws IOException {
        // A missing file always forces a write; otherwise the file is rewritten only when a
        // default key had to be added.
        boolean missing = Files.notExists(configPath);
        for (String key : defaults.stringPropertyNames()) {
            if (!properties.containsKey(key)) {
                properties.setProperty(key, defaults.getProperty(key));
                missing = true;
            }
        }

        if (missing) {
            Files.createDirectories(configPath.getParent());
            try (OutputStream stream = Files.newOutputStream(configPath)) {
                properties.store(stream, "ShardHUD client config");
            }
        }
    }

    private static Map<String, TypeColors> loadTypeColors(Properties properties) {
        Map<String, TypeColors> colors = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            if (!key.startsWith("type.")) {
                continue;
            }
            // Splits into at most three parts. type.dungeon.join gives dungeon and join. In
            // type.a.b.join the third part is b.join, which matches neither side and is skipped.
            // type.dungeon has only two parts and is skipped.
            String[] parts = key.split("\\.", 3);
            if (parts.length != 3) {
                continue;
            }

            String type = normalizeKey(parts[1]);
            // Each key rebuilds the record from the existing one and keeps the other side, so a
            // type's join and leave keys merge whatever order stringPropertyNames returns them in.
            TypeColors existing = colors.getOrDefault(type, new TypeColors(0, 0));
            // An unparseable colour becomes 0, which colorFor treats as no override.
            int parsed = parseColor(properties.getProperty(key), 0);
            if ("join".equalsIgnoreCase(parts[2])) {
                colors.put(type, new TypeColors(parsed, existing.leaveColor));
            } else if ("leave".equalsIgnoreCase(parts[2])) {
                colors.put(type, new TypeColors(existing.joinColor, parsed));
            }
        }
        return colors;
    }

    private static boolean bool(Properties properties, String key, boolean fallback) {
        return Boolean.parseBoolean(properties.getProperty(key, Boolean.toString(fallback)).trim());
    }

    private static float floatValue(Properties properties, String key, float fallback) {
        try {
            return Float.parseFloat(properties.getProperty(key, Float.toString(fallback)).trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static float clampFloat(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * A value above the range becomes max and one below becomes min. A parse failure returns the
     * fallback unclamped, which every caller passes inside its range. A number too large for int,
     * such as card_width=99999999999, throws and yields 190, not 360.
     */
    private static int intValue(Properties properties, String key, int fallback, int min, int max) {
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(properties.getProperty(key, Integer.toString(fallback)).trim())));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Same rule for the millisecond durations, parsed as long.
     */
    private static long longValue(Properties properties, String key, long fallback, long min, long max) {
        try {
            return Math.max(min, Math.min(max, Long.parseLong(properties.getProperty(key, Long.toString(fallback)).trim())));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static int color(Properties properties, String key, int fallback) {
        return parseColor(properties.getProperty(key), fallback);
    }

    /**
     * Six hex digits get an opaque alpha added, so #31F27A becomes 0xFF31F27A. Any other length,
     * or a non-hex digit, returns the fallback.
     */
    private static int parseColor(String raw, int fallback) {
        if (raw == null) {
            return fallback;
        }

        String value = raw.trim();
        if (value.startsWith("#")) {
            value = value.substring(1);
        }

        try {
            if (value.length() == 6) {
                return 0xff000000 | Integer.parseUnsignedInt(value, 16);
            }
            if (value.length() == 8) {
                // Read through a long because eight-digit values such as FF31F27A exceed the
                // signed int range; the cast keeps the bit pattern as ARGB.
                return (int) Long.parseLong(value, 16);
            }
        } catch (NumberFormatException ignored) {
            return fallback;
        }

        return fallback;
    }

    private static String normalizeKey(String value) {
        // Maps null, padded and differently cased names to the same key; null becomes the empty
        // key.
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    private record TypeColors(int joinColor, int leaveColor) {
        int colorFor(ShardEventKind kind) {
            return kind == ShardEventKind.JOIN ? joinColor : leaveColor;
        }
    }
}
