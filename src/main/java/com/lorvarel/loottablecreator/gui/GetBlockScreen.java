/*
 * Lets the user pick a container block, either from a fixed list of 23 ids or by typing any id,
 * and asks the server to give that container for the current loot table. The list, the click
 * handler and the scroll handler share selectedBlockId, customMode and scrollOffset, and each
 * recomputes the same list geometry, so those numbers must change together. A final "other" row
 * below the fixed ids switches to custom mode, where the edit box text becomes the selection. Give
 * sends a GiveContainerPacket with the table name and the chosen id, then returns to the parent
 * screen without waiting for a reply. Back returns to the parent screen without sending anything.
 */
package com.lorvarel.loottablecreator.gui;

import com.lorvarel.loottablecreator.network.LootTableNetwork;
import com.lorvarel.loottablecreator.network.packets.GiveContainerPacket;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

@OnlyIn(Dist.CLIENT)
public class GetBlockScreen extends Screen {

    private static final int GUI_WIDTH  = 300;
    private static final int GUI_HEIGHT = 200;

    /**
     * Maps block id to translation key. LinkedHashMap keeps insertion order, which becomes the
     * on-screen row order.
     */
    private static final Map<String, String> CONTAINER_BLOCKS = new LinkedHashMap<>();
    static {

        CONTAINER_BLOCKS.put("minecraft:chest",               "gui.loot_table_creator.block.chest");
        CONTAINER_BLOCKS.put("minecraft:trapped_chest",       "gui.loot_table_creator.block.trapped_chest");
        CONTAINER_BLOCKS.put("minecraft:barrel",              "gui.loot_table_creator.block.barrel");
        CONTAINER_BLOCKS.put("minecraft:shulker_box",         "gui.loot_table_creator.block.shulker_box");
        CONTAINER_BLOCKS.put("minecraft:white_shulker_box",   "gui.loot_table_creator.block.white_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:orange_shulker_box",  "gui.loot_table_creator.block.orange_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:magenta_shulker_box", "gui.loot_table_creator.block.magenta_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:light_blue_shulker_box","gui.loot_table_creator.block.light_blue_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:yellow_shulker_box",  "gui.loot_table_creator.block.yellow_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:lime_shulker_box",    "gui.loot_table_creator.block.lime_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:pink_shulker_box",    "gui.loot_table_creator.block.pink_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:gray_shulker_box",    "gui.loot_table_creator.block.gray_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:light_gray_shulker_box","gui.loot_table_creator.block.light_gray_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:cyan_shulker_box",    "gui.loot_table_creator.block.cyan_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:purple_shulker_box",  "gui.loot_table_creator.block.purple_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:blue_shulker_box",    "gui.loot_table_creator.block.blue_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:brown_shulker_box",   "gui.loot_table_creator.block.brown_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:green_shulker_box",   "gui.loot_table_creator.block.green_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:red_shulker_box",     "gui.loot_table_creator.block.red_shulker_box");
        CONTAINER_BLOCKS.put("minecraft:black_shulker_box",   "gui.loot_table_creator.block.black_shulker_box");

        CONTAINER_BLOCKS.put("minecraft:dispenser",           "gui.loot_table_creator.block.dispenser");
        CONTAINER_BLOCKS.put("minecraft:dropper",             "gui.loot_table_creator.block.dropper");
        CONTAINER_BLOCKS.put("minecraft:hopper",              "gui.loot_table_creator.block.hopper");
    }

    private final String tableName;

    /**
     * Screen restored by both Give and Back.
     */
    private final Screen parentScreen;

    /**
     * Null means nothing is chosen. In custom mode it holds the trimmed edit box text, or null
     * when that text is blank.
     */
    private String selectedBlockId = null;

    private boolean customMode = false;
    private EditBox customIdBox;

    private Button btnGive;

    /**
     * Index of the first visible row. It ranges from 0 to totalEntries - visibleCount, which is 24
     * - 7 = 17 for the 23 fixed ids.
     */
    private int scrollOffset = 0;
    /**
     * Snapshot of the map keys in order, so a row index can be turned into an id by array lookup.
     */
    private String[] blockIds;

    public GetBlockScreen(String tableName, Screen parent) {
        super(Component.m_237115_("gui.loot_table_creator.get_block.title"));
        this.tableName    = tableName;
        this.parentScreen = parent;
        this.blockIds     = CONTAINER_BLOCKS.keySet().toArray(new String[0]);
    }

