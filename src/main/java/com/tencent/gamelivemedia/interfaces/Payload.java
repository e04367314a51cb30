/*
 * Empty marker type for data passed to stream, camera and listener calls.
 */
package com.tencent.gamelivemedia.interfaces;

public interface Payload {
}
