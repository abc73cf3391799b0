// Stand-in for Minecraft's client start: loads the mod as Forge would, runs the integrated server with one player, and plays it from console lines.
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

public class Main {

    public final Minecraft minecraft;
    public final MinecraftServer server;
    private final int permission;
    private final PrintStream out;

    public static void main(String[] args) throws Exception {
        Configurator.setRootLevel(Level.INFO);
        Main game = new Main(args, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.equals("quit"); ) game.line(line);
    }

    public Main(String[] args, PrintStream out) throws Exception {
        this.out = out;
        Map<String, String> options = new HashMap<>(Map.of("--gameDir", "run", "--world", "world",
                "--width", "854", "--height", "480", "--permission", "4"));
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
        Path gameDir = Path.of(options.get("--gameDir"));
        permission = Integer.parseInt(options.get("--permission"));
        FMLPaths.gameDir = gameDir;
        MinecraftForge.EVENT_BUS = new IEventBus();
        IEventBus modBus = FMLJavaModLoadingContext.get().modEventBus = new IEventBus();
        minecraft = new Minecraft(Integer.parseInt(options.get("--width")), Integer.parseInt(options.get("--height")));

        // The loader: the mod id from mods.toml, then the classes in the folder or jar that holds it.
        URL modsToml = Main.class.getClassLoader().getResource("META-INF/mods.toml");
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"")
                .matcher(new String(modsToml.openStream().readAllBytes(), StandardCharsets.UTF_8));
        if (!modId.find()) throw new IllegalStateException("mods.toml declares no modId");
        for (Class<?> type : classesBeside(modsToml.toURI())) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId.group(1))) type.getDeclaredConstructor().newInstance();
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Only Forge-bus subscribers are registered, with no check of side or mod id; Forge's
            // loader also registers those on the mod bus and filters by side and mod id.
            if (subscriber != null && subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE) MinecraftForge.EVENT_BUS.register(type);
        }
        try (InputStream lang = Main.class.getClassLoader().getResourceAsStream("assets/" + modId.group(1) + "/lang/en_us.json")) {
            // Only en_us is read, straight into Component.LANG; the game loads language files
            // through its resource manager.
            if (lang != null) Component.LANG.putAll(new Gson().<Map<String, String>>fromJson(
                    new InputStreamReader(lang, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType()));
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());

        // The integrated server, with one player whose inventory the client shares.
        server = new MinecraftServer(gameDir.resolve("saves").resolve(options.get("--world")));
        Inventory inventory = new Inventory();
        server.player = new ServerPlayer(server, inventory, permission);
        minecraft.server = server;
        minecraft.f_91074_ = new LocalPlayer(inventory);
        server.m_129891_().m_10506_();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        runTasks();
    }

    private static List<Class<?>> classesBeside(URI modsToml) throws Exception {
        if (modsToml.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(modsToml, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                // Opened by an earlier start in this process.
            }
        }
        Path root = Path.of(modsToml).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Main.class.getClassLoader()));
            }
        }
        return classes;
    }

    /** One console line, then the work it queued, as ticks would run it. */
    public void line(String line) {
        String[] words = line.split(" ");
        Screen screen = minecraft.screen;
        try {
            switch (words[0]) {
                case "console" -> command(line.substring("console ".length()), null, 4);
                case "click" -> { if (screen != null) screen.m_6375_(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0); }
                case "scroll" -> { if (screen != null) screen.m_6050_(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])); }
                case "type" -> { for (char c : line.substring("type ".length()).toCharArray()) if (screen != null) screen.charTyped(c); }
                case "key" -> {
                    Screen.controlDown = words.length > 2 && words[2].equals("ctrl");
                    if (screen != null) screen.m_7933_(Integer.parseInt(words[1]), 0, Screen.controlDown ? 2 : 0);
                    Screen.controlDown = false;
                }
                case "screen" -> printScreen(screen);
                case "inv" -> printInventory();
                case "place" -> place(Integer.parseInt(words[1]), position(words, 2));
                case "block" -> {
                    BlockEntity blockEntity = server.level.m_7702_(position(words, 1));
                    out.println(blockEntity == null ? "no block entity there" : blockEntity.serializeNBT());
                }
                default -> {
                    if (line.startsWith("/")) command(line.substring(1), server.player, permission);
                    else out.println("unknown input: " + line);
                }
            }
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
        runTasks();
    }

    private void runTasks() {
        // Server work drains before client work, and whatever either queues meanwhile runs in this
        // same call, so one line's effects settle before the next line; the game spreads such work
        // over ticks.
        while (!server.tasks.isEmpty() || !minecraft.tasks.isEmpty()) {
            (server.tasks.isEmpty() ? minecraft.tasks : server.tasks).poll().run();
        }
    }

    private void command(String command, Entity entity, int level) {
        try {
            server.dispatcher.execute(command, new CommandSourceStack(entity, level, out));
        } catch (CommandSyntaxException e) {
            out.println("[chat] " + e.getMessage());
        }
    }

    private void printScreen(Screen screen) {
        if (screen == null) {
            out.println("no screen");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, -1, -1, 0);
        out.println(screen.getClass().getSimpleName());
        graphics.texts.forEach(out::println);
        screen.widgets.forEach(out::println);
    }

    private void printInventory() {
        ItemStack[] items = server.player.m_150109_().items;
        for (int slot = 0; slot < items.length; slot++) {
            if (!items[slot].m_41619_()) out.println("slot " + slot + ": " + describe(items[slot]));
        }
        server.player.dropped.forEach(stack -> out.println("dropped: " + describe(stack)));
    }

    private static String describe(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + " x" + stack.count + (tag == null ? "" : " " + tag);
    }

    private static BlockPos position(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** As the game places a block item: its entity takes the stack's BlockEntityTag, and the stack is used up. */
    private void place(int slot, BlockPos pos) {
        ItemStack stack = server.player.m_150109_().m_8020_(slot);
        Block block = stack.m_41720_().block;
        if (stack.m_41619_() || block == null) {
            out.println("no block item in slot " + slot);
            return;
        }
        if (block.hasBlockEntity) {
            CompoundTag data = new CompoundTag();
            data.m_128359_("id", ForgeRegistries.BLOCKS.getKey(block).toString());
            data.putInt("x", pos.x());
            data.putInt("y", pos.y());
            data.putInt("z", pos.z());
            if (stack.m_41783_() != null && stack.m_41783_().get("BlockEntityTag") instanceof CompoundTag blockEntityTag) {
                // The stack's tag is merged over id and x, y, z as well, so it can change them; in
                // the game those keys change neither where nor what the block entity is.
                data.merge(blockEntityTag);
            }
            server.level.blockEntities.put(pos, new BlockEntity(data));
        }
        // The stack always shrinks by one here; in the game a creative player keeps it.
        stack.count--;
        out.println("placed " + ForgeRegistries.BLOCKS.getKey(block) + " at " + pos);
        // Posted after the block and stack have changed, and a cancel is not looked at; Forge's
        // hook undoes a cancelled placement.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(server.level, pos));
    }
}
