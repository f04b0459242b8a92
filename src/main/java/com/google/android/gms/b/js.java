/*
 * Carries a method code and URL fixed at construction; every other getter is a default that a
 * subclass replaces to supply headers, bodies, content types or a timeout.
 */
package com.google.android.gms.b;

import java.util.Collections;
import java.util.Map;

/**
 * A request for nz: the method code and URL it is made with, and by default no headers, no body,
 * a form content type and a fixed timeout. A caller's subclass gives others.
 */
public class js<T> {
    private final int a;
    private final String b;

    public js(int method, String url) {
        this.a = method;
        this.b = url;
    }

    /** The method code: -1 GET or POST by body, 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH. */
    public int a() {
        return a;
    }

    public String c() {
        return b;
    }

    /** The request's own headers. */
    public Map<String, String> g() throws a {
        // Collections.emptyMap() is immutable, so callers cannot add headers to this default.
        return Collections.emptyMap();
    }

    /** The content type of a -1 request's body. */
    public String j() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The body of a -1 request; with none it goes out as GET. */
    public byte[] k() throws a {
        return null;
    }

    /** The content type of a POST, PUT or PATCH body. */
    public String n() {
        // Defaults to j(), so a subclass that overrides only j changes both content types.
        return j();
    }

    /** The body of a POST, PUT or PATCH. */
    public byte[] o() throws a {
        return null;
    }

    /** The read timeout in ms. */
    public int r() {
        return 2500;
    }
}
