/* Stand-in for an infobit of the content repository: holds its actual version only. */
package com.infodesire.infobit.data;

public class Infobit {
    private final InfobitVersion actualVersion;

    public Infobit(PrimitiveContent content) {
        this.actualVersion = new InfobitVersion(content);
    }

    public InfobitVersion getActualVersion() {
        return actualVersion;
    }
}
