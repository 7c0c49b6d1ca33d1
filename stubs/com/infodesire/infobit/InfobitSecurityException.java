/* Stand-in for the infobit repository's refusal of a path outside it. */
package com.infodesire.infobit;

public class InfobitSecurityException extends Exception {
    public InfobitSecurityException(String message) {
        super(message);
    }
}
