/*
 * Shows a client-side panel that lists loot table names held by the server, lets the player pick
 * one by clicking, and offers delete, edit, get-block and create actions. On setup it lays out the
 * buttons and registers three GuiStateManager callbacks: one updates the list, one opens the
 * editor, and one shows a timed status line. It then asks the server for the list, and replies
 * arrive later through those callbacks rather than as return values. The selection is a single
 * name in selectedTable, and every change to it is followed by updateButtonStates so the
 * selection-bound buttons stay in step. Drawing, click hit-testing and scrolling each recompute
 * the same list rectangle from the panel origin.
 */
package com.lorvarel.loottablecreator.gui;

import com.lorvarel.loottablecreator.loot.CustomLootTable;
import com.lorvarel.loottablecreator.network.LootTableNetwork;
import com.lorvarel.loottablecreator.network.packets.DeleteTablePacket;
import com.lorvarel.loottablecreator.network.packets.RequestTableDataPacket;
import com.lorvarel.loottablecreator.network.packets.RequestTableListPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class LootTableListScreen extends Screen {

    /**
     * The panel is a fixed 320 by 240 pixels and is centred during setup. The list uses 18-pixel
     * rows inside a 4-pixel inset.
     */
    private static final int GUI_WIDTH = 320;
    private static final int GUI_HEIGHT = 240;
    private static final int LIST_ITEM_HEIGHT = 18;
    private static final int LIST_PADDING = 4;

    /**
     * Top-left corner of the panel, recomputed whenever m_7856_ runs so it follows the current
     * f_96543_ and f_96544_.
     */
    private int guiLeft, guiTop;

    /**
     * The list callback replaces this wholesale with a fresh copy, so the code here never mutates
     * the list it was handed.
     */
    private List<String> tableNames = new ArrayList<>();
    private String selectedTable = null;
    /**
     * Index of the first name drawn; the scroll handler clamps it between 0 and the name count
     * minus ten.
     */
    private int scrollOffset = 0;

    private Button btnDelete, btnEdit, btnGetBlock, btnCreate;

    private String statusMsg = "";
    private boolean statusSuccess = true;
    /**
     * Millisecond clock time after which the status line stops drawing; 0 means nothing has been
     * shown yet.
     */
    private long statusExpiry = 0;

    public LootTableListScreen() {
        super(Component.m_237115_("gui.loot_table_creator.title"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel; e.g. with f_96543_ of 480, the left edge is (480 - 320) / 2 = 80.
        guiLeft = (this.f_96543_ - GUI_WIDTH) / 2;
        guiTop  = (this.f_96544_ - GUI_HEIGHT) / 2;

        // Buttons sit 28 pixels above the panel bottom and step 74 pixels apart (70 wide plus a
        // 4-pixel gap). Their left offsets are 4, 78, 152 and 226, so the last one ends at 296,
        // inside the 320-pixel panel.
        int btnY = guiTop + GUI_HEIGHT - 28;
        int btnW = 70;
        int gap  = 4;

        btnDelete = m_142416_(Button.m_253074_(
            Component.m_237115_("gui.loot_table_creator.btn.delete"), b -> onDeleteClicked())
            .m_252987_(guiLeft + 4, btnY, btnW, 20).m_253136_());

        btnEdit = m_142416_(Button.m_253074_(
            Component.m_237115_("gui.loot_table_creator.btn.edit"), b -> onEditClicked())
            .m_252987_(guiLeft + 4 + (btnW + gap), btnY, btnW, 20).m_253136_());

        btnGetBlock = m_142416_(Button.m_253074_(
            Component.m_237115_("gui.loot_table_creator.btn.get_block"), b -> onGetBlockClicked())
            .m_252987_(guiLeft + 4 + (btnW + gap) * 2, btnY, btnW, 20).m_253136_());

        btnCreate = m_142416_(Button.m_253074_(
            Component.m_237115_("gui.loot_table_creator.btn.create"), b -> onCreateClicked())
            .m_252987_(guiLeft + 4 + (btnW + gap) * 3, btnY, btnW, 20).m_253136_());

        // Called only after all buttons exist, since it writes to three of them; a null selection
        // leaves those inactive while create stays usable.
        updateButtonStates();

        // The callbacks capture this screen instance and change its fields directly when they
        // fire.
        GuiStateManager.onTableListReceived(names -> {
            tableNames = new ArrayList<>(names);
            // A selected name that is missing from the fresh list is dropped, so the buttons
            // cannot act on a name the server no longer lists.
            if (selectedTable != null && !tableNames.contains(selectedTable)) {
                selectedTable = null;
                updateButtonStates();
            }
        });

        GuiStateManager.onTableDataReceived(table -> {
            // A null reply is ignored and this screen stays open; otherwise the editor opens with
            // this screen passed as the one to return to.
            if (table != null) {
                Minecraft.m_91087_().m_91152_(new LootTableEditorScreen(table, this));
            }
        });

        GuiStateManager.onResultReceived(result ->
            showStatus(Component.m_237115_(result.messageKey()).getString(), result.success()));

        // The list starts empty and fills only when the list callback fires with the reply.
        LootTableNetwork.sendToServer(new RequestTableListPacket());
    }

    /**
     * Turns delete, edit and get-block on only while a name is selected; create is untouched
     * because it needs no selection.
     */
    private void updateButtonStates() {
        boolean sel = selectedTable != null;
        btnDelete.f_93623_ = sel;
        btnEdit.f_93623_ = sel;
        btnGetBlock.f_93623_ = sel;
    }

    private void onDeleteClicked() {
        if (selectedTable == null) return;
        // The confirm callback first reinstates this screen and then acts. It reads selectedTable
        // when the choice is made, not when the dialog opened.
        Minecraft.m_91087_().m_91152_(new ConfirmDeleteScreen(selectedTable, confirmed -> {
            Minecraft.m_91087_().m_91152_(this);
            if (confirmed) {
                LootTableNetwork.sendToServer(new DeleteTablePacket(selectedTable));
                // Cleared immediately after sending, without waiting for any reply.
                selectedTable = null;
                updateButtonStates();
            }
        }));
    }

    private void onEditClicked() {
        if (selectedTable == null) return;
        // Nothing opens here; the editor appears only once the table data callback receives a
        // non-null table.
        LootTableNetwork.sendToServer(new RequestTableDataPacket(selectedTable));
    }

    private void onGetBlockClicked() {
        if (selectedTable == null) return;
        Minecraft.m_91087_().m_91152_(new GetBlockScreen(selectedTable, this));
    }

    private void onCreateClicked() {
        // Builds a local table named new_table with one pool at the LootPool defaults (rolls 1 to
        // 5, no entries) and hands it to the editor with the extra true flag. Nothing is sent to
        // the server from here.
        CustomLootTable newTable = new CustomLootTable("new_table");
        newTable.pools.add(new CustomLootTable.LootPool());
        Minecraft.m_91087_().m_91152_(new LootTableEditorScreen(newTable, this, true));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);

        // Main background
        g.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xFF1A1A2E);
        g.m_280509_(guiLeft + 1, guiTop + 1, guiLeft + GUI_WIDTH - 1, guiTop + GUI_HEIGHT - 1, 0xFF16213E);

        // Title
        g.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + 18, 0xFF0F3460);
        g.m_280653_(f_96547_, f_96539_, guiLeft + GUI_WIDTH / 2, guiTop + 5, 0xFFE4D8B4);

        // List area
        int listX = guiLeft + LIST_PADDING;
        int listY = guiTop + 22;
        int listW = GUI_WIDTH - 8;
        int listH = GUI_HEIGHT - 58;

        g.m_280509_(listX, listY, listX + listW, listY + listH, 0xFF0A0A1A);

        // 182 / 18 = 10 full rows; the leftover 2 pixels stay empty.
        int visibleCount = listH / LIST_ITEM_HEIGHT;
        for (int i = 0; i < visibleCount; i++) {
            int idx = i + scrollOffset;
            // Stops early when fewer names remain than rows.
            if (idx >= tableNames.size()) break;
            String name = tableNames.get(idx);
            int itemY = listY + i * LIST_ITEM_HEIGHT;

            boolean isSelected = name.equals(selectedTable);
            boolean isHovered = mouseX >= listX && mouseX < listX + listW
                             && mouseY >= itemY && mouseY < itemY + LIST_ITEM_HEIGHT;

            // Selection wins over hover. A fully transparent value marks rows with no fill, and
            // the check below skips drawing them.
            int bgColor = isSelected ? 0xFF1A6B3C : (isHovered ? 0xFF1E2A4A : 0x00000000);
            if (bgColor != 0x00000000) g.m_280509_(listX, itemY, listX + listW, itemY + LIST_ITEM_HEIGHT, bgColor);
            // A one-pixel translucent divider along each row's bottom edge.
            g.m_280509_(listX, itemY + LIST_ITEM_HEIGHT - 1, listX + listW, itemY + LIST_ITEM_HEIGHT, 0x44FFFFFF);

            int textColor = isSelected ? 0xFFFFD700 : 0xFFCCCCCC;
            // (18 - 8) / 2 = 5 centres 8-pixel-high text in the row.
            g.m_280056_(f_96547_, name, listX + 4, itemY + (LIST_ITEM_HEIGHT - 8) / 2, textColor, false);
        }

        // Scrollbar
        if (tableNames.size() > visibleCount) {
            int trackH = listH;
            // Thumb height scales with the visible fraction but never drops below 10; e.g. 25
            // names give 182 * 10 / 25 = 72.
            int thumbH = Math.max(10, trackH * visibleCount / tableNames.size());
            // Maps offsets 0 to size minus ten onto the free track. With 25 names and offset 15,
            // the thumb sits 15 * 110 / 15 = 110 pixels down, touching the bottom. Math.max(1,
            // ...) keeps the divisor positive.
            int thumbY = listY + (scrollOffset * (trackH - thumbH) / Math.max(1, tableNames.size() - visibleCount));
            g.m_280509_(listX + listW - 4, listY, listX + listW, listY + listH, 0xFF2A2A4A);
            g.m_280509_(listX + listW - 4, thumbY, listX + listW, thumbY + thumbH, 0xFF888888);
        }

        if (tableNames.isEmpty()) {
            g.m_280653_(f_96547_, Component.m_237115_("gui.loot_table_creator.no_tables"),
                guiLeft + GUI_WIDTH / 2, listY + listH / 2 - 4, 0xFF666666);
        }

        // Status message
        if (statusExpiry > 0 && System.currentTimeMillis() < statusExpiry) {
            // Green for success and red for failure; the expiry is checked against the clock on
            // each frame.
            int statusColor = statusSuccess ? 0xFF55FF55 : 0xFFFF5555;
            g.m_280137_(f_96547_, statusMsg, guiLeft + GUI_WIDTH / 2, guiTop + GUI_HEIGHT - 42, statusColor);
        }

        // Called last so the buttons draw over the panel fills.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int listX = guiLeft + LIST_PADDING;
        int listY = guiTop + 22;
        int listW = GUI_WIDTH - 8;
        int listH = GUI_HEIGHT - 58;

        // Clicks outside the list rectangle, or on rows without a name, fall through to the
        // superclass call.
        if (mouseX >= listX && mouseX < listX + listW && mouseY >= listY && mouseY < listY + listH) {
            int relY = (int)(mouseY - listY);
            // Row under the cursor plus scrollOffset; e.g. relY 40 with offset 3 gives 40 / 18 + 3
            // = 5.
            int clickedIdx = relY / LIST_ITEM_HEIGHT + scrollOffset;
            // The partial eleventh row is never drawn, so a click on it selects nothing.
            if (relY / LIST_ITEM_HEIGHT < listH / LIST_ITEM_HEIGHT && clickedIdx >= 0 && clickedIdx < tableNames.size()) {
                String clicked = tableNames.get(clickedIdx);
                // Clicking the already selected name deselects it.
                selectedTable = clicked.equals(selectedTable) ? null : clicked;
                updateButtonStates();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int listX = guiLeft + LIST_PADDING;
        int listY = guiTop + 22;
        int listW = GUI_WIDTH - 8;
        int listH = GUI_HEIGHT - 58;
        if (mouseX >= listX && mouseX < listX + listW && mouseY >= listY && mouseY < listY + listH) {
            int visibleCount = listH / LIST_ITEM_HEIGHT;
            // A positive delta moves toward the top. The result is clamped between 0 and size
            // minus ten, and the cast drops the fractional part of delta.
            scrollOffset = Math.max(0, Math.min(scrollOffset - (int)delta, Math.max(0, tableNames.size() - visibleCount)));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() {
        GuiStateManager.clearCallbacks();
        super.m_7379_();
    }

    /**
     * Replaces any current message and restarts a 3000 ms display window.
     */
    public void showStatus(String msg, boolean success) {
        statusMsg = msg;
        statusSuccess = success;
        statusExpiry = System.currentTimeMillis() + 3000;
    }

    /**
     * Only sends the request; tableNames changes when the list callback receives the reply.
     */
    public void refreshList() {
        LootTableNetwork.sendToServer(new RequestTableListPacket());
    }
}
