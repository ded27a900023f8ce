// Stand-in for Minecraft 1.21.10's net.minecraft.class_310 (MinecraftClient): the client, its world, player, connection and open screen.
package net.minecraft;

public class class_310 {
    public static final int GUI_WIDTH = 854;
    public static final int GUI_HEIGHT = 480;

    private static class_310 instance;

    public final class_327 field_1772 = new class_327();
    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    // Set by the stand-in client when it connects to or leaves a server.
    public class_634 connection;
    public class_642 currentServer;
    private final class_1144 soundManager = new class_1144();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_634 method_1562() {
        return connection;
    }

    public class_642 method_1558() {
        return currentServer;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }
}
