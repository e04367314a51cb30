/*
 * Declares one check that a consumer asks before it takes its next element.
 */
package com.tencent.mediasdk.nowsdk.video;

/**
 * Lets the owner hold a ConsumeThread back from taking the next element.
 */
public interface IConsumeThreadPloy {
    boolean isCanPollDataElement();
}
