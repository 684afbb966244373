// Stand-in for the maker's base library (not served): thrown when a configuration request gets no usable context argument.
package com.base.callback.error;

public class ContextException extends Exception {

    public ContextException(String message) {
        super(message);
    }
}
