// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client, its world, player, connection and open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    public static final int GUI_WIDTH = 854;
    public static final int GUI_HEIGHT = 480;

    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final Font font = new Font();
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    // Set by the stand-in client when it connects to or leaves a server.
    public ClientPacketListener connection;
    public ServerData currentServer;
    private final SoundManager soundManager = new SoundManager();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // Screens always get a fixed 854 by 480 GUI size in this stub, unlike Minecraft, which
            // passes the window's scaled GUI size.
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }
}
