package com.torlavex.math.sudoku.Activities;

import android.content.Intent;
import android.os.Bundle;

import b.b.c.e_2;

public class ActivitySplash extends e_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwards at once and finishes, so Back does not return to this screen.
        startActivity(new Intent(this, NewMainActivity.class));
        finish();
    }
}