    @Override
    protected void m_7856_() {
        int ox = (this.f_96543_  - GUI_WIDTH)  / 2;
        int oy = (this.f_96544_ - GUI_HEIGHT) / 2;

        // The custom id box always exists but is editable only in custom mode, which picking the
        // "other" row starts; a rebuild keeps the id already typed.
        customIdBox = m_142416_(new EditBox(
                f_96547_, ox + 6, oy + GUI_HEIGHT - 46, GUI_WIDTH - 12, 16,
                Component.m_237115_("gui.loot_table_creator.get_block.custom_id")
        ));
        customIdBox.m_94199_(200);
        customIdBox.m_94194_(customMode);
        if (customMode && selectedBlockId != null) customIdBox.m_94144_(selectedBlockId);
        customIdBox.m_257771_(Component.m_237113_("e.g. mod_name:custom_chest"));
        // Typing only changes the selection while in custom mode. A blank or all-space entry
        // clears it, which keeps Give disabled.
        customIdBox.m_94151_(text -> {
            if (customMode) {
                selectedBlockId = text.trim().isEmpty() ? null : text.trim();
                updateGiveButton();
            }
        });

        btnGive = m_142416_(
                Button.m_253074_(
                        Component.m_237115_("gui.loot_table_creator.btn.give"),
                        b -> onGive()
                ).m_252987_(ox + GUI_WIDTH / 2 - 40, oy + GUI_HEIGHT - 26, 80, 20).m_253136_()
        );
        // Give stays disabled until a row is picked or an id is typed.
        updateGiveButton();

        m_142416_(
                Button.m_253074_(
                        Component.m_237115_("gui.loot_table_creator.btn.back"),
                        b -> Minecraft.m_91087_().m_91152_(parentScreen)
                ).m_252987_(ox + 4, oy + GUI_HEIGHT - 26, 60, 20).m_253136_()
        );
    }

    private void updateGiveButton() {
        // Enables Give only for a non-null, non-empty id. Both the edit box responder and the
        // click handler call this after changing the selection.
        btnGive.f_93623_ = selectedBlockId != null && !selectedBlockId.isEmpty();
    }

    private void onGive() {
        // Guards against a call while nothing is selected, although the disabled button should
        // already prevent that.
        if (selectedBlockId == null) return;

        // Sends the id exactly as chosen or typed. Whether it names a real block is left to the
        // server.
        LootTableNetwork.sendToServer(new GiveContainerPacket(tableName, selectedBlockId));

        Minecraft.m_91087_().m_91152_(parentScreen);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(graphics);
        int ox = (this.f_96543_  - GUI_WIDTH)  / 2;
        int oy = (this.f_96544_ - GUI_HEIGHT) / 2;

        graphics.m_280509_(ox, oy, ox + GUI_WIDTH, oy + GUI_HEIGHT, 0xFF1A1A2E);
        graphics.m_280509_(ox, oy, ox + GUI_WIDTH, oy + 16,         0xFF0F3460);
        graphics.m_280653_(f_96547_, f_96539_, ox + GUI_WIDTH / 2, oy + 4, 0xFFE4D8B4);

        graphics.m_280614_(f_96547_,
                Component.m_237110_("gui.loot_table_creator.get_block.for_table", tableName),
                ox + 6, oy + 20, 0xFF88AACC, false);

        // List geometry shared with m_6375_ and m_6050_: 16 px rows in a 120 px area, so
        // visibleCount = 7 and the last 8 px stay empty.
        int listX   = ox + 4;
        int listY   = oy + 32;
        int listW   = GUI_WIDTH - 8;
        int itemH   = 16;
        int listH   = 120;
        int visibleCount = listH / itemH;

        graphics.m_280509_(listX, listY, listX + listW, listY + listH, 0xFF0A0A1A);

        // The extra entry is the "other" row, which always sits at index blockIds.length, below
        // every fixed id.
        int totalEntries = blockIds.length + 1;
        for (int i = 0; i < visibleCount; i++) {
            int idx = i + scrollOffset;
            if (idx >= totalEntries) break;

            int itemY = listY + i * itemH;
            boolean isCustomEntry = idx == blockIds.length;
            // The custom row uses the marker "__custom__" so that no typed id can accidentally
            // mark it as selected through the equals check below.
            String id    = isCustomEntry ? "__custom__" : blockIds[idx];
            String label = isCustomEntry
                    ? Component.m_237115_("gui.loot_table_creator.get_block.other").getString()
                    : Component.m_237115_(CONTAINER_BLOCKS.getOrDefault(id, id)).getString();

            boolean isSelected = id.equals(selectedBlockId)
                    || (isCustomEntry && customMode);
            boolean isHovered = mouseX >= listX && mouseX < listX + listW
                    && mouseY >= itemY && mouseY < itemY + itemH;

            // A selected row takes precedence over a hovered one, and a fully transparent 0 means
            // no fill is drawn at all.
            int bg = isSelected ? 0xFF1A5C3A : (isHovered ? 0xFF1E2A4A : 0x00000000);
            if (bg != 0) {
                graphics.m_280509_(listX, itemY, listX + listW, itemY + itemH, bg);
            }

            // A 1 px translucent divider along the bottom edge of each row.
            graphics.m_280509_(listX, itemY + itemH - 1, listX + listW, itemY + itemH, 0x33FFFFFF);

            if (!isCustomEntry) {
                // Icon lookup goes through the item registry by id. An id that fails to parse or
                // resolve simply gets no icon, and its label is still drawn.
                try {
                    Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(id));
                    if (item != null) {
                        graphics.m_280480_(new ItemStack(item), listX + 2, itemY);
                    }
                } catch (Exception e) {

                }
            }

            // Label colour is gold when selected, light blue for the unselected "other" row, and
            // grey otherwise.
            int textColor = isSelected ? 0xFFFFD700 : (isCustomEntry ? 0xFFAADDFF : 0xFFCCCCCC);
            graphics.m_280056_(f_96547_, label, listX + 20, itemY + 4, textColor, false);
        }

