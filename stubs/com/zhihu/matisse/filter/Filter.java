// Stand-in for Matisse (com.zhihu.matisse, not served): an app-defined rule that refuses items.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {
    /** The types this filter looks at. */
    protected abstract Set<MimeType> constraintTypes();

    /** Null accepts the item; a cause refuses it. */
    public abstract IncapableCause filter(Context context, Item item);

    /** Whether the item is of a type this filter looks at. */
    protected boolean needFiltering(Context context, Item item) {
        // Matched by MIME name in this stub; Matisse checks the item's Uri through the content
        // resolver.
        MimeType type = MimeType.forName(item.mimeType);
        return type != null && constraintTypes().contains(type);
    }
}
