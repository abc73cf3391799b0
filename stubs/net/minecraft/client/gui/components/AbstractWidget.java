// Stand-in for Minecraft's AbstractWidget: a box on a screen that can be shown, switched off and focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {

    public final int x, y, width, height;
    protected final Component message;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * Only the bounds are checked here; Minecraft's version also requires the widget to be active
     * and visible.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onClick() {}

    public boolean keyPressed(int keyCode) {
        return false;
    }

    public boolean charTyped(char c) {
        return false;
    }

    public abstract void render(GuiGraphics graphics, Font font);

    /** The label or value the console shows. */
    protected abstract String text();

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + x + " " + y + " " + width + " " + height + " \"" + text()
                + "\" active=" + f_93623_ + " visible=" + f_93624_ + " focused=" + focused;
    }
}
