/*
 * Runs /pondus commands in one shared game whose global.json already marks the import as answered,
 * so no prompt opens. A stone is placed at the origin and a chest at x = 4. The tests share the
 * mass registry and the config folder, and they run in method-name order. a_ imports first, so
 * later tests see its entries, and z_ populates last because it fills every block, item and fluid
 * still without a mass. Most checks compare the exact chat reply, then read the registry and the
 * namespace JSON files to confirm the change was applied and saved.
 */
package org.peldetra.ci.pondus_inventory_fi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.ryanhcode.sable.mixinterface.block_properties.BlockStateExtension;
import dev.ryanhcode.sable.mixinterface.item_properties.ItemStackExtension;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;
import standin.Game;

/** The op commands under /pondus, typed as the op player (or run by the console) in the started game. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class CommandsTest {
    private static final String NAME = "commands";
    /**
     * Placed in start() so every test can look at them; the chest has a block entity and the stone
     * does not.
     */
    private static final BlockPos STONE = new BlockPos(0, 0, 0), CHEST = new BlockPos(4, 0, 0);
    private static Game game;

    @BeforeAll
    static void start() {
        game = GameFixture.start(NAME, Map.of("global.json", "{\"has_prompted_for_import\": true}"));
        game.level.setBlock(STONE, Blocks.STONE.defaultBlockState(), 3);
        game.level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), 3);
    }

    /**
     * Joins every message the line produced, so a multi-line answer compares as one string.
     */
    private static String say(String line) {
        return GameFixture.text(game.chat(line));
    }

    private static String file(String name) {
        return GameFixture.read(GameFixture.configRoot(NAME).resolve(name));
    }

    @Test
    void a_importExternalAddsThePhysicsModsMasses() {
        ((BlockStateExtension) Blocks.STONE.defaultBlockState()).sable$setProperty(PhysicsBlockPropertyTypes.MASS.get(), 2500.0);
        ((ItemStackExtension) (Object) new ItemStack(Items.APPLE)).sable$setProperty(PhysicsBlockPropertyTypes.MASS.get(), 0.2);
        // The masses put on the stone state and on an apple stack just above are what the import
        // reads from the physics mod.
        String answer = say("/pondus import_external");
        assertEquals("Reading masses from the physics mod...\nImported 3 blocks and 1 items; skipped 3 that already have a mass.", answer);
        assertEquals(2500.0, MassRegistry.getBlockMass(Blocks.STONE, Blocks.STONE.defaultBlockState()).getBaseMass());
        // Masses are written as quoted strings, because the config files hold expressions rather
        // than plain numbers.
        assertTrue(file("minecraft/blocks.json").contains("\"2500.0\""));
        assertTrue(file("minecraft/items.json").contains("\"minecraft:apple\""));
    }

    @Test
    void massOnTheHeldItem() {
        game.hold(new ItemStack(Items.STICK, 3));
        // With no target word, the held item is chosen; at 2.5 kg each, 3 sticks weigh 7.5 kg.
        assertEquals("Item minecraft:stick now weighs 2.5 kg per item.", say("/pondus mass 2.5"));
        assertEquals(7.5, MassRegistry.getItemMass(Items.STICK).getMass(3, 1.0), 1e-9);
        assertTrue(file("minecraft/items.json").contains("\"mass\": \"2.5\""));
        // The explicit "item" form targets the held stick as well.
        assertEquals("Item minecraft:stick now weighs 3.0 kg per item.", say("/pondus mass 3 item"));
    }

    @Test
    void massOnTheBlockLookedAtStoresPlainNotation() {
        game.hold(ItemStack.EMPTY);
        game.lookAt(STONE);
        // With an empty hand, the looked-at block is chosen. The small value is answered and saved
        // in plain notation, "0.000010", not exponent form.
        assertEquals("Block minecraft:stone now weighs 0.000010 kg.", say("/pondus mass 0.00001"));
        assertTrue(file("minecraft/blocks.json").contains("\"base_mass\": \"0.000010\""));
        game.hold(new ItemStack(Items.STICK));
        // "block" picks the looked-at block even though an item is now held.
        assertEquals("Block minecraft:stone now weighs 7.0 kg.", say("/pondus mass 7 block"));
        game.lookAt(CHEST);
        // The third argument sets the storage modifier, which the registry then returns as 0.5.
        assertEquals("Block minecraft:chest now weighs 4.0 kg, with a storage modifier of 0.5.", say("/pondus mass 4 block 0.5"));
        assertEquals(0.5, MassRegistry.getBlockMass(Blocks.CHEST, Blocks.CHEST.defaultBlockState()).getInventoryMultiplier());
    }

    @Test
    void massFailuresAnswerAsTheCodeSays() {
        game.hold(ItemStack.EMPTY);
        game.lookAt(STONE);
        // Each failed target answers with a chat message rather than an exception.
        assertEquals("Hold an item in your main hand to set its mass.", say("/pondus mass 1 item"));
        game.lookAt(new BlockPos(100, 100, 100));
        assertEquals("Hold an item or look at a block to set its mass.", say("/pondus mass 1"));
        assertEquals("Look at a block to set its mass.", say("/pondus mass 1 block 2"));
        // A console source has no player, so the command refuses; the reply is read as the last
        // captured message.
        CommandSourceStack console = game.server.createCommandSourceStack();
        game.server.getCommands().performPrefixedCommand(console, "pondus mass 1");
        assertEquals("This command can only be run by a player.", game.messages.get(game.messages.size() - 1).getString());
    }

    @Test
    void massOnATagInEveryForm() {
        // The tag is accepted with or without '#', without a namespace and as a quoted string, and
        // all four forms answer with the same full tag.
        for (String form : new String[] {"#minecraft:logs", "minecraft:logs", "logs", "\"#minecraft:logs\""}) {
            assertEquals("Blocks and items in tag #minecraft:logs now weigh 1.5 kg.", say("/pondus mass 1.5 tag " + form));
        }
        // The log block got its own entry from the import, which wins over the tag; the item has none.
        assertEquals(1.5, MassRegistry.getAllBlocksForSave().get("#minecraft:logs").getBaseMass());
        // Oak log has no item entry of its own, so the item takes the tag's 1.5 kg.
        assertEquals(1.5, MassRegistry.getItemMass(Items.OAK_LOG).getMass(1, 1.0));
        assertTrue(file("minecraft/blocks.json").contains("\"#minecraft:logs\""));
        assertTrue(file("minecraft/items.json").contains("\"#minecraft:logs\""));
        // Uppercase letters are not allowed in a resource location, so the tag is refused with a
        // chat message.
        assertEquals("Invalid tag: Bad:Tag", say("/pondus mass 1 tag Bad:Tag"));
    }

    @Test
    void massOnAFluid() throws IOException {
        // The fluid mass is per bucket, so 250 mB is a quarter of 3000 kg, which is 750 kg.
        assertEquals("Fluid minecraft:lava now weighs 3000.0 kg per bucket.", say("/pondus mass 3000 fluid minecraft:lava"));
        assertEquals(750.0, MassRegistry.getFluidMass(Fluids.LAVA).getMass(250), 1e-9);
        assertTrue(file("minecraft/fluids.json").contains("\"minecraft:lava\""));
        assertTrue(say("/pondus mass 1 fluid Bad!").startsWith("Invalid ID 'Bad!'"));
        // A namespace file with a hand-edit typo is left as it is rather than overwritten.
        Path tar = GameFixture.configRoot(NAME).resolve("mymod/fluids.json");
        // The text lacks its final '}', so it does not parse; after mymod:oil is set, the file
        // must still match this text exactly.
        String handEdit = "{\"mymod:tar\": {\"fluid_id\": \"mymod:tar\", \"mass_per_bucket\": \"1200\"}";
        Files.createDirectories(tar.getParent());
        Files.writeString(tar, handEdit);
        say("/pondus mass 900 fluid mymod:oil");
        assertEquals(handEdit, file("mymod/fluids.json"));
    }

    @Test
    void negativeValuesAndLowPermissionsAreRefused() {
        // The argument's lower bound rejects negatives before the command runs, and the second
        // argument of populate is bounded as well.
        assertTrue(say("/pondus mass -1").startsWith("Double must not be less than 0.0, found -1.0"));
        assertTrue(say("/pondus populate 1 -2").startsWith("Double must not be less than 0.0, found -2.0"));
        // Permission level 1 is too low for /pondus, so the dispatcher does not offer the command
        // at all and reports it as unknown.
        CommandSourceStack guest = new CommandSourceStack(game.serverPlayer, game.level, 1, game.serverPlayer, game.server);
        CommandSyntaxException refused = assertThrows(CommandSyntaxException.class,
                () -> game.server.getCommands().getDispatcher().execute("pondus reload", guest));
        assertEquals("Unknown command", refused.getRawMessage());
    }

    @Test
    void syncRebuildsEverySubLevel() {
        // The stone is placed inside the sub-level after its mass was read, so a rebuild must add
        // exactly the stone's base mass.
        var subLevel = game.subLevels.createSubLevel(new BlockPos(10, 0, 10), new BlockPos(11, 1, 11));
        double before = subLevel.getMassTracker().getMass();
        game.level.setBlock(new BlockPos(10, 0, 10), Blocks.STONE.defaultBlockState(), 3);
        assertEquals("Rebuilt the mass of 1 sub-levels.", say("/pondus sync"));
        assertEquals(before + MassRegistry.getBlockMass(Blocks.STONE, Blocks.STONE.defaultBlockState()).getBaseMass(),
                subLevel.getMassTracker().getMass(), 1e-9);
    }

    @Test
    void z_populateFillsWhatHasNoMassAndKeepsTheRest() {
        // The sizes are read before populate so the added counts can be derived. In the reply, the
        // skipped counts are 3 blocks, 4 items and 2 fluids minus what was added.
        int blocks = MassRegistry.getAllBlocks().size(), items = MassRegistry.getAllItems().size(), fluids = MassRegistry.getAllFluids().size();
        assertNull(MassRegistry.getItemMass(Items.GOLD_INGOT));
        double stick = MassRegistry.getItemMass(Items.STICK).getMass(1, 1.0);
        String answer = say("/pondus populate 2 0.5");
        int addedBlocks = MassRegistry.getAllBlocks().size() - blocks;
        int addedItems = MassRegistry.getAllItems().size() - items;
        int addedFluids = MassRegistry.getAllFluids().size() - fluids;
        assertEquals(1, addedFluids);
        assertEquals("Scanning blocks, items and fluids...\nAdded " + addedBlocks + " blocks (2.0 kg), " + addedItems + " items (0.5 kg) and "
                + addedFluids + " fluids (1.0 kg per bucket); skipped " + (3 - addedBlocks) + " blocks, " + (4 - addedItems)
                + " items and " + (2 - addedFluids) + " fluids that already have a mass.", answer);
        // Gold ingot had no entry and now gets the 0.5 kg default, while the stick keeps the mass
        // set earlier.
        assertEquals(0.5, MassRegistry.getItemMass(Items.GOLD_INGOT).getMass(1, 1.0));
        assertEquals(stick, MassRegistry.getItemMass(Items.STICK).getMass(1, 1.0));
        // Air gets no entry even though it had no mass.
        assertNull(MassRegistry.getAllBlocks().get(net.minecraft.resources.ResourceLocation.parse("minecraft:air")));
        assertTrue(file("minecraft/fluids.json").contains("\"minecraft:water\""));
    }
}
