/* Stand-in for the infobit repository's error: no such infobit or unreadable. */
package com.infodesire.infobit;

public class InfobitException extends Exception {
    public InfobitException(String message) {
        super(message);
    }
}
