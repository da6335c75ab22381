/*
 * Declares the client config spec holding the two tooltip flags, plus a single shared instance
 * bound to it.
 */
package org.peldetra.ci.pondus_inventory_fi.client;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class PondusClientConfig {
    public static final PondusClientConfig INSTANCE;
    public static final ModConfigSpec SPEC;

    static {
        // configure runs the private constructor with a fresh builder and returns both the
        // populated instance and the built spec, so INSTANCE and SPEC describe the same values.
        Pair<PondusClientConfig, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(PondusClientConfig::new);
        SPEC = pair.getRight();
        INSTANCE = pair.getLeft();
    }

    public final ModConfigSpec.BooleanValue SHOW_MASS_IN_TOOLTIP;
    public final ModConfigSpec.BooleanValue SHOW_BLOCK_MASS_IN_TOOLTIP;

    private PondusClientConfig(ModConfigSpec.Builder builder) {
        // Both keys sit in a "client" section opened by push and closed by pop, giving the paths
        // client.showMassInTooltip and client.showBlockMassInTooltip; each defaults to true.
        builder.comment("Pondus Client Settings")
                .push("client");

        SHOW_MASS_IN_TOOLTIP = builder
                .comment("Показывать массу предметов в подсказке (F3+H не требуется)")
                .translation("pondus.configgui.showMassInTooltip")
                .define("showMassInTooltip", true);

        SHOW_BLOCK_MASS_IN_TOOLTIP = builder
                .comment("Показывать массу блока в подсказке, если предмет является блоком")
                .translation("pondus.configgui.showBlockMassInTooltip")
                .define("showBlockMassInTooltip", true);

        builder.pop();
    }
}
