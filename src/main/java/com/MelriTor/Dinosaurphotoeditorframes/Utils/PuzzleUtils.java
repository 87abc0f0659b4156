/*
 * A class with only a private constructor and no other members, so code outside it cannot create
 * an instance.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Utils;

public class PuzzleUtils {

    private PuzzleUtils() {
    }
}
