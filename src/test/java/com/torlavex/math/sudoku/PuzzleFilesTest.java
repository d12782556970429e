/*
 * Checks the bundled puzzle files for sizes 4 to 7: each games line is parsed and its solution
 * checked as a Latin square, then the values lines rebuild each puzzle's givens and circles. Ids
 * must be unique across all sizes, because allIds outlives the size loop. Last, a Solver fed only
 * those givens and circles must find exactly one completion, and it must be the stored solution.
 */
package com.torlavex.math.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * Every puzzle in src/main/assets: gamesN.txt lines "id N emptyCount 1 0 startBoard 0 0 solution", valuesN.txt lines
 * "id givenNumber row column value" and "id circle row column sum"; each solution a Latin square that the givens and
 * circles pin down alone.
 */
public class PuzzleFilesTest {

    @Test
    public void everyPuzzleFollowsTheFileRulesAndHasOneSolution() throws IOException {
        Set<String> allIds = new HashSet<>();
        for (int n = 4; n <= 7; n++) {
            Map<String, String[]> games = new HashMap<>();
            for (String line : read("games" + n + ".txt")) {
                // The -1 limit keeps trailing empty fields, so a line ending in a space gains a
                // field and fails the length check.
                String[] f = line.split(" ", -1);
                String where = "games" + n + ".txt: " + line;
                assertEquals(where, 9, f.length);
                assertTrue(where, f[0].matches("[A-Za-z0-9]{3,}") && allIds.add(f[0]));
                assertEquals(where, n + " 1 0 0 0", f[1] + " " + f[3] + " " + f[4] + " " + f[6] + " " + f[7]);
                // Start cells hold 0 for empty or 1..n, and solution cells only 1..n; these
                // character ranges only work while n is a single digit.
                assertTrue(where, f[5].matches("[0-" + n + "]{" + n * n + "}") && f[8].matches("[1-" + n + "]{" + n * n + "}"));
                // For example, a 4x4 start board with six givens has 10 zeros, so f[2] must be 10.
                assertEquals(where, f[5].replaceAll("[^0]", "").length(), Integer.parseInt(f[2]));
                for (int i = 0; i < n; i++) {
                    Set<Character> row = new HashSet<>(), column = new HashSet<>();
                    for (int j = 0; j < n; j++) {
                        row.add(f[8].charAt(i * n + j));
                        column.add(f[8].charAt(j * n + i));
                    }
                    assertTrue(where, row.size() == n && column.size() == n);
                }
                games.put(f[0], f);
            }
            assertTrue("games" + n + ".txt has fewer than 3 puzzles", games.size() >= 3);

            Map<String, char[]> givens = new HashMap<>();
            Map<String, List<int[]>> circles = new HashMap<>();
            for (String id : games.keySet()) {
                givens.put(id, "0".repeat(n * n).toCharArray());
                circles.put(id, new ArrayList<>());
            }
            for (String line : read("values" + n + ".txt")) {
                String[] f = line.split(" ", -1);
                String where = "values" + n + ".txt: " + line;
                assertTrue(where, f.length == 5 && games.containsKey(f[0]));
                String solution = games.get(f[0])[8];
                int r = Integer.parseInt(f[2]), c = Integer.parseInt(f[3]), v = Integer.parseInt(f[4]);
                if (f[1].equals("givenNumber")) {
                    // A second givenNumber line for the same cell fails here, because that cell is
                    // no longer '0'.
                    assertTrue(where, r >= 0 && r < n && c >= 0 && c < n && givens.get(f[0])[r * n + c] == '0');
                    givens.get(f[0])[r * n + c] = (char) ('0' + v);
                } else {
                    assertEquals(where, "circle", f[1]);
                    assertTrue(where, r >= 0 && r <= n - 2 && c >= 0 && c <= n - 2);
                    int sum = 0;
                    // k = 0..3 adds row offsets 0,0,1,1 and column offsets 0,1,0,1, so for r = 1,
                    // c = 2, n = 4 it sums solution indices 6, 7, 10 and 11.
                    for (int k = 0; k < 4; k++) sum += solution.charAt((r + k / 2) * n + c + k % 2) - '0';
                    assertEquals(where, sum, v);
                    circles.get(f[0]).add(new int[]{r, c, v});
                }
            }
            for (String id : games.keySet()) {
                // The match works both ways: each nonzero start cell needs a givenNumber line with
                // its value, and no given may land on a zero.
                assertEquals(id + " givens", games.get(id)[5], new String(givens.get(id)));
                Solver solver = new Solver(n, games.get(id)[5], circles.get(id));
                assertEquals(id + " solutions", 1, solver.count());
                assertEquals(id + " solution", games.get(id)[8], solver.first);
            }
        }
    }

