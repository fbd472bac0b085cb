package com.syladex.fc.editing;

/**
 * The dictionaries the word editor can look a word up in.
 */
public enum EditingOptions {
    MULTITRAN,
    YANDEX
}
