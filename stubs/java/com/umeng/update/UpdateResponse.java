// Stand-in for the Umeng update SDK's update description (never filled: there is no update server).
package com.umeng.update;

public class UpdateResponse {
}
