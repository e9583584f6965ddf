/*
 * Holds output text with an int type; both fields are public and can be changed.
 */
package com.valdetor.volleyHelper;

public class VolleyCacheResponse {
    public String output;
    public int type;

    public VolleyCacheResponse(String output, int type) {
        this.output = output;
        this.type = type;
    }
}
