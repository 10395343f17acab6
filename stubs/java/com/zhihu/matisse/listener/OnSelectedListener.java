// Stand-in for com.zhihu.android:matisse (not served): OnSelectedListener, told whenever the picker's selection changes.
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
