/*
 * Contract for executing a request with extra headers and returning the raw HTTP response; nz
 * implements it with HttpClient.
 */
package com.google.android.gms.b;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface ob {
    HttpResponse a(js<?> request, Map<String, String> additionalHeaders) throws IOException, a;
}
