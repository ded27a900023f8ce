// Stand-in for Minecraft 1.21.10's net.minecraft.class_4185 (ButtonWidget): a labelled box that runs its action when clicked.
package net.minecraft;

public class class_4185 {
    private final class_4241 onPress;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final class_2561 message;

    private class_4185(class_7845 builder) {
        this.message = builder.message;
        this.onPress = builder.onPress;
        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;
    }

    public static class_7845 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7845(message, onPress);
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    /**
     * Two flat fills and a centred label; ButtonWidget draws sprites that change with hover and
     * active state.
     */
    public void render(class_332 graphics, class_327 font) {
        graphics.method_25294(x, y, x + width, y + height, 0xFFA0A0A0);
        graphics.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF3C3C3C);
        graphics.method_27534(font, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    // ButtonWidget.PressAction: what a click runs.
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    // ButtonWidget.Builder: the label, action and bounds of a new button.
    public static class class_7845 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private class_7845(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7845 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(this);
        }
    }
}
