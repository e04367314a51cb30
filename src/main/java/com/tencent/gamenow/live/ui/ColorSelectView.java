/*
 * A colour swatch that marks itself with a tick when its colour is picked. A click posts a
 * ColorEvent with this view's colour through EventCenter. Every subscribed swatch, this one
 * included, shows its tick only if the event colour equals its own, so a group of swatches acts as
 * a single choice. Each constructor inflates the layout before reading attributes, because
 * setColor draws into colorImage, and then subscribes. The subscription is dropped on detach and
 * rebuilt on the next attach.
 */
package com.tencent.gamenow.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.event.EventSubscriber;
import com.tencent.component.core.event.handler.EventHandler;
import com.tencent.gamenow.R;

/**
 * a view to select color
 */
public class ColorSelectView extends RelativeLayout {
    private ImageView colorImage;
    private ImageView tickImage;

    /**
     * Stays 0 for a view built from code until setColor; XML attributes default to black.
     */
    private int color;

    private View rootView;

    /**
     * Read only when a matching event arrives, so a tick already shown keeps its old image.
     */
    private boolean blackTick = false;

    /** Holds the tick handler while the view is in use; null once the view is taken off its window. */
    private EventSubscriber colorSubscriber;

    public ColorSelectView(Context context) {
        super(context);
        initViews();
        subscribeColorEvents();
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        readAttributes(attrs);
        subscribeColorEvents();
    }

    public ColorSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        readAttributes(attrs);
        subscribeColorEvents();
    }

    private void readAttributes(AttributeSet attrs) {
        // Reads the first attribute of the ColorSelectView styleable and recycles the array once
        // the colour is applied.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ColorSelectView);
        color = typedArray.getColor(0, Color.BLACK);
        setColor(color);
        typedArray.recycle();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            rootView = layoutInflater.inflate(R.layout.view_color_select, this);

            colorImage = (ImageView) rootView.findViewById(R.id.color_select_color_iv);
            // Found from this view, which the layout was inflated into.
            tickImage = (ImageView) findViewById(R.id.color_select_tick_iv);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCenter.post(new ColorEvent(color));
            }
        });
    }

    private void subscribeColorEvents() {
        colorSubscriber = new EventSubscriber();
        colorSubscriber.subscribe(new EventHandler<ColorEvent>(){

            @Override
            public void onEvent(ColorEvent o) {
                // Colours are compared as exact ARGB ints, so two swatches with the same colour
                // both show a tick.
                if (o.color != color) { // 不是选择过的
                    tickImage.setVisibility(GONE);
                } else {
                    tickImage.setVisibility(VISIBLE);
                    if (blackTick) {
                        tickImage.setImageResource(R.drawable.select_black);
                    } else {
                        tickImage.setImageResource(R.drawable.select_white);
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // The constructors already subscribe, so a first attach finds a subscriber and adds
        // nothing.
        super.onAttachedToWindow();
        // A view put back on a window hears colour events again.
        if (colorSubscriber == null) {
            subscribeColorEvents();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view taken off its window stops hearing colour events, so the event bus lets it go.
        colorSubscriber.unsubscribe();
        // Nulling the field is how onAttachedToWindow knows to subscribe again.
        colorSubscriber = null;
        super.onDetachedFromWindow();
    }

    /**
     * set select icon color
     * @param blackTick if set true select icon color is balck,otherwise is white
     */
    public void setBlackTick(boolean blackTick) {
        this.blackTick = blackTick;
    }

    /**
     * set color of view
     * @param color
     */
    public void setColor(int color) {
        this.color = color;

        // mutate gives this view its own drawable state, so recolouring does not change other
        // users of the same resource. The cast requires the resource to be a shape drawable.
        GradientDrawable gradientDrawable = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.color_color_select_view).mutate();
        gradientDrawable.setColor(this.color);

        colorImage.setImageDrawable(gradientDrawable);
    }

    /**
     * Carries the picked colour to every subscribed swatch.
     */
    public static class ColorEvent {

        public int color;

        public ColorEvent(int color) {
            this.color = color;
        }
    }
}
