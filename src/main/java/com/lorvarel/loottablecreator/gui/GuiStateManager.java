/*
 * Static client-side mailbox between incoming network data and the open screens. Each set method
 * stores the latest value and, if a listener is registered, passes it on straight away. Each on
 * method replaces the single listener of its kind, and a new listener is not sent values that
 * arrived earlier. clearCallbacks drops all three listeners at once.
 */
package com.lorvarel.loottablecreator.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lorvarel.loottablecreator.loot.CustomLootTable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class GuiStateManager {

    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Holds the list passed to setTableList itself, not a copy, and starts out empty.
     */
    private static List<String> tableList = new ArrayList<>();

    private static Consumer<List<String>> tableListCallback = null;

    private static String pendingTableName = null;
    private static String pendingTableJson = null;
    private static Consumer<CustomLootTable> tableDataCallback = null;

    private static boolean lastResultSuccess = false;
    private static String lastResultKey = "";
    private static Consumer<OperationResult> resultCallback = null;

    public static void setTableList(List<String> names) {
        tableList = names;
        if (tableListCallback != null) {
            tableListCallback.accept(names);
        }
    }

    public static List<String> getTableList() {
        return tableList;
    }

    public static void onTableListReceived(Consumer<List<String>> callback) {
        tableListCallback = callback;
    }

    /**
     * The raw name and JSON are stored whether or not anyone is listening. Parsing into a
     * CustomLootTable happens only when a listener exists.
     */
    public static void setReceivedTableData(String name, String json) {
        pendingTableName = name;
        pendingTableJson = json;
        if (tableDataCallback != null) {
            try {
                JsonObject obj = GSON.fromJson(json, JsonObject.class);
                CustomLootTable table = CustomLootTable.fromJson(obj, name);
                tableDataCallback.accept(table);
            } catch (Exception e) {
                tableDataCallback.accept(null);
            }
        }
    }

    public static void onTableDataReceived(Consumer<CustomLootTable> callback) {
        tableDataCallback = callback;
    }

    /**
     * Stores the outcome and wraps it in an OperationResult for the listener. The key is passed
     * along unchanged.
     */
    public static void setLastResult(boolean success, String key) {
        lastResultSuccess = success;
        lastResultKey = key;
        if (resultCallback != null) {
            resultCallback.accept(new OperationResult(success, key));
        }
    }

    public static void onResultReceived(Consumer<OperationResult> callback) {
        resultCallback = callback;
    }

    public static void clearCallbacks() {
        tableListCallback = null;
        tableDataCallback = null;
        resultCallback = null;
    }

    /**
     * Success flag plus a message key, as given to setLastResult.
     */
    public record OperationResult(boolean success, String messageKey) {}
}
