// Stand-in for the JCE/WUP codec (com.qq.jce.wup), which is not served on Maven Central: a packet
// of named attributes. Each name maps to {type name -> value bytes}; value bytes are a two-byte
// header (type code, tag 0) followed by the payload (raw bytes, text in the encode charset, or a
// big-endian number). The packet is a count-prefixed list of names, each with its typed values.
package com.qq.jce.wup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

public class UniAttribute {
    static final String TYPE_STRING = "string";
    static final String TYPE_BYTES = "bytes";
    static final String TYPE_INT = "int32";
    static final String TYPE_LONG = "int64";
    static final String TYPE_BOOL = "bool";

    protected LinkedHashMap<String, LinkedHashMap<String, byte[]>> data = new LinkedHashMap<String, LinkedHashMap<String, byte[]>>();
    protected String encodeName = "UTF-8";

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    /**
     * Takes only String, byte[], Integer, Long and Boolean; anything else, null included, throws
     * IllegalArgumentException, whereas the JCE codec also encodes JCE structs, lists and maps.
     */
    public void put(String name, Object value) {
        String type;
        byte code;
        byte[] payload;
        try {
            if (value instanceof String) {
                type = TYPE_STRING;
                code = 'S';
                payload = ((String) value).getBytes(encodeName);
            } else if (value instanceof byte[]) {
                type = TYPE_BYTES;
                code = 'B';
                payload = (byte[]) value;
            } else if (value instanceof Integer) {
                type = TYPE_INT;
                code = 'I';
                payload = ByteBuffer.allocate(4).putInt((Integer) value).array();
            } else if (value instanceof Long) {
                type = TYPE_LONG;
                code = 'J';
                payload = ByteBuffer.allocate(8).putLong((Long) value).array();
            } else if (value instanceof Boolean) {
                type = TYPE_BOOL;
                code = 'Z';
                payload = new byte[] { (byte) (((Boolean) value) ? 1 : 0) };
            } else {
                throw new IllegalArgumentException("unsupported attribute type: " + (value == null ? "null" : value.getClass().getName()));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] bytes = new byte[payload.length + 2];
        bytes[0] = code;
        System.arraycopy(payload, 0, bytes, 2, payload.length);
        LinkedHashMap<String, byte[]> typed = new LinkedHashMap<String, byte[]>();
        typed.put(type, bytes);
        data.put(name, typed);
    }

    public Object get(String name) {
        Map<String, byte[]> typed = data.get(name);
        if (typed == null || typed.isEmpty()) {
            return null;
        }
        byte[] bytes = typed.values().iterator().next();
        if (bytes.length < 2) {
            throw new ObjectCreateException("attribute " + name + " is truncated");
        }
        ByteBuffer payload = ByteBuffer.wrap(bytes, 2, bytes.length - 2);
        try {
            switch (bytes[0]) {
            case 'S':
                return new String(bytes, 2, bytes.length - 2, encodeName);
            case 'B':
                byte[] raw = new byte[bytes.length - 2];
                System.arraycopy(bytes, 2, raw, 0, raw.length);
                return raw;
            case 'I':
                return payload.getInt();
            case 'J':
                return payload.getLong();
            case 'Z':
                return payload.get() != 0;
            default:
                throw new ObjectCreateException("attribute " + name + " has unknown type code " + bytes[0]);
            }
        } catch (IOException | RuntimeException e) {
            if (e instanceof ObjectCreateException) {
                throw (ObjectCreateException) e;
            }
            throw new ObjectCreateException("cannot read attribute " + name, e);
        }
    }

    /**
     * Frames the packet with DataOutputStream (int counts, writeUTF names, length-prefixed values)
     * rather than JCE encoding, so only this stub's decode reads it back.
     */
    public byte[] encode() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(data.size());
            for (Map.Entry<String, LinkedHashMap<String, byte[]>> entry : data.entrySet()) {
                out.writeUTF(entry.getKey());
                out.writeInt(entry.getValue().size());
                for (Map.Entry<String, byte[]> typed : entry.getValue().entrySet()) {
                    out.writeUTF(typed.getKey());
                    out.writeInt(typed.getValue().length);
                    out.write(typed.getValue());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public void decode(byte[] buffer) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));
        LinkedHashMap<String, LinkedHashMap<String, byte[]>> decoded = new LinkedHashMap<String, LinkedHashMap<String, byte[]>>();
        try {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String name = in.readUTF();
                int typeCount = in.readInt();
                LinkedHashMap<String, byte[]> typed = new LinkedHashMap<String, byte[]>();
                for (int j = 0; j < typeCount; j++) {
                    String type = in.readUTF();
                    int length = in.readInt();
                    if (length < 0 || length > in.available()) {
                        throw new IOException("bad value length " + length);
                    }
                    byte[] value = new byte[length];
                    in.readFully(value);
                    typed.put(type, value);
                }
                decoded.put(name, typed);
            }
        } catch (IOException e) {
            throw new ObjectCreateException("cannot decode attributes", e);
        }
        data = decoded;
    }
}
