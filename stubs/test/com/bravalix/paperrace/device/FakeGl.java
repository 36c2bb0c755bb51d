// Stands in for the device's OpenGL ES 1.x context: a GL10/GL11/GL11Ext proxy that draws nothing
// and answers every call with a zero value of its return type.
package com.bravalix.paperrace.device;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class FakeGl {
    private FakeGl() {
    }

    public static GL10 create() {
        int[] nextTexture = {1};
        return (GL10) Proxy.newProxyInstance(FakeGl.class.getClassLoader(),
                new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "FakeGl";
                        case "glGenTextures":
                            if (args[1] instanceof int[]) {
                                int[] ids = (int[]) args[1];
                                for (int i = 0; i < (Integer) args[0]; i++) {
                                    ids[(Integer) args[2] + i] = nextTexture[0]++;
                                }
                            }
                            return null;
                        default:
                            break;
                    }
                    Class<?> type = method.getReturnType();
                    // The zero element of a new one-element array is the type's zero value.
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
    }
}
