// Stand-in for the physics mod Sable: the mass of sub-levels joined together: the sub-level's own tracker plus the others'.
package dev.ryanhcode.sable.api.physics.mass;

import java.util.List;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class MergedMassTracker implements MassData {
    private final MassTracker selfMassTracker;
    private final List<MassData> others;

    public MergedMassTracker(MassTracker selfMassTracker, List<MassData> others) {
        this.selfMassTracker = selfMassTracker;
        this.others = others;
    }

    public MassTracker getSelfMassTracker() { return selfMassTracker; }

    @Override
    public double getMass() {
        return selfMassTracker.getMass() + others.stream().mapToDouble(MassData::getMass).sum();
    }

    @Override
    public Vector3dc getCenterOfMass() {
        double total = getMass();
        if (total <= 0) return new Vector3d();
        Vector3d sum = new Vector3d(selfMassTracker.getCenterOfMass()).mul(selfMassTracker.getMass());
        for (MassData other : others) sum.fma(other.getMass(), other.getCenterOfMass());
        return sum.div(total);
    }
}
