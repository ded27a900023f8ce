/*
 * Calls ShardNameDetector.detect on one Minecraft object whose level, sidebar and server entry
 * change between calls. Each step removes the source that won before, so the next one in line
 * shows. The expected DetectedShard holds the shard name, a lower-case type taken from that name
 * and the name of the source used.
 */
package com.valvavio.shardhud.detect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.Scoreboard;

import org.junit.jupiter.api.Test;

// The order in which the shard is named, and the type taken from its name.
class ShardNameDetectorTest {
    private final Minecraft minecraft = new Minecraft();

    private void assertShard(String name, String type, String source) {
        assertEquals(new DetectedShard(name, type, source), new ShardNameDetector().detect(minecraft, null));
    }

    private Scoreboard enter(String dimension) {
        // A new level replaces the old one, so each call sets the dimension the detector reads.
        minecraft.level = new ClientLevel(new ResourceKey(Identifier.parse(dimension)));
        return minecraft.level.getScoreboard();
    }

    private static void sidebar(Scoreboard scoreboard, String title, String line) {
        Objective objective = new Objective(Component.literal(title));
        scoreboard.setDisplayObjective(DisplaySlot.SIDEBAR, objective);
        scoreboard.addPlayerScore(objective, new PlayerScoreEntry(line, null));
    }

    @Test
    void sidebarThenDimensionThenServerNameThenAddress() {
        minecraft.currentServer = new ServerData("Survival-3", "play.example.net");
        Scoreboard scoreboard = enter("shardhud:arena_1");
        // Colour codes are dropped and the text after "Shard:" is taken. Lobby-7 in the title
        // loses to the line, and Dungeon-2 gives the type dungeon.
        sidebar(scoreboard, "Lobby-7 network", "\u00A7aShard: \u00A7bDungeon-2");
        assertShard("Dungeon-2", "dungeon", "scoreboard");

        // With no label, the word Mines_12 is picked out of free text. Its type drops _12 and is
        // lower-cased.
        sidebar(scoreboard, "Welcome", "You are in Mines_12 today");
        assertShard("Mines_12", "mines", "scoreboard");

        // With no sidebar objective, the path of shardhud:arena_1 names the shard.
        scoreboard.setDisplayObjective(DisplaySlot.SIDEBAR, null);
        assertShard("arena_1", "arena", "dimension");

        // minecraft:the_nether is passed over, so the server-list name Survival-3 comes next.
        enter("minecraft:the_nether");
        assertShard("Survival-3", "survival", "server-list");

        // An empty server name falls through to the address, which gives the type play.
        minecraft.currentServer.name = "";
        assertShard("play.example.net", "play", "server-list");

        // With no server entry either, unknown-shard with an empty type is returned.
        minecraft.currentServer = null;
        assertShard("unknown-shard", "", "unknown");
    }
}
