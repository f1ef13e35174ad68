// Stand-in for ActivityRouter (com.thejoyrun.router, not served): the app only sets the URL scheme
// its routes would use.
package com.thejoyrun.router;

public final class Router {
    private static String scheme;

    private Router() {
    }

    public static void init(String scheme) {
        // Only stored; nothing here routes by it.
        Router.scheme = scheme;
    }
}
