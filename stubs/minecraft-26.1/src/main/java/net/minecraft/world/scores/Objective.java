// Stand-in for Minecraft's net.minecraft.world.scores.Objective: a scoreboard objective and its title.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public class Objective {
    private final Component displayName;

    public Objective(Component displayName) {
        this.displayName = displayName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    /**
     * Plain name here; Minecraft wraps it in square brackets.
     */
    public Component getFormattedDisplayName() {
        return displayName;
    }
}
