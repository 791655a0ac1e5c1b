/*
 * Parses a JSON string into the given class through the Google API client's Jackson factory. Any
 * RuntimeException thrown while parsing is rethrown as a JsonProcessingException, which is an
 * IOException, so callers handle every parse failure as an IOException.
 */
package com.bridetia.core.util;

import com.google.api.client.json.jackson2.JacksonFactory;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;

public final class JsonParser {

    public static <T> T parseJson(String json, Class<T> classOfT) throws IOException {
        try {
            JacksonFactory factory = new JacksonFactory();
            return factory.createJsonParser(json).parse(classOfT);
        }
        catch (RuntimeException e) {
            throw new JsonParseException("Unable to Parse Json", e);
        }
    }

    private static final class JsonParseException extends JsonProcessingException {
        public JsonParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }

}
