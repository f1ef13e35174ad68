/*
 * Draws each letter centred in an equal horizontal band of the view's height and maps a touch's y
 * position back to the band under the finger. While a finger is down or moving, it shows that
 * letter in the optional TextView and reports it to the optional listener. Any other action hides
 * the TextView.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Index bar: the letters are drawn top to bottom; touching one shows it in the given TextView
 * while the finger is down and tells the listener which letter was touched.
 */
public class Sidebar extends View {
    private String[] letters = new String[0];
    private TextView textView;
    private OnLetterClickedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Sidebar(Context context) {
        this(context, null);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp converted to pixels with the font scale, so the letters follow the user's text size
        // setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(String[] letters) {
        this.letters = letters == null ? new String[0] : letters;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnLetterClickedListener(OnLetterClickedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) return;
        // Each letter gets height / count pixels; its baseline is the band's middle plus a third
        // of the text size, so the glyph sits roughly centred.
        float cell = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) return false;
        // Example: height 260 and 26 letters give 10px bands; y = 35 gives 35 / 260 × 26 = 3.5,
        // truncated to index 3.
        int index = (int) (event.getY() / getHeight() * letters.length);
        // Clamps touches dragged above or below the view to the first or last letter.
        index = Math.max(0, Math.min(letters.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (textView != null) {
                    textView.setText(letters[index]);
                    textView.setVisibility(VISIBLE);
                }
                // Fires on every down and move event, so the same letter can be reported many
                // times in a row.
                if (listener != null) listener.onLetterClicked(letters[index]);
                return true;
            default:
                if (textView != null) textView.setVisibility(GONE);
                return true;
        }
    }

    public interface OnLetterClickedListener {
        void onLetterClicked(String letter);
    }
}
