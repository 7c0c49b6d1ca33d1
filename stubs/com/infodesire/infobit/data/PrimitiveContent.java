/* Stand-in for an infobit's content: the stored bytes. */
package com.infodesire.infobit.data;

public class PrimitiveContent {
    private final byte[] data;

    public PrimitiveContent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
