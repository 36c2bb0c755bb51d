/*
 * Fills a float array with values in [0, 1] decoded from a binary source. The source is a
 * caller-supplied stream when stream mode is on, and otherwise a file named by fileName. Either
 * stream setter turns stream mode on, and useFallbackStream makes the fallback stream the primary
 * one. load wraps the source in a buffered DataInputStream, readFloats reads a count and then one
 * signed byte per element, and load closes the stream afterwards.
 */
package com.bravalix.paperrace.scene;

import com.bravalix.paperrace.core.GameSettings;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FloatLoader {
    private static String fileName;
    private static InputStream stream1;
    private static InputStream stream2;
    private static float[] target;
    private static boolean useStream = false;

    public static void useFallbackStream() {
        stream1 = stream2;
        useStream = true;
    }

    /**
     * Reads min(count, target.length) bytes. A negative count reads nothing, and slots past count
     * keep their old values. An IOException such as end of stream is printed, and the values
     * already written stay.
     */
    private static void readFloats(DataInputStream dataInputStream, float[] target) {
        DataInputStream dataInputStream2 = dataInputStream;
        try {
            int count = dataInputStream2.readInt();
            int i = 0;
            int i2 = target.length < count ? target.length : count;
            while (true) {
                if (i >= i2) {
                    break;
                }
                // signed byte mapped to [0, 1]
                target[i] = ((float) (dataInputStream2.readByte() + 128)) / 255.0f;
                // In demo mode, at i = 4, 8 and so on, slots i-4, i-3 and i-2 are overwritten with
                // the mean of slots i-4, i-3 and i-1.
                if (GameSettings.demoMode && i % 4 == 0 && i > 0) {
                    float f = ((target[i - 4] + target[i - 3]) + target[i - 1]) / 3.0f;
                    target[i - 4] = f;
                    target[i - 3] = f;
                    target[i - 2] = f;
                }
                i++;
            }
        } catch (IOException e) {
            IOException iOException = e;
            iOException.printStackTrace();
        }
    }

    public static void setPrimaryStream(InputStream s) {
        stream1 = s;
        useStream = true;
    }

    public static void setTarget(float[] a) {
        target = a;
    }

    public static void setFallbackStream(InputStream s) {
        stream2 = s;
        useStream = true;
    }

    public static void load(float[] data) {
        Throwable e;
        Throwable e2;
        if (useStream) {
            try {
                DataInputStream local = new DataInputStream(new BufferedInputStream(stream1));
                readFloats(local, data);
                // Closing the wrapper also closes stream1, so one stream serves a single load.
                local.close();
            } catch (IOException e3) {
                e = e3;
                e.printStackTrace();
            }
        } else if (fileName != null) {
            File f = new File(fileName);
            try {
                DataInputStream local2 = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
                readFloats(local2, data);
                local2.close();
            } catch (IOException e4) {
                e2 = e4;
                e2.printStackTrace();
            }
        }
    }
}
