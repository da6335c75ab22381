/*
 * Checks that mass entries evaluate arithmetic expressions, with stack_size and nbt_power as
 * variables, and that malformed text fails with IllegalArgumentException.
 */
package org.peldetra.ci.pondus_inventory_fi.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MassExpressionTest {

    @Test
    void entriesEvaluateTheirExpressions() {
        assertEquals(7.0, new BlockMassEntry("a:b", "1 + 2 * 3", 1.0, true).getBaseMass(), 1e-9);
        assertEquals(9.0, new BlockMassEntry("a:b", "(1 + 2) * 3", 1.0, true).getBaseMass(), 1e-9);
        // Unary minus applies to the whole bracket: -(2.5).
        assertEquals(-2.5, new BlockMassEntry("a:b", "-(10 / 4)", 1.0, true).getBaseMass(), 1e-9);
        // 1 per bucket; getMass takes millibuckets, so 250 gives 0.25.
        assertEquals(0.25, new FluidMassEntry("a:b", "1.0E-4 * 10000").getMass(250), 1e-9);
        assertEquals(1.0, new BlockMassEntry("a:b", null, 1.0, true).getBaseMass(), 1e-9);
        // per_stack multiplies by the count; without it the expression is the whole stack's mass.
        assertEquals(0.16, new ItemMassEntry("a:b", "0.01", true).getMass(16, 1.0), 1e-9);
        assertEquals(4.0, new ItemMassEntry("a:b", "stack_size / 4", false).getMass(16, 1.0), 1e-9);
        assertEquals(7.0, new ItemMassEntry("a:b", "1 + nbt_power * 2", false).getMass(16, 3.0), 1e-9);
        // per_stack applies on top of stack_size: 4 · 4 per item, times 4 items, is 64.
        assertEquals(64.0, new ItemMassEntry("a:b", "stack_size * nbt_power", true).getMass(4, 4.0), 1e-9);
    }

    @Test
    void malformedExpressionsThrow() {
        // Covers a dangling operator, an unclosed bracket, a doubled operator, a bad number, two
        // numbers with no operator, empty text and an unknown variable.
        for (String bad : new String[] {"1 +", "(2 * 3", "2 ** 3", "1.2.3", "4 5", "", "weight * 2"}) {
            assertThrows(IllegalArgumentException.class, () -> new ItemMassEntry("a:b", bad, true).getMass(1, 1.0), bad);
        }
    }
}
