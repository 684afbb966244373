// Stand-in for AppsFlyer (not served): the event parameter names type the app's statistic implements.
package com.appsflyer;

public interface AFInAppEventParameterName {
}
