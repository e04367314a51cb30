/*
 * Holds an object that callers can read or clear, and reports the strength of that reference.
 */
package com.tencent.component.utils.notification;

public interface ReferenceHolder {
    Object get();

    void clear();

    ReferenceStrength getStrength();
}
