// Stand-in for AppsFlyer (not served): the event types type the app's statistic implements.
package com.appsflyer;

public interface AFInAppEventType {
}
