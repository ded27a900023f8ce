// Stand-in for Minecraft 1.21.10's net.minecraft.class_746 (ClientPlayerEntity): the own player.
package net.minecraft;

import java.util.UUID;

public class class_746 {
    private final UUID uuid;

    public class_746(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }
}
