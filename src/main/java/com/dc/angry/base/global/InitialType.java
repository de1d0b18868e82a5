package com.dc.angry.base.global;

/**
 * When a service instance is made: JUST, as soon as the SDK starts.
 */
public enum InitialType {
    JUST
}
