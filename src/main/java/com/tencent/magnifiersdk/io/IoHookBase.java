/*
 * Declares the package-private start method that IoHook implements to begin hooking.
 */
package com.tencent.magnifiersdk.io;

public abstract class IoHookBase {

	abstract void start();
}
