/*
 * Checked exception with no message or cause of its own, signalling that every retry has failed.
 */
package com.seldania.sdk.except;

/**
 * Thrown when every attempt of a request has failed.
 */
public class RetriesExhaustedException extends Exception {

    private static final long serialVersionUID = 1L;
}
