/*
 * Keeps one shared list of emoji faces, filled once by loadFaceFiles and read through an
 * unmodifiable view.
 */
package jiguang.chat.view.face;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji faces the chat input offers. They are loaded once, on the first call.
 */
public class FaceManager {

    private static final List<String> FACES = new ArrayList<>();

    public static synchronized void loadFaceFiles() {
        // A list that is already filled means a load has run, so later calls add nothing and leave
        // no duplicates.
        if (!FACES.isEmpty()) {
            return;
        }
        // U+1F600 .. U+1F64F: the emoticons block
        for (int code = 0x1F600; code <= 0x1F64F; code++) {
            // Code points above U+FFFF need a surrogate pair, so each face is a two-char String.
            // The block gives 80 faces.
            FACES.add(new String(Character.toChars(code)));
        }
    }

    public static List<String> getFaces() {
        return Collections.unmodifiableList(FACES);
    }
}
