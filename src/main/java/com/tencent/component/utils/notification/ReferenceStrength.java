/*
 * Three constants, STRONG, SOFT and WEAK, with no fields or methods of their own.
 */
package com.tencent.component.utils.notification;

/**
 * How a ReferenceHolder holds its object.
 */
public enum ReferenceStrength {
    STRONG,
    SOFT,
    WEAK
}
