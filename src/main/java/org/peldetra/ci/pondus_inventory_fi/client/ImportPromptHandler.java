package org.peldetra.ci.pondus_inventory_fi.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;
import org.peldetra.ci.pondus_inventory_fi.client.screen.ImportConfirmationScreen;

/**
 * Opens the import prompt when the local player joins a world and global.json says it has not
 * been answered yet. The screen marks it as answered however it is closed.
 */
@EventBusSubscriber(modid = PondusInventoryFI.MODID, value = Dist.CLIENT)
public class ImportPromptHandler {

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        if (!PondusInventoryFI.CONFIG.hasPromptedForImport()) {
            Minecraft.getInstance().setScreen(new ImportConfirmationScreen());
        }
    }
}
