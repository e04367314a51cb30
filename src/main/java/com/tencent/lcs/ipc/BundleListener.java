/*
 * Single-method callback that is handed a Bundle, such as a service response.
 */
package com.tencent.lcs.ipc;

import android.os.Bundle;

public interface BundleListener {

	public void onReceive(Bundle bundle);

}
