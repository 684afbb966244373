// Stand-in for the maker's account SDK (not served): the sign-in providers.
package com.cs.account;

public enum LoginType {
    FACEBOOK
}
