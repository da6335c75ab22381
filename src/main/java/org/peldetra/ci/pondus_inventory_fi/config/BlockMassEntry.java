package org.peldetra.ci.pondus_inventory_fi.config;

import com.google.gson.annotations.SerializedName;

/**
 * Configuration entry for a block's mass properties.
 * <p>
 * Loaded from per-namespace {@code blocks.json} files under the config directory.
 * The block identifier is in {@code "namespace:path"} format matching
 * the Minecraft block registry ID.
 */
public class BlockMassEntry {

    @SerializedName("block_id")
    private String blockId;

    @SerializedName("base_mass")
    private String baseMassExpression;

    @SerializedName("inventory_multiplier")
    private double inventoryMultiplier = 1.0;

    @SerializedName("include_container_mass")
    private boolean includeContainerMass = true;

    /**
     * This field is transient, so Gson neither reads nor writes it. A fresh instance is needed to
     * re-evaluate a changed expression.
     */
    private transient Double cachedBaseMass;

    public BlockMassEntry() {}

    public BlockMassEntry(String blockId, String baseMass, double multiplier, boolean includeContainer) {
        this.blockId = blockId;
        this.baseMassExpression = baseMass;
        this.inventoryMultiplier = multiplier;
        this.includeContainerMass = includeContainer;
    }

    /** Lazily evaluates {@link #baseMassExpression} and caches the result. */
    public double getBaseMass() {
        // A null expression evaluates as "1". The result is computed once per instance and then
        // reused.
        if (cachedBaseMass == null) cachedBaseMass = MathExpressionParser.evaluate(baseMassExpression != null ? baseMassExpression : "1");
        return cachedBaseMass;
    }

    public String getBlockId() { return blockId; }
    public double getInventoryMultiplier() { return inventoryMultiplier; }
    public boolean includeContainerMass() { return includeContainerMass; }
}
