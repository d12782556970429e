package app.tablevalues.data;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import java.util.Objects;

public class RecordViewModel extends AndroidViewModel {

    public TableValueRepository repository;

    public RecordViewModel(Application application) {
        super(application);
        repository = new TableValueRepository(application);
    }

    public void insert(TableValue tableValue) {
        Objects.requireNonNull(repository);
        new TableValueRepository.InsertTask(repository.dao).execute(new TableValue[]{tableValue});
    }

    public void update(TableValue tableValue) {
        Objects.requireNonNull(repository);
        new TableValueRepository.UpdateTask(repository.dao).execute(new TableValue[]{tableValue});
    }

    public void delete(TableValue tableValue) {
        Objects.requireNonNull(repository);
        new TableValueRepository.DeleteTask(repository.dao).execute(new TableValue[]{tableValue});
    }

    public void deleteNotes(String gameId, int row, int column) {
        Objects.requireNonNull(repository);
        new TableValueRepository.DeleteNoteByCellTask(repository.dao, gameId, row, column).execute();
    }

    public void deleteNumber(String gameId, int row, int column) {
        Objects.requireNonNull(repository);
        new TableValueRepository.DeleteNumberByCellTask(repository.dao, gameId, row, column).execute();
    }

}
