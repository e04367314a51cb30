/*
 * Running average over the last capacity values, kept in a ring with a running sum; average
 * divides by the number of slots filled, or by capacity once full, and gives -1 when empty.
 */
package com.tencent.gamelivemedia.rtmpsdk.report;

public class SlidingAverage {
    int[] values;
    final int capacity;
    int index = 0;
    int count = 0;
    int sum = 0;

    public SlidingAverage(int capacity) {
        this.capacity = capacity;
        this.values = new int[capacity];
        this.index = 0;
        this.count = 0;
        this.sum = 0;
    }

    public void reset() {
        this.index = 0;
        this.count = 0;
        this.sum = 0;
    }

    public void add(int value) {
        ++this.count;
        // reset keeps the old slot contents, but subtraction starts only after every slot has been
        // rewritten; with capacity 3, adding 6, 9, 3 and 12 averages 8.
        this.index %= this.capacity;
        // Once the ring is full, drop the value being overwritten from the sum
        if (this.count > this.capacity) {
            this.sum -= this.values[this.index];
        }

        // Negative values are stored as 0.
        if (value <= 0) {
            value = 0;
        }

        this.sum += value;
        this.values[this.index++] = value;
    }

    public int average() {
        return this.count <= 0 ? -1 : (this.count > this.capacity ? this.sum / this.capacity : this.sum / this.count);
    }
}
