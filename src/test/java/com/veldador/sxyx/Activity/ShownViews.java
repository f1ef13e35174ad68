/*
 * Reads and taps views by their displayed text through depth-first walks of the view tree. collect
 * writes every TextView's text in brackets, and findText returns the first TextView whose text
 * equals the given string; the dialog and row helpers build on findText. listTexts scrolls a
 * RecyclerView one position at a time, idling Robolectric's main looper so newly bound rows exist
 * before they are read.
 */
package com.veldador.sxyx.Activity;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.testing.AppTest;

import java.time.Duration;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Finding and tapping what the home and listing screens show, shared by their job tests. */
final class ShownViews {
    /**
     * Static helpers only; never instantiated.
     */
    private ShownViews() {
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    static void collect(View v, StringBuilder sb) {
        // Brackets mark where each text starts and ends, so a check can match a whole label, e.g.
        // "[Price][12]".
        if (v instanceof TextView) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The texts of every row of a list, read as a user scrolls it row by row to its end; it is left at the top. */
    static String listTexts(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        // A list with no adapter reads as an empty string.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            // Idling 20 ms lets the layout pass after the scroll bind the rows before they are
            // read.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Each pass reads every row attached at that moment, not only row i, so a row visible
            // across several positions is appended more than once.
            collect(list, sb);
        }
        list.scrollToPosition(0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return sb.toString();
    }

    static void clickDialogButton(String text) {
        View b = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // With several showing dialogs holding the text, the one later in the shown-dialogs
            // list wins, since b is overwritten on each match.
            if (d.isShowing() && findText(d.getWindow().getDecorView(), text) != null) b = findText(d.getWindow().getDecorView(), text);
        }
        // Fails the test with the button text when no showing dialog has it.
        assertNotNull("no button " + text, b);
        AppTest.click(b);
    }

    /** The window of a shown dialog that holds the text, or null. */
    static View dialogShowing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && findText(d.getWindow().getDecorView(), text) != null) return d.getWindow().getDecorView();
        }
        return null;
    }

    static View findText(View v, String text) {
        // contentEquals compares characters, so styled or spanned text matches its plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the list row that shows the text (the row, not the text view, holds the listener). */
    static void clickRow(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no row " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // v is now the nearest view, the text view itself or an ancestor, with a click listener.
        // When none has one, it is the topmost View parent.
        AppTest.click(v);
    }
}
