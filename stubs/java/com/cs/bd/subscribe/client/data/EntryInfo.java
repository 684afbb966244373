// Stand-in for the maker's subscribe SDK (not served): what a scene's entry listener is told besides the page data.
package com.cs.bd.subscribe.client.data;

public interface EntryInfo {
}
