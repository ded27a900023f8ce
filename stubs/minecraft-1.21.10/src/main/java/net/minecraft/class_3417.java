// Stand-in for Minecraft 1.21.10's net.minecraft.class_3417 (SoundEvents): the vanilla sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_15015 = new class_3414(class_2960.method_60655("minecraft", "ui.button.click"));
}
