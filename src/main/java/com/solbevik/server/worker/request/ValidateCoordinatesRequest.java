/*
 * Immutable triple of parsed floats x, y and r for one check.
 */
package com.solbevik.server.worker.request;

public record ValidateCoordinatesRequest(float x, float y, float r) {
}
