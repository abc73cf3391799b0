/*
 * Entry point that wires the mod into the loader and the game's event buses. The constructor adds
 * the setup listeners to the mod event bus and registers this instance on the Forge event bus,
 * then calls LootTableManager.ensureDirectory before any setup event arrives. Network channels are
 * registered during common setup, and the loottables command is added whenever the command
 * dispatcher is rebuilt. Client setup only writes a log line.
 */
package com.lorvarel.loottablecreator;

import com.lorvarel.loottablecreator.command.LootTablesCommand;
import com.lorvarel.loottablecreator.loot.LootTableManager;
import com.lorvarel.loottablecreator.network.LootTableNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(LootTableCreatorMod.MOD_ID)
public class LootTableCreatorMod {

    public static final String MOD_ID = "loot_table_creator";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public LootTableCreatorMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        modBus.addListener(this::commonSetup);

        modBus.addListener(this::clientSetup);

        // Registering the instance is what lets the @SubscribeEvent method onRegisterCommands
        // receive RegisterCommandsEvent; without this call the command is never added.
        MinecraftForge.EVENT_BUS.register(this);

        LootTableManager.ensureDirectory();
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Networking is registered here, during common setup, rather than in the constructor.
        LootTableNetwork.register();
        LOGGER.info("[LootTableCreator] Common setup complete.");
    }

    private void clientSetup(FMLClientSetupEvent event) {
        LOGGER.info("[LootTableCreator] Client setup complete.");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        LootTablesCommand.register(event.getDispatcher());
        LOGGER.info("[LootTableCreator] Commands registered.");
    }
}
