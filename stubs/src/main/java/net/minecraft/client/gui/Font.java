// Stand-in for Minecraft 26.1: the GUI font.
package net.minecraft.client.gui;

public class Font {
}
