package org.peldetra.ci.pondus_inventory_fi.config;

import com.google.gson.annotations.SerializedName;

/**
 * Configuration entry for a fluid's mass.
 * <p>
 * Loaded from per-namespace {@code fluids.json} files. The mass expression is
 * interpreted as the mass per full bucket ({@code 1000} millibuckets); the mass
 * of a partial bucket is scaled linearly by the volume amount.
 */
public class FluidMassEntry {

    @SerializedName("fluid_id")
    private String fluidId;

    @SerializedName("mass_per_bucket")
    private String massExpression;

    /**
     * This field is transient, so it is never serialized.
     */
    private transient Double cachedMass;

    public FluidMassEntry() {}

    public FluidMassEntry(String fluidId, String massExpression) {
        this.fluidId = fluidId;
        this.massExpression = massExpression;
    }

    /** Lazily evaluates {@link #massExpression} and caches the result. */
    public double getMassPerBucket() {
        // A null expression evaluates as "1". The result is computed once per instance.
        if (cachedMass == null) cachedMass = MathExpressionParser.evaluate(massExpression != null ? massExpression : "1");
        return cachedMass;
    }

    /**
     * Computes the mass for a given volume of this fluid.
     *
     * @param millibuckets volume in millibuckets (1000 = 1 full bucket)
     * @return fractional mass
     */
    public double getMass(int millibuckets) {
        // Dividing by 1000.0 keeps the division in floating point: 250 mB at 1.0 per bucket gives
        // 0.25, whereas integer division would give 0.
        return getMassPerBucket() * (millibuckets / 1000.0);
    }

    public String getFluidId() { return fluidId; }
}
