/*
 * Holds one value stored for a cell of a game, tagged with a type string; the constructor does not
 * set id, so it starts at 0.
 */
package app.tablevalues.data;

public class TableValue {

    public int id;

    public String type;

    public String gameId;

    public int row;
    public int column;

    public int value;

    public TableValue(String type, String gameId, int row, int column, int value) {
        this.type = type;
        this.gameId = gameId;
        this.row = row;
        this.column = column;
        this.value = value;
    }
}
