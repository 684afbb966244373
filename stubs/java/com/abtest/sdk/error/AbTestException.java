// Stand-in for the maker's A/B test SDK (not served): thrown when an A/B request lacks a required value.
package com.abtest.sdk.error;

public class AbTestException extends Exception {

    public AbTestException(String message) {
        super(message);
    }
}
