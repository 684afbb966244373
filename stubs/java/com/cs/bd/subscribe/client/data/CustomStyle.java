// Stand-in for the maker's subscribe SDK (not served): the style of a custom subscribe page, handed on as its entry info.
package com.cs.bd.subscribe.client.data;

public interface CustomStyle extends EntryInfo {
}
