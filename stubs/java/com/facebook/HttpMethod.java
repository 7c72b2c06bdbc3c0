// Stand-in for the Facebook SDK's com.facebook.HttpMethod (sign-in service).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
