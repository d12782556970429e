/*
 * Adds four cell values for a sum circle; for example 3, 0, 5 and 1 give 9.
 */
package app.util.grid.math;

/**
 * Arithmetic on the 2x2 block of cells around a sum circle.
 */
public final class BlockMath {

    /**
     * The value a sum circle shows: the sum of the four cells around its corner, where an empty
     * cell counts as 0.
     */
    public static int blockValue(int c1, int c2, int c3, int c4) {
        return c1 + c2 + c3 + c4;
    }
}
