// Stand-in for the Brightcove media API client's BCException: the API answered with an error
// (an "error" document, "null" for an unknown id, or an HTTP error status).
package com.brightcove.mobile.mediaapi;

public class BCException extends Exception {

    private static final long serialVersionUID = 1L;

    public BCException(String message) {
        super(message);
    }
}
