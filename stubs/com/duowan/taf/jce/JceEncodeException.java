// Stand-in for the maker's Jce library (com.duowan.taf.jce), which this project does not hold.
package com.duowan.taf.jce;

/** Thrown when a value can't be written in the Jce format. */
public class JceEncodeException extends RuntimeException {
    public JceEncodeException(String message) {
        super(message);
    }
}
