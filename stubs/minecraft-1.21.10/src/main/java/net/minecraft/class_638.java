// Stand-in for Minecraft 1.21.10's net.minecraft.class_638 (ClientWorld): a level in one dimension with its scoreboard.
package net.minecraft;

public class class_638 {
    private final class_5321 dimension;
    private final class_269 scoreboard = new class_269();

    public class_638(class_5321 dimension) {
        this.dimension = dimension;
    }

    public class_269 method_8428() {
        return scoreboard;
    }

    public class_5321 method_27983() {
        return dimension;
    }
}
