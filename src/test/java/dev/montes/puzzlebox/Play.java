package dev.montes.puzzlebox;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** A fresh world in the launcher, driven by its commands, with what they print. */
public final class Play {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The launcher prints into this buffer with autoflush, so run can read the output straight
     * after its commands.
     */
    public final Main game = new Main(new PrintStream(printed, true, StandardCharsets.UTF_8));

    /** Runs the commands and gives what they printed. */
    public String run(String... commands) {
        // The buffer is cleared first, so each call returns only its own output.
        printed.reset();
        for (String command : commands) game.run(command);
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** The server's stack in that hand. */
    public ItemStack held(InteractionHand hand) {
        return game.serverPlayer.getItemInHand(hand);
    }

    /** That component of the server's stack in the main hand. */
    public <T> T main(DataComponentType<T> type) {
        return held(InteractionHand.MAIN_HAND).get(type);
    }

    /** Sets a component on the server's stack in the main hand; it reaches the client as the game sends it. */
    public <T> void put(DataComponentType<T> type, T value) {
        held(InteractionHand.MAIN_HAND).set(type, value);
        // The empty command lets the game send the change before the caller reads the client.
        run("");
    }

    /** One frame of the open screen with the mouse there. */
    public GuiGraphicsExtractor frame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Minecraft.getInstance().screen.extractRenderState(graphics, mouseX, mouseY, 0f);
        return graphics;
    }

    /** Where the open screen draws that text (a button's label, an arrow head's move). */
    public GuiGraphicsExtractor.Text shown(String text) {
        return frame(0, 0).texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow();
    }

    /** Clicks the text that the open screen draws. */
    public String click(String text) {
        GuiGraphicsExtractor.Text shown = shown(text);
        // The click lands 3 px below the text's top edge so it falls inside the label.
        return run("click " + shown.x() + " " + (shown.y() + 3));
    }
}
