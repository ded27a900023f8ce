/*
 * Turns changes in the multiplayer tab list into join and leave notifications on the overlay, each
 * tagged with the shard name and type reported by ShardNameDetector. tick drives everything: it
 * drops all state when the world object changes or the client loses its world, player or
 * connection, and it only acts every autoDetectPollTicks ticks. During the initial delay, or when
 * the detected shard name changes, it silently replaces the baseline. Otherwise it diffs the tab
 * list against knownPlayers, treats a mass change as a shard switch, and pushes one event per
 * joined or left player. knownPlayers is the baseline shared by tick, diff and replaceBaseline.
 */
package com.valvavio.shardhud.detect;

import com.valvavio.shardhud.config.ShardHudConfig;
import com.valvavio.shardhud.hud.ShardHudOverlay;
import com.valvavio.shardhud.network.ShardEvent;
import com.valvavio.shardhud.network.ShardEventKind;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;

public final class PlayerListShardDetector {
    private final ShardHudOverlay overlay;
    private final ShardNameDetector shardNameDetector = new ShardNameDetector();
    /**
     * Baseline of the last accepted tab list. It keeps names of players who are no longer listed,
     * so LEAVE events can still name them.
     */
    private final Map<UUID, String> knownPlayers = new LinkedHashMap<>();

    private ShardHudConfig config;
    private DetectedShard currentShard = DetectedShard.unknown();
    private class_638 lastLevel;
    private int ticks;
    private int ticksSinceWorldReady;
    /**
     * Stays false until a baseline is taken after the initial delay; until then every poll only
     * reseeds the baseline.
     */
    private boolean baselineReady;

    public PlayerListShardDetector(ShardHudOverlay overlay, ShardHudConfig config) {
        this.overlay = overlay;
        this.config = config;
    }

    public void setConfig(ShardHudConfig config) {
        this.config = config;
    }

    /**
     * Called on a world change and on disconnect; notifications already on the overlay are left
     * alone.
     */
    public void reset() {
        knownPlayers.clear();
        currentShard = DetectedShard.unknown();
        lastLevel = null;
        ticks = 0;
        ticksSinceWorldReady = 0;
        baselineReady = false;
    }

    public String currentShardName() {
        return currentShard.name();
    }

    public String currentShardSource() {
        return currentShard.source();
    }

    public int trackedPlayerCount() {
        return knownPlayers.size();
    }

    public void tick(class_310 client) {
        if (!config.enabled || !config.autoDetectEnabled) {
            return;
        }

        // State is dropped only if a baseline existed, so a run of ticks with no world does not
        // reset over and over.
        if (client.field_1687 == null || client.field_1724 == null || client.method_1562() == null) {
            if (baselineReady) {
                reset();
            }
            return;
        }

        // lastLevel is set after reset because reset nulls it; a new world object starts the
        // warm-up from zero.
        if (client.field_1687 != lastLevel) {
            reset();
            lastLevel = client.field_1687;
        }

        ticks++;
        ticksSinceWorldReady++;

        // The floor of 1 keeps the modulo from dividing by zero; with 10, detection runs on ticks
        // 10, 20, 30 and so on.
        int pollTicks = Math.max(1, config.autoDetectPollTicks);
        if (ticks % pollTicks != 0) {
            return;
        }

        DetectedShard detectedShard = shardNameDetector.detect(client, config);
        Map<UUID, String> observedPlayers = readPlayers(client);

        // replaceBaseline sets baselineReady only once ticksSinceWorldReady reaches the delay. So
        // the first poll after the delay seeds quietly, and only the next poll can raise events.
        if (!baselineReady || ticksSinceWorldReady < config.autoDetectInitialDelayTicks) {
            replaceBaseline(detectedShard, observedPlayers);
            return;
        }

        // A different shard name means the player moved; the new list becomes the baseline without
        // events.
        if (!detectedShard.name().equals(currentShard.name())) {
            replaceBaseline(detectedShard, observedPlayers);
            return;
        }

        Diff diff = diff(observedPlayers);
        if (looksLikeLocalShardSwitch(diff, observedPlayers.size())) {
            replaceBaseline(detectedShard, observedPlayers);
            return;
        }

        for (UUID uuid : diff.joined) {
            String playerName = observedPlayers.get(uuid);
            overlay.push(new ShardEvent(ShardEventKind.JOIN, playerName, currentShard.name(), currentShard.type()));
        }
        for (UUID uuid : diff.left) {
            // Falls back to "Unknown" if the UUID has no stored name.
            String playerName = knownPlayers.getOrDefault(uuid, "Unknown");
            overlay.push(new ShardEvent(ShardEventKind.LEAVE, playerName, currentShard.name(), currentShard.type()));
        }

        // After events are pushed, the observed list becomes the new baseline.
        knownPlayers.clear();
        knownPlayers.putAll(observedPlayers);
    }

    /**
     * Builds UUID-to-name pairs in tab-list order. It skips missing entries, blank names, names
     * starting with "PE_", and the local player unless autoDetectIncludeSelf is set.
     */
    private Map<UUID, String> readPlayers(class_310 client) {
        class_634 connection = client.method_1562();
        Map<UUID, String> players = new LinkedHashMap<>();
        UUID self = client.field_1724 == null ? null : client.field_1724.method_5667();

        for (UUID uuid : connection.method_31363()) {
            class_640 info = connection.method_2871(uuid);
            if (info == null) {
                continue;
            }

            String name = info.method_2966().name();
            if (uuid == null || name == null || name.isBlank() || name.startsWith("PE_")) {
                continue;
            }
            if (!config.autoDetectIncludeSelf && uuid.equals(self)) {
                continue;
            }

            players.put(uuid, name);
        }
        return players;
    }

    /**
     * Two set differences; known {A,B} and observed {B,C} give joined {C} and left {A}.
     */
    private Diff diff(Map<UUID, String> observedPlayers) {
        Set<UUID> joined = new HashSet<>(observedPlayers.keySet());
        joined.removeAll(knownPlayers.keySet());

        Set<UUID> left = new HashSet<>(knownPlayers.keySet());
        left.removeAll(observedPlayers.keySet());

        return new Diff(joined, left);
    }

    // A large share of the player list changing at once is treated as a move to another shard
    // rather than as individual joins and leaves.
    private boolean looksLikeLocalShardSwitch(Diff diff, int observedSize) {
        // Example with a change count of 4 and a ratio of 0.5: 10 known and 10 observed with 3
        // joined and 3 left gives changed 6, ratio 6/10 = 0.6, which counts as a switch. The ratio
        // can pass 1 because joins and leaves are summed.
        int changed = diff.joined.size() + diff.left.size();
        if (changed < config.autoDetectResetChangeCount) {
            return false;
        }

        int baselineSize = knownPlayers.size();
        int largerSet = Math.max(1, Math.max(baselineSize, observedSize));
        float ratio = (float) changed / largerSet;
        return ratio >= config.autoDetectResetChangeRatio;
    }

    private void replaceBaseline(DetectedShard shard, Map<UUID, String> observedPlayers) {
        currentShard = shard;
        knownPlayers.clear();
        knownPlayers.putAll(observedPlayers);
        // Also used for warm-up reseeds, so baselineReady becomes true only when the delay has
        // passed.
        baselineReady = ticksSinceWorldReady >= config.autoDetectInitialDelayTicks;
    }

    private record Diff(Set<UUID> joined, Set<UUID> left) {
    }
}
