/*
 * An empty checked exception that adds no fields, messages or methods.
 */
package com.solbevik.server.fcgi.exc;

public class ValidationException extends Exception {
}
