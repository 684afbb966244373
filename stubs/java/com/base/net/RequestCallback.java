// Stand-in for the maker's base network library (not served): receives the response of an HttpCall, or the error that ended it.
package com.base.net;

import com.base.net.response.FaceHttpResponse;

public interface RequestCallback {
    void onComplete(FaceHttpResponse response);

    void onError(Exception e);
}
