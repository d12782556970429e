/*
 * Holds one change to a cell of a game: its row and column, a kind string, and the old and new
 * value as strings; the constructor leaves id at 0.
 */
package app.numberchange.data;

public class NumberChange {

    public int id;

    public String gameId;

    public int row;
    public int column;

    public String type;

    public String oldNumber;

    public String newNumber;

    public NumberChange(String gameId, int row, int column, String type, String oldNumber, String newNumber) {
        this.gameId = gameId;
        this.row = row;
        this.column = column;
        this.type = type;
        this.oldNumber = oldNumber;
        this.newNumber = newNumber;
    }
}
