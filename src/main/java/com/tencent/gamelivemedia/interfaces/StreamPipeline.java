/*
 * Media pipeline subtype that adds no methods of its own.
 */
package com.tencent.gamelivemedia.interfaces;

public interface StreamPipeline  extends MediaPipeline{
}
