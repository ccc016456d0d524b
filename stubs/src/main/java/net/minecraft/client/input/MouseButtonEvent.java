// Stand-in for Minecraft 26.1: a mouse button at a GUI position (0 left, 1 right).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
