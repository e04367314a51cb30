package com.tencent.gamenow.live.floatwindows;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamenow.R;

/**
 * Confirm dialog view for float window
 */
public class ConfirmDialogView extends LinearLayout implements View.OnClickListener {
    // Reference of the listeners
    private ChoiceListener choiceAListener;
    private ChoiceListener choiceBListener;
    
    /**
     * Construct confirm dialog view
     * @param context The context
     * @param msg The message to display
     * @param choiceA The text of first choice
     * @param choiceB The text of second choice
     * @param listenerA The listener of first choice
     * @param listenerB The listener of second choice
     * @param textColor Color resource id; not used here
     */
    public ConfirmDialogView(Context context, CharSequence msg, String choiceA, String choiceB, ChoiceListener listenerA, ChoiceListener listenerB, int textColor) {
        super(context);
        
        // Inflating with this as root attaches the layout's children to this view, so the
        // findViewById calls below search them directly.
        LayoutInflater.from(context).inflate(R.layout.float_dialog_view, this);
        View view = (View) findViewById(R.id.floatDialogLayout);
        
        TextView diaTV = (TextView) findViewById(R.id.msgFloatDiaTV);
        if (msg != null) {
            diaTV.setText(msg);
            // Makes link spans in a spanned message clickable; plain text is unaffected.
            diaTV.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Hide the message view if message content is null 
            diaTV.setVisibility(View.GONE);
        }
        
        // Set listener reference
        this.choiceAListener = listenerA;
        this.choiceBListener = listenerB;
        
        // Initialize choice text views
        bindChoiceText(R.id.choiceATV, choiceA);
        bindChoiceText(R.id.choiceBTV, choiceB);
        
        // Measure layout of float dialog
        view.measure(0, 0);
    }
    
    @Override
    public void onClick(View v) {
        // Every click path ends in dismiss(), so a choice runs its callback at most once.
        // Afterwards both listener fields are null.
        switch (v.getId()) { 
            case R.id.choiceATV:
                if (choiceAListener != null) {
                    choiceAListener.onChoose(); 
                }
                break;
            case R.id.choiceBTV:
                if (choiceBListener != null) {
                    choiceBListener.onChoose();
                }
                break;
            default:
                break;
        }
        
        // The callback runs before the dialog is hidden, so it can still see the dialog window in
        // place.
        dismiss();
    }
    
    /**
     * Set the text of a TextView
     * @param resId The resId of TextView
     * @param msg The message to display
     * @return The TextView
     */
    private TextView bindChoiceText(int resId, String msg) {
        TextView tv = (TextView) findViewById(resId);
        
        if (msg == null) {
           // A null choice is hidden and never gets a click listener, so that choice cannot be
           // picked.
           tv.setVisibility(View.GONE);
        } else {
            tv.setText(msg);
            tv.setOnClickListener(this); 
        }
        
        return tv;
    }
    
    /**
     * Hide the dialog
     */
    private void dismiss() {
        // Clearing the listeners first turns any late click into a hide with no callback. It also
        // drops references to whatever the callbacks captured.
        choiceAListener = null;
        choiceBListener = null;
        FloatWindowManager.hideDialogWindow(getContext());
    }
    
    /**
     * Choice listener for dialog's selection
     */
    public interface ChoiceListener {
        /**
         * Perform callback upon user's selection
         */
        public void onChoose();
    }
}
