// Stand-in for the maker's base library (not served): thrown when a configuration request gets no usable param argument.
package com.base.callback.error;

public class ParamException extends Exception {

    public ParamException(String message) {
        super(message);
    }
}
