/*
 * Types three bad /shardhud position commands into a started client, then checks that the chat
 * errors come in order and that the saved anchor still holds its defaults.
 */
package com.valvavio.shardhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// Commands outside their argument's bounds are rejected and change nothing.
class CommandBoundsTest {
    @Test
    void positionKeepsToTheScreen() throws Exception {
        StandInClient client = StandInClient.start("bounds");
        // Each command breaks one rule: x is above 1.0, y is below 0.0, or x is not a number.
        String output = client.run("/shardhud position 1.2 0.5", "/shardhud position 0.5 -0.1", "/shardhud position x 0.5");

        assertTrue(output.contains("[chat] error: Float must not be more than 1.0, found 1.2\n"
                + "[chat] error: Float must not be less than 0.0, found -0.1\n"
                + "[chat] error: Expected float but found 'x'\n"), output);
        assertEquals("0.78", client.config("anchor_x"));
        assertEquals("0.34", client.config("anchor_y"));
    }
}
