/*
 * Declares an empty public final class with no fields or methods.
 */
package com.bridetia.core;

public final class CoreConstants {
}