        // The "enter id" hint appears only in custom mode, 10 px above the edit box.
        if (customMode) {
            graphics.m_280614_(f_96547_,
                    Component.m_237115_("gui.loot_table_creator.get_block.enter_id"),
                    ox + 6, oy + GUI_HEIGHT - 56, 0xFF88AACC, false);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int ox = (this.f_96543_  - GUI_WIDTH)  / 2;
        int oy = (this.f_96544_ - GUI_HEIGHT) / 2;
        int listX   = ox + 4;
        int listY   = oy + 32;
        int listW   = GUI_WIDTH - 8;
        int itemH   = 16;
        int listH   = 120;
        int visibleCount = listH / itemH;
        // Must match the values used in m_88315_, or clicks would select rows other than the ones
        // drawn.
        int totalEntries = blockIds.length + 1;

        if (mouseX >= listX && mouseX < listX + listW
                && mouseY >= listY && mouseY < listY + listH) {

            int relY    = (int)(mouseY - listY);
            // For example, a click 40 px below listY with scrollOffset 5 gives row 2, so
            // clickedIdx is 7.
            int clickedIdx = relY / itemH + scrollOffset;
            // The partial row under the seventh is not drawn, so a click there selects nothing.
            if (relY / itemH < visibleCount && clickedIdx >= 0 && clickedIdx < totalEntries) {
                if (clickedIdx == blockIds.length) {

                    customMode = true;
                    // Re-entering custom mode restores the selection from whatever text the box
                    // still holds, so an id typed earlier is reselected.
                    selectedBlockId = customIdBox.m_94155_().trim().isEmpty()
                            ? null : customIdBox.m_94155_().trim();
                    customIdBox.m_94194_(true);
                    customIdBox.m_93692_(true);
                } else {

                    // Choosing a fixed row disables the edit box but leaves its text alone, ready
                    // for a later switch back to custom mode.
                    customMode         = false;
                    customIdBox.m_94194_(false);
                    selectedBlockId    = blockIds[clickedIdx];
                }
                updateGiveButton();
                return true;
            }
        }

        // Clicks outside the list, or on its undrawn bottom strip, go to the superclass so the
        // buttons and edit box still respond.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int ox = (this.f_96543_  - GUI_WIDTH)  / 2;
        int oy = (this.f_96544_ - GUI_HEIGHT) / 2;
        int listX   = ox + 4, listY = oy + 32;
        int listW   = GUI_WIDTH - 8, listH = 120;
        int itemH   = 16;
        int visibleCount = listH / itemH;
        int totalEntries = blockIds.length + 1;

        if (mouseX >= listX && mouseX < listX + listW
                && mouseY >= listY && mouseY < listY + listH) {
            // A positive delta scrolls toward the top. The cast truncates, so a delta of 0.5 moves
            // nothing, and the result is clamped to 0..17. For example, offset 17 with delta -1
            // gives min(18, 17) = 17.
            scrollOffset = Math.max(0, Math.min(
                    scrollOffset - (int) delta,
                    Math.max(0, totalEntries - visibleCount)));
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() { return false; }
}
