package com.solbevik.server.worker.response;

/**
 * Echoes the request's x, y and r. TestWorker always sets bench to 0.
 */
public record ValidateCoordinatesResponse(float x, float y, float r, boolean result, long bench) {
}
