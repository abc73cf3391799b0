/*
 * Modal yes/no dialog that asks before a loot table is deleted and hands the answer to a
 * caller-supplied Consumer<Boolean>. The buttons only invoke the callback with true or false.
 * Closing the dialog or moving to another screen is left to that callback. Rendering draws a
 * centred panel with a dark red header and the table name wrapped into the message text.
 */
package com.lorvarel.loottablecreator.gui;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ConfirmDeleteScreen extends Screen {

    private static final int DLG_WIDTH  = 240;
    private static final int DLG_HEIGHT = 80;

    private final String tableName;

    /**
     * Receives true from the yes button and false from the no button. It is the dialog's only
     * output.
     */
    private final Consumer<Boolean> callback;

    public ConfirmDeleteScreen(String tableName, Consumer<Boolean> callback) {
        super(Component.m_237115_("gui.loot_table_creator.confirm.title"));
        this.tableName = tableName;
        this.callback  = callback;
    }

    @Override
    protected void m_7856_() {
        // Centres the 240x80 panel. For example, with f_96543_ = 480 and f_96544_ = 280, ox = 120
        // and oy = 100.
        int ox = (this.f_96543_  - DLG_WIDTH)  / 2;
        int oy = (this.f_96544_ - DLG_HEIGHT) / 2;

        // Both buttons are 80x20 and sit on the row at oy + 54. Yes starts 20 px in from the left
        // edge, and no starts at ox + 140, so it ends 20 px before the right edge.
        this.m_142416_(
                Button.m_253074_(
                        Component.m_237115_("gui.loot_table_creator.btn.yes"),
                        b -> callback.accept(true)
                ).m_252987_(ox + 20, oy + DLG_HEIGHT - 26, 80, 20).m_253136_()
        );
        this.m_142416_(
                Button.m_253074_(
                        Component.m_237115_("gui.loot_table_creator.btn.no"),
                        b -> callback.accept(false)
                ).m_252987_(ox + DLG_WIDTH - 100, oy + DLG_HEIGHT - 26, 80, 20).m_253136_()
        );
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(graphics);

        // Recomputes the same origin as m_7856_, so the panel stays aligned with the buttons
        // placed there.
        int ox = (this.f_96543_  - DLG_WIDTH)  / 2;
        int oy = (this.f_96544_ - DLG_HEIGHT) / 2;
        // Three fills, in order: a 2 px grey border, the dark body, and a 16 px header strip on
        // top.
        graphics.m_280509_(ox - 2, oy - 2, ox + DLG_WIDTH + 2, oy + DLG_HEIGHT + 2, 0xFF555555);
        graphics.m_280509_(ox,     oy,     ox + DLG_WIDTH,     oy + DLG_HEIGHT,     0xFF1A1A2E);
        graphics.m_280509_(ox,     oy,     ox + DLG_WIDTH,     oy + 16,             0xFF8B0000);

        graphics.m_280653_(
                f_96547_, f_96539_, ox + DLG_WIDTH / 2, oy + 4, 0xFFFFFFFF);

        String msg = Component.m_237110_(
                "gui.loot_table_creator.confirm.message", tableName).getString();
        List<FormattedCharSequence> lines =
                f_96547_.m_92923_(Component.m_237113_(msg), DLG_WIDTH - 16);
        int ty = oy + 22;
        for (var line : lines) {
            graphics.m_280364_(f_96547_, line, ox + DLG_WIDTH / 2, ty, 0xFFCCCCCC);
            // Each wrapped line advances by the font's f_92710_ plus 2 px of spacing, starting at
            // oy + 22 just below the header.
            ty += f_96547_.f_92710_ + 2;
        }

        // Called after the panel fills so the superclass drawing, including the buttons, lands on
        // top of them.
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean m_7043_() { return false; }
}
