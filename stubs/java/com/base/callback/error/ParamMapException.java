// Stand-in for the maker's base library (not served): thrown when a configuration request gets no usable parameter map.
package com.base.callback.error;

public class ParamMapException extends Exception {

    public ParamMapException(String message) {
        super(message);
    }
}
