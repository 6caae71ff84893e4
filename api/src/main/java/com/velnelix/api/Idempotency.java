/*
 * Gives the header name and a fresh random UUID string on every call, so two keys never coincide
 * in practice.
 */
package com.velnelix.api;

import java.util.UUID;

/**
 * Idempotency-Key üretimi.
 */
public final class Idempotency {
    /** Header adı. */
    public static final String HEADER = "Idempotency-Key";
    private Idempotency() {}
    /** Yeni idempotency key üretir (UUID). */
    public static String newKey() { return UUID.randomUUID().toString(); }
}
