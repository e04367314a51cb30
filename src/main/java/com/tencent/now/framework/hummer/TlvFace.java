/*
 * Face element of type 2, in which entry 1 is a one-byte face id and entry 255 holds raw bytes.
 * toString renders "[:", then the catalog name for faceId if there is one, then ":]".
 */
package com.tencent.now.framework.hummer;

import java.io.IOException;
import java.io.InputStream;

public class TlvFace extends TlvElement {

    /**
     * Stays -1 until an id entry is read.
     */
    int faceId = -1;

    public TlvFace() {
        super(2);
    }

    @Override
    protected int readValue(InputStream is, int type, int valueSize) throws IOException {
        switch (type) {
            case 1:
            {
                int faceId = is.read();
                setFaceId(faceId);
                return valueSize;
            }
            case 255:
            {
                byte[] buf = new byte[valueSize];
                is.read(buf);
                setData(buf);
                return valueSize;
            }
        }
        // Other entries return 0, so TlvElement skips them.
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[:");
        String name = FaceCatalog.getFaceName(faceId);
        if (name != null) {
            builder.append(name);
        }
        return builder.append(":]").toString();
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
    byte[] data;
}
