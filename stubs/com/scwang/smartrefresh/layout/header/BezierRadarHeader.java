// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry serves: a small
// replacement handing on to the support library's SwipeRefreshLayout.
// The header only carries its colour to the SwipeRefreshLayout spinner; horizontal drag has no
// counterpart there.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

public class BezierRadarHeader {
    private int primaryColor;

    public BezierRadarHeader(Context context) {
    }

    public BezierRadarHeader setEnableHorizontalDrag(boolean enable) {
        return this;
    }

    public BezierRadarHeader setPrimaryColor(int color) {
        primaryColor = color;
        return this;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }
}
