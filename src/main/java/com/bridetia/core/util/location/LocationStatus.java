package com.bridetia.core.util.location;

/**
 * Availability of location status.
 */
public enum LocationStatus {
    /**
     * NO_SOURCES: neither GPS nor network provider is enabled. UNAVALIABLE: a provider is on but
     * there is no last location. AVALIABLE: a last location exists.
     */
    NO_SOURCES, UNAVALIABLE, AVALIABLE
}
