/*
 * Starts one game with global modifiers, flat blocks.json and items.json at the config root, mymod
 * namespace files and an unparsable broken/items.json, then checks what the start loaded and how
 * it rearranged the files. Tests run in method-name order. The ones that only read or reload
 * unchanged files come first, zReload edits a file and reloads, and zz writes a malformed flat
 * file last, since each of these changes state that earlier tests read.
 */
package org.peldetra.ci.pondus_inventory_fi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.peldetra.ci.pondus_inventory_fi.config.GlobalConfig;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;
import standin.Game;

/** The mod's start loads its config: namespace folders, tags, expressions, modifiers and the migration of flat files. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class StartConfigTest {
    private static final String NAME = "start-config";
    private static Game game;
    private static Path root;

    @BeforeAll
    static void start() {
        game = GameFixture.start(NAME, Map.of(
                "global.json", "{\"block_mass_modifier\": 1.5, \"item_mass_modifier\": 2.0, \"fluid_mass_modifier\": 0.5, \"has_prompted_for_import\": true}",
                "blocks.json", "{\"create:item_vault\": {\"block_id\": \"create:item_vault\", \"base_mass\": \"20\"},"
                        + " \"#minecraft:logs\": {\"block_id\": \"#minecraft:logs\", \"base_mass\": \"2 * 3\"}}",
                "items.json", "{\"minecraft:stick\": {\"item_id\": \"minecraft:stick\", \"mass\": \"0.1\"}}",
                "mymod/blocks.json", "{\"mymod:crate\": {\"block_id\": \"mymod:crate\", \"base_mass\": \"(1 + 4) / 2\"}}",
                "mymod/fluids.json", "{\"mymod:oil\": {\"fluid_id\": \"mymod:oil\", \"mass_per_bucket\": \"800\"}}",
                "broken/items.json", "{not json"));
        // Kept so the tests can check where the start moved and wrote files.
        root = GameFixture.configRoot(NAME);
    }

    @Test
    void loadsEveryNamespaceFolderWithTagsExpressionsAndModifiers() {
        // Two of the three block entries count here; the logs tag reaches oak log through
        // getBlockMass instead.
        assertEquals(2, MassRegistry.getAllBlocks().size());
        // Base masses come back as written: "(1 + 4) / 2" gives 2.5, with no 1.5 block modifier
        // applied.
        assertEquals(2.5, MassRegistry.getAllBlocks().get(ResourceLocation.parse("mymod:crate")).getBaseMass(), 1e-9);
        // The tag's "2 * 3" evaluates to 6 and is returned for oak log, a member of the tag.
        assertEquals(6.0, MassRegistry.getBlockMass(Blocks.OAK_LOG, Blocks.OAK_LOG.defaultBlockState()).getBaseMass(), 1e-9);
        // The stick loads even though broken/items.json fails to parse.
        assertEquals(0.1, MassRegistry.getAllItems().get(ResourceLocation.parse("minecraft:stick")).getMass(1, 1), 1e-9);
        assertEquals(800.0, MassRegistry.getAllFluids().get(ResourceLocation.parse("mymod:oil")).getMassPerBucket(), 1e-9);
        assertEquals(1.5, GlobalConfig.getInstance().blockMassModifier);
        assertEquals(2.0, GlobalConfig.getInstance().itemMassModifier);
        assertEquals(0.5, GlobalConfig.getInstance().fluidMassModifier);
    }

    @Test
    void flatFilesAreSplitByNamespaceAndBackedUp() {
        // The flat files are moved into _migrated_backup, and their entries are split by the
        // namespace of each ID; for a tag, the namespace is the one after the '#'.
        assertFalse(Files.exists(root.resolve("blocks.json")));
        assertFalse(Files.exists(root.resolve("items.json")));
        assertTrue(Files.exists(root.resolve("_migrated_backup/blocks.json")));
        assertTrue(Files.exists(root.resolve("_migrated_backup/items.json")));
        assertTrue(GameFixture.read(root.resolve("create/blocks.json")).contains("create:item_vault"));
        assertTrue(GameFixture.read(root.resolve("minecraft/blocks.json")).contains("#minecraft:logs"));
        assertTrue(GameFixture.read(root.resolve("minecraft/items.json")).contains("minecraft:stick"));
        // The first start writes what is missing: an empty fluids file and global.json stays as given.
        assertEquals("{}", GameFixture.read(root.resolve("minecraft/fluids.json")));
        // Only checks that global.json can still be read after the start.
        assertNotNull(GameFixture.read(root.resolve("global.json")));
    }

    @Test
    void zReloadAfterAHandEditAnswersWithTheCounts() throws IOException {
        // The new text drops block_id, and entries keyed only by ID still load: crate becomes 3
        // and barrel is added, which takes the count from 2 to 3.
        Files.writeString(root.resolve("mymod/blocks.json"), "{\"mymod:crate\": {\"base_mass\": \"3\"}, \"mymod:barrel\": {\"base_mass\": \"4\"}}");
        String answer = GameFixture.text(game.chat("/pondus reload"));
        assertEquals("Config reloaded: blocks 2 -> 3, items 1 -> 1, fluids 1 -> 1.", answer);
        assertEquals(3.0, MassRegistry.getAllBlocks().get(ResourceLocation.parse("mymod:crate")).getBaseMass(), 1e-9);
        // A malformed global.json keeps the modifiers in use, and the data files still load.
        Files.writeString(root.resolve("global.json"), "{not json");
        assertEquals("Config reloaded: blocks 3 -> 3, items 1 -> 1, fluids 1 -> 1.", GameFixture.text(game.chat("/pondus reload")));
        assertEquals(1.5, GlobalConfig.getInstance().blockMassModifier);
    }

    @Test
    void zzAMalformedFlatFileFailsTheLoadInsteadOfTheStart() throws IOException {
        Files.writeString(root.resolve("fluids.json"), "{not json");
        // Calls the config load directly, as the start does. The malformed flat file is not moved
        // to the backup, and the registry still holds three blocks.
        PondusInventoryFI.CONFIG.load();
        assertTrue(Files.exists(root.resolve("fluids.json")));
        assertEquals(3, MassRegistry.getAllBlocks().size());
    }

    @Test
    void aMalformedLineAnswersWithAnErrorAndTheGameGoesOn() {
        // A trailing word and a missing subcommand each answer with a parse error in chat, and the
        // reload that follows shows the command still works.
        assertTrue(GameFixture.text(game.chat("/pondus reload now")).startsWith("Expected end of command"));
        assertTrue(GameFixture.text(game.chat("/pondus")).startsWith("Incomplete command"));
        assertTrue(GameFixture.text(game.chat("/pondus reload")).startsWith("Config reloaded"));
    }
}
