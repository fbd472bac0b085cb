package com.syladex.flashcards.main;

/**
 * The launcher activity, so far only as the class MainApplication looks for by name; the main
 * screen itself is not written yet.
 */
public class MainActivity extends BaseThemeActivity {
}
