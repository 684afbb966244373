// Stand-in for the maker's statistics SDK (not served): told before and after a record is stored.
package com.cs.statistic;

public interface OnInsertDBListener {
    void onBeforeInsertToDB();

    void onInsertToDBFinish();
}
