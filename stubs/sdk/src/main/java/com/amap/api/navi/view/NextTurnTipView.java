// Stand-in for the AMap navigation SDK (com.amap.api.navi), written for this project.
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows the next turn. The stand-in has no turn images, so the icon type changes nothing. */
public class NextTurnTipView extends ImageView {
    public NextTurnTipView(Context context) {
        super(context);
    }

    public NextTurnTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconType(int iconType) {
    }
}
