/*
 * Exposes the repository's live game list to the UI and passes writes and counts on to the
 * repository. Inserts and updates run as fire-and-forget background tasks, while counting waits
 * for its result.
 */
package app.sudoku.game.core.newgames;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class NewGameViewModel extends AndroidViewModel {
    public NewGameRepository repository;
    public LiveData<List<GameEntity>> games;


    public NewGameViewModel(@NonNull Application application) {
        super(application);
        repository = new NewGameRepository(application);
        games = repository.games;
    }

    public void insert(GameEntity game) {
        new NewGameRepository.InsertGameTask(repository.dao).execute(game);
    }

    public void update(GameEntity game) {
        new NewGameRepository.UpdateGameTask(repository.dao).execute(game);
    }


    public int countBySize(int size) throws InterruptedException, ExecutionException {
        // get blocks the calling thread until the count task finishes, and it rethrows a failure
        // as ExecutionException.
        return new NewGameRepository.CountGamesTask(repository.dao, size).execute().get();
    }

}
