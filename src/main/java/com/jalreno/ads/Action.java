/*
 * Single-method callback taking no arguments and returning nothing.
 */
package com.jalreno.ads;

interface Action {
    void execute();
}
