/* Stand-in for a version of an infobit: holds its content. */
package com.infodesire.infobit.data;

public class InfobitVersion {
    private final PrimitiveContent content;

    public InfobitVersion(PrimitiveContent content) {
        this.content = content;
    }

    public PrimitiveContent getContent() {
        return content;
    }
}
