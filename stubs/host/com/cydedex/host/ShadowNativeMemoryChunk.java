// Host-side stand-in (Robolectric shadow) for the native half of Fresco's
// com.facebook.imagepipeline.memory.NativeMemoryChunk, which keeps encoded images in memory allocated by
// libimagepipeline.so. That library is built for Android's libc and cannot load on this JVM, so without this no
// image ever arrives. Here each chunk's memory is a byte array on the Java heap; the "addresses" the class adds
// offsets to are keys of those arrays. Only the class's native methods are replaced; its Java code runs as is.
package com.cydedex.host;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {

    /**
     * Base address of each live block to its memory. Addresses start above 0, which the class uses for "none".
     */
    private static final TreeMap<Long, byte[]> sBlocks = new TreeMap<>();
    private static long sNextAddress = 0x1000;

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = sNextAddress;
        // A gap of at least 8 bytes keeps one block's end from being the next block's start.
        sNextAddress += (size + 15) & ~7L;
        sBlocks.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        sBlocks.remove(address);
    }

    @Implementation
    protected static synchronized void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> block = blockAt(address);
        System.arraycopy(block.getValue(), (int) (address - block.getKey()), array, offset, count);
    }

    @Implementation
    protected static synchronized void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> block = blockAt(address);
        System.arraycopy(array, offset, block.getValue(), (int) (address - block.getKey()), count);
    }

    @Implementation
    protected static synchronized void nativeMemcpy(long destination, long source, int count) {
        Map.Entry<Long, byte[]> to = blockAt(destination);
        Map.Entry<Long, byte[]> from = blockAt(source);
        System.arraycopy(from.getValue(), (int) (source - from.getKey()),
                to.getValue(), (int) (destination - to.getKey()), count);
    }

    @Implementation
    protected static synchronized byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> block = blockAt(address);
        return block.getValue()[(int) (address - block.getKey())];
    }

    /**
     * The live block that holds the address; an address in no live block is a use after free.
     */
    private static Map.Entry<Long, byte[]> blockAt(long address) {
        Map.Entry<Long, byte[]> block = sBlocks.floorEntry(address);
        if (block == null || address - block.getKey() > block.getValue().length) {
            throw new IllegalStateException("No memory chunk at 0x" + Long.toHexString(address));
        }
        return block;
    }
}
