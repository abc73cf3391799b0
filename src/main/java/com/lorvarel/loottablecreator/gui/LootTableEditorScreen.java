/*
 * Client-side screen that edits a private copy of one loot table. The left column lists the
 * table's pools and the selected pool's entries; the right panel shows one of three tabs of
 * fields, for the selected pool, the selected entry, or that entry's enchantments, lore and NBT
 * text. Each text box has a responder that writes parsed values straight into the model and sets
 * dirty, while syncAll goes the other way, filling the boxes from the current selection and
 * keeping dirty as it was. Clicks, wheel events and add/remove buttons change the selection
 * indices read through pool() and entry() and then resync. Saving sends the copy as JSON together
 * with the name it was opened under; the result comes back through a callback registered in init,
 * and Back or Escape asks for confirmation while changes are unsaved.
 */
package com.lorvarel.loottablecreator.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lorvarel.loottablecreator.loot.CustomLootTable;
import com.lorvarel.loottablecreator.loot.LootPoolEntry;
import com.lorvarel.loottablecreator.network.LootTableNetwork;
import com.lorvarel.loottablecreator.network.packets.SaveTablePacket;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * GUI editor for a single {@link CustomLootTable}.
 */
@OnlyIn(Dist.CLIENT)
public class LootTableEditorScreen extends Screen {

    /**
     * Shared by the constructor's deep copy and by doSave, which sends the table as a compact JSON
     * string; no pretty printing is configured.
     */
    private static final Gson GSON = new GsonBuilder().create();

    // ── Dimensiones principales ───────────────────────────────────────────────
    private static final int W      = 500;
    /**
     * Panel size in pixels. Every position below is an offset from the panel's top-left corner
     * given by cx() and cy(), so RX, RW and Y_BOT follow any change to W or H.
     */
    private static final int H      = 310;

    /**
     * The left column is 214 px wide and the 1 px divisor sits at x 216, leaving a 1 px gap on
     * each side before the right panel starts at RX = 219.
     */
    private static final int LEFT_W = 214;
    private static final int DIV_X  = 216; // x del divisor
    private static final int TITLE_H = 18;
    private static final int NAME_H  = 20;

    // ── Columna izquierda ─────────────────────────────────────────────────────
    private static final int Y_BODY  = 38;

    // POOLS
    private static final int Y_PHDR  = Y_BODY;        // 38
    private static final int PHDR_H  = 13;
    private static final int Y_PLST  = Y_PHDR + PHDR_H; // 51
    /**
     * Must stay a multiple of the pool row height: renderPoolList, the click handler and the
     * scroll handler all use EX_FIELD_H - 1 (13 px) as that height, so 52 / 13 gives exactly 4
     * rows and no partial row.
     */
    private static final int PLST_H  = 52;            // 4 filas × 13px

    // boton +/- pool justo debajo de la lista
    private static final int Y_PBTNS = Y_PLST + PLST_H; // 103
    /**
     * Height of the strip holding the pool +/- buttons; the entries header starts 2 px below it.
     */
    private static final int PBTNS_H = 16;

    // ENTRIES
    private static final int Y_EHDR  = Y_PBTNS + PBTNS_H + 2; // 121
    private static final int EHDR_H  = 13;
    private static final int Y_ELST  = Y_EHDR + EHDR_H; // 134
    /**
     * Entry rows are 18 px (EX_FIELD_H + 4), so 120 px holds 6 whole rows (108 px) plus a 12 px
     * strip at the bottom that holds no row; the click handler rejects clicks there.
     */
    private static final int ELST_H  = 120;           // 6 filas visibles

    // entry buttons right under list
    private static final int Y_EBTNS = Y_ELST + ELST_H; // 254

    // ── Divisor & panel derecho ───────────────────────────────────────────────
    private static final int BOT_H   = 22;
    /**
     * Top of the bottom bar: 310 - 22 = 288. The divisor and the right panel background stop here,
     * and Save and Back sit 2 px below it.
     */
    private static final int Y_BOT   = H - BOT_H; // 288
    private static final int RX      = DIV_X + 3; // 219
    /**
     * Right panel content width: 500 - 219 - 2 = 279, shared by the tab buttons, the full-width
     * fields and the two Extra columns.
     */
    private static final int RW      = W - RX - 2; // 279

    // ── Listas de encantamientos / lore ───────────────────────────────────────
    private static final int EX_LIST_ROWS = 5;   // filas visibles
    private static final int EX_ROW_H     = 14;  // altura de cada fila
    /**
     * Both Extra lists use this height, and the render, click and scroll code each rebuild the
     * same list top, extraListY, from tabY so that they address the same rows.
     */
    private static final int EX_LIST_H    = EX_LIST_ROWS * EX_ROW_H; // 70px

    // ── Pestaña Extra: coordenadas internas ──────────────────────────────────
    // Extra usa dos columnas: encantamientos a la izquierda, lore a la derecha.
    private static final int EX_HDR_H   = 13;  // alto de cabecera de sección
    private static final int EX_LBL_H   = 9;   // alto de linea pequena de etiquetas
    /**
     * Also the height of the tab buttons and the base of every row offset on the right panel, so
     * changing it moves all the fields; renderRightPanel recomputes those offsets itself and must
     * follow.
     */
    private static final int EX_FIELD_H  = 14; // alto de campos de texto
    private static final int EX_BTN_H   = 14;  // alto de botones +/-

    // ── Estado ────────────────────────────────────────────────────────────────
    private final CustomLootTable table;
    /**
     * Name the table had when the screen opened, or empty for a table created new; doSave sends it
     * along with the edited table, whose name may since have changed in nameBox.
     */
    private final String          originalName;
    /**
     * Screen that leave() returns to; a LootTableListScreen is asked to refresh its list first.
     */
    private final Screen          parentScreen;

    /**
     * Index into table.pools; pool() pulls it back to the last pool when it has run past the end.
     */
    private int selectedPoolIndex  = 0;
    /**
     * Index into the selected pool's entries, -1 meaning none; choosing, adding or removing a pool
     * resets it to -1.
     */
    private int selectedEntryIndex = -1;
    /**
     * Index of the first visible row of each list; the scroll handler clamps it between 0 and the
     * item count minus the visible rows.
     */
    private int poolScrollOff      = 0;
    private int entryScrollOff     = 0;
    /**
     * 0 = Pool, 1 = Entry, 2 = Extra; updateVis shows only that tab's widgets and renderRightPanel
     * draws only that tab's labels.
     */
    private int rightTab           = 0;
    /**
     * Set by the responders, the add/remove actions and the hotbar copy, and cleared only by a
     * successful save result; syncAll preserves it across its own box updates. It drives the " *"
     * in the title and the exit confirmation.
     */
    private boolean dirty          = false;
    private String  statusMsg      = "";
    private boolean statusSuccess  = true;
    /**
     * Epoch milliseconds after which the status line gives way to the inventory hint; 0 means no
     * message has been shown yet.
     */
    private long    statusExpiry   = 0;

    // ── Widgets pestana Pool [tab=0] ──────────────────────────────────────────
    private EditBox nameBox;
    /**
     * Pool tab boxes; their responders write into pool(), so they act on whichever pool is
     * selected at the moment the text changes.
     */
    private EditBox minRollsBox;
    private EditBox maxRollsBox;
    private EditBox bonusRollsBox;

    // ── Widgets pestana Entry [tab=1] ────────────────────────────────────────
    private EditBox itemIdBox;
    private EditBox weightBox;
    private EditBox minCntBox;
    private EditBox maxCntBox;
    private EditBox customNameBox;

