// Stand-in for com.zhihu.android:matisse (not served): OnCheckedListener, told when the "original" box is ticked or cleared.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
