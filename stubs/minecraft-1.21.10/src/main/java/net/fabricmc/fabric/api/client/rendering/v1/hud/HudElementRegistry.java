// Stand-in for Fabric API's HudElementRegistry: keeps the HUD elements the client draws, in registration order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

public final class HudElementRegistry {
    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    public static void attachElementBefore(class_2960 beforeThis, class_2960 id, HudElement element) {
        ELEMENTS.add(element);
    }

    // Read by the stand-in client.
    public static List<HudElement> elements() {
        return ELEMENTS;
    }
}
