/*
 * Guesses the current shard's name from, in order of preference, the sidebar scoreboard, a
 * non-vanilla dimension path and the current server list entry, falling back to the unknown
 * placeholder. Scoreboard text is gathered into cleaned lines that are searched first for a
 * labelled value such as "shard: x" and only then for a name-with-number token. Each found name
 * gets a type, the lowercased text before its earliest separator, used by the HUD for colouring.
 * The class holds no state between calls.
 */
package com.valvavio.shardhud.detect;

import com.valvavio.shardhud.config.ShardHudConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.Scoreboard;

public final class ShardNameDetector {
    /**
     * Matches a section sign followed by one formatting code character: digits, a to f, k to o or
     * r, in either case.
     */
    private static final Pattern COLOR_CODE = Pattern.compile("(?i)\\u00A7[0-9A-FK-OR]");
    /**
     * A whole-word keyword such as server, shard or zone, then one of : > # | - = or "is", then a
     * 2 to 32 character value of letters, digits, underscore, dot or hyphen; "Shard: alpha-3"
     * captures "alpha-3".
     */
    private static final Pattern LABELED_VALUE = Pattern.compile(
            "(?i)\\b(?:server|shard|world|realm|area|zone|instance|dungeon|lobby)\\b\\s*(?:[:>#|\\-]|is|=)\\s*([A-Za-z0-9_.-]{2,32})"
    );
    /**
     * A letter, 1 to 20 word characters, one of - _ #, then 1 to 4 digits as a whole word:
     * "hub-12" matches, "hub" alone does not.
     */
    private static final Pattern SHARDISH_TOKEN = Pattern.compile("\\b([A-Za-z][A-Za-z0-9_]{1,20}[-_#][0-9]{1,4})\\b");

    public DetectedShard detect(Minecraft minecraft, ShardHudConfig config) {
        DetectedShard fromScoreboard = fromScoreboard(minecraft);
        if (fromScoreboard != null) {
            return fromScoreboard;
        }

        DetectedShard fromDimension = fromDimension(minecraft);
        if (fromDimension != null) {
            return fromDimension;
        }

        DetectedShard fromServerList = fromServerEntry(minecraft);
        if (fromServerList != null) {
            return fromServerList;
        }

        return DetectedShard.unknown();
    }

    private DetectedShard fromScoreboard(Minecraft minecraft) {
        if (minecraft.level == null) {
            return null;
        }

        Scoreboard scoreboard = minecraft.level.getScoreboard();
        Objective objective = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (objective == null) {
            return null;
        }

        List<String> lines = new ArrayList<>();
        // Both objective names and, for each visible entry, owner name, display and owner are
        // collected; duplicates are harmless because the first match wins.
        addLine(lines, objective.getDisplayName());
        addLine(lines, objective.getFormattedDisplayName());
        for (PlayerScoreEntry entry : scoreboard.listPlayerScores(objective)) {
            if (entry.isHidden()) {
                continue;
            }
            addLine(lines, entry.ownerName());
            addLine(lines, entry.display());
            addLine(lines, entry.owner());
        }

        // All lines are tried for a labelled value before any is tried for a token, so a label on
        // a later line beats a token on an earlier one.
        for (String line : lines) {
            String value = labeledValue(line);
            if (value != null) {
                return new DetectedShard(value, inferType(value), "scoreboard");
            }
        }

        for (String line : lines) {
            String token = shardishToken(line);
            if (token != null) {
                return new DetectedShard(token, inferType(token), "scoreboard");
            }
        }

        return null;
    }

    private DetectedShard fromDimension(Minecraft minecraft) {
        if (minecraft.level == null) {
            return null;
        }

        // Only the path of the dimension id counts; the three vanilla paths return null, so only
        // custom dimensions name a shard.
        String path = minecraft.level.dimension().identifier().getPath();
        if (path == null || path.isBlank()) {
            return null;
        }
        if ("overworld".equals(path) || "the_nether".equals(path) || "the_end".equals(path)) {
            return null;
        }
        return new DetectedShard(path, inferType(path), "dimension");
    }

    private DetectedShard fromServerEntry(Minecraft minecraft) {
        ServerData server = minecraft.getCurrentServer();
        if (server == null) {
            return null;
        }
        // The server's display name is preferred and the address is used only when the name is
        // blank after cleaning.
        String label = clean(server.name);
        if (label == null || label.isBlank()) {
            label = clean(server.ip);
        }
        if (label == null || label.isBlank()) {
            return null;
        }
        return new DetectedShard(label, inferType(label), "server-list");
    }

    private static void addLine(List<String> lines, Component component) {
        if (component != null) {
            addLine(lines, component.getString());
        }
    }

    private static void addLine(List<String> lines, String raw) {
        String cleaned = clean(raw);
        if (cleaned != null && !cleaned.isBlank()) {
            lines.add(cleaned);
        }
    }

    private static String labeledValue(String line) {
        Matcher matcher = LABELED_VALUE.matcher(line);
        if (!matcher.find()) {
            return null;
        }
        return cleanToken(matcher.group(1));
    }

    private static String shardishToken(String line) {
        Matcher matcher = SHARDISH_TOKEN.matcher(line);
        if (!matcher.find()) {
            return null;
        }
        return cleanToken(matcher.group(1));
    }

    /**
     * Removes colour codes, turns non-breaking spaces into spaces, drops control characters other
     * than CR, LF and tab, then trims; null stays null.
     */
    private static String clean(String raw) {
        if (raw == null) {
            return null;
        }
        return COLOR_CODE.matcher(raw)
                .replaceAll("")
                .replace('\u00A0', ' ')
                .replaceAll("[\\p{Cntrl}&&[^\\r\\n\\t]]", "")
                .trim();
    }

    private static String cleanToken(String raw) {
        String cleaned = clean(raw);
        if (cleaned == null) {
            return null;
        }
        // Strips leading characters that are not letters or digits and trailing ones outside
        // letters, digits, underscore, dot and hyphen, so "-alpha" becomes "alpha".
        return cleaned.replaceAll("^[^A-Za-z0-9]+|[^A-Za-z0-9_.-]+$", "");
    }

    /**
     * "Alpha-3" gives "alpha", "mining_zone_2" gives "mining", and "lobby" with no separator is
     * returned whole.
     */
    private static String inferType(String shardName) {
        String value = clean(shardName);
        if (value == null || value.isBlank()) {
            return "";
        }
        String lowered = value.toLowerCase(Locale.ROOT);
        int separator = firstSeparator(lowered);
        return separator > 0 ? lowered.substring(0, separator) : lowered;
    }

    /**
     * Returns the smallest positive index of - _ # . or space, or -1; a separator at index 0 is
     * ignored, so "-x" is not split.
     */
    private static int firstSeparator(String value) {
        int best = -1;
        for (char separator : new char[]{'-', '_', '#', '.', ' '}) {
            int index = value.indexOf(separator);
            if (index > 0 && (best == -1 || index < best)) {
                best = index;
            }
        }
        return best;
    }
}
