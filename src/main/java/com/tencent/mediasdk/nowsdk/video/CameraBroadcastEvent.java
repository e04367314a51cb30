/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.mediasdk.nowsdk.video;

public class CameraBroadcastEvent 
{
}
