// Stand-in for Minecraft 1.21.10's net.minecraft.class_269 (Scoreboard): the sidebar objective and its lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    private final Map<class_266, List<class_9011>> scores = new HashMap<>();
    private class_266 sidebar;

    public class_266 method_1189(class_8646 slot) {
        // Any slot gives the one stored objective; Scoreboard keeps one per slot.
        return sidebar;
    }

    public void setDisplayObjective(class_8646 slot, class_266 objective) {
        sidebar = objective;
    }

    public Collection<class_9011> method_1184(class_266 objective) {
        return scores.getOrDefault(objective, List.of());
    }

    public void addPlayerScore(class_266 objective, class_9011 entry) {
        scores.computeIfAbsent(objective, key -> new ArrayList<>()).add(entry);
    }
}
