// Stand-in for Minecraft 1.21.10's net.minecraft.class_266 (ScoreboardObjective): a scoreboard objective and its title.
package net.minecraft;

public class class_266 {
    private final class_2561 displayName;

    public class_266(class_2561 displayName) {
        this.displayName = displayName;
    }

    public class_2561 method_1114() {
        return displayName;
    }

    public class_2561 method_1120() {
        return displayName;
    }
}
