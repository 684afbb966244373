// Stand-in for the maker's base library (not served): the same user-id provider as com.base.net.device.UserIdProvider, under the name MainActivity imports.
package com.base.common.util;

public class UserIdProvider extends com.base.net.device.UserIdProvider {
}
