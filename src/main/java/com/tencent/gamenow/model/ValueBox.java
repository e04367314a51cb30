/*
 * Holds one public mutable int, so code can share it and change it through a reference.
 */
package com.tencent.gamenow.model;

public class ValueBox {
    public int value;
    public ValueBox(int _value) {
        value = _value;
    }
}
