package com.dc.angry.base.arch;

/**
 * The value of a task that has no result.
 */
public final class AngryVoid {

    public static final AngryVoid instance = new AngryVoid();

    private AngryVoid() {
    }
}
