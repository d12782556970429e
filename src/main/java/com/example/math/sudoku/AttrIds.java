/*
 * Three public static int arrays, one per view, are filled once by the static initializer when the
 * class is first initialized. Nothing else in the class reads or changes them.
 */
package com.example.math.sudoku;

/**
 * Array lengths are 7, 19 and 12, one array per view. Values within each array run consecutively,
 * and the twelve-entry run starts right after the nineteen-entry run ends.
 */
public final class AttrIds {
    /**
     * Declaring these final fixes only the array references; the elements remain writable by any
     * caller, since Java arrays are mutable.
     */
    public static final int[] keyboardView, boardView, buttonsView;
    static {
        keyboardView = new int[]{
                2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067
        };
        boardView = new int[]{
                2130969248,
                2130969249,
                2130969250,
                2130969251,
                2130969252,
                2130969253,
                2130969254,
                2130969255,
                2130969256,
                2130969257,
                2130969258,
                2130969259,
                2130969260,
                2130969261,
                2130969262,
                2130969263,
                2130969264,
                2130969265,
                2130969266,
        };
        buttonsView = new int[]{
                2130969267,
                2130969268,
                2130969269,
                2130969270,
                2130969271,
                2130969272,
                2130969273,
                2130969274,
                2130969275,
                2130969276,
                2130969277,
                2130969278,
        };
    }
}
