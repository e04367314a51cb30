/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.now.framework.misc;

public class PlaceholderBase {

}
