/*
 * Checks that BlockMath.blockValue adds its four cell values, with 0 for an empty cell, so an
 * all-empty block gives 0.
 */
package app.util.grid.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BlockMathTest {

    /** A sum circle shows the sum of its four cells; an empty cell counts as 0. */
    @Test
    public void blockValueIsTheSumOfTheFourCells() {
        assertEquals(10, BlockMath.blockValue(1, 2, 3, 4));
        assertEquals(7, BlockMath.blockValue(0, 3, 3, 1));
        assertEquals(0, BlockMath.blockValue(0, 0, 0, 0));
    }
}
