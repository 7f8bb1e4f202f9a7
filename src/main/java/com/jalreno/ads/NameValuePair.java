/*
 * A mutable name and value pair used to build form-encoded POST bodies.
 */
package com.jalreno.ads;

class NameValuePair {
    public String name;
    public String value;
    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
