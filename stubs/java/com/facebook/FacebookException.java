/*
 * Stand-in for Facebook's SDK (served, but it needs support libraries that are not): the error a
 * share reports.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
