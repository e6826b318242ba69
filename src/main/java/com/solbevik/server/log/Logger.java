/*
 * Receives log messages as text; implementations choose where they go.
 */
package com.solbevik.server.log;

public interface Logger {

    void log(String message);
}