    // ── Widgets pestana Extra [tab=2] ────────────────────────────────────────
    private EditBox enchIdBox;
    private EditBox enchLvlBox;
    private int     enchScrollOff = 0;
    /**
     * Index into the selected entry's enchantments, -1 for none; enchIdBox and enchLvlBox edit
     * only that element.
     */
    private int     selEnch       = -1;

    private int     loreScrollOff = 0;
    private EditBox loreBox;
    /**
     * Index into the selected entry's lore lines, -1 for none; only removeLore reads it, since
     * loreBox is for new text.
     */
    private int     selLore       = -1;

    /**
     * Edits the selected entry's nbtTag string as raw text.
     */
    private EditBox nbtTagBox;

    // Guardar referencias a botones para setVisible

    private Button btnEnchAdd;
    /**
     * The +/- buttons of the Extra tab are kept in fields so that updateVis can show or hide them
     * with the tab.
     */
    private Button btnEnchRemove;
    private Button btnLoreAdd;
    private Button btnLoreRemove;

    // ── Constructor ───────────────────────────────────────────────────────────

    public LootTableEditorScreen(CustomLootTable src, Screen parent) {
        // Opening an existing table: the save carries its current name as the old name.
        this(src, parent, false);
    }

    /** A table that Create started is new: it is saved with an empty oldName. */
    public LootTableEditorScreen(CustomLootTable src, Screen parent, boolean isNew) {
        super(Component.m_237115_("gui.loot_table_creator.editor.title"));
        CustomLootTable copy;
        try {
            // The editor works on a copy, made by serialising the table to a JSON string and
            // parsing it back, so the caller's object is not changed by editing alone. If anything
            // in that round trip throws, the catch falls back to editing the original object
            // itself.
            String json = GSON.toJson(src.toJson());
            copy = CustomLootTable.fromJson(
                    GSON.fromJson(json, JsonObject.class), src.name);
        } catch (Exception e) { copy = src; }
        this.table        = copy;
        // With isNew the source name is dropped, so the save goes out with an empty old name even
        // though src has a name.
        this.originalName = isNew ? "" : src.name;
        this.parentScreen = parent;
    }

    // ── Posicion global ───────────────────────────────────────────────────────

    private int cx() { return (this.f_96543_ - W) / 2; }
    /**
     * Top-left corner of the panel, centred by taking half of the space left over after W and H;
     * recomputed on every call rather than stored.
     */
    private int cy() { return (this.f_96544_ - H) / 2; }

    /**
     * Returns null only when the table has no pools. As a side effect an index past the end, e.g.
     * 3 with two pools, is set to 1 before the lookup, so code reading selectedPoolIndex
     * afterwards sees the clamped value.
     */
    private CustomLootTable.LootPool pool() {
        if (table.pools.isEmpty()) return null;
        if (selectedPoolIndex >= table.pools.size())
            selectedPoolIndex = table.pools.size() - 1;
        return table.pools.get(selectedPoolIndex);
    }

    /**
     * Null when there is no pool, nothing is selected (-1) or the index is stale; every entry
     * responder and Extra action checks for null and then does nothing.
     */
    private LootPoolEntry entry() {
        CustomLootTable.LootPool p = pool();
        if (p == null || selectedEntryIndex < 0 || selectedEntryIndex >= p.entries.size())
            return null;
        return p.entries.get(selectedEntryIndex);
    }

    // ── init ──────────────────────────────────────────────────────────────────

