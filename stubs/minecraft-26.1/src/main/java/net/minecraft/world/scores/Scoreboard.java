// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard: the sidebar objective and its lines.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final Map<Objective, List<PlayerScoreEntry>> scores = new HashMap<>();
    private Objective sidebar;

    /**
     * Both methods ignore the slot, so all slots share one objective, unlike Minecraft, which
     * keeps one per slot.
     */
    public Objective getDisplayObjective(DisplaySlot slot) {
        return sidebar;
    }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        sidebar = objective;
    }

    public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
        return scores.getOrDefault(objective, List.of());
    }

    public void addPlayerScore(Objective objective, PlayerScoreEntry entry) {
        scores.computeIfAbsent(objective, key -> new ArrayList<>()).add(entry);
    }
}
