/*
 * Inflates the title layout into this bar and takes the title text from the android:text
 * attribute. The back button finishes the hosting activity.
 */
package com.qd.gtcom.yueyi_android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;

/**
 * A screen's title bar: a back button that finishes the activity and a title (android:text or setTitle).
 */
public class TitleView extends LinearLayout {
    private ImageButton ibtnLeft;
    private TextView titleT;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this);
        ibtnLeft = findViewById(R.id.titleLeft_Ibtn);
        titleT = findViewById(R.id.title_T);

        // With no android:text set, getText returns null and the title shows empty until setTitle
        // is called.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleT.setText(a.getText(0));
        a.recycle();

        // The cast requires an Activity as the inflating context; otherwise a click throws
        // ClassCastException.
        ibtnLeft.setOnClickListener(v -> ((Activity) context).finish());
    }

    public void setTitle(String title) {
        titleT.setText(title);
    }

    public ImageButton getIbtnLeft() {
        return ibtnLeft;
    }
}
