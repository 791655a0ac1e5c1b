package com.json.core.base;

import java.io.IOException;

/**
 * Stand-in for com.json.core.base.JsonBaseException, an outside JSON library's base exception
 * that no registry serves. It is an IOException, since callers catch IOException.
 */
public class JsonBaseException extends IOException {

    public JsonBaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
