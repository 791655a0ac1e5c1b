package com.reporting.log;

/**
 * Stand-in for com.reporting.log.Reporter, an outside reporting library that no registry serves.
 * It accepts the non-fatal report call and sends nothing.
 */
public final class Reporter {

    private Reporter() {
    }

    public static void log() {
    }
}
