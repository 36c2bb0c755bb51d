/*
 * Keeps one direct native-order byte buffer with float and int views over the same memory, and
 * moves all three positions together on each write so they stay aligned. putFloat writes through
 * the float view and putFloats writes raw bits through the int view. rewind resets all three
 * positions.
 */
package com.bravalix.paperrace.render;

import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/** Direct-buffer holder for streamed vertex data with float and int views. */
public final class VertexStream {
    public ByteBuffer bytes;
    private FloatBuffer floats;
    private IntBuffer ints;

    private static SoftReference intScratchCache = new SoftReference(new int[0]);

    public VertexStream(int initialCapacity) {
        // initialCapacity counts 4-byte elements, so 100 gives 400 bytes; both views are made
        // after order() and share native order.
        this.bytes = ByteBuffer.allocateDirect(initialCapacity * 4).order(ByteOrder.nativeOrder());
        this.floats = this.bytes.asFloatBuffer();
        this.ints = this.bytes.asIntBuffer();
    }

    public final void rewind() {
        ((Buffer) this.bytes).position(0);
        ((Buffer) this.floats).position(0);
        ((Buffer) this.ints).position(0);
    }

    public final void putFloat(float value) {
        ((Buffer) this.bytes).position(this.bytes.position() + 4);
        this.floats.put(value);
        ((Buffer) this.ints).position(this.ints.position() + 1);
    }

    public final void putFloats(float[] values) {
        // One scratch array is shared by all calls and replaced only when it is too short or the
        // garbage collector has cleared it; only its first values.length entries are written.
        int[] ints = (int[]) intScratchCache.get();
        if (ints == null || ints.length < values.length) {
            ints = new int[values.length];
            intScratchCache = new SoftReference(ints);
        }
        for (int i = 0; i < values.length; i++) {
            ints[i] = Float.floatToRawIntBits(values[i]);
        }

        // Floats are 4 bytes wide.
        ((Buffer) this.bytes).position(this.bytes.position() + values.length * 4);
        ((Buffer) this.floats).position(this.floats.position() + values.length);
        this.ints.put(ints, 0, values.length);
    }

    /**
     * The slice starts at the current float position, so right after writes it covers the
     * unwritten rest unless rewind is called first.
     */
    public final FloatBuffer sliceFloats() {
        return this.floats.slice();
    }
}
