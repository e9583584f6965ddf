/*
 * A mutable public pair of a response string and an integer tag, with no logic.
 */
package com.valdetor.volleyHelper;

/**
 * Holds a response body and the integer tag the caller gave its VolleyRequest.
 */
public class VolleyRequestResponse {
    public String output;
    public int type;

    public VolleyRequestResponse(String output, int type) {
        this.output = output;
        this.type = type;
    }
}
