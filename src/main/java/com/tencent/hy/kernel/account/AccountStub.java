/*
 * Empty class with no fields or methods.
 */
package com.tencent.hy.kernel.account;

public class AccountStub {
}
