/*
 * Writes a 36-byte moov box holding a 28-byte mvhd, whose timescale of 1000 units per second makes
 * the duration field read as milliseconds, then a free box for the rest. With size 100 the free
 * box is 64 bytes, 56 of them zeros; size must be at least 44.
 */
package com.solvotec.viddeoplayer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes small MP4 files: a movie header with the given duration, padded to the given size.
 */
public final class TestVideos {

    private TestVideos() {
    }

    public static File write(File dir, String name, long durationMs, int size, long modifiedSeconds) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(36);
            out.writeBytes("moov");
            out.writeInt(28);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt((int) durationMs);
            out.writeInt(size - 36);
            out.writeBytes("free");
            out.write(new byte[size - 44]);
        }
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }
}
