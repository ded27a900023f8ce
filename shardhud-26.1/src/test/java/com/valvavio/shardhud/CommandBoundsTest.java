/*
 * Types two out-of-bounds commands and one valid position, then checks the chat lines in order and
 * what was saved.
 */
package com.valvavio.shardhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// Commands outside their argument's bounds are rejected and change nothing.
class CommandBoundsTest {
    @Test
    void positionAndLimitKeepToTheirBounds() throws Exception {
        StandInClient client = StandInClient.start("bounds");
        // x may go up to 1.5 and below zero, so -0.25, 1.2 is accepted and saved while 2 is not; a
        // limit must be at least 1.
        String output = client.run("/shardhud position 2 0.5", "/shardhud limit 0", "/shardhud position -0.25 1.2");

        assertTrue(output.contains("[chat] error: Float must not be more than 1.5, found 2.0\n"
                + "[chat] error: Integer must not be less than 1, found 0\n"
                + "[chat] ShardHUD position set to -0.25, 1.2.\n"), output);
        assertEquals("-0.25", client.config("anchor_x"));
        assertEquals("5", client.config("max_visible"));
    }
}
