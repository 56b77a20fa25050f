// Stand-in for Fast Android Networking's request Priority.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
