/*
 * Reduces a name to one index key. It trims the name, takes the first character, transliterates it
 * to ASCII, and keeps its upper-case first letter if that letter lies in A-Z.
 */
package com.veldador.sxyx.Untils;

import android.icu.text.Transliterator;

import java.util.Locale;

/** The index letter of a name for the A-Z side bar: its first letter, Chinese read as pinyin; "#" else. */
public class CharacterParser {
    /**
     * Built lazily on the first call and kept for all later ones.
     */
    private static Transliterator toLatin;

    public static String getHeadChar(String name) {
        if (name == null || name.trim().isEmpty()) return "#";
        String first = name.trim().substring(0, 1);
        try {
            if (toLatin == null) toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            first = toLatin.transliterate(first);
        } catch (RuntimeException | LinkageError e) {
            // no transliteration on this device: only Latin first letters get an index
        }
        // A transliteration that yields nothing, or one that starts with a digit or a symbol,
        // falls to "#".
        char c = first.isEmpty() ? '#' : first.toUpperCase(Locale.ROOT).charAt(0);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
