/*
 * Checked exception holding only a message; callers must catch or declare it.
 */
package com.tencent.component.core.multiprocessstorage.preferencesprovider.exception;

/**
 * No value is stored under the asked key.
 */
public class ItemNotFoundException extends Exception {

    public ItemNotFoundException(String message) {
        super(message);
    }
}
