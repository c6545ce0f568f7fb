/*
 * The shapes a native ad's creative can take; native ads are requested and looked up by one of
 * them.
 */
package com.tapdaq.sdk;

public enum CreativeType {
    SQUARE, BANNER, PORTRAIT, LANDSCAPE
}
