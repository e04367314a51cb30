package com.tencent.now.framework.dialog;

import android.app.DialogFragment;

/**
 * Base of the app's dialog fragments (framework DialogFragment).
 */
public class BaseDialogFragment extends DialogFragment {
}
