/*
 * Turns request parameters into a typed request, validates it, and renders a typed response as a
 * string.
 */
package com.solbevik.server.fcgi.message.converter;

import com.solbevik.server.fcgi.exc.ValidationException;

import java.util.Properties;

public interface FcgiConverter<RQ, RS> {

    RQ encode(Properties params);

    String decode(RS data);

    void validate(RQ data) throws ValidationException;
}
