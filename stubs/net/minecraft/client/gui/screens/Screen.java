// Stand-in for Minecraft's Screen: its widgets, clicks, keys and typing; it draws nothing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {

    /** True while the start presses a key with Ctrl held. */
    public static boolean controlDown;

    public final List<AbstractWidget> widgets = new ArrayList<>();
    protected final Component f_96539_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Called by Minecraft.setScreen: the widgets are built anew for the window's size. */
    public void init(Font font, int width, int height) {
        widgets.clear();
        f_96547_ = font;
        f_96543_ = width;
        f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            if (widget.f_93624_) widget.render(graphics, f_96547_);
        }
    }

    public void m_280273_(GuiGraphics graphics) {}

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : widgets) {
            if (widget.f_93623_ && widget.f_93624_ && widget.isMouseOver(mouseX, mouseY)) {
                widgets.forEach(other -> other.m_93692_(other == widget));
                widget.onClick();
                return true;
            }
        }
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen without asking m_7043_, which Minecraft's screen consults
        // first, so overriding it changes nothing here.
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        for (AbstractWidget widget : widgets) {
            if (widget.isFocused() && widget.keyPressed(keyCode)) return true;
        }
        return false;
    }

    public boolean charTyped(char c) {
        for (AbstractWidget widget : widgets) {
            if (widget.isFocused() && widget.charTyped(c)) return true;
        }
        return false;
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /**
     * Reads the flag Main sets for a key line, not the live keyboard state Minecraft queries.
     */
    public static boolean m_96637_() {
        return controlDown;
    }
}
