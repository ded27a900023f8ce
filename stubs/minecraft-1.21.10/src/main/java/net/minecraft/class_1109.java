// Stand-in for Minecraft 1.21.10's net.minecraft.class_1109 (PositionedSoundInstance): a sound at a pitch.
package net.minecraft;

public record class_1109(class_3414 sound, float pitch) {
    public static class_1109 method_47978(class_3414 sound, float pitch) {
        return new class_1109(sound, pitch);
    }
}
