// Stand-in for the Seals SDK's control contract (com.tencent.sealsplatformteam.cppsdk.Control):
// something placed in a seal layout, with bounds and a view.
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.view.View;

public interface Control {
    Bounds getBounds();

    View createView(Context context);
}
