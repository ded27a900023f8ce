/*
 * Runs each HUD job end to end. A test starts a client, types chat commands, player-list events,
 * waits, keys or mouse actions, and then checks the chat and sound lines, the saved config file,
 * and single pixels of saved frames. Card checks read one pixel of a row's accent bar through
 * accent. They compare it with ARGB colour constants, or with BACKGROUND, which means nothing was
 * drawn there.
 */
package com.valvavio.shardhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.jupiter.api.Test;

// One test a job, each typed into a started part as a user would.
class ShardHudJobsTest {
    /**
     * These are exact ARGB values in the form getRGB returns, compared pixel for pixel.
     */
    private static final int JOIN = 0xFF31F27A;
    private static final int LEAVE = 0xFFFF7A32;
    private static final int SURVIVAL_LEAVE = 0xFFFF8B3D;

    // The accent bar of the card in this row, at the default anchor 0.78, 0.34.
    private static int accent(StandInClient client, String frame, int row) throws IOException {
        // Rows sit 36 pixels apart, starting at y 178, so row 2 is read at y 250.
        return client.pixel(frame, 572, 178 + 36 * row);
    }

    @Test
    void startWritesTheDefaultConfig() throws Exception {
        StandInClient client = StandInClient.start("start");
        // With no lines given, run sends only quit, so the client starts, writes its config and
        // exits.
        String output = client.run();

        assertTrue(output.contains("ShardHUD auto-detect initialized"), output);
        assertEquals("0.78", client.config("anchor_x"));
        assertEquals("5", client.config("max_visible"));
        assertEquals("4", client.config("config_version"));
    }

    @Test
    void playerListChangesSlideInCards() throws Exception {
        StandInClient client = StandInClient.start("cards");
        // The joins come 70 ticks after connect, and each wait lets the cards finish sliding in
        // before the frame is saved.
        client.run("connect Survival-3", "tick 70", "join Alex", "join Steve", "tick 10", "wait 800", "frame joins.png",
                "leave Alex", "tick 10", "wait 800", "frame leave.png");

        assertEquals(JOIN, accent(client, "joins.png", 0));
        assertEquals(JOIN, accent(client, "joins.png", 1));
        assertEquals(StandInClient.BACKGROUND, accent(client, "joins.png", 2));
        assertTrue(client.shows("joins.png", 600, 170, 760, 186, 0xFFFFFFFF), "card text");
        // The newest card takes row 0 and the older ones move down, so a join card now shows at
        // row 2; the leave card gets the survival colour because the server is named Survival-3.
        assertEquals(SURVIVAL_LEAVE, accent(client, "leave.png", 0));
        assertEquals(JOIN, accent(client, "leave.png", 2));
    }

    @Test
    void cardCornersAreRounded() throws Exception {
        // Glow and shadow are off, so only the card body can cover the corner pixels.
        StandInClient client = StandInClient.start("corners", "glow_enabled=false", "shadow_enabled=false");
        client.run("/shardhud test Alex", "wait 500", "frame corners.png");

        // At x 760 the points at y 163 and y 192 stay background while y 168 is covered, so the
        // top and bottom corners are cut away.
        assertEquals(StandInClient.BACKGROUND, client.pixel("corners.png", 760, 163));
        assertEquals(StandInClient.BACKGROUND, client.pixel("corners.png", 760, 192));
        assertNotEquals(StandInClient.BACKGROUND, client.pixel("corners.png", 760, 168));
    }

    @Test
    void offHidesCardsUntilOnOrToggle() throws Exception {
        StandInClient client = StandInClient.start("toggle");
        String output = client.run("/shardhud toggle", "/shardhud test Alex", "wait 500", "frame off.png",
                "/shardhud on", "/shardhud off", "/shardhud toggle", "/shardhud test Alex", "wait 500", "frame on.png");

        // In order: toggle disables, on enables, off disables, and toggle enables again.
        assertEquals(List.of("[chat] ShardHUD disabled.", "[chat] ShardHUD enabled.", "[chat] ShardHUD disabled.", "[chat] ShardHUD enabled."),
                output.lines().filter(line -> line.startsWith("[chat]")).toList());
        // The card typed while the HUD is off leaves row 0 empty; the one typed after the last
        // toggle shows.
        assertEquals(StandInClient.BACKGROUND, accent(client, "off.png", 0));
        assertEquals(LEAVE, accent(client, "on.png", 0));
        assertEquals("true", client.config("enabled"));
    }

    @Test
    void autodetectOffStopsCardsFromTicks() throws Exception {
        StandInClient client = StandInClient.start("autodetect", "sound_enabled=true");
        // While auto-detect is off the first join plays nothing; the second join comes 70 ticks
        // after it is turned back on.
        String output = client.run("/shardhud autodetect off", "connect Survival-3", "tick 70", "join Alex", "tick 10",
                "/shardhud autodetect toggle", "tick 70", "join Steve", "tick 10");

        assertTrue(output.contains("[chat] ShardHUD auto-detect disabled.\n[chat] ShardHUD auto-detect enabled.\n"), output);
        assertEquals(1, StandInClient.sounds(output), output);
        assertEquals("true", client.config("auto_detect_enabled"));
    }

