// Stand-in for Minecraft 1.21.1 (Blaze3D): kinds of input a key mapping listens to.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
