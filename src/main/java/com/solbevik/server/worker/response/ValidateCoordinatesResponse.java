package com.solbevik.server.worker.response;

/**
 * Echoes the request's x, y and r; bench is the nanoseconds process took.
 */
public record ValidateCoordinatesResponse(float x, float y, float r, boolean result, long bench) {
}
