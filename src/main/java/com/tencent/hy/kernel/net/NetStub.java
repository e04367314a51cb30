/*
 * Empty class with no fields or methods.
 */
package com.tencent.hy.kernel.net;

public class NetStub {
}
