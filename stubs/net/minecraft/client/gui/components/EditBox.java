// Stand-in for Minecraft's EditBox: a one-line text field with a max length, a hint and a responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {

    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
    }

    public void m_94194_(boolean visible) {
        f_93624_ = visible;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(text);
    }

    public String m_94155_() {
        return value;
    }

    @Override
    public boolean charTyped(char c) {
        // Characters always go at the end, with no cursor or allowed-character filter as in
        // Minecraft's field.
        if (!f_93624_ || value.length() >= maxLength) return false;
        m_94144_(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        // Only one key is handled, dropping the last character; Minecraft's field also moves a
        // cursor, selects, copies and pastes.
        if (keyCode != 259 || value.isEmpty()) return false;
        m_94144_(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, Font font) {
        String shown = value.isEmpty() && hint != null ? hint.getString() : value;
        graphics.m_280056_(font, shown, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }

    @Override
    protected String text() {
        return value;
    }
}
