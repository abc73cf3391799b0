/*
 * Opens the loot table list as the client's current screen, replacing whatever screen was showing.
 */
package com.lorvarel.loottablecreator.gui;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class GuiOpener {

    public static void openMainGui() {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(new LootTableListScreen());
    }
}
