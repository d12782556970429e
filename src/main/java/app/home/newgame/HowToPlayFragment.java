/*
 * Supplies a fragment that declares no fields and whose whole view comes from one layout resource;
 * no listeners or arguments are used.
 */
package app.home.newgame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torlavex.math.sudoku.R;

/**
 * How To Play tab: shows the rules of the game from its own layout.
 */
public class HowToPlayFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_how_to_play, container, false);
    }
}
