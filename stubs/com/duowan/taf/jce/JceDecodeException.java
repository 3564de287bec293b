// Stand-in for the maker's Jce library (com.duowan.taf.jce), which this project does not hold.
package com.duowan.taf.jce;

/** Thrown when Jce bytes don't hold what a reader asks for. */
public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