    @Override
    protected void m_7856_() {
        // Builds every widget at absolute positions from cx() and cy(), wires each box's responder
        // to the model, registers the server-result callback, then fills and shows the fields.
        // Widgets for all three tabs are created here; switching tabs only changes their
        // visibility.
        super.m_7856_();
        int cx = cx(), cy = cy();

        // ── Campo nombre (barra superior) ─────────────────────────────────────
        nameBox = reg(new EditBox(f_96547_, cx + 45, cy + TITLE_H + 3, W - 50, NAME_H - 6,
                Component.m_237115_("gui.loot_table_creator.editor.name")));
        // At most 64 characters. The responder below renames the table as the user types, which is
        // why doSave has to check for a blank name.
        nameBox.m_94199_(64);
        nameBox.m_94144_(table.name);
        nameBox.m_94151_(v -> { table.name = v; dirty = true; });

        // ── Botones +/- pool ──────────────────────────────────────────────────
        m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> addPool())
                .m_252987_(cx + 2, cy + Y_PBTNS, 18, EX_BTN_H).m_253136_());
        // Both pool buttons sit in the 16 px strip between the pool list and the entries header,
        // at y 103.
        m_142416_(Button.m_253074_(Component.m_237113_("−"), b -> removePool())
                .m_252987_(cx + 22, cy + Y_PBTNS, 18, EX_BTN_H).m_253136_());

        // ── Botones +/- entry ─────────────────────────────────────────────────
        m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.loot_table_creator.btn.add_entry"), b -> addEntry())
                .m_252987_(cx + 2, cy + Y_EBTNS, 104, EX_BTN_H).m_253136_());
        // Two 104 px buttons with 2 px margins and a 2 px gap fill the 214 px left column: 2 + 104
        // + 2 + 104 = 212.
        m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.loot_table_creator.btn.remove_entry"), b -> removeEntry())
                .m_252987_(cx + 108, cy + Y_EBTNS, 104, EX_BTN_H).m_253136_());

        // ── Pestanas del panel derecho ────────────────────────────────────────
        // Distribuidas a lo ancho del panel derecho
        int tabY = cy + Y_BODY + 2;
        // (279 - 4) / 3 = 91 px each; the tabs start at RX, RX + 93 and RX + 186, so the last one
        // ends at RX + 277, inside RW.
        int tbw = (RW - 4) / 3; // 3 tabs de ancho igual
        m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.loot_table_creator.tab.pool"), b -> {
                            // Switching tabs only changes rightTab and visibility; the field
                            // contents were already filled by syncAll.
                            rightTab = 0; updateVis(); })
                .m_252987_(cx + RX, tabY, tbw, EX_FIELD_H).m_253136_());
        m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.loot_table_creator.tab.entry"), b -> {
                            rightTab = 1; updateVis(); })
                .m_252987_(cx + RX + tbw + 2, tabY, tbw, EX_FIELD_H).m_253136_());
        m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.loot_table_creator.tab.extra"), b -> {
                            rightTab = 2; updateVis(); })
                .m_252987_(cx + RX + (tbw + 2) * 2, tabY, tbw, EX_FIELD_H).m_253136_());

        // ── Campos Pool ───────────────────────────────────────────────────────
        int pFldY = tabY + EX_FIELD_H + 12; // deja espacio para las etiquetas encima
        // min rolls, max rolls adyacentes
        minRollsBox   = reg(new EditBox(f_96547_, cx + RX + 30,  pFldY, 44, EX_FIELD_H, Component.m_237113_("")));
        maxRollsBox   = reg(new EditBox(f_96547_, cx + RX + 112, pFldY, 44, EX_FIELD_H, Component.m_237113_("")));
        bonusRollsBox = reg(new EditBox(f_96547_, cx + RX + 210, pFldY, 50, EX_FIELD_H, Component.m_237113_("")));
        // Length caps limit what can be typed: four characters for the roll counts, so at most
        // 9999, and six for bonus rolls.
        minRollsBox.m_94199_(4);
        maxRollsBox.m_94199_(4);
        bonusRollsBox.m_94199_(6);
        // Only text that parses as an int is stored; a failed parse, such as an empty box or a
        // lone "-", leaves the old value and does not mark the table dirty.
        minRollsBox.m_94151_(v -> {
            CustomLootTable.LootPool p = pool();
            if (p != null) { try { p.minRolls = Integer.parseInt(v.trim()); dirty = true; } catch (Exception ignored) {} }
        });
        maxRollsBox.m_94151_(v -> {
            CustomLootTable.LootPool p = pool();
            if (p != null) { try { p.maxRolls = Integer.parseInt(v.trim()); dirty = true; } catch (Exception ignored) {} }
        });
        bonusRollsBox.m_94151_(v -> {
            CustomLootTable.LootPool p = pool();
            // Parsed as a float; syncAll writes it back with one decimal, so 2.25 is shown as 2.3.
            if (p != null) { try { p.bonusRolls = Float.parseFloat(v.trim()); dirty = true; } catch (Exception ignored) {} }
        });

        // ── Campos Entry ──────────────────────────────────────────────────────
        int entryX  = cx + RX;
        // Each row is a 14 px field plus 15 px for its label and gap: row1Y = tabY + 27, row2Y =
        // tabY + 56, row3Y = tabY + 85. renderRightPanel repeats this arithmetic to place the
        // labels.
        int row1Y   = tabY + EX_FIELD_H + 13;
        int row2Y   = row1Y + EX_FIELD_H + 15;
        int row3Y   = row2Y + EX_FIELD_H + 15;

        itemIdBox = reg(new EditBox(f_96547_, entryX, row1Y, RW, EX_FIELD_H, Component.m_237113_("")));
        // Ids up to 200 characters. The responder stores the trimmed text without checking the
        // registry; renderEntryList just draws no icon when the lookup fails.
        itemIdBox.m_94199_(200);
        itemIdBox.m_257771_(Component.m_237113_("minecraft:stone"));
        itemIdBox.m_94151_(v -> {
            LootPoolEntry e = entry();
            if (e != null) { e.itemId = v.trim(); dirty = true; }
        });

        // weight / minC / maxC en una sola fila, ancho comun
        int eow = (RW - 4) / 3; // anchura comun
        // eow = (279 - 4) / 3 = 91, and with 2 px gaps the three boxes span 91 * 3 + 4 = 277 px.
        weightBox   = reg(new EditBox(f_96547_, entryX,                 row2Y, eow, EX_FIELD_H, Component.m_237113_("")));
        minCntBox   = reg(new EditBox(f_96547_, entryX + eow + 2,       row2Y, eow, EX_FIELD_H, Component.m_237113_("")));
        maxCntBox   = reg(new EditBox(f_96547_, entryX + (eow + 2) * 2, row2Y, eow, EX_FIELD_H, Component.m_237113_("")));
        weightBox.m_94199_(6);
        minCntBox.m_94199_(5);
        maxCntBox.m_94199_(5);
        // Same parse-or-ignore rule as the pool boxes, applied to the selected entry.
        weightBox.m_94151_(v -> {
            LootPoolEntry e = entry();
            if (e != null) { try { e.weight   = Integer.parseInt(v.trim()); dirty=true; } catch(Exception ignored){} }
        });
        minCntBox.m_94151_(v -> {
            LootPoolEntry e = entry();
            if (e != null) { try { e.minCount = Integer.parseInt(v.trim()); dirty=true; } catch(Exception ignored){} }
        });
        maxCntBox.m_94151_(v -> {
            LootPoolEntry e = entry();
            if (e != null) { try { e.maxCount = Integer.parseInt(v.trim()); dirty=true; } catch(Exception ignored){} }
        });

        customNameBox = reg(new EditBox(f_96547_, entryX, row3Y, RW, EX_FIELD_H, Component.m_237113_("")));
        customNameBox.m_94199_(64);
        // Unlike the item id, the custom name is stored untrimmed, so leading and trailing spaces
        // are kept.
        customNameBox.m_94151_(v -> {
            LootPoolEntry e = entry();
            if (e != null) { e.customName = v; dirty = true; }
        });

        // ── Campos Extra ──────────────────────────────────────────────────────
        // Dos columnas de ancho halfW: encantamientos (izquierda) y lore (derecha).
        // Debajo de cada lista: etiquetas, campo de texto y botones +/-; al final el campo NBT.
        int extraListY = tabY + EX_FIELD_H + 12;
        // (279 - 6) / 2 = 136 px per column; the lore column starts 142 px right of the
        // enchantment column, leaving a 6 px gap.
        int halfW      = (RW - 6) / 2;
        int loreX      = entryX + halfW + 6;
        // Below the 70 px list come 9 px of labels and a 2 px gap, so exFldY = extraListY + 81,
        // and the +/- buttons sit 2 px under the field at extraListY + 97.
        int exFldY = extraListY + EX_LIST_H + EX_LBL_H + 2;   // etiquetas encima del campo
        int exBtnY = exFldY + EX_FIELD_H + 2;                // botones debajo del campo

        // Campo id del encantamiento (más estrecho para dar sitio al nivel)
        enchIdBox  = reg(new EditBox(f_96547_, entryX, exFldY, halfW - 42, EX_FIELD_H, Component.m_237113_("")));
        // Campo nivel (al lado)
        enchLvlBox = reg(new EditBox(f_96547_, entryX + halfW - 38, exFldY, 36, EX_FIELD_H, Component.m_237113_("")));
        // The id box gets 136 - 42 = 94 px, and the level box 36 px starting at 98, ending at 134
        // inside the 136 px column.
        enchIdBox.m_94199_(100);
        enchIdBox.m_257771_(Component.m_237113_("minecraft:sharpness"));
        // Edits reach only the enchantment selected in the list; with nothing selected, typing
        // here changes no model value.
        enchIdBox.m_94151_(v -> {
            LootPoolEntry e = entry();
            if (e != null && selEnch >= 0 && selEnch < e.enchantments.size()) {
                e.enchantments.get(selEnch).enchantmentId = v.trim(); dirty = true;
            }
        });
        // Two characters, so a typed level ranges from -9 to 99.
        enchLvlBox.m_94199_(2);
        enchLvlBox.m_94151_(v -> {
            LootPoolEntry e = entry();
            if (e != null && selEnch >= 0 && selEnch < e.enchantments.size()) {
                try { e.enchantments.get(selEnch).level = Integer.parseInt(v.trim()); dirty=true; } catch(Exception ignored){}
            }
        });

        // Botones +/- del encantamiento, debajo del campo
        btnEnchAdd    = m_142416_(Button.m_253074_(
                Component.m_237113_("+"), b -> addEnch())
                .m_252987_(entryX, exBtnY, 18, EX_BTN_H).m_253136_());
        btnEnchRemove = m_142416_(Button.m_253074_(
                Component.m_237113_("−"), b -> removeEnch())
                .m_252987_(entryX + 20, exBtnY, 18, EX_BTN_H).m_253136_());

        // Campo Add Lore con sus botones +/- debajo
        loreBox    = reg(new EditBox(f_96547_, loreX, exFldY, halfW, EX_FIELD_H, Component.m_237113_("")));
        // loreBox has no responder: its text is read only by addLore, which then clears it.
        loreBox.m_94199_(80);
        loreBox.m_257771_(Component.m_237113_("Lore text..."));
        btnLoreAdd = m_142416_(Button.m_253074_(
                Component.m_237113_("+"), b -> addLore())
                .m_252987_(loreX, exBtnY, 18, EX_BTN_H).m_253136_());
        btnLoreRemove = m_142416_(Button.m_253074_(
                Component.m_237113_("−"), b -> removeLore())
                .m_252987_(loreX + 20, exBtnY, 18, EX_BTN_H).m_253136_());

        // ── Campo NBT ─────────────────────────────────────────────────────────
        // Debajo de los botones +/-, con espacio para su etiqueta
        int nbtY = exBtnY + 28;
        // exBtnY + 28 leaves room under the buttons for the NBT label drawn 10 px above this box;
        // the render code reaches the same y as extraListY + 125.
        nbtTagBox = reg(new EditBox(f_96547_, entryX, nbtY, RW, EX_FIELD_H, Component.m_237113_("")));
        nbtTagBox.m_94199_(512);
        nbtTagBox.m_257771_(Component.m_237113_("{CustomModelData:1}"));
        // Stored verbatim; nothing here parses the text as NBT.
        nbtTagBox.m_94151_(v -> {
            LootPoolEntry e = entry();
            if (e != null) { e.nbtTag = v; dirty = true; }
        });

        // ── Botones inferiores ────────────────────────────────────────────────
        // Guardar y volver, alineados a la derecha de la barra inferior.
        int btnW = 62;
        int btnH = 18;
        // 500 - 124 - 8 puts Save at x 368 and Back at 434, so Back ends 4 px from the right edge.
        int btnX = cx + W - (btnW * 2) - 8;
        m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.loot_table_creator.btn.save"), b -> doSave())
                .m_252987_(btnX, cy + Y_BOT + 2, btnW, btnH).m_253136_());
        m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.loot_table_creator.btn.back"), b -> doBack())
                .m_252987_(btnX + btnW + 4, cy + Y_BOT + 2, btnW, btnH).m_253136_());

        // ── Registrar callback de resultado del servidor ──────────────────────
        GuiStateManager.onResultReceived(r -> {
            // La clave del mensaje se traduce en el cliente.
            showStatus(Component.m_237115_(r.messageKey()).getString(), r.success());
            // Runs with the server's answer to a save: the message key is translated locally and
            // shown for three seconds, and only a success clears dirty. leave() clears this
            // callback.
            if (r.success()) dirty = false;
        });

        // Must come after every widget exists, since syncAll and updateVis touch all the boxes and
        // buttons; running after the responders are wired is why syncAll restores dirty.
        syncAll();
        updateVis();
    }

    /** Metodo de ayuda: registra y retorna el widget. */
    private EditBox reg(EditBox b) {
        // Registers the box with the screen through m_142416_ and returns that same box, so
        // construction and assignment fit in one expression.
        return m_142416_(b);
    }

    // ── Visibilidad de widgets ────────────────────────────────────────────────

    private void updateVis() {
        // rightTab is only ever set to 0, 1 or 2, so exactly one of these flags is true.
        boolean pool   = rightTab == 0;
        boolean entry  = rightTab == 1;
        boolean extra  = rightTab == 2;

        // Campos
        minRollsBox.m_94194_(pool);   maxRollsBox.m_94194_(pool);
        bonusRollsBox.m_94194_(pool);
        itemIdBox.m_94194_(entry);    weightBox.m_94194_(entry);
        minCntBox.m_94194_(entry);    maxCntBox.m_94194_(entry);
        customNameBox.m_94194_(entry);
        enchIdBox.m_94194_(extra);    enchLvlBox.m_94194_(extra);
        loreBox.m_94194_(extra);      nbtTagBox.m_94194_(extra);
        // Botones +/-, mantener referencias directas a los widgets registrados
        if (btnEnchAdd != null)    btnEnchAdd.f_93624_    = extra;
        if (btnEnchRemove != null) btnEnchRemove.f_93624_ = extra;
        if (btnLoreAdd != null)    btnLoreAdd.f_93624_    = extra;
        if (btnLoreRemove != null) btnLoreRemove.f_93624_ = extra;
    }

    /**
     * Copies the model into the pool, entry and enchantment boxes for the current selection and
     * blanks any box whose source is null, so those boxes do not keep values from a previous
     * selection.
     */
    private void syncAll() {
        // setValue calls the responders, which mark the table changed; filling the boxes from the
        // model leaves the flag as it was.
        boolean wasDirty = dirty;
        nameBox.m_94144_(table.name);
        // pool() may clamp selectedPoolIndex here; entry() below then looks the entry up inside
        // that same pool.
        CustomLootTable.LootPool p = pool();
        if (p != null) {
            minRollsBox.m_94144_(String.valueOf(p.minRolls));
            maxRollsBox.m_94144_(String.valueOf(p.maxRolls));
            // Formatted with a dot whatever the locale, as Float.parseFloat reads it back.
            bonusRollsBox.m_94144_(String.format(Locale.ROOT, "%.1f", p.bonusRolls));
        } else {
            minRollsBox.m_94144_(""); maxRollsBox.m_94144_(""); bonusRollsBox.m_94144_("");
        }
        LootPoolEntry e = entry();
        if (e != null) {
            itemIdBox.m_94144_(e.itemId);
            weightBox.m_94144_(String.valueOf(e.weight));
            minCntBox.m_94144_(String.valueOf(e.minCount));
            maxCntBox.m_94144_(String.valueOf(e.maxCount));
            customNameBox.m_94144_(e.customName);
        } else {
            itemIdBox.m_94144_(""); weightBox.m_94144_("");
            minCntBox.m_94144_(""); maxCntBox.m_94144_(""); customNameBox.m_94144_("");
        }
        // Enchantment boxes are filled by the shared helper, which also saves and restores dirty;
        // the nesting is harmless because both restore the same value.
        syncEnch();
        if (e != null) nbtTagBox.m_94144_(e.nbtTag);
        else           nbtTagBox.m_94144_("");
        // Restores the flag captured at the top, so merely viewing another pool or entry does not
        // mark the table changed.
        dirty = wasDirty;
    }

    /**
     * Fills the two enchantment boxes from selEnch, or blanks them when the index is out of range,
     * keeping dirty as it was; called on its own when only the enchantment selection changes.
     */
    private void syncEnch() {
        boolean wasDirty = dirty;
        LootPoolEntry e = entry();
        if (e != null && selEnch >= 0 && selEnch < e.enchantments.size()) {
            enchIdBox.m_94144_(e.enchantments.get(selEnch).enchantmentId);
            enchLvlBox.m_94144_(String.valueOf(e.enchantments.get(selEnch).level));
        } else {
            enchIdBox.m_94144_(""); enchLvlBox.m_94144_("");
        }
        dirty = wasDirty;
    }

    // ── Acciones ──────────────────────────────────────────────────────────────

    private void addPool() {
        // The new pool becomes the selection with no entry selected. dirty is set after syncAll
        // because syncAll restores the earlier value.
        table.pools.add(new CustomLootTable.LootPool());
        selectedPoolIndex = table.pools.size() - 1;
        selectedEntryIndex = -1; entryScrollOff = 0;
        syncAll(); dirty = true;
    }

    private void removePool() {
        // Refuses to remove the last pool and shows an error for three seconds instead, so a table
        // with one pool keeps it.
        if (table.pools.size() <= 1) { showStatus(Component.m_237115_("gui.loot_table_creator.error.min_pool").getString(), false); return; }
        table.pools.remove(selectedPoolIndex);
        // The previous pool becomes selected; removing pool 0 keeps index 0, which now holds the
        // pool that followed it.
        selectedPoolIndex = Math.max(0, selectedPoolIndex - 1);
        selectedEntryIndex = -1; entryScrollOff = 0;
        syncAll(); dirty = true;
    }

    /**
     * Needs a selected pool. The new entry is a stone placeholder built with the arguments 1, 1, 1
     * and becomes the selected entry.
     */
    private void addEntry() {
        CustomLootTable.LootPool p = pool();
        if (p == null) return;
        p.entries.add(new LootPoolEntry("minecraft:stone", 1, 1, 1));
        selectedEntryIndex = p.entries.size() - 1;
        syncAll(); dirty = true;
    }

    private void removeEntry() {
        CustomLootTable.LootPool p = pool();
        if (p == null || selectedEntryIndex < 0) return;
        p.entries.remove(selectedEntryIndex);
        // Keeps the same index, now the following entry, or moves to the new last one; removing
        // the only entry gives min(0, -1) = -1, so nothing is selected.
        selectedEntryIndex = Math.min(selectedEntryIndex, p.entries.size() - 1);
        syncAll(); dirty = true;
    }

    private void addEnch() {
        LootPoolEntry e = entry(); if (e == null) return;
        e.enchantments.add(new LootPoolEntry.EnchantmentEntry());
        // The new default-constructed enchantment becomes selected and its values are shown in the
        // boxes.
        selEnch = e.enchantments.size() - 1; syncEnch(); dirty = true;
    }

    private void removeEnch() {
        LootPoolEntry e = entry();
        if (e == null || selEnch < 0 || selEnch >= e.enchantments.size()) return;
        e.enchantments.remove(selEnch);
        // Steps the selection back by one; removing index 0 yields -1, so no enchantment is
        // selected even when others remain.
        selEnch = Math.max(-1, selEnch - 1); syncEnch(); dirty = true;
    }

    private void addLore() {
        LootPoolEntry e = entry(); if (e == null) return;
        String t = loreBox.m_94155_().trim();
        if (t.isEmpty()) return;
        // Blank or whitespace-only text adds nothing; otherwise the trimmed line is appended and
        // the box emptied for the next line.
        e.lore.add(t); loreBox.m_94144_(""); dirty = true;
    }

    private void removeLore() {
        LootPoolEntry e = entry();
        if (e == null || selLore < 0 || selLore >= e.lore.size()) return;
        e.lore.remove(selLore);
        selLore = Math.max(-1, selLore - 1); dirty = true;
    }

    // ── Guardar y volver ──────────────────────────────────────────────────────

    private void doSave() {
        // A blank name is rejected locally with an error status, and nothing is sent.
        if (table.name == null || table.name.isBlank()) {
            showStatus(Component.m_237115_("gui.loot_table_creator.error.empty_name").getString(), false); return;
        }
        // The whole table goes out as one JSON string along with the name it was opened under. The
        // reply arrives later through the callback from init, so dirty stays set until then.
        LootTableNetwork.sendToServer(new SaveTablePacket(GSON.toJson(table.toJson()), originalName));
        // El callback GuiStateManager gestiona el mensaje de estado y el flag dirty.
    }

    private void doBack() {
        if (dirty) {
            // With unsaved changes a confirmation screen comes first; declining returns to this
            // same screen object, so its edits and selections remain.
            Minecraft.m_91087_().m_91152_(new ConfirmExitScreen(ok -> {
                if (ok) { leave(); }
                else    { Minecraft.m_91087_().m_91152_(this); }
            }));
        } else { leave(); }
    }

    private void leave() {
        // Removes the callbacks registered with GuiStateManager, including the result callback
        // from init.
        GuiStateManager.clearCallbacks();
        // Gives the list screen a chance to reload before it is shown again.
        if (parentScreen instanceof LootTableListScreen lls) lls.refreshList();
        Minecraft.m_91087_().m_91152_(parentScreen);
    }

    // ── Renderizado ───────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Draws back to front: dimmed backdrop, panel frame, title and name bars, both left lists,
        // the right panel and the bottom bar; the widgets come last through super, so they sit
        // above these fills.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);

        int cx = cx(), cy = cy();

        // Marco exterior
        g.m_280509_(cx, cy, cx + W, cy + H, 0xFF1A1A2E);
        g.m_280509_(cx + 1, cy + 1, cx + W - 1, cy + H - 1, 0xFF16213E);

        // ── Barra de titulo ───────────────────────────────────────────────────
        g.m_280509_(cx, cy, cx + W, cy + TITLE_H, 0xFF0F3460);
        // The title gains " *" while dirty.
        g.m_280137_(f_96547_,
                Component.m_237115_("gui.loot_table_creator.editor.title").getString() + (dirty ? " *" : ""),
                cx + W / 2, cy + 5, 0xFFE4D8B4);

        // ── Fila de nombre ────────────────────────────────────────────────────
        g.m_280509_(cx, cy + TITLE_H, cx + W, cy + TITLE_H + NAME_H, 0xFF0D1B35);
        g.m_280056_(f_96547_,
                Component.m_237115_("gui.loot_table_creator.editor.name").getString(),
                cx + 4, cy + TITLE_H + 5, 0xFF88AACC, false);

        // ── Divisor + panel izquierdo + panel derecho ─────────────────────────
        g.m_280509_(cx + DIV_X, cy + Y_BODY, cx + DIV_X + 1, cy + Y_BOT, 0xFF445566);

        // Cabecera de pool
        g.m_280509_(cx, cy + Y_PHDR, cx + LEFT_W, cy + Y_PHDR + PHDR_H, 0xFF0F2040);
        g.m_280056_(f_96547_, Component.m_237115_("gui.loot_table_creator.editor.pools").getString(),
                cx + 4, cy + Y_PHDR + 3, 0xFF88AACC, false);
        // The list background is filled before the rows, so the row highlights sit on top of it.
        g.m_280509_(cx, cy + Y_PLST, cx + LEFT_W, cy + Y_PLST + PLST_H, 0xFF080818);
        renderPoolList(g, cx, cy, mx, my);

        // Cabecera de entry
        g.m_280509_(cx, cy + Y_EHDR, cx + LEFT_W, cy + Y_EHDR + EHDR_H, 0xFF0F2040);
        g.m_280056_(f_96547_, Component.m_237115_("gui.loot_table_creator.editor.entries").getString(),
                cx + 4, cy + Y_EHDR + 3, 0xFF88AACC, false);
        g.m_280509_(cx, cy + Y_ELST, cx + LEFT_W, cy + Y_ELST + ELST_H, 0xFF080818);
        renderEntryList(g, cx, cy, mx, my);

        // ── Panel derecho ────────────────────────────────────────────────────
        g.m_280509_(cx + DIV_X + 2, cy + Y_BODY, cx + W - 1, cy + Y_BOT, 0xFF0D1625);
        int tabY = cy + Y_BODY + 2;
        // Borde inferior de la barra de pestanas
        g.m_280509_(cx + RX, tabY + EX_FIELD_H, cx + W - 2, tabY + EX_FIELD_H + 1, 0xFF445566);
        // renderRightPanel receives tabY so that its labels line up with the fields init placed
        // from the same base.
        renderRightPanel(g, cx, cy, mx, my, tabY);

        // ── Barra inferior ────────────────────────────────────────────────────
        g.m_280509_(cx, cy + Y_BOT, cx + W, cy + H, 0xFF080F1E);
        g.m_280509_(cx, cy + Y_BOT, cx + W, cy + Y_BOT + 1, 0xFF445566);

        // Pista del inventario, alineada a la izquierda y recortada
        // para no chocar con los botones alineados a la derecha.
        String hint = Component.m_237115_("gui.loot_table_creator.editor.inv_hint").getString();
        int hintMaxW = 355; // maxW en píxeles desde x=cx+4
        // Clipped to 355 px from cx + 4, so it ends at cx + 359, short of the Save button at cx +
        // 368.
        String clipped = f_96547_.m_92834_(hint, hintMaxW);

        // Mensaje de estado cuando está activo
        if (statusExpiry > 0 && System.currentTimeMillis() < statusExpiry) {
            // The statusExpiry > 0 test keeps the hint showing before any status has been set.
            g.m_280056_(f_96547_, statusMsg, cx + 4, cy + Y_BOT + 6,
                    statusSuccess ? 0xFF44FF44 : 0xFFFF4444, false);
        } else {
            // The hint gives way to the status message while that shows, as both sit at one place.
            g.m_280056_(f_96547_, clipped, cx + 4, cy + Y_BOT + 6, 0xFF445566, false);
        }

        // super draws the registered widgets, which is why it comes after all the panel fills.
        super.m_88315_(g, mx, my, pt);
    }

    /**
     * Draws up to 4 pools starting at poolScrollOff, highlighting the selected row or else the row
     * under the mouse, and adds a scrollbar when there are more pools than rows.
     */
    private void renderPoolList(GuiGraphics g, int cx, int cy, int mx, int my) {
        int x = cx, y = cy + Y_PLST, w = LEFT_W;
        // 4 filas × 13px = 52px → coincide con PLST_H
        int ih = EX_FIELD_H - 1; // 13px por fila
        int vis = PLST_H / ih;       // 4

        int total = table.pools.size();
        for (int i = 0; i < vis; i++) {
            // The loop stops at the end of the table, so a short list leaves the rest of the
            // background empty.
            int idx = i + poolScrollOff;
            if (idx >= total) break;
            CustomLootTable.LootPool p = table.pools.get(idx);
            int iy = y + i * ih;
            boolean sel = idx == selectedPoolIndex;
            if (sel)                            g.m_280509_(x, iy, x + w, iy + ih, 0xFF1A5C3A);
            else if (ins(mx, my, x, iy, w, ih)) g.m_280509_(x, iy, x + w, iy + ih, 0xFF1E2A4A);
            g.m_280509_(x, iy + ih - 1, x + w, iy + ih, 0x22FFFFFF);
            // Pool numbers shown are 1-based while selectedPoolIndex is 0-based.
            String lbl = "Pool " + (idx + 1) + "  [" + p.minRolls + "-" + p.maxRolls + " rolls, " + p.entries.size() + " entries]";
            g.m_280056_(f_96547_, lbl, x + 4, iy + 2, sel ? 0xFFFFD700 : 0xFFCCCCCC, false);
        }
        if (total > vis) {
            int trackH = PLST_H;
            int thumbH = Math.max(6, trackH * vis / total);
            // With 10 pools, thumbH = max(6, 52 * 4 / 10) = 20, and at the last offset, 6, thumbY
            // = y + 6 * 32 / 6 = y + 32, so the thumb ends at the track bottom, y + 52.
            int thumbY = y + poolScrollOff * (trackH - thumbH) / Math.max(1, total - vis);
            g.m_280509_(x + w - 3, y, x + w, y + trackH, 0xFF111122);
            g.m_280509_(x + w - 3, thumbY, x + w, thumbY + thumbH, 0xFF667788);
        }
    }

    private void renderEntryList(GuiGraphics g, int cx, int cy, int mx, int my) {
        // visible items fill ELST_H
        int x = cx, y = cy + Y_ELST, w = LEFT_W;
        // Rows are 18 px so that a 16 px item icon fits with a 1 px margin.
        int ih = EX_FIELD_H + 4;        // fila mas alta para el icono -> 18px
        CustomLootTable.LootPool p = pool();
        // With no pool nothing is drawn, not even the empty-list message.
        if (p == null) return;

        int vis = ELST_H / ih;       // filas visibles -> 6
        int total = p.entries.size();
        for (int i = 0; i < vis; i++) {
            int idx = i + entryScrollOff;
            if (idx >= total) break;
            LootPoolEntry e = p.entries.get(idx);
            int iy = y + i * ih;
            boolean sel = idx == selectedEntryIndex;
            if (sel)                            g.m_280509_(x, iy, x + w, iy + ih, 0xFF1A5C3A);
            else if (ins(mx, my, x, iy, w, ih)) g.m_280509_(x, iy, x + w, iy + ih, 0xFF1E2A4A);
            g.m_280509_(x, iy + ih - 1, x + w, iy + ih, 0x22FFFFFF);
            // icono + texto
            try {
                // Looks up the item for the typed id; a parse that throws is caught and the row is
                // drawn without an icon, as it is when the lookup returns null.
                Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(e.itemId));
                if (item != null) g.m_280480_(new ItemStack(item), x + 1, iy + 1);
            } catch (Exception ignored) {}
            String lbl = e.itemId + "  w:" + e.weight + "  ×" + e.minCount + "-" + e.maxCount;
            // Text starts at x + 21, right of the icon, and is shifted (18 - 8) / 2 = 5 px down
            // the row.
            g.m_280056_(f_96547_, lbl, x + 21, iy + (ih - 8) / 2, sel ? 0xFFFFD700 : 0xFFCCCCCC, false);
        }

        // Only an empty pool gets the message, centred in the list area.
        if (total == 0)
            g.m_280137_(f_96547_, Component.m_237115_("gui.loot_table_creator.editor.no_entries").getString(),
                    x + w / 2, y + ELST_H / 2 - 4, 0xFF444466);

        if (total > vis) {
            int trackH = ELST_H;
            int thumbH = Math.max(6, trackH * vis / total);
            // Same thumb arithmetic as the pool list, with a 120 px track and 6 visible rows.
            int thumbY = y + entryScrollOff * (trackH - thumbH) / Math.max(1, total - vis);
            g.m_280509_(x + w - 3, y, x + w, y + trackH, 0xFF111122);
            g.m_280509_(x + w - 3, thumbY, x + w, thumbY + thumbH, 0xFF667788);
        }
    }

    /**
     * Draws only the labels and lists of the current tab; the text boxes themselves are widgets
     * drawn by super. The y values here repeat init's arithmetic and must change with it.
     */
    private void renderRightPanel(GuiGraphics g, int cx, int cy, int mx, int my, int tabY) {
        int rx = cx + RX;  // left edge of right panel content

        if (rightTab == 0) {
            // ── Pool tab ──────────────────────────────────────────────────────
            // Etiquetas encima de cada campo EditBox (pFldY como en init)
            int pFldY = tabY + EX_FIELD_H + 12;
            // Labels sit EX_LBL_H + 1 = 10 px above the top of each field.
            int lbY = pFldY - EX_LBL_H - 1; // 1px de espacio entre etiqueta y campo
            g.m_280056_(f_96547_, "Min rolls:",  rx,       lbY, 0xFF777799, false);
            g.m_280056_(f_96547_, "Max rolls:",  rx + 82,  lbY, 0xFF777799, false);
            g.m_280056_(f_96547_, "Bonus:",      rx + 184, lbY, 0xFF777799, false);

        } else if (rightTab == 1) {
            // ── Entry tab ─────────────────────────────────────────────────────
            // Mismas filas que en init; etiqueta 10px encima de cada campo
            int row1Y   = tabY + EX_FIELD_H + 13;
            // Same offsets as init: tabY + 27, + 56 and + 85.
            int row2Y   = row1Y    + EX_FIELD_H + 15;
            int row3Y   = row2Y    + EX_FIELD_H + 15;
            int eow     = (RW - 4) / 3;
            g.m_280056_(f_96547_, "Item ID:",
                    rx, row1Y - EX_LBL_H - 1, 0xFF88AACC, false);
            g.m_280056_(f_96547_, "Weight", rx,           row2Y - EX_LBL_H - 1, 0xFF777799, false);
            g.m_280056_(f_96547_, "Min count",  rx + eow + 2,       row2Y - EX_LBL_H - 1, 0xFF777799, false);
            g.m_280056_(f_96547_, "Max count",  rx + (eow + 2) * 2, row2Y - EX_LBL_H - 1, 0xFF777799, false);
            g.m_280056_(f_96547_, "Custom Name:",
                    rx, row3Y - EX_LBL_H - 1, 0xFF88AACC, false);
            // Mostrar mensaje cuando no hay entry seleccionada
            if (entry() == null) {
                // Shown in the free space under the fields when entry() is null, that is with no
                // entry or no pool selected.
                g.m_280137_(f_96547_,
                        Component.m_237115_("gui.loot_table_creator.entry.select_hint").getString(),
                        rx + RW / 2, tabY + 130, 0xFF444466);
            }

        } else {
            // ── Extra tab ─────────────────────────────────────────────────────
            // Coordenadas coincidentes con los campos creados en init()
            int extraListY = tabY + EX_FIELD_H + 12;

            // halfW, entryX and loreX repeat init; entryX is the same x as rx here.
            int halfW  = (RW - 6) / 2;
            int entryX = cx + RX;
            int loreX  = entryX + halfW + 6;

            // Columna izquierda, etiqueta ENCANTAMIENTO titulando la lista superior
            g.m_280056_(f_96547_, Component.m_237115_("gui.loot_table_creator.extra.enchants").getString(),
                    rx, extraListY - EX_LBL_H - 1, 0xFF88AACC, false);
            // Background of the enchantment list; its rows come from the selected entry, five at a
            // time starting at enchScrollOff.
            g.m_280509_(rx, extraListY, rx + halfW, extraListY + EX_LIST_H, 0xFF080818);

            LootPoolEntry e = entry();
            if (e != null) {
                // Each row shows the id and "Lv." level, with the text (14 - 8) / 2 = 3 px below
                // the row top.
                for (int i = 0; i < EX_LIST_ROWS; i++) {
                    int idx = i + enchScrollOff;
                    if (idx >= e.enchantments.size()) break;
                    LootPoolEntry.EnchantmentEntry ee = e.enchantments.get(idx);
                    int ey  = extraListY + i * EX_ROW_H;
                    boolean sel = idx == selEnch;
                    if (sel)                             g.m_280509_(rx, ey, rx + halfW, ey + EX_ROW_H, 0xFF1A5C3A);
                    else if (ins(mx, my, rx, ey, halfW, EX_ROW_H)) g.m_280509_(rx, ey, rx + halfW, ey + EX_ROW_H, 0xFF1E2A4A);
                    g.m_280509_(rx, ey + EX_ROW_H - 1, rx + halfW, ey + EX_ROW_H, 0x22FFFFFF);
                    g.m_280056_(f_96547_, ee.enchantmentId + " Lv." + ee.level,
                            rx + 3, ey + (EX_ROW_H - 8) / 2, sel ? 0xFFFFD700 : 0xFFCCCCCC, false);
                }
                if (e.enchantments.size() > EX_LIST_ROWS) {
                    int trackH = EX_LIST_H;
                    // With 8 enchantments, thumbH = max(6, 70 * 5 / 8) = 43, and the last offset,
                    // 3, gives thumbY = extraListY + 3 * 27 / 3 = extraListY + 27, ending at the
                    // track bottom.
                    int thumbH = Math.max(6, trackH * EX_LIST_ROWS / e.enchantments.size());
                    int thumbY = extraListY + enchScrollOff * (trackH - thumbH) / Math.max(1, e.enchantments.size() - EX_LIST_ROWS);
                    g.m_280509_(rx + halfW - 3, extraListY, rx + halfW, extraListY + EX_LIST_H, 0xFF1A1A2E);
                    g.m_280509_(rx + halfW - 3, thumbY, rx + halfW, thumbY + thumbH, 0xFF667788);
                }
            }
            // One label row serves both columns, 2 px under the lists and above the fields at
            // exFldY.
            int encLblY = extraListY + EX_LIST_H + 2;
            g.m_280056_(f_96547_, "ID:",  rx, encLblY, 0xFF777799, false);
            g.m_280056_(f_96547_, "Lv:",  rx + halfW - 38, encLblY, 0xFF777799, false);

            // Columna derecha, LORE title above the lore list
            g.m_280056_(f_96547_, Component.m_237115_("gui.loot_table_creator.extra.lore").getString(),
                    loreX, extraListY - EX_LBL_H - 1, 0xFF88AACC, false);
            g.m_280509_(loreX, extraListY, loreX + halfW, extraListY + EX_LIST_H, 0xFF080818);

            if (e != null) {
                for (int i = 0; i < EX_LIST_ROWS; i++) {
                    int idx = i + loreScrollOff;
                    if (idx >= e.lore.size()) break;
                    int ly  = extraListY + i * EX_ROW_H;
                    boolean sel = idx == selLore;
                    if (sel)                              g.m_280509_(loreX, ly, loreX + halfW, ly + EX_ROW_H, 0xFF1A5C3A);
                    else if (ins(mx, my, loreX, ly, halfW, EX_ROW_H)) g.m_280509_(loreX, ly, loreX + halfW, ly + EX_ROW_H, 0xFF1E2A4A);
                    g.m_280509_(loreX, ly + EX_ROW_H - 1, loreX + halfW, ly + EX_ROW_H, 0x22FFFFFF);
                    g.m_280056_(f_96547_, e.lore.get(idx),
                            loreX + 3, ly + (EX_ROW_H - 8) / 2, sel ? 0xFFFFD700 : 0xFFCCCCCC, false);
                }
                if (e.lore.size() > EX_LIST_ROWS) {
                    int trackH = EX_LIST_H;
                    int thumbH = Math.max(6, trackH * EX_LIST_ROWS / e.lore.size());
                    int thumbY = extraListY + loreScrollOff * (trackH - thumbH) / Math.max(1, e.lore.size() - EX_LIST_ROWS);
                    g.m_280509_(loreX + halfW - 3, extraListY, loreX + halfW, extraListY + EX_LIST_H, 0xFF1A1A2E);
                    g.m_280509_(loreX + halfW - 3, thumbY, loreX + halfW, thumbY + thumbH, 0xFF667788);
                }
            }
            g.m_280056_(f_96547_, Component.m_237115_("gui.loot_table_creator.extra.add_lore").getString(),
                    loreX, encLblY, 0xFF777799, false);

            // Etiqueta NBT, encima del campo nbtTagBox de init.
            // El hint del EditBox ya muestra el formato cuando el campo está vacío.
            int nbtFldY = extraListY + EX_LIST_H + EX_LBL_H + 2 + EX_FIELD_H + 2 + 28;
            // nbtFldY works out to extraListY + 125, the y that init gave nbtTagBox.
            g.m_280056_(f_96547_, Component.m_237115_("gui.loot_table_creator.extra.nbt_tag").getString(),
                    rx, nbtFldY - EX_LBL_H - 1, 0xFF88AACC, false);

            if (e == null) {
                // Lower than the Entry tab's hint (tabY + 150 against + 130) because the Extra
                // lists fill the upper area.
                g.m_280137_(f_96547_,
                        Component.m_237115_("gui.loot_table_creator.entry.select_hint").getString(),
                        rx + RW / 2, tabY + 150, 0xFF444466);
            }
        }
    }

    // ── Manejo de clics (listas + barra rápida) ───────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Tries the regions in order: pool list, entry list, Extra sublists, then hotbar slots. A
        // click handled in any of them returns true without reaching the widgets; anything else
        // goes on to super.
        int cx = cx(), cy = cy();

        // Click en pool list
        if (ins(mx, my, cx, cy + Y_PLST, LEFT_W, PLST_H)) {
            // Rows are 13 px: a click 29 px below the list top gives 29 / 13 = 2, the third
            // visible row, plus the scroll offset.
            int idx = (int)(my - cy - Y_PLST) / (EX_FIELD_H - 1) + poolScrollOff;
            if (idx >= 0 && idx < table.pools.size()) {
                // Choosing a pool clears the entry selection and entry scroll, then refills all
                // fields.
                selectedPoolIndex = idx; selectedEntryIndex = -1; entryScrollOff = 0;
                syncAll(); return true;
            }
        }
        // Click en entry list
        if (ins(mx, my, cx, cy + Y_ELST, LEFT_W, ELST_H)) {
            CustomLootTable.LootPool p = pool();
            // Rows are 18 px and ELST_H / 18 = 6, so a click 110 px down gives row 6, the strip
            // without a row, and the check below rejects it.
            int idx = (int)(my - cy - Y_ELST) / (EX_FIELD_H + 4) + entryScrollOff;
            // The partial row under the last whole one is not drawn, so a click there selects
            // nothing.
            if (p != null && idx - entryScrollOff < ELST_H / (EX_FIELD_H + 4) && idx >= 0 && idx < p.entries.size()) {
                selectedEntryIndex = idx;
                // On the Extra tab the enchantment selection is cleared, so its boxes do not show
                // an index carried over from the previous entry.
                if (rightTab == 2) { selEnch = -1; syncEnch(); } // reseteo selección de sublista al cambiar entry
                syncAll(); return true;
            }
        }

        // Extra tab -- clics en la sublista de cada columna
        // Las coordenadas deben coincidir con el renderizado: extraListY = tabY + EX_FIELD_H + 12
        if (rightTab == 2) {
            int rx    = cx + RX;
            int halfW = (RW - 6) / 2;
            int tabY  = cy + Y_BODY + 2;
            int extraListY = tabY + EX_FIELD_H + 12;
            if (ins(mx, my, rx, extraListY, halfW, EX_LIST_H)) {
                // Same row math as the render code, with 14 px rows.
                int idx = (int)(my - extraListY) / EX_ROW_H + enchScrollOff;
                LootPoolEntry e = entry();
                if (e != null && idx >= 0 && idx < e.enchantments.size()) {
                    selEnch = idx; syncEnch(); return true;
                }
            }
            int loreX = rx + halfW + 6;
            if (ins(mx, my, loreX, extraListY, halfW, EX_LIST_H)) {
                int idx = (int)(my - extraListY) / EX_ROW_H + loreScrollOff;
                LootPoolEntry e = entry();
                if (e != null && idx >= 0 && idx < e.lore.size()) {
                    // Only records the selection; no box shows the chosen lore line.
                    selLore = idx; return true;
                }
            }
        }

        // Click en la barra rápida: copia el ítem (y su NBT) del slot a la entry
        if (btn == 0 && entry() != null) {
            // A left click with an entry selected tests the nine hotbar positions.
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                for (int slot = 0; slot < 9; slot++) {
                    // Assumes the hotbar is drawn centred at the bottom of the screen: 9 slots 20
                    // px apart, the first icon 88 px left of the centre, its top 19 px up, and each
                    // icon area 16 px.
                    int slotX = this.f_96543_ / 2 - 88 + slot * 20;
                    int slotY = this.f_96544_ - 19;   // = height - 16 - 3
                    // Slot 0's icon spans centre - 88 to centre - 72 and slot 8's spans centre +
                    // 72 to centre + 88; clicks in the 4 px gaps between icons match no slot.
                    if (ins(mx, my, slotX, slotY, 16, 16)) {
                        // Reads inventory slots 0 to 8, matching the hotbar positions tested
                        // above.
                        ItemStack stack = player.m_150109_().m_8020_(slot);
                        if (!stack.m_41619_()) {
                            ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                            if (key != null) {
                                entry().itemId = key.toString();
                                // Setting the box also runs its responder, which writes the same
                                // id again; the direct assignment above covers the model either
                                // way.
                                itemIdBox.m_94144_(key.toString());
                                CompoundTag tag = stack.m_41783_();
                                // A non-empty tag is copied in its string form; an item without
                                // tag data clears nbtTag, so a tag from an earlier copy does not
                                // remain.
                                if (tag != null && !tag.m_128456_()) {
                                    String nbtStr = tag.toString();
                                    entry().nbtTag = nbtStr;
                                    nbtTagBox.m_94144_(nbtStr);
                                } else {
                                    entry().nbtTag = "";
                                    nbtTagBox.m_94144_("");
                                }
                                // Marks the table changed explicitly and consumes the click, so it
                                // does not reach the widgets.
                                dirty = true; return true;
                            }
                        }
                    }
                }
            }
        }

        // Falls through to super for clicks that none of the regions above handled.
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int cx = cx(), cy = cy();

        // Scroll en la lista de pools
        if (ins(mx, my, cx, cy + Y_PLST, LEFT_W, PLST_H)) {
            // Scrolling up (positive delta) lowers the offset. The upper limit is the pool count
            // minus the 4 visible rows, so with 10 pools the offset stays within 0 to 6. The (int)
            // cast truncates, so a delta smaller than 1 in size moves nothing.
            poolScrollOff = Math.max(0, Math.min(poolScrollOff - (int) delta,
                    Math.max(0, table.pools.size() - PLST_H / (EX_FIELD_H - 1))));
            return true;
        }
        // Scroll en la lista de entries
        if (ins(mx, my, cx, cy + Y_ELST, LEFT_W, ELST_H)) {
            CustomLootTable.LootPool p = pool();
            // Same clamp with 6 visible rows; over the entry list the event is consumed even when
            // there is no pool.
            if (p != null) entryScrollOff = Math.max(0, Math.min(entryScrollOff - (int) delta,
                    Math.max(0, p.entries.size() - ELST_H / (EX_FIELD_H + 4))));
            return true;
        }

        // Extra tab -- scroll en la lista de encantamientos y lore
        if (rightTab == 2) {
            int rx    = cx + RX;
            int halfW = (RW - 6) / 2;
            int tabY  = cy + Y_BODY + 2;
            int extraListY = tabY + EX_FIELD_H + 12;
            int loreX = rx + halfW + 6;
            LootPoolEntry e = entry();
            if (e != null) {
                if (ins(mx, my, rx, extraListY, halfW, EX_LIST_H)) {
                    // Scrolls only while an entry is selected; the limit is the count minus the 5
                    // visible rows.
                    enchScrollOff = Math.max(0, Math.min(enchScrollOff - (int) delta,
                            Math.max(0, e.enchantments.size() - EX_LIST_ROWS)));
                    return true;
                }
                if (ins(mx, my, loreX, extraListY, halfW, EX_LIST_H)) {
                    loreScrollOff = Math.max(0, Math.min(loreScrollOff - (int) delta,
                            Math.max(0, e.lore.size() - EX_LIST_ROWS)));
                    return true;
                }
            }
        }

        // Wheel events outside every list go to super.
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Ctrl+S to save
        if (keyCode == 83 /* S */ && m_96637_()) { doSave(); return true; }
        // Ctrl+S saves from any tab; every other key goes to super.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    // ── Ayuda ─────────────────────────────────────────────────────────────────

    private static boolean ins(double mx, double my, int x, int y, int w, int h) {
        // Half-open rectangle test: x to x + w - 1 and y to y + h - 1 count as inside, so two
        // adjacent rows never both match one point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Stores the text and colour choice and sets the expiry 3000 ms ahead; a new message replaces
     * the current one and restarts the timer.
     */
    private void showStatus(String msg, boolean ok) {
        this.statusMsg     = msg;
        this.statusSuccess = ok;
        this.statusExpiry  = System.currentTimeMillis() + 3000;
    }

    @Override public boolean m_7043_() { return false; }
    /**
     * Closing by Escape goes the way Back does: it asks first when there are unsaved changes, and
     * leave() clears the result callback and returns to the list.
     */
    @Override public void m_7379_() { doBack(); }
}
