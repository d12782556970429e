/*
 * Stores one game's saved state as a serializable record whose fields are all public and mutable.
 * The constructor fills everything except id, hintsUsed and attempts, which stay 0 until a setter
 * or a direct write changes them. gameId, size, difficulty, board and timestamp have getters but
 * no setters, though their public fields can still be assigned. Several accessors use a singular
 * name for a plural field: getHint and setHint use hints, getMistake and setMistake use mistakes,
 * getHintUsed and setHintUsed use hintsUsed, and getAttempt and setAttempt use attempts.
 */
package app.sudoku.game.core.newgames;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or changing
 * members can stop older serialized copies from loading.
 */
public class GameEntity implements Serializable {

    public int id;

    public String gameId;

    public int size;

    public int difficulty;

    public int hints;

    public int time;

    public boolean started;

    public boolean finished;

    public int mistakes;

    public String board;

    public long timestamp;

    public int hintsUsed;

    public int attempts;

    /**
     * Stores every argument as given with no checks, so a null gameId or board is kept.
     */
    public GameEntity(String gameId, int size, int difficulty, int hint, int time, boolean started, boolean finished, int mistake, String board, long timestamp) {
        this.gameId = gameId;
        this.size = size;
        this.difficulty = difficulty;
        this.hints = hint;
        this.time = time;
        this.started = started;
        this.finished = finished;
        this.mistakes = mistake;
        this.board = board;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGameId() {
        return gameId;
    }

    public int getSize() {
        return size;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public int getHint() {
        return hints;
    }

    public void setHint(int hint) {
        this.hints = hint;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getMistake() {
        return mistakes;
    }

    public void setMistake(int mistake) {
        this.mistakes = mistake;
    }

    public String getBoard() {
        return board;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getHintUsed() {
        return hintsUsed;
    }

    public void setHintUsed(int hintUsed) {
        this.hintsUsed = hintUsed;
    }

    public int getAttempt() {
        return attempts;
    }

    public void setAttempt(int attempt) {
        this.attempts = attempt;
    }
}
