// Stand-in for Minecraft 1.21.10's net.minecraft.class_1144 (SoundManager): prints each sound it plays.
package net.minecraft;

public class class_1144 {
    public void method_4873(class_1109 sound) {
        System.out.println("[sound] " + sound.sound().location() + " pitch " + sound.pitch());
    }
}
