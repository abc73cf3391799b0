package com.lorvarel.loottablecreator;

import com.lorvarel.loottablecreator.loot.CustomLootTable;
import com.lorvarel.loottablecreator.loot.LootTableManager;
import com.lorvarel.loottablecreator.util.LootTableRegistry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.main.Main;

/**
 * The stand-in game started on a test's folder, fed console lines as the README's start is.
 */
public class Game {

    public final Path dir;
    public final Main main;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /**
     * The permission level is that of the player this game starts with; 0 means no permission.
     */
    public Game(Path dir, int permission) throws Exception {
        this.dir = dir;
        this.main = new Main(new String[] {"--gameDir", dir.toString(), "--permission", String.valueOf(permission)},
                new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    /** Runs the lines, each followed by the work it queued; returns what they printed. */
    public String run(String... lines) {
        // The buffer is cleared first, so run returns only what these lines printed.
        output.reset();
        for (String line : lines) main.line(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    public String screen() {
        return run("screen");
    }

    /** Clicks the middle of the nth visible widget that shows this text. */
    public String click(String text, int nth) {
        AbstractWidget widget = main.minecraft.screen.widgets.stream()
                .filter(w -> w.f_93624_ && w.toString().contains(" \"" + text + "\" "))
                .skip(nth).findFirst().orElseThrow();
        // Clicks the centre, for example x 100 and width 60 give 130.
        return run("click " + (widget.x + widget.width / 2) + " " + (widget.y + widget.height / 2));
    }

    public String click(String text) {
        return click(text, 0);
    }

    /** Clicks the open screen's nth text box, clears it with Backspace and types the text. */
    public void fill(int box, String text) {
        EditBox editBox = (EditBox) main.minecraft.screen.widgets.stream()
                .filter(w -> w instanceof EditBox).skip(box).findFirst().orElseThrow();
        // Clicks just inside the top-left corner, so the point lands in the box whatever its size.
        run("click " + (editBox.x + 1) + " " + (editBox.y + 1));
        // The length is taken once, before any key, so there is one Backspace for each character
        // that was already there.
        for (int i = editBox.m_94155_().length(); i > 0; i--) run("key 259");
        run("type " + text);
    }

    /** A game whose list screen is open with this one saved table selected. */
    public static Game withTableSelected(Path dir, String name) throws Exception {
        Game game = new Game(dir, 4);
        game.save(name);
        // With only one table saved, the first row is this table.
        game.run("/loottables", "click 300 151");
        return game;
    }

    /** Saves a table as the server does when the editor saves a new one. */
    public void save(String name) {
        CustomLootTable table = new CustomLootTable(name);
        LootTableManager.saveTable(table);
        // Writes both the config file and the datapack file and then reloads, so the files exist
        // before any screen is opened.
        LootTableRegistry.saveAndReload(name, "", table, main.server);
    }

    /**
     * Paths take the sanitized file name, not the display name.
     */
    public Path table(String fileName) {
        return dir.resolve("config/loot_table_creator/" + fileName + ".json");
    }

    public Path packTable(String fileName) {
        return dir.resolve("saves/world/datapacks/loot_table_creator/data/loot_table_creator/loot_tables/" + fileName + ".json");
    }
}