    private static List<String> read(String name) throws IOException {
        return Files.readAllLines(Paths.get("src/main/assets", name), StandardCharsets.UTF_8);
    }

    /** Counts the Latin squares (up to 2) that keep the givens and every circle's sum. */
    private static final class Solver {
        final int n;
        /**
         * cell holds 0 or the placed value; rowUsed and colUsed are bitmasks with bit v set when v
         * is present in that row or column.
         */
        final int[] cell, rowUsed, colUsed;
        final int[][] circle; // row, column, sum, placed sum, empty cells
        /**
         * For each cell index, this lists the circle arrays that cover it; the arrays are shared,
         * so one place call updates every such circle.
         */
        final List<List<int[]>> circlesOf = new ArrayList<>();
        int found;
        String first;

        Solver(int n, String start, List<int[]> circles) {
            this.n = n;
            cell = new int[n * n];
            rowUsed = new int[n];
            colUsed = new int[n];
            circle = new int[circles.size()][];
            for (int i = 0; i < n * n; i++) circlesOf.add(new ArrayList<>());
            for (int i = 0; i < circle.length; i++) {
                int[] c = circles.get(i);
                circle[i] = new int[]{c[0], c[1], c[2], 0, 4};
                for (int k = 0; k < 4; k++) circlesOf.get((c[0] + k / 2) * n + c[1] + k % 2).add(circle[i]);
            }
            for (int i = 0; i < n * n; i++) if (start.charAt(i) != '0') place(i, start.charAt(i) - '0', 1);
        }

        int count() {
            // fits never reaches a circle whose four cells are all given, so that circle's sum is
            // checked here instead.
            for (int[] c : circle) if (c[4] == 0 && c[3] != c[2]) return 0;
            search();
            return found;
        }

        /**
         * sign +1 places and -1 undoes; the masks use XOR, so an undo must mirror exactly the
         * place call it reverses.
         */
        void place(int i, int v, int sign) {
            cell[i] = sign > 0 ? v : 0;
            rowUsed[i / n] ^= 1 << v;
            colUsed[i % n] ^= 1 << v;
            for (int[] c : circlesOf.get(i)) {
                c[3] += sign * v;
                c[4] -= sign;
            }
        }

        boolean fits(int i, int v) {
            if (((rowUsed[i / n] | colUsed[i % n]) & (1 << v)) != 0) return false;
            for (int[] c : circlesOf.get(i)) {
                // rest is what the circle still needs after v, and left is its empty cells after
                // this one; each of those holds 1..n, so rest must lie in [left, left*n]. For
                // example, with sum 10, placed 3, v 4 and two empty cells: rest 3, left 1, so v
                // fits; on the last cell rest must be exactly 0.
                int rest = c[2] - c[3] - v, left = c[4] - 1;
                if (rest < left || rest > left * n) return false;
            }
            return true;
        }

        void search() {
            int best = -1, bestCount = n + 1;
            // Picks the empty cell with the fewest fitting values and stops scanning once a cell
            // has at most one.
            for (int i = 0; i < n * n && bestCount > 1; i++) {
                if (cell[i] != 0) continue;
                int count = 0;
                for (int v = 1; v <= n; v++) if (fits(i, v)) count++;
                if (count < bestCount) {
                    best = i;
                    bestCount = count;
                }
            }
            // No empty cell is left: each searched value passed fits, and on a circle's last cell
            // fits demands the exact sum.
            if (best < 0) {
                if (found++ == 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int v : cell) sb.append(v);
                    first = sb.toString();
                }
                return;
            }
            // A chosen cell with no fitting value is a dead end; stopping at two completions is
            // enough to tell one solution from many.
            for (int v = 1; v <= n && found < 2; v++) {
                if (!fits(best, v)) continue;
                place(best, v, 1);
                search();
                place(best, v, -1);
            }
        }
    }
}
