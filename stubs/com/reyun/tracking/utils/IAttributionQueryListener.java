// Stand-in for the Reyun tracking SDK (not served): receives the attribution query result.
package com.reyun.tracking.utils;

public interface IAttributionQueryListener {
    void onComplete(int code, String message);
}
