/*
 * Width and height pair; oriented keeps it as is for bHor true and otherwise returns a swapped
 * copy.
 */
package com.tencent.gamelivemedia.rtmpsdk.report;

class Resolution {
    int width;
    int height;

    Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    Resolution oriented(boolean bHor) {
        return bHor?this:new Resolution(this.height, this.width);
    }
}
