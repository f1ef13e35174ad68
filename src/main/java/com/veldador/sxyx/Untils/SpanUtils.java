/*
 * Builds styled text for the friend circle list. makePraiseSpan starts with a heart and appends
 * each liker's name, colouring only the names.
 */
package com.veldador.sxyx.Untils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.veldador.sxyx.Bean.PraiseBean;
import com.veldador.sxyx.R;

import java.util.List;

/**
 * Texts of the friend circle list.
 */
public class SpanUtils {

    /** "♥ name1, name2": who liked a post, names in the link colour. */
    public static CharSequence makePraiseSpan(Context context, List<PraiseBean> praiseBeans) {
        SpannableStringBuilder builder = new SpannableStringBuilder("♥ ");
        if (praiseBeans == null) {
            // A null list shows the bare heart, the same as an empty list.
            return builder;
        }
        int nameColor = ContextCompat.getColor(context, R.color.color_576B95);
        for (int i = 0; i < praiseBeans.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            String name = praiseBeans.get(i).getPraiseUserName();
            int start = builder.length();
            builder.append(name == null ? "" : name);
            // Spans only the name's own range, so the ", " separators keep the default colour. For
            // example, ["Ann", "Bo"] colours [2,5) and [7,9), and a null name adds an empty span.
            builder.setSpan(new ForegroundColorSpan(nameColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
