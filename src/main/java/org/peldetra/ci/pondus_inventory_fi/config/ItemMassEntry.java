package org.peldetra.ci.pondus_inventory_fi.config;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Configuration entry for an item's mass.
 * <p>
 * Loaded from per-namespace {@code items.json} files. Supports two calculation modes:
 * <ul>
 *   <li>{@code per_stack = true} — mass expression is multiplied by the stack size
 *       (e.g. 16 potatoes = 0.01 × 16 = 0.16).</li>
 *   <li>{@code per_stack = false} — mass expression is the total mass regardless of count.</li>
 * </ul>
 * The variables {@code stack_size} and {@code nbt_power} are available in the expression.
 */
public class ItemMassEntry {

    @SerializedName("item_id")
    private String itemId;

    @SerializedName("mass")
    private String massExpression;

    /**
     * Gson fills fields via the no-arg constructor, so an entry without "per_stack" keeps true.
     */
    @SerializedName("per_stack")
    private boolean perStack = true;

    public ItemMassEntry() {}

    public ItemMassEntry(String itemId, String mass, boolean perStack) {
        this.itemId = itemId;
        this.massExpression = mass;
        this.perStack = perStack;
    }

    /**
     * Calculates the total mass for a stack of this item.
     *
     * @param count      number of items in the stack
     * @param nbtPower   scaling factor derived from item NBT
     * @return total mass
     */
    public double getMass(int count, double nbtPower) {
        // Evaluated on every call, since the result depends on the variables passed in
        double mass = MathExpressionParser.evaluate(
                massExpression != null ? massExpression : "1",
                Map.of("stack_size", (double) count, "nbt_power", nbtPower)
        );

        // With per_stack true, the result is multiplied by count: "0.01" with 16 items gives 0.16.
        // With per_stack false, the result is used as is, and the expression can use stack_size
        // itself.
        return perStack ? mass * count : mass;
    }

    public String getItemId() { return itemId; }
}
