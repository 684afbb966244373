// Stand-in for the maker's statistics SDK (not served): the upload option of a record.
package com.cs.statistic.beans;

public class OptionBean {
    private final int option;
    private final boolean value;

    public OptionBean(int option, boolean value) {
        this.option = option;
        this.value = value;
    }
}
