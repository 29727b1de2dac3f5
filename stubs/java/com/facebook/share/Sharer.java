/*
 * Stand-in for Facebook's SDK (served, but it needs support libraries that are not): the result
 * type of a share.
 */
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
