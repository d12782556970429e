/*
 * Creates a repository for the ViewModel and lets the UI queue a number-change insert, which runs
 * on an AsyncTask and returns before the row is written.
 */
package app.numberchange.data;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class NumberChangeViewModel extends AndroidViewModel {

    public NumberChangeRepository repository;

    public NumberChangeViewModel(Application application) {
        super(application);
        repository = new NumberChangeRepository(application);
    }

    public void insert(NumberChange numberChange) {
        new NumberChangeRepository.InsertTask(repository.dao).execute(numberChange);
    }

}
