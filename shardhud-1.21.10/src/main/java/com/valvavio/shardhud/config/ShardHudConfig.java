/*
 * Holds the HUD settings as an immutable snapshot read from shardhud.properties in the Fabric
 * config directory. load layers the file over built-in defaults, writes back any default keys the
 * file lacks, and then parses every value with a fallback and a clamp, so malformed entries become
 * usable numbers. The save methods re-read the file, apply one or more overrides, rewrite the
 * whole file and return a new snapshot, so callers must swap their reference. Keys of the form
 * type.<name>.join and type.<name>.leave give per-shard-type colours that take priority over the
 * global join and leave colours.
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

public final class ShardHudConfig {
    private static final String CONFIG_FILE_NAME = "shardhud.properties";
    /**
     * Stored under config_version; on load, a file holding a different value has it replaced with
     * this one, but only in memory.
     */
    private static final String CONFIG_VERSION = "4";

    public final boolean enabled;
    public final boolean glowEnabled;
    public final boolean shadowEnabled;
    public final boolean soundEnabled;
    public final boolean autoDetectEnabled;
    public final boolean autoDetectIncludeSelf;
    public final float anchorX;
    public final float anchorY;
    public final float hudScale;
    public final float autoDetectResetChangeRatio;

    public final int cardWidth;
    public final int cardHeight;
    public final int cardGap;
    public final int maxVisible;
    public final int cornerRadius;
    public final int barWidth;
    public final int autoDetectPollTicks;
    public final int autoDetectInitialDelayTicks;
    public final int autoDetectResetChangeCount;
    public final int backgroundColor;
    public final int textColor;
    public final int mutedTextColor;
    public final int joinColor;
    public final int leaveColor;

    public final long slideMillis;
    public final long holdMillis;
    public final long fadeMillis;

    private final Map<String, TypeColors> typeColors;

    /**
     * Every field falls back to its default when the key is absent or unparsable, and numbers are
     * then clamped: card_width=500 becomes 360 and max_visible=0 becomes 1. For floats, a parse
     * failure returns the fallback, which is clamped as well. Colours fall back to the literal
     * ints below unless the value has 6 or 8 hex digits.
     */
    private ShardHudConfig(Properties p) {
        this.enabled = bool(p, "enabled", true);
        this.glowEnabled = bool(p, "glow_enabled", true);
        this.shadowEnabled = bool(p, "shadow_enabled", true);
        this.soundEnabled = bool(p, "sound_enabled", false);
        this.autoDetectEnabled = bool(p, "auto_detect_enabled", true);
        this.autoDetectIncludeSelf = bool(p, "auto_detect_include_self", false);
        this.anchorX = clampFloat(floatValue(p, "anchor_x", 0.78F), 0.0F, 1.0F);
        this.anchorY = clampFloat(floatValue(p, "anchor_y", 0.34F), 0.0F, 1.0F);
        this.hudScale = clampFloat(floatValue(p, "hud_scale", 1.0F), 0.5F, 2.0F);
        this.autoDetectResetChangeRatio = clampFloat(floatValue(p, "auto_detect_reset_change_ratio", 0.55F), 0.10F, 1.0F);

        this.cardWidth = intValue(p, "card_width", 190, 120, 360);
        this.cardHeight = intValue(p, "card_height", 30, 24, 64);
        this.cardGap = intValue(p, "card_gap", 6, 0, 24);
        this.maxVisible = intValue(p, "max_visible", 5, 1, 12);
        this.cornerRadius = intValue(p, "corner_radius", 6, 0, 14);
        this.barWidth = intValue(p, "bar_width", 4, 1, 12);
        this.autoDetectPollTicks = intValue(p, "auto_detect_poll_ticks", 10, 1, 100);
        this.autoDetectInitialDelayTicks = intValue(p, "auto_detect_initial_delay_ticks", 60, 0, 400);
        this.autoDetectResetChangeCount = intValue(p, "auto_detect_reset_change_count", 8, 1, 200);
        this.backgroundColor = color(p, "background_color", 0xB0101014);
        this.textColor = color(p, "text_color", 0xFFFFFFFF);
        this.mutedTextColor = color(p, "muted_text_color", 0xFFC9D1D9);
        this.joinColor = color(p, "join_color", 0xFF31F27A);
        this.leaveColor = color(p, "leave_color", 0xFFFF7A32);

        this.slideMillis = longValue(p, "slide_ms", 360L, 80L, 2000L);
        this.holdMillis = longValue(p, "hold_ms", 2300L, 300L, 10_000L);
        this.fadeMillis = longValue(p, "fade_ms", 900L, 120L, 5000L);
        this.typeColors = loadTypeColors(p);
    }

    /**
     * Defaults become the fallback layer of merged rather than being copied into it. Keys missing
     * from the file still resolve through getProperty and stringPropertyNames, but containsKey
     * reports them as missing, which is what writeIfMissing relies on.
     */
    public static ShardHudConfig load() {
        Properties defaults = defaults();
        Path path = configPath();
        Properties merged = new Properties(defaults);

        if (Files.exists(path)) {
            // A read failure is only logged, so load still returns a snapshot.
            try (InputStream input = Files.newInputStream(path)) {
                merged.load(input);
                migrateLegacyDefaults(merged);
            } catch (IOException exception) {
                ShardHudClient.LOGGER.warn("Could not read {}, using defaults", path, exception);
            }
        }

        // Runs even after a failed read; a write failure is only logged, and the snapshot built
        // from merged is still returned.
        try {
            writeIfMissing(path, defaults, merged);
        } catch (IOException exception) {
            ShardHudClient.LOGGER.warn("Could not write default ShardHUD config to {}", path, exception);
        }

        return new ShardHudConfig(merged);
    }

    public static ShardHudConfig saveEnabled(boolean enabled) {
        return saveProperty("enabled", Boolean.toString(enabled));
    }

    public static ShardHudConfig saveAutoDetect(boolean enabled) {
        return saveProperty("auto_detect_enabled", Boolean.toString(enabled));
    }

    /**
     * Passes null for the scale, so saveHudLayout leaves the stored scale untouched.
     */
    public static ShardHudConfig saveHudPosition(float anchorX, float anchorY) {
        return saveHudLayout(anchorX, anchorY, null);
    }

    /**
     * Passes null for both anchors, so only the scale is written.
     */
    public static ShardHudConfig saveHudScale(float scale) {
        return saveHudLayout(null, null, scale);
    }

    /**
     * Only non-null arguments become overrides, each clamped to the same range the constructor
     * uses. With all three null, the file is still rewritten with no changes.
     */
    public static ShardHudConfig saveHudLayout(Float anchorX, Float anchorY, Float scale) {
        Map<String, String> values = new HashMap<>();
        if (anchorX != null) {
            values.put("anchor_x", Float.toString(clampFloat(anchorX, 0.0F, 1.0F)));
        }
        if (anchorY != null) {
            values.put("anchor_y", Float.toString(clampFloat(anchorY, 0.0F, 1.0F)));
        }
        if (scale != null) {
            values.put("hud_scale", Float.toString(clampFloat(scale, 0.5F, 2.0F)));
        }
        return saveProperties(values);
    }

    private static ShardHudConfig saveProperty(String key, String value) {
        return saveProperties(Map.of(key, value));
    }

    /**
     * Unlike load, this copies the defaults in as real entries, so the rewritten file holds every
     * default key. The file's own values replace them, and the overrides are applied last, so they
     * win over both. Properties.store rewrites the whole file, and comments and key order from the
     * old file are not kept.
     */
    private static ShardHudConfig saveProperties(Map<String, String> overrides) {
        Properties defaults = defaults();
        Path path = configPath();
        Properties merged = new Properties();
        merged.putAll(defaults);

        if (Files.exists(path)) {
            try (InputStream input = Files.newInputStream(path)) {
                merged.load(input);
            } catch (IOException exception) {
                ShardHudClient.LOGGER.warn("Could not read {}, using defaults", path, exception);
            }
        }

        for (Map.Entry<String, String> entry : overrides.entrySet()) {
            merged.setProperty(entry.getKey(), entry.getValue());
        }

        // createDirectories ensures the config directory exists. If saving fails, the failure is
        // logged and the returned snapshot still reflects the change, but only in memory until the
        // next load.
        try {
            Files.createDirectories(path.getParent());
            try (OutputStream output = Files.newOutputStream(path)) {
                merged.store(output, "ShardHUD client config");
            }
        } catch (IOException exception) {
            ShardHudClient.LOGGER.warn("Could not save ShardHUD enabled state to {}", path, exception);
        }

        return new ShardHudConfig(merged);
    }

    /**
     * Looks up the trimmed, lower-cased shard type. A per-type colour wins only when it is
     * non-zero, because 0 marks a role with no type.* key; an explicit 00000000 therefore also
     * falls back. For example, with only type.dungeon.join set, a LEAVE event in "Dungeon" gets
     * leaveColor.
     */
    public int colorFor(ShardEventKind kind, String shardType) {
        String key = normalizeKey(shardType);
        TypeColors colors = this.typeColors.get(key);
        if (colors != null) {
            int color = colors.colorFor(kind);
            if (color != 0) {
                return color;
            }
        }
        return kind == ShardEventKind.JOIN ? this.joinColor : this.leaveColor;
    }

    /**
     * Used both as the contents of a brand-new file and as the fallback layer; colours are written
     * as #AARRGGBB strings.
     */
    private static Properties defaults() {
        Properties p = new Properties();
        p.setProperty("enabled", "true");
        p.setProperty("config_version", CONFIG_VERSION);
        p.setProperty("glow_enabled", "true");
        p.setProperty("shadow_enabled", "true");
        p.setProperty("sound_enabled", "false");
        p.setProperty("auto_detect_enabled", "true");
        p.setProperty("auto_detect_include_self", "false");

        p.setProperty("auto_detect_poll_ticks", "10");
        p.setProperty("auto_detect_initial_delay_ticks", "60");
        p.setProperty("auto_detect_reset_change_count", "8");
        p.setProperty("auto_detect_reset_change_ratio", "0.55");

        p.setProperty("anchor_x", "0.78");
        p.setProperty("anchor_y", "0.34");
        p.setProperty("hud_scale", "1.0");

        p.setProperty("card_width", "190");
        p.setProperty("card_height", "30");
        p.setProperty("card_gap", "6");
        p.setProperty("max_visible", "5");
        p.setProperty("corner_radius", "6");
        p.setProperty("bar_width", "4");

        p.setProperty("background_color", "#B0101014");
        p.setProperty("text_color", "#FFFFFFFF");
        p.setProperty("muted_text_color", "#FFC9D1D9");
        p.setProperty("join_color", "#FF31F27A");
        p.setProperty("leave_color", "#FFFF7A32");

        p.setProperty("slide_ms", "360");
        p.setProperty("hold_ms", "2300");
        p.setProperty("fade_ms", "900");

        p.setProperty("type.dungeon.join", "#FF39FF95");
        p.setProperty("type.survival.leave", "#FFFF8B3D");
        return p;
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE_NAME);
    }

    /**
     * A missing file is created holding only the defaults. Otherwise each default key the file
     * itself lacks is copied into merged, and the file is rewritten only if at least one key was
     * added, so a complete file is left untouched.
     */
    private static void writeIfMissing(Path path, Properties defaults, Properties merged) throws IOException {
        if (Files.notExists(path)) {
            Files.createDirectories(path.getParent());
            try (OutputStream output = Files.newOutputStream(path)) {
                defaults.store(output, "ShardHUD client config");
            }
            return;
        }

        boolean changed = false;
        for (String key : defaults.stringPropertyNames()) {
            if (!merged.containsKey(key)) {
                merged.setProperty(key, defaults.getProperty(key));
                changed = true;
            }
        }
        if (changed) {
            try (OutputStream output = Files.newOutputStream(path)) {
                merged.store(output, "ShardHUD client config");
            }
        }
    }

    /**
     * Only sets the current version in the in-memory set. Because config_version is then present,
     * writeIfMissing saves that value only if some other key was also missing.
     */
    private static void migrateLegacyDefaults(Properties properties) {
        String configVersion = properties.getProperty("config_version", "").trim();
        if (CONFIG_VERSION.equals(configVersion)) {
            return;
        }

        properties.setProperty("config_version", CONFIG_VERSION);
    }

    /**
     * Splits each key into at most three parts, so type.dungeon.join gives dungeon and join. A
     * two-part key such as type.dungeon is skipped, and roles other than join or leave are
     * ignored. A missing or invalid colour parses to 0, which colorFor treats as unset. Because
     * stringPropertyNames includes the default layer, the built-in type colours apply unless the
     * file overrides them, and type names differing only in case merge into one entry.
     */
    private static Map<String, TypeColors> loadTypeColors(Properties p) {
        Map<String, TypeColors> colors = new HashMap<>();
        for (String key : p.stringPropertyNames()) {
            if (!key.startsWith("type.")) {
                continue;
            }
            String[] parts = key.split("\\.", 3);
            if (parts.length != 3) {
                continue;
            }
            String shardType = normalizeKey(parts[1]);
            String role = parts[2].toLowerCase(Locale.ROOT);
            // Each entry fills one role and keeps the other role from any earlier entry for the
            // same type, so join and leave keys can come in any order.
            TypeColors current = colors.getOrDefault(shardType, new TypeColors(0, 0));
            int parsedColor = parseColor(p.getProperty(key), 0);
            if ("join".equals(role)) {
                colors.put(shardType, new TypeColors(parsedColor, current.leaveColor));
            } else if ("leave".equals(role)) {
                colors.put(shardType, new TypeColors(current.joinColor, parsedColor));
            }
        }
        return colors;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any case, so any other text, such as
     * yes, reads as false rather than as the fallback.
     */
    private static boolean bool(Properties p, String key, boolean fallback) {
        return Boolean.parseBoolean(p.getProperty(key, Boolean.toString(fallback)).trim());
    }

    private static float floatValue(Properties p, String key, float fallback) {
        try {
            return Float.parseFloat(p.getProperty(key, Float.toString(fallback)).trim());
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    /**
     * Out-of-range numbers are clamped, but unparsable text returns the fallback without clamping;
     * every fallback the constructor passes is already within its range.
     */
    private static int intValue(Properties p, String key, int fallback, int min, int max) {
        try {
            int value = Integer.parseInt(p.getProperty(key, Integer.toString(fallback)).trim());
            return Math.max(min, Math.min(max, value));
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    private static long longValue(Properties p, String key, long fallback, long min, long max) {
        try {
            long value = Long.parseLong(p.getProperty(key, Long.toString(fallback)).trim());
            return Math.max(min, Math.min(max, value));
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    private static int color(Properties p, String key, int fallback) {
        return parseColor(p.getProperty(key), fallback);
    }

    /**
     * Accepts an optional # followed by exactly 6 or 8 hex digits. Six digits get full alpha, so
     * #31F27A becomes 0xFF31F27A. Eight digits are parsed as a long and narrowed to an int, which
     * keeps the bit pattern for values above 0x7FFFFFFF, so FF31F27A becomes the negative int
     * 0xFF31F27A. Any other length, or non-hex text, returns the fallback.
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
                return 0xFF000000 | Integer.parseUnsignedInt(value, 16);
            }
            if (value.length() == 8) {
                return (int) Long.parseLong(value, 16);
            }
        } catch (NumberFormatException ignored) {
            return fallback;
        }
        return fallback;
    }

    private static float clampFloat(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns an empty string for null; otherwise it trims and lower-cases with the root locale,
     * so matching does not depend on the system locale.
     */
    private static String normalizeKey(String value) {
        if (value == null) {
            return "";
        }
        return value.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Colours for one shard type, where 0 in either slot means no colour was configured for that
     * role.
     */
    private record TypeColors(int joinColor, int leaveColor) {
        int colorFor(ShardEventKind kind) {
            return kind == ShardEventKind.JOIN ? this.joinColor : this.leaveColor;
        }
    }
}
