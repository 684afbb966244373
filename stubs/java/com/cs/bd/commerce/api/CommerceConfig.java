// Stand-in for the maker's commerce SDK (not served): the settings the app hands to CommerceManager.init, kept as given.
package com.cs.bd.commerce.api;

public class CommerceConfig {
    int cid;
    boolean debug;
    boolean testServer;
    boolean newUser;

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setTestServer(boolean testServer) {
        this.testServer = testServer;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
