// Stand-in for the maker's base HTTP library (not served): thrown when a service call is missing a required argument.
package com.base.http.exception;

public class ParamsException extends Exception {

    public ParamsException(String message) {
        super(message);
    }
}
