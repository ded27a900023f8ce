// Stand-in for Minecraft 1.21.10's net.minecraft.class_304 (KeyBinding): a key binding that counts its presses.
package net.minecraft;

public class class_304 {
    private final int key;
    private int clickCount;

    public class_304(String name, class_3675.class_307 type, int key, class_11900 category) {
        this.key = key;
    }

    public boolean method_1436() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean method_1417(class_11908 event) {
        return event.key() == key;
    }

    // Called by the stand-in client for a press of this key while no screen is open.
    public void click() {
        clickCount++;
    }

    // KeyBinding.Category: the group a key binding is listed under.
    public record class_11900(class_2960 id) {
        public static final class_11900 field_62556 = new class_11900(class_2960.method_60655("minecraft", "misc"));
    }
}
