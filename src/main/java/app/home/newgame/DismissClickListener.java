/*
 * Closes the difficulty bottom sheet when its cancel row is tapped, starting no game and sending
 * no event.
 */
package app.home.newgame;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DismissClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DismissClickListener(HomeFragment home, BottomSheetDialog dialog) {

        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
