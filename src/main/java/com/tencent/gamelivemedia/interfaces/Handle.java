/*
 * Empty marker interface; DefaultAVFactory keeps a field of this type.
 */
package com.tencent.gamelivemedia.interfaces;

public interface Handle{
}
