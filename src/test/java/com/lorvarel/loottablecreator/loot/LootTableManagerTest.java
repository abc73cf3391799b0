/*
 * Checks LootTableManager's name cleaning and its save, list, load, rename and delete calls, all
 * keyed by the cleaned file name.
 */
package com.lorvarel.loottablecreator.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvarel.loottablecreator.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LootTableManagerTest {

    @TempDir
    Path dir;

    @Test
    void sanitizeNameKeepsLowercaseLettersDigitsUnderscoresAndHyphens() {
        // The name is lowercased, the two spaces give a single underscore and the ! is dropped;
        // leading and trailing underscores go, and a name with nothing left becomes empty.
        assertEquals("my_chest", LootTableManager.sanitizeName("My  Chest!"));
        assertEquals("a-1", LootTableManager.sanitizeName("__A-1__"));
        assertEquals("", LootTableManager.sanitizeName("!!!"));
    }

    @Test
    void tablesAreSavedListedLoadedRenamedAndDeletedByTheirFileNames() throws Exception {
        new Game(dir, 4);
        assertTrue(LootTableManager.saveTable(new CustomLootTable("Zeta Vault")));
        assertTrue(LootTableManager.saveTable(new CustomLootTable("alpha")));
        assertFalse(LootTableManager.saveTable(new CustomLootTable("!!!")));
        assertEquals(List.of("alpha", "zeta_vault"), LootTableManager.listTableNames());

        // Loading by "zeta vault" finds zeta_vault, and the table keeps its original display name.
        assertEquals("Zeta Vault", LootTableManager.loadTable("zeta vault").orElseThrow().name);
        assertEquals(Optional.empty(), LootTableManager.loadTable("missing"));

        // Renaming by the display name moves the table to omega, while a missing source gives
        // false.
        assertTrue(LootTableManager.renameTable("Zeta Vault", "Omega"));
        assertFalse(LootTableManager.renameTable("gone", "other"));
        assertEquals(List.of("alpha", "omega"), LootTableManager.listTableNames());

        assertTrue(LootTableManager.deleteTable("alpha"));
        // A second delete of the same name reports false.
        assertFalse(LootTableManager.deleteTable("alpha"));
        assertEquals(List.of("omega"), LootTableManager.listTableNames());
    }
}
