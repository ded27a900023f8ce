/*
 * Guesses the current shard name from three client sources in order: sidebar scoreboard text, then
 * the world's dimension path, then the server list entry. If none yields a name it returns
 * DetectedShard.unknown(). Every found name is paired with a type from inferType and a source
 * label naming where it came from. All text first goes through clean, so colour codes and control
 * characters never reach the regexes.
 */
package com.valvavio.shardhud.detect;

import com.valvavio.shardhud.config.ShardHudConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_642;
import net.minecraft.class_8646;
import net.minecraft.class_9011;

public final class ShardNameDetector {
    /**
     * A section sign followed by one formatting-code character, matched case-insensitively.
     */
    private static final Pattern COLOR_CODE = Pattern.compile("(?i)\\u00A7[0-9A-FK-OR]");
    /**
     * A keyword such as server or zone, then a separator (colon, >, #, |, -, "is" or "="), then a
     * captured 2 to 32 character value; "Server: hub-3" yields "hub-3".
     */
    private static final Pattern LABELED_VALUE = Pattern.compile(
            "(?i)\\b(?:server|shard|world|realm|area|zone|instance|dungeon|lobby)\\b\\s*(?:[:>#|\\-]|is|=)\\s*([A-Za-z0-9_.-]{2,32})"
    );
    /**
     * A letter, 1 to 20 word characters, one of - _ #, then 1 to 4 digits; "Lobby#7" and
     * "mines_12" match whole.
     */
    private static final Pattern SHARDISH_TOKEN = Pattern.compile("\\b([A-Za-z][A-Za-z0-9_]{1,20}[-_#][0-9]{1,4})\\b");

    public DetectedShard detect(class_310 client, ShardHudConfig config) {
        DetectedShard scoreboardShard = fromScoreboard(client);
        if (scoreboardShard != null) {
            return scoreboardShard;
        }

        DetectedShard dimensionShard = fromDimension(client);
        if (dimensionShard != null) {
            return dimensionShard;
        }

        DetectedShard serverShard = fromServerEntry(client);
        return serverShard == null ? DetectedShard.unknown() : serverShard;
    }

    private DetectedShard fromScoreboard(class_310 client) {
        if (client.field_1687 == null) {
            return null;
        }

        class_269 scoreboard = client.field_1687.method_8428();
        // No objective in this display slot means the scoreboard offers nothing.
        class_266 objective = scoreboard.method_1189(class_8646.field_45157);
        if (objective == null) {
            return null;
        }

        // Lines are gathered in display order: the objective's two texts, then three texts per
        // entry, skipping entries for which method_55385 is true.
        List<String> lines = new ArrayList<>();
        addLine(lines, objective.method_1114());
        addLine(lines, objective.method_1120());
        for (class_9011 entry : scoreboard.method_1184(objective)) {
            if (entry.method_55385()) {
                continue;
            }
            addLine(lines, entry.method_55387());
            addLine(lines, entry.comp_2129());
            addLine(lines, entry.comp_2127());
        }

        // Explicitly labelled values win over loose shard-like tokens.
        for (String line : lines) {
            String labeled = labeledValue(line);
            if (labeled != null) {
                return new DetectedShard(labeled, inferType(labeled), "scoreboard");
            }
        }

        // Only reached when no line has a labelled value; the first line holding a token wins.
        for (String line : lines) {
            String token = shardishToken(line);
            if (token != null) {
                return new DetectedShard(token, inferType(token), "scoreboard");
            }
        }

        return null;
    }

    private DetectedShard fromDimension(class_310 client) {
        if (client.field_1687 == null) {
            return null;
        }

        var path = client.field_1687.method_27983().method_29177().method_12832();
        // The three vanilla dimension paths are rejected, so only other dimension names are
        // reported.
        if (path == null || path.isBlank() || "overworld".equals(path) || "the_nether".equals(path) || "the_end".equals(path)) {
            return null;
        }
        return new DetectedShard(path, inferType(path), "dimension");
    }

    private DetectedShard fromServerEntry(class_310 client) {
        class_642 serverData = client.method_1558();
        if (serverData == null) {
            return null;
        }

        // field_3752 is tried first; field_3761 is used only when the first is null or blank after
        // cleaning.
        String name = clean(serverData.field_3752);
        if (name == null || name.isBlank()) {
            name = clean(serverData.field_3761);
        }
        if (name == null || name.isBlank()) {
            return null;
        }
        return new DetectedShard(name, inferType(name), "server-list");
    }

    private static void addLine(List<String> lines, class_2561 component) {
        if (component != null) {
            addLine(lines, component.getString());
        }
    }

    /**
     * Only non-blank cleaned strings are stored, so the pattern loops never test empty lines.
     */
    private static void addLine(List<String> lines, String value) {
        String cleaned = clean(value);
        if (cleaned != null && !cleaned.isBlank()) {
            lines.add(cleaned);
        }
    }

    private static String labeledValue(String value) {
        Matcher matcher = LABELED_VALUE.matcher(value);
        if (!matcher.find()) {
            return null;
        }
        return cleanToken(matcher.group(1));
    }

    private static String shardishToken(String value) {
        Matcher matcher = SHARDISH_TOKEN.matcher(value);
        if (!matcher.find()) {
            return null;
        }
        return cleanToken(matcher.group(1));
    }

    /**
     * Example: a colour code, "Hub-2" and a trailing non-breaking space give "Hub-2". Carriage
     * return, line feed and tab are kept; other control characters are removed.
     */
    private static String clean(String value) {
        if (value == null) {
            return null;
        }

        String withoutColors = COLOR_CODE.matcher(value).replaceAll("");
        return withoutColors
                .replace('\u00A0', ' ')
                .replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "")
                .trim();
    }

    private static String cleanToken(String value) {
        String cleaned = clean(value);
        if (cleaned == null) {
            return null;
        }
        // Strips leading characters that are not letters or digits and trailing characters outside
        // letters, digits, _ . and -; "-hub" becomes "hub".
        return cleaned.replaceAll("^[^A-Za-z0-9]+|[^A-Za-z0-9_.-]+$", "");
    }

    // The type is the lower-cased part of the name before its first separator.
    private static String inferType(String shardName) {
        String cleaned = clean(shardName);
        if (cleaned == null || cleaned.isBlank()) {
            return "";
        }

        String lower = cleaned.toLowerCase(Locale.ROOT);
        // Example: "Mines_12" gives "mines"; a name with no separator past its first character is
        // returned whole in lower case.
        int separator = firstSeparator(lower);
        return separator > 0 ? lower.substring(0, separator) : lower;
    }

    /**
     * Returns the smallest positive index among the five separators, or -1 if none. Each character
     * is checked only at its first occurrence, so one found at position 0 is not looked for again.
     */
    private static int firstSeparator(String value) {
        int result = -1;
        for (char separator : new char[]{'-', '_', '#', '.', ' '}) {
            int index = value.indexOf(separator);
            if (index > 0 && (result == -1 || index < result)) {
                result = index;
            }
        }
        return result;
    }
}
