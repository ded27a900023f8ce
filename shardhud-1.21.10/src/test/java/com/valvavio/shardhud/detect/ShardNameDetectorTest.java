/*
 * Builds a class_310 with a server entry, a class_638 for a dimension and sidebar objectives, then
 * calls detect and compares the DetectedShard it returns by name, type and source. The single test
 * walks down the fallbacks by taking away each source in turn.
 */
package com.valvavio.shardhud.detect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_8646;
import net.minecraft.class_9011;

import org.junit.jupiter.api.Test;

// The order in which the shard is named, and the type taken from its name.
class ShardNameDetectorTest {
    private final class_310 client = new class_310();

    private void assertShard(String name, String type, String source) {
        assertEquals(new DetectedShard(name, type, source), new ShardNameDetector().detect(client, null));
    }

    private class_269 enter(String dimension) {
        client.field_1687 = new class_638(new class_5321(class_2960.parse(dimension)));
        // Callers set sidebars on the class_269 of the class_638 that was just made.
        return client.field_1687.method_8428();
    }

    private static void sidebar(class_269 scoreboard, String title, String line) {
        class_266 objective = new class_266(class_2561.method_43470(title));
        scoreboard.setDisplayObjective(class_8646.field_45157, objective);
        scoreboard.addPlayerScore(objective, new class_9011(line, null));
    }

    @Test
    void sidebarThenDimensionThenServerNameThenAddress() {
        client.currentServer = new class_642("Survival-3", "play.example.net");
        class_269 scoreboard = enter("shardhud:arena_1");
        sidebar(scoreboard, "Lobby-7 network", "\u00A7aShard: \u00A7bDungeon-2");
        assertShard("Dungeon-2", "dungeon", "scoreboard");

        // With no label, a name-shaped word in the line is still taken, and the type is cut at the
        // underscore.
        sidebar(scoreboard, "Welcome", "You are in Mines_12 today");
        assertShard("Mines_12", "mines", "scoreboard");

        scoreboard.setDisplayObjective(class_8646.field_45157, null);
        // With no sidebar shown, the path of the shardhud:arena_1 dimension gives the name.
        assertShard("arena_1", "arena", "dimension");

        // minecraft:the_nether gives no name, so the server entry's name is used next.
        enter("minecraft:the_nether");
        assertShard("Survival-3", "survival", "server-list");

        // An empty server name falls back to the address, whose type is the text before its first
        // dot.
        client.currentServer.field_3752 = "";
        assertShard("play.example.net", "play", "server-list");

        // With no server entry, the result is unknown-shard with an empty type.
        client.currentServer = null;
        assertShard("unknown-shard", "", "unknown");
    }
}
