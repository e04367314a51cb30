/*
 * Callback that receives a kickout message as plain text.
 */
package com.tencent.lcs.module.kickout;

public interface KickoutListener
{
    void onKickout(String message);
}
