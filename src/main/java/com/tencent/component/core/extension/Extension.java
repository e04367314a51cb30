/*
 * Lifecycle contract for an extension: onCreate when registered, onDestroy when removed.
 */
package com.tencent.component.core.extension;

import android.content.Context;

public interface Extension {

	void onCreate(Context context);

	void onDestroy();
}
