package com.solbezo.Anasheed_Eid;

/**
 * Token type whose single instance is shared within the package.
 */
public final class ConstructorToken {
    private ConstructorToken() { }

    /**
     * The byte argument is ignored and only selects this package-visible overload.
     */
    ConstructorToken(byte unused) {
        this();
    }
}
