// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants: the kinds of key input.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type {
        KEYSYM
    }
}
