/*
 * Each case starts its own client with sound_enabled=true, types connect, tick, join, leave and
 * sidebar lines, and reads the number of [sound] lines that StandInClient.sounds finds in the
 * output.
 */
package com.valvavio.shardhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

// The player-list detector, counted by the sound each new card plays.
class DetectorRulesTest {
    private static String run(String name, String... lines) throws Exception {
        return StandInClient.start(name, "sound_enabled=true").run(lines);
    }

    @Test
    void nothingIsReportedDuringTheInitialDelay() throws Exception {
        // The first join comes 50 ticks after connect and the second 80 ticks after it, yet only
        // one sound is expected, so only one of the two joins may be reported.
        String output = run("delay", "connect Survival-3", "tick 50", "join Alex", "tick 30", "join Steve", "tick 10");

        assertEquals(1, StandInClient.sounds(output), output);
    }

    @Test
    void ownPlayerAndPeNamesAreLeftOut() throws Exception {
        // The leave and join of Player and the join of PE_x must bring no sound, so the one
        // expected sound can come only from the last join.
        String output = run("names", "connect Survival-3", "tick 70", "leave Player", "tick 10", "join Player", "join PE_x", "tick 10",
                "join Alex", "tick 10");

        assertEquals(1, StandInClient.sounds(output), output);
    }

    @Test
    void aMassChangeIsAShardSwitch() throws Exception {
        List<String> lines = new ArrayList<>(List.of("connect Survival-3"));
        for (int i = 1; i <= 12; i++) {
            lines.add("join Player" + i);
        }
        lines.add("tick 70");
        for (int i = 1; i <= 10; i++) {
            lines.add("leave Player" + i);
        }
        // Twelve names are in place before tick 70, then ten leave in the same tick batch; one
        // sound in all is expected, at pitch 0.75, and the later single leave adds none.
        lines.addAll(List.of("tick 10", "leave Player11", "tick 10"));
        String output = run("switch", lines.toArray(String[]::new));

        assertEquals(1, StandInClient.sounds(output), output);
        assertTrue(output.contains("pitch 0.75"), output);
    }

    @Test
    void aNewShardNameStartsANewBaseline() throws Exception {
        // The join typed in the same batch as the new sidebar name is not reported; only the later
        // join plays a sound.
        String output = run("rename", "connect Survival-3", "tick 70", "sidebar Shard: dungeon-2", "join Alex", "tick 10",
                "join Steve", "tick 10");

        assertEquals(1, StandInClient.sounds(output), output);
    }
}
