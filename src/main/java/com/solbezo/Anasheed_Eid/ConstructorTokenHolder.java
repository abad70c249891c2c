package com.solbezo.Anasheed_Eid;

/**
 * Holds the single instance of the ConstructorToken class in the package.
 */
final class ConstructorTokenHolder {
    /**
     * Created once, when this holder class is initialized.
     */
    public static final ConstructorToken TOKEN = new ConstructorToken((byte) 0);
}
