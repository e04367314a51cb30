/*
 * Empty marker type that configuration holders implement so they can be passed wherever Config2 is
 * expected.
 */
package com.tencent.gamelivemedia.interfaces;

public interface Config2 {
}
