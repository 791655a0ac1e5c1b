package com.bridetia.core.net;

/**
 * Base interface for all classes containing data from server methods.
 */
public interface ResponseData {
}
