// Stand-in for Minecraft 1.21.10's net.minecraft.class_9011 (ScoreboardEntry): one line of an objective.
package net.minecraft;

public record class_9011(String comp_2127, class_2561 comp_2129) {
    public class_2561 method_55387() {
        return class_2561.method_43470(comp_2127);
    }

    public boolean method_55385() {
        return comp_2127.startsWith("#");
    }
}
