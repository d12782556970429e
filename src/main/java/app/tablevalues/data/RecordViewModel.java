/*
 * Lets UI code write TableValue rows without touching the database. The constructor creates a
 * repository, and every method starts a new AsyncTask on its DAO, so calls return before the write
 * runs and report neither result nor failure.
 */
package app.tablevalues.data;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class RecordViewModel extends AndroidViewModel {

    public TableValueRepository repository;

    public RecordViewModel(Application application) {
        super(application);
        repository = new TableValueRepository(application);
    }

    public void insert(TableValue tableValue) {
        // A fresh task is needed per call because an AsyncTask instance can run only once.
        new TableValueRepository.InsertTask(repository.dao).execute(tableValue);
    }

    public void update(TableValue tableValue) {
        new TableValueRepository.UpdateTask(repository.dao).execute(tableValue);
    }

    public void delete(TableValue tableValue) {
        new TableValueRepository.DeleteTask(repository.dao).execute(tableValue);
    }

    public void deleteNotes(String gameId, int row, int column) {
        new TableValueRepository.DeleteNoteByCellTask(repository.dao, gameId, row, column).execute();
    }

    public void deleteNumber(String gameId, int row, int column) {
        new TableValueRepository.DeleteNumberByCellTask(repository.dao, gameId, row, column).execute();
    }

}
