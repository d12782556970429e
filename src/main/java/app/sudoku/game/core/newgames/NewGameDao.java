/*
 * Declares an interface with no methods, so it imposes no contract.
 */
package app.sudoku.game.core.newgames;

public interface NewGameDao {
}
