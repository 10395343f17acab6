// Stand-in for com.zhihu.android:matisse (not served): Filter, a check the picker runs on an image before it can be chosen.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** The types this filter applies to. */
    protected abstract Set<MimeType> constraintTypes();

    /** null lets the item be chosen; otherwise the cause is shown to the user. */
    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            // Items are matched by their exact MIME string here; the library checks the item's Uri
            // against each type's file extensions.
            if (type.toString().equals(item.mimeType)) return true;
        }
        return false;
    }
}
