/*
 * A LinearLayout that inflates item_view_enhancement_option into itself and keeps its option label
 * and image. When it is built from XML it fills both from the cardText and cardIcon attributes.
 * The code-only constructor leaves them as the layout defines them.
 */
package com.example.shrinkconvert.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shrinkconvert.R;

public class CardView extends LinearLayout {
    /**
     * Gives callers the label view, so they can change its text after construction.
     */
    public TextView getText(){
        return text;
    }

    private TextView text;

    private ImageView icon;


    /**
     * No AttributeSet is available here, so no cardText or cardIcon values are applied.
     */
    public CardView(Context context) {
        super(context);
        init();
    }

    public CardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }

    public CardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(attributeSet);
    }

    private void init(){
        inflate(getContext(), R.layout.item_view_enhancement_option, this);
        text = findViewById(R.id.option_name);
        icon = findViewById(R.id.option_image);
    }

    private void init(AttributeSet attributeSet) {
        inflate(getContext(), R.layout.item_view_enhancement_option, this);
        // Both values must be read from the TypedArray before recycle() below, because it must not
        // be used after it is recycled.
        TypedArray ta = getContext().obtainStyledAttributes(attributeSet,R.styleable.CardView);
        text = findViewById(R.id.option_name);
        icon = findViewById(R.id.option_image);
        text.setText(ta.getString(R.styleable.CardView_cardText));
        icon.setImageDrawable(ta.getDrawable(R.styleable.CardView_cardIcon));
        ta.recycle();
    }
}
