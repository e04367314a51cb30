package com.tencent.misc.widget;

import android.app.DialogFragment;

/**
 * Base of the profile card's dialogs (a framework DialogFragment).
 */
public class WrapDialog extends DialogFragment {
}