    @Test
    void positionMovesCardsButKeepsThemOnScreen() throws Exception {
        StandInClient client = StandInClient.start("position");
        String output = client.run("/shardhud position 0.25 0.5", "/shardhud test Alex", "wait 500", "frame moved.png",
                "/shardhud position 1 1", "frame corner.png");

        assertTrue(output.contains("[chat] ShardHUD position set to 0.25, 0.5."), output);
        // At anchor 0.25, 0.5 the accent pixel of row 0 moves from 572, 178 to 120, 255.
        assertEquals(LEAVE, client.pixel("moved.png", 120, 255));
        // After position 1 1 the card that is still shown is drawn with its accent at 661, 461,
        // inside the frame.
        assertEquals(LEAVE, client.pixel("corner.png", 661, 461));
        assertEquals("1.0", client.config("anchor_x"));
        assertEquals("1.0", client.config("anchor_y"));
    }

    @Test
    void testShowsAJoinAndALeaveCard() throws Exception {
        StandInClient client = StandInClient.start("test");
        client.run("/shardhud test Alex", "wait 500", "frame test.png");

        // The leave card is in row 0 and the join card below it, so the leave is the newer of the
        // two.
        assertEquals(LEAVE, accent(client, "test.png", 0));
        assertEquals(JOIN, accent(client, "test.png", 1));
    }

    @Test
    void clearRemovesAllCards() throws Exception {
        StandInClient client = StandInClient.start("clear");
        // Clear comes right after the test cards are added, before they finish sliding in.
        String output = client.run("/shardhud test Alex", "/shardhud clear", "wait 500", "frame clear.png");

        assertTrue(output.contains("[chat] ShardHUD notifications cleared."), output);
        assertEquals(StandInClient.BACKGROUND, accent(client, "clear.png", 0));
    }

    @Test
    void reloadAppliesTheEditedFile() throws Exception {
        StandInClient client = StandInClient.start("reload");
        // The appended keys follow the defaults already in the file, and Properties keeps the last
        // value of a repeated key, so these are the values that win on reload.
        Files.writeString(client.configFile(), "join_color=#FF0000FF\nmax_visible=1\nhold_ms=300\nsound_enabled=true\n", StandardOpenOption.APPEND);
        String output = client.run("/shardhud reload", "connect Survival-3", "tick 70", "join Alex", "join Steve", "tick 10",
                "wait 500", "frame edited.png", "wait 1500", "frame later.png");

        assertTrue(output.contains("[chat] ShardHUD config reloaded."), output);
        // Both joins play a sound at pitch 1.35 even though max_visible 1 shows only row 0; 2000
        // ms after the joins the 300 ms hold is over and the card is gone.
        assertEquals(2, StandInClient.sounds(output), output);
        assertTrue(output.contains("[sound] minecraft:ui.button.click pitch 1.35"), output);
        assertEquals(0xFF0000FF, accent(client, "edited.png", 0));
        assertEquals(StandInClient.BACKGROUND, accent(client, "edited.png", 1));
        assertEquals(StandInClient.BACKGROUND, accent(client, "later.png", 0));
    }

    @Test
    void editorDragsScalesAndClosesOnItsKey() throws Exception {
        StandInClient client = StandInClient.start("editor");
        // The drag moves the card 300 pixels left and 70 up, and one scroll step raises the scale
        // from 1.0 to 1.1.
        client.run("key K", "tick 1", "frame open.png", "click 600 170", "drag 300 100", "release 300 100",
                "scroll 1", "click 380 455", "key K", "frame closed.png");

        assertEquals(JOIN, client.pixel("open.png", 572, 178));
        assertEquals(StandInClient.BACKGROUND, client.pixel("closed.png", 272, 110));
        // The anchor drops by 0.3514 of the width for 300 pixels and by 0.1462 of the height for
        // 70 pixels.
        assertEquals(0.4286F, Float.parseFloat(client.config("anchor_x")), 0.0005F);
        assertEquals(0.1938F, Float.parseFloat(client.config("anchor_y")), 0.0005F);
        assertEquals(1.1F, Float.parseFloat(client.config("hud_scale")), 0.0001F);
    }

    @Test
    void editorResetRestoresTheDefaultLayout() throws Exception {
        StandInClient client = StandInClient.start("reset", "anchor_x=0.2", "anchor_y=0.6", "hud_scale=1.5");
        // The config starts away from all three defaults, so each value must be reset.
        client.run("key K", "tick 1", "click 430 455", "click 500 455", "frame done.png");

        assertEquals("0.78", client.config("anchor_x"));
        assertEquals("0.34", client.config("anchor_y"));
        assertEquals("1.0", client.config("hud_scale"));
        // Once both clicks are done, no preview card is drawn at the default accent point.
        assertEquals(StandInClient.BACKGROUND, client.pixel("done.png", 572, 178));
    }
}
