/*
 * Opens NewMainActivity at once and finishes, so this screen sets no layout and is not kept.
 */
package com.torlavex.math.sudoku.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivitySplash extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, NewMainActivity.class));
        finish();
    }
}
