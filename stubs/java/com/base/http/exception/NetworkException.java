// Stand-in for the maker's base HTTP library (not served): a network failure of a service call; the local version service never raises it.
package com.base.http.exception;

public class NetworkException extends Exception {
}
