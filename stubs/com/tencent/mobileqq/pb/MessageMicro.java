// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): the base of every message.
// A message class declares its wire layout in a static __fieldMap__ (tags field<<3|wiretype, the
// names of its public PBField members, their defaults); serialisation finds the members through
// it by reflection. A message is also a field itself, for sub-message members.
package com.tencent.mobileqq.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageMicro<T extends MessageMicro<T>> extends PBField<T> {
    private static final Map<Class<?>, FieldMap> FIELD_MAPS = new ConcurrentHashMap<Class<?>, FieldMap>();

    public static final class FieldMap {
        final int[] tags;
        final String[] names;
        final Object[] defaults;
        final Class<?> cls;
        private volatile Field[] fields;

        FieldMap(int[] tags, String[] names, Object[] defaults, Class<?> cls) {
            if (tags.length != names.length) {
                throw new IllegalArgumentException("tags and names differ in length for " + cls.getName());
            }
            this.tags = tags;
            this.names = names;
            this.defaults = defaults;
            this.cls = cls;
        }

        Field[] fields() {
            Field[] result = fields;
            if (result == null) {
                result = new Field[names.length];
                for (int i = 0; i < names.length; i++) {
                    try {
                        result[i] = cls.getField(names[i]);
                    } catch (NoSuchFieldException e) {
                        throw new IllegalStateException(cls.getName() + " has no field " + names[i], e);
                    }
                }
                fields = result;
            }
            return result;
        }

        PBField<?> field(Object message, int index) {
            try {
                return (PBField<?>) fields()[index].get(message);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        int indexOf(int tag) {
            for (int i = 0; i < tags.length; i++) {
                if (tags[i] == tag) {
                    return i;
                }
            }
            for (int i = 0; i < tags.length; i++) {
                if ((tags[i] >>> 3) == (tag >>> 3)) {
                    return i;
                }
            }
            return -1;
        }
    }

    public static FieldMap initFieldMap(int[] tags, String[] names, Object[] defaults, Class<?> cls) {
        FieldMap map = new FieldMap(tags, names, defaults, cls);
        FIELD_MAPS.put(cls, map);
        return map;
    }

    static <M extends MessageMicro<M>> M newInstance(Class<M> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }

    private FieldMap fieldMap() {
        Class<?> cls = getClass();
        FieldMap map = FIELD_MAPS.get(cls);
        if (map == null) {
            try {
                Field f = cls.getDeclaredField("__fieldMap__");
                f.setAccessible(true);
                map = (FieldMap) f.get(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(cls.getName() + " declares no __fieldMap__", e);
            }
            FIELD_MAPS.put(cls, map);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) this;
    }

    /** Makes this message a copy of the given one. */
    public void set(T value) {
        clear();
        if (value != null && value != this) {
            try {
                mergeFrom(value.toByteArray());
            } catch (InvalidProtocolBufferMicroException e) {
                throw new IllegalStateException(e);
            }
        }
        setHasFlag(true);
    }

    /** A sub-message counts as present once it was set or read, or once any of its fields is. */
    @Override
    public boolean has() {
        if (super.has()) {
            return true;
        }
        FieldMap map = fieldMap();
        for (int i = 0; i < map.tags.length; i++) {
            if (map.field(this, i).has()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        FieldMap map = fieldMap();
        for (int i = 0; i < map.tags.length; i++) {
            map.field(this, i).clear();
        }
        setHasFlag(false);
    }

    @SuppressWarnings("unchecked")
    public final T mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return mergeFrom(data, 0, data.length);
    }

    @SuppressWarnings("unchecked")
    public final T mergeFrom(byte[] data, int offset, int length) throws InvalidProtocolBufferMicroException {
        try {
            CodedInputStream in = CodedInputStream.newInstance(data, offset, length);
            mergeFields(in);
            in.checkLastTagWas(0);
        } catch (InvalidProtocolBufferMicroException e) {
            throw e;
        } catch (IOException | RuntimeException e) {
            throw new InvalidProtocolBufferMicroException("cannot decode " + getClass().getName() + ": " + e.getMessage(), e);
        }
        return (T) this;
    }

    public final byte[] toByteArray() {
        byte[] data = new byte[getSerializedSize()];
        CodedOutputStream out = CodedOutputStream.newInstance(data);
        try {
            writeFields(out);
            out.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    public int getSerializedSize() {
        FieldMap map = fieldMap();
        int size = 0;
        for (int i = 0; i < map.tags.length; i++) {
            size += map.field(this, i).computeSize(map.tags[i]);
        }
        return size;
    }

    private void writeFields(CodedOutputStream out) throws IOException {
        FieldMap map = fieldMap();
        for (int i = 0; i < map.tags.length; i++) {
            map.field(this, i).writeTo(out, map.tags[i]);
        }
    }

    private void mergeFields(CodedInputStream in) throws IOException {
        FieldMap map = fieldMap();
        while (true) {
            int tag = in.readTag();
            if (tag == 0) {
                return;
            }
            int index = map.indexOf(tag);
            if (index < 0) {
                if (!in.skipField(tag)) {
                    return;
                }
            } else {
                map.field(this, index).readFrom(in, tag);
            }
        }
    }

    void writeAsField(CodedOutputStream out, int tag) throws IOException {
        out.writeUInt32NoTag(tag);
        out.writeUInt32NoTag(getSerializedSize());
        writeFields(out);
    }

    int computeSizeAsField(int tag) {
        int size = getSerializedSize();
        return CodedOutputStream.computeUInt32SizeNoTag(tag) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }

    @Override
    void writeTo(CodedOutputStream out, int tag) throws IOException {
        if (has()) {
            writeAsField(out, tag);
        }
    }

    @Override
    int computeSize(int tag) {
        return has() ? computeSizeAsField(tag) : 0;
    }

    @Override
    void readFrom(CodedInputStream in, int tag) throws IOException {
        int limit = in.pushLimit(in.readRawVarint32());
        mergeFields(in);
        in.checkLastTagWas(0);
        in.popLimit(limit);
        setHasFlag(true);
    }
}
