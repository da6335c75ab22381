// Stand-in for the physics mod Sable: a body's mass and centre of mass.
package dev.ryanhcode.sable.api.physics.mass;

import org.joml.Vector3dc;

public interface MassData {
    double getMass();

    /** In level coordinates; the origin when there is no mass. */
    Vector3dc getCenterOfMass();
}
