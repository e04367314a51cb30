/*
 * Empty class with no fields or methods; holds no data.
 */
package com.tencent.hy.common.data;

public class BareRecord {
}
