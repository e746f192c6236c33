package com.taltanix.daijia.consumer.emclient.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The avatar view of the personal-data screen; the screen gives it an already rounded bitmap.
 */
public class MyImageView extends ImageView {

    /**
     * Adds nothing to ImageView. The three constructors let it be built in code or inflated from a
     * layout.
     */
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
