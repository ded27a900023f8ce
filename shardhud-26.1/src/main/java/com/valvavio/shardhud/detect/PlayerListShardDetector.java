/*
 * Watches the client's tab player list and turns differences between polls into JOIN and LEAVE
 * events pushed to the overlay. tick drives everything: it resets on a world change or disconnect,
 * polls every configured number of ticks, asks ShardNameDetector for the current shard and reads a
 * filtered snapshot through readPlayers. While the initial delay runs, when the detected shard
 * name changes, or when a large share of players changes at once, the snapshot only replaces the
 * baseline and no events fire. Otherwise the joined and left sets from diff become events and the
 * snapshot becomes the new baseline.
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

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;

public final class PlayerListShardDetector {
    private final ShardHudOverlay overlay;
    private final ShardNameDetector shardNameDetector = new ShardNameDetector();
    /**
     * Last accepted snapshot of player UUID to profile name, in list order; LEAVE events take
     * names from here because departed players are gone from the new snapshot.
     */
    private final Map<UUID, String> knownPlayers = new LinkedHashMap<>();
    private ShardHudConfig config;
    private DetectedShard currentShard = DetectedShard.unknown();
    /**
     * Compared by reference each tick, so any new ClientLevel instance, such as after a respawn
     * into another dimension, triggers a full reset.
     */
    private ClientLevel lastLevel;
    /**
     * ticks spaces polls, ticksSinceWorldReady measures the initial delay, and baselineReady
     * becomes true only once a baseline is taken after that delay.
     */
    private int ticks;
    private int ticksSinceWorldReady;
    private boolean baselineReady;

    public PlayerListShardDetector(ShardHudOverlay overlay, ShardHudConfig config) {
        this.overlay = overlay;
        this.config = config;
    }

    public void setConfig(ShardHudConfig config) {
        this.config = config;
    }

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

    public void tick(Minecraft minecraft) {
        // Returning here leaves all state untouched, so detection resumes from the old baseline
        // when re-enabled.
        if (!config.enabled || !config.autoDetectEnabled) {
            return;
        }
        if (minecraft.level == null || minecraft.player == null || minecraft.getConnection() == null) {
            // Clears once on leaving a world; reset sets baselineReady false, so later ticks
            // without a world skip the reset.
            if (baselineReady) {
                reset();
            }
            return;
        }
        if (minecraft.level != lastLevel) {
            reset();
            lastLevel = minecraft.level;
        }

        ticks++;
        ticksSinceWorldReady++;
        // Clamped to at least 1 so the modulo never divides by zero; with 20, polls happen on
        // ticks 20, 40 and so on after a reset.
        int pollTicks = Math.max(1, config.autoDetectPollTicks);
        if (ticks % pollTicks != 0) {
            return;
        }

        DetectedShard detectedShard = shardNameDetector.detect(minecraft, config);
        Map<UUID, String> current = readPlayers(minecraft);
        // A shard name change is treated as a new baseline because the whole list would otherwise
        // read as a mass join and leave.
        if (!baselineReady || ticksSinceWorldReady < config.autoDetectInitialDelayTicks || !detectedShard.name().equals(currentShard.name())) {
            replaceBaseline(detectedShard, current);
            return;
        }

        Diff diff = diff(current);
        // Even with the same shard name, a big enough turnover is taken as a switch and swallowed
        // silently.
        if (looksLikeLocalShardSwitch(diff, current.size())) {
            replaceBaseline(detectedShard, current);
            return;
        }

        for (UUID id : diff.joined()) {
            overlay.push(new ShardEvent(ShardEventKind.JOIN, current.get(id), currentShard.name(), currentShard.type()));
        }
        for (UUID id : diff.left()) {
            // Fallback name only if the UUID is missing from the baseline, which diff makes
            // unlikely since left comes from its keys.
            overlay.push(new ShardEvent(ShardEventKind.LEAVE, knownPlayers.getOrDefault(id, "Unknown"), currentShard.name(), currentShard.type()));
        }
        // The baseline is replaced only after events are pushed, since LEAVE names are read from
        // it.
        knownPlayers.clear();
        knownPlayers.putAll(current);
    }

    /**
     * Skips entries with no PlayerInfo, a null id, a blank name or a name starting with "PE_", and
     * the local player unless autoDetectIncludeSelf is set; with no connection the result is
     * empty.
     */
    private Map<UUID, String> readPlayers(Minecraft minecraft) {
        ClientPacketListener connection = minecraft.getConnection();
        Map<UUID, String> current = new LinkedHashMap<>();
        UUID selfId = minecraft.player == null ? null : minecraft.player.getUUID();
        if (connection == null) {
            return current;
        }
        for (UUID playerId : connection.getOnlinePlayerIds()) {
            PlayerInfo info = connection.getPlayerInfo(playerId);
            if (info == null) {
                continue;
            }
            if (playerId == null) {
                continue;
            }
            String name = info.getProfile().name();
            if (name == null || name.isBlank() || name.startsWith("PE_")) {
                continue;
            }
            if (!config.autoDetectIncludeSelf && playerId.equals(selfId)) {
                continue;
            }
            current.put(playerId, name);
        }
        return current;
    }

    /**
     * Plain set differences: baseline {A, B} and current {B, C} give joined {C} and left {A}.
     */
    private Diff diff(Map<UUID, String> current) {
        Set<UUID> joined = new HashSet<>(current.keySet());
        joined.removeAll(knownPlayers.keySet());

        Set<UUID> left = new HashSet<>(knownPlayers.keySet());
        left.removeAll(current.keySet());

        return new Diff(joined, left);
    }

    /**
     * Both a minimum count and a minimum ratio must be met; for example 6 changes against a
     * baseline of 10 and a current list of 8 gives 6 / 10 = 0.6, compared with
     * autoDetectResetChangeRatio. The max with 1 keeps two empty lists from dividing by zero.
     */
    private boolean looksLikeLocalShardSwitch(Diff diff, int currentSize) {
        int changed = diff.joined().size() + diff.left().size();
        if (changed < config.autoDetectResetChangeCount) {
            return false;
        }
        int comparisonSize = Math.max(knownPlayers.size(), currentSize);
        float changeRatio = (float) changed / Math.max(1, comparisonSize);
        return changeRatio >= config.autoDetectResetChangeRatio;
    }

    private void replaceBaseline(DetectedShard shard, Map<UUID, String> current) {
        currentShard = shard;
        knownPlayers.clear();
        knownPlayers.putAll(current);
        // During the initial delay this stays false, so every poll until the delay passes replaces
        // the baseline again.
        baselineReady = ticksSinceWorldReady >= config.autoDetectInitialDelayTicks;
    }

    private record Diff(Set<UUID> joined, Set<UUID> left) {
    }
}
