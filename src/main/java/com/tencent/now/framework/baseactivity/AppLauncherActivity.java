/*
 * Adds nothing to AppActivity and inherits its whole login and permission flow.
 */
package com.tencent.now.framework.baseactivity;

public class AppLauncherActivity extends AppActivity {
}
