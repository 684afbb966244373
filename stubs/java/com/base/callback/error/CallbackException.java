// Stand-in for the maker's base library (not served): thrown when a configuration request gets no usable callback argument.
package com.base.callback.error;

public class CallbackException extends Exception {

    public CallbackException(String message) {
        super(message);
    }
}
