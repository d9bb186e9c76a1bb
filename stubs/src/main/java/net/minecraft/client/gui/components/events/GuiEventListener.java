// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener, written from this project's calls; not the real class.
package net.minecraft.client.gui.components.events;

/** Input goes through methods with arguments only (mouse position and button, key and char codes). */
public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean charTyped(char codePoint, int modifiers) {
        return false;
    }

    void setFocused(boolean focused);

    boolean isFocused();
}
