/*
 * Single-method function that maps one untyped Object argument to a result.
 */
package com.jalreno.ads;

interface Transformer {
    Object transform(Object arg);
}
