package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ElegantNumberButton widget, which no registry serves: a number kept within a
 * range, with minus and plus buttons; each change is reported to its OnClickListener.
 */
public class ElegantNumberButton extends LinearLayout {
    private final TextView numberView;
    private int number = 0, startingNumber = 0, finalNumber = Integer.MAX_VALUE;
    private OnClickListener listener;

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(view -> step(-1, view));
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(view -> step(1, view));
        numberView = new TextView(context);
        numberView.setGravity(Gravity.CENTER);
        // Equal thirds, so that both buttons and the number fit however narrow the widget is.
        addView(minus, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(numberView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(plus, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        numberView.setText(getNumber());
    }

    /** The number stays between the two bounds; the shown number is moved inside them. */
    public void setRange(Integer startingNumber, Integer finalNumber) {
        this.startingNumber = startingNumber;
        this.finalNumber = finalNumber;
        number = Math.max(startingNumber, Math.min(finalNumber, number));
        numberView.setText(getNumber());
    }

    public String getNumber() {
        return Integer.toString(number);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    private void step(int by, View view) {
        if (number + by < startingNumber || number + by > finalNumber) {
            return;
        }
        number += by;
        numberView.setText(getNumber());
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public interface OnClickListener {
        void onClick(View view);
    }
}
