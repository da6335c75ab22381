/*
 * Starts one game in which the chest weighs 10 kg with a 0.5 storage modifier, the iron ingot
 * weighs 2 kg, and block mass is hidden in the client config. The tests then drive the client
 * through that game. The tests share the game and run in method-name order, so the a_ and b_
 * prefixes put the import prompt first, while the prompt opened by joining is still on screen.
 * Tests that turn item mass off turn it back on before they end, and shift is released after each
 * test.
 */
package org.peldetra.ci.pondus_inventory_fi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.peldetra.ci.pondus_inventory_fi.client.screen.ImportConfirmationScreen;
import standin.Game;

/** The client side: config commands, tooltips, the import prompt and the Simulated block tooltip. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ClientTest {
    /**
     * Names the game folder under target/test-games, and also picks the config folder that
     * config() reads.
     */
    private static final String NAME = "client";
    private static Game game;

    @BeforeAll
    static void start() {
        // The "../" key climbs out of the mod's config folder, so the client toml is written into
        // config/ itself, where config() reads it back.
        game = GameFixture.start(NAME, Map.of(
                "minecraft/blocks.json", "{\"minecraft:chest\": {\"base_mass\": \"10\", \"inventory_multiplier\": 0.5}}",
                "minecraft/items.json", "{\"minecraft:iron_ingot\": {\"mass\": \"2\"}}",
                "../pondus_inventory_fi-client.toml", "[client]\n\tshowBlockMassInTooltip = false\n"));
    }

    @AfterEach
    void releaseShift() {
        // The key state is static and would carry into the next test's tooltips, where shift adds
        // per-item detail.
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);
    }

    /**
     * The stack is put in the main hand first, so the tooltip is built for the held stack with the
     * player as context; each line is flattened to plain text.
     */
    private static List<String> tooltip(ItemStack stack) {
        game.hold(stack);
        return game.player.getMainHandItem().getTooltipLines(Item.TooltipContext.EMPTY, game.player, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
    }

    private static String config() {
        return GameFixture.read(GameFixture.gameDir(NAME).resolve("config/pondus_inventory_fi-client.toml"));
    }

    @Test
    void a_importPromptOpensOnJoinAndImportRunsOnTheServer() {
        // No global.json was given, so joining left the prompt open; the first child is expected
        // to be the import button.
        assertInstanceOf(ImportConfirmationScreen.class, game.minecraft.screen);
        Button importNow = (Button) game.minecraft.screen.children().get(0);
        assertEquals("Import now", importNow.getMessage().getString());
        importNow.onPress();
        assertNull(game.minecraft.screen);
        // The import runs on the server, answers in chat and stores the answered flag in
        // global.json.
        assertTrue(GameFixture.text(game.messages).contains("Imported 2 blocks and 0 items; skipped 5"));
        assertTrue(GameFixture.read(GameFixture.configRoot(NAME).resolve("global.json")).contains("\"has_prompted_for_import\": true"));
        // Posting the join event again proves that the stored flag now keeps the handler from
        // opening the prompt.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(game.player));
        assertNull(game.minecraft.screen);
    }

    @Test
    void b_escAndSkipCloseThePrompt() {
        game.minecraft.setScreen(new ImportConfirmationScreen());
        // Escape closes the prompt. The left click below, at the given point, must also be handled
        // and must close it.
        game.minecraft.screen.keyPressed(InputConstants.KEY_ESCAPE, 0, 0);
        assertNull(game.minecraft.screen);
        game.minecraft.setScreen(new ImportConfirmationScreen());
        assertTrue(game.minecraft.screen.mouseClicked(213, 145, 0));
        assertNull(game.minecraft.screen);
    }

    @Test
    void configCommandsReportSetAndSaveTheOptions() {
        // Without an argument the command reports the stored value as true or false. Setting it
        // answers with on or off and writes the toml at once.
        assertEquals("Block mass in tooltips: false.", GameFixture.text(game.chat("/pondus config showblockmass")));
        assertEquals("Block mass in tooltips: on.", GameFixture.text(game.chat("/pondus config showblockmass true")));
        assertTrue(config().contains("showBlockMassInTooltip = true"));
        assertEquals("Item mass in tooltips: off.", GameFixture.text(game.chat("/pondus config showmass false")));
        assertTrue(config().contains("showMassInTooltip = false"));
        assertEquals("Item mass in tooltips: false.", GameFixture.text(game.chat("/pondus config showmass")));
        game.chat("/pondus config showmass true");
    }

    @Test
    void tooltipsShowItemAndBlockMassLines() {
        game.chat("/pondus config showblockmass true");
        // 3 ingots at 2 kg each gives 6.00 kg; with shift held, the per-item mass and the count
        // are added to the same line.
        assertTrue(tooltip(new ItemStack(Items.IRON_INGOT, 3)).contains("Mass: 6.00 kg"));
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, true);
        assertTrue(tooltip(new ItemStack(Items.IRON_INGOT, 3)).contains("Mass: 6.00 kg (2.0000 kg each, 3 items)"));
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);
        // The chest has only a block entry, yet its item line also reads 10 kg; the block line
        // appears because showblockmass was just turned on.
        assertTrue(tooltip(new ItemStack(Items.CHEST)).containsAll(List.of("Mass: 10.00 kg", "Block mass: 10.00 kg")));
        // An item without any mass entry gets no extra lines; its tooltip here is just the
        // untranslated name key.
        assertEquals(List.of("item.minecraft.gold_ingot"), tooltip(new ItemStack(Items.GOLD_INGOT)));
        game.chat("/pondus config showmass false");
        // With item mass off, the numeric item line becomes a size word while the block mass line
        // stays.
        assertEquals(List.of("block.minecraft.chest", "Mass: Medium", "Block mass: 10.00 kg"), tooltip(new ItemStack(Items.CHEST)));
        game.chat("/pondus config showmass true");
    }

    @Test
    void simulatedMassLineShowsThePhysicsMassOfTheBlockLookedAt() {
        BlockPos pos = new BlockPos(0, 0, 0);
        game.level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        ((ChestBlockEntity) game.level.getBlockEntity(pos)).setItem(0, new ItemStack(Items.IRON_INGOT, 4));
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, true);
        game.lookAt(pos);
        // 10 kg base plus 4 ingots × 2 kg × 0.5 storage modifier gives the 14.00 kg shown for the
        // chest being looked at.
        assertTrue(tooltip(new ItemStack(Items.CHEST)).contains("Mass: 14.00 kg"));
        game.lookAt(new BlockPos(50, 50, 50));
        // When no block is looked at, the line shows 1.00 kg instead.
        assertTrue(tooltip(new ItemStack(Items.CHEST)).contains("Mass: 1.00 kg"));
    }
}
