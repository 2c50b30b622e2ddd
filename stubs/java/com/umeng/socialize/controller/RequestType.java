// Stand-in for the Umeng share SDK's service type.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
