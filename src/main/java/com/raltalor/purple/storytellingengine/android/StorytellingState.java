/*
 * Keeps key/value pairs in an insertion-ordered map and converts them to bytes and back. serialize
 * hands the map to pack, which recurses into nested maps. fromByteArray hands bytes to unpack,
 * which reads pairs until the input runs out. writeToParcel and CREATOR carry the same bytes
 * through a Parcel. Numbers come back widened: any integer as Long and any float as Double.
 */
package com.raltalor.purple.storytellingengine.android;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.msgpack.core.MessageFormat;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.core.MessagePackException;
import org.msgpack.value.ValueType;

/**
 * Saved state of a story page or an issue pager: values by key (numbers, strings, booleans and
 * nested maps). It is stored with bookmarks as MessagePack bytes: each key followed by its
 * value, without a map header, nested maps packed the same way inside extension type 66.
 */
public class StorytellingState implements Parcelable {

    /**
     * Extension type code written before the packed bytes of each nested map.
     */
    private static final byte NESTED_MAP_TYPE = 66;

    /**
     * Insertion order is kept, so serialize writes keys in the order they were put, and unpack
     * restores that order.
     */
    private final Map<String, Object> values;

    public StorytellingState() {
        this(new LinkedHashMap<>());
    }

    private StorytellingState(Map<String, Object> values) {
        this.values = values;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * Any whole number stored under the key, else the default.
     */
    public long getLong(String key, long defaultValue) {
        Object value = values.get(key);
        // Any Number counts, so a Double read back from bytes is truncated (2.9 gives 2); a string
        // value or a missing key gives the default.
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public byte[] serialize() throws IOException {
        return pack(values);
    }

    public static StorytellingState fromByteArray(byte[] bytes) throws IOException {
        try {
            // Library exceptions for malformed or truncated bytes become IOException, the same
            // type that a value of unknown kind raises.
            return new StorytellingState(unpack(bytes));
        } catch (MessagePackException | IllegalStateException e) {
            throw new IOException("Invalid storytelling state", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static byte[] pack(Map<String, Object> map) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the packer at the end of this block flushes its buffer into out, so toByteArray
        // must come after the block.
        try (MessagePacker packer = MessagePack.newDefaultPacker(out)) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // A value of any other type, null included, writes nothing, not even its key, so
                // that entry is absent after a round trip.
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    packer.packString(entry.getKey()).packInt((Integer) value);
                } else if (value instanceof Long) {
                    packer.packString(entry.getKey()).packLong((Long) value);
                } else if (value instanceof Float) {
                    packer.packString(entry.getKey()).packFloat((Float) value);
                } else if (value instanceof Double) {
                    packer.packString(entry.getKey()).packDouble((Double) value);
                } else if (value instanceof String) {
                    packer.packString(entry.getKey()).packString((String) value);
                } else if (value instanceof Boolean) {
                    packer.packString(entry.getKey()).packBoolean((Boolean) value);
                } else if (value instanceof Map) {
                    // The nested map is packed on its own first, because its byte length must be
                    // known for the extension header.
                    byte[] nested = pack((Map<String, Object>) value);
                    packer.packString(entry.getKey());
                    packer.packExtensionTypeHeader(NESTED_MAP_TYPE, nested.length);
                    packer.writePayload(nested);
                }
            }
        }
        return out.toByteArray();
    }

    private static Map<String, Object> unpack(byte[] bytes) throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        // Empty input yields an empty map, the same result as serializing an empty state.
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(bytes)) {
            while (unpacker.hasNext()) {
                // Every top-level item must be a string key followed by its value; anything else
                // makes unpackString throw.
                String key = unpacker.unpackString();
                MessageFormat format = unpacker.getNextFormat();
                ValueType type = format.getValueType();
                if (type == ValueType.INTEGER) {
                    map.put(key, unpacker.unpackLong());
                } else if (type == ValueType.FLOAT) {
                    // Both 32- and 64-bit floats are read as Double.
                    map.put(key, unpacker.unpackDouble());
                } else if (type == ValueType.STRING) {
                    map.put(key, unpacker.unpackString());
                } else if (type == ValueType.BOOLEAN) {
                    map.put(key, unpacker.unpackBoolean());
                } else if (type == ValueType.EXTENSION) {
                    int length = unpacker.unpackExtensionTypeHeader().getLength();
                    // The payload is unpacked recursively as a nested map, whatever its extension
                    // type code.
                    map.put(key, unpack(unpacker.readPayload(length)));
                } else {
                    throw new IOException("Unexpected value of type " + type + " for " + key);
                }
            }
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        // Map equality ignores order and compares values with equals, so a Long 5 equals only a
        // Long 5, not an Integer 5.
        return o instanceof StorytellingState && values.equals(((StorytellingState) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        try {
            dest.writeByteArray(serialize());
        } catch (IOException e) {
            // Parcelable methods cannot throw checked exceptions, so the failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<StorytellingState> CREATOR = new Creator<StorytellingState>() {
        @Override
        public StorytellingState createFromParcel(Parcel source) {
            try {
                return fromByteArray(source.createByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public StorytellingState[] newArray(int size) {
            return new StorytellingState[size];
        }
    };
}
