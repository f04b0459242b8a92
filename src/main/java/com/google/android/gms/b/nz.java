/*
 * Builds an Apache HttpClient request from a request object and runs it on the wrapped client. The
 * code returned by request.a() selects the verb. POST, PUT and PATCH get a Content-Type header
 * and, when there is one, a byte-array body. The entry point copies the extra headers, then the
 * request's own headers, then calls an overridable hook. It then sets both timeouts and executes
 * the request synchronously.
 */
package com.google.android.gms.b;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class nz implements ob {
    protected final HttpClient a;

    public nz(HttpClient client) {
        this.a = client;
    }

    /**
     * Codes run from -1 to 7 and each maps to one verb class; any other code throws
     * IllegalStateException before anything is sent.
     */
    static HttpUriRequest b(js<?> request, Map<String, String> additionalHeaders) throws com.google.android.gms.b.a {
        HttpUriRequest httpUriRequest;
        switch (request.a()) {
            case -1:
                // POST when the request carries a body, GET otherwise
                byte[] body = request.k();
                if (body == null) {
                    httpUriRequest = new HttpGet(request.c());
                    break;
                }
                HttpPost postRequest = new HttpPost(request.c());
                // This branch reads its Content-Type from j(), while the POST, PUT and PATCH cases
                // below read it from n().
                postRequest.addHeader("Content-Type", request.j());
                postRequest.setEntity(new ByteArrayEntity(body));
                httpUriRequest = postRequest;
                break;
            case 0:
                httpUriRequest = new HttpGet(request.c());
                break;
            case 1:
                httpUriRequest = new HttpPost(request.c());
                httpUriRequest.addHeader("Content-Type", request.n());
                // POST, PUT and PATCH share the same body helper, so a null body leaves the
                // request with no entity.
                a((HttpEntityEnclosingRequestBase) httpUriRequest, request);
                break;
            case 2:
                HttpPut httpPut = new HttpPut(request.c());
                httpPut.addHeader("Content-Type", request.n());
                a(httpPut, request);
                httpUriRequest = httpPut;
                break;
            case 3:
                httpUriRequest = new HttpDelete(request.c());
                break;
            case 4:
                httpUriRequest = new HttpHead(request.c());
                break;
            case 5:
                httpUriRequest = new HttpOptions(request.c());
                break;
            case 6:
                httpUriRequest = new HttpTrace(request.c());
                break;
            case 7:
                a patchRequest = new a(request.c());
                patchRequest.addHeader("Content-Type", request.n());
                a(patchRequest, request);
                httpUriRequest = patchRequest;
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }
        return httpUriRequest;
    }

    @Override
    public HttpResponse a(js<?> request, Map<String, String> additionalHeaders) throws IOException, com.google.android.gms.b.a {
        HttpUriRequest httpRequest = b(request, additionalHeaders);
        // Order matters: setHeader replaces by name, so a header from request.g() overrides an
        // extra header with the same name.
        a(httpRequest, additionalHeaders);
        a(httpRequest, request.g());
        // Called after all headers are set and before the timeouts, so a subclass can still change
        // the request here.
        a(httpRequest);
        HttpParams httpParams = httpRequest.getParams();
        int timeoutMs = request.r();
        // The connect timeout is fixed at 5000 ms, while the read timeout comes from r(): with r()
        // at 2500, connecting may take up to 5 s, but each wait for data is capped at 2.5 s.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        return this.a.execute(httpRequest);
    }

    private static void a(HttpUriRequest httpRequest, Map<String, String> headers) {
        for (String key : headers.keySet()) {
            // setHeader, unlike addHeader, replaces any earlier header of the same name instead of
            // adding a duplicate.
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    /**
     * An empty hook in this class; subclasses override it to adjust the request just before
     * timeouts are applied.
     */
    protected void a(HttpUriRequest httpRequest) throws IOException {
    }

    private static void a(HttpEntityEnclosingRequestBase httpRequest, js<?> request) throws com.google.android.gms.b.a {
        byte[] body = request.o();
        if (body != null) {
            // The body comes from o(), not from the k() used by code -1.
            httpRequest.setEntity(new ByteArrayEntity(body));
        }
    }

    // HTTP PATCH request with an entity body
    public static final class a extends HttpEntityEnclosingRequestBase {
        /**
         * Leaves the URI unset, so setURI must be called before the request is executed.
         */
        public a() {
        }

        public a(String uri) {
            // URI.create throws IllegalArgumentException when the string is not a valid URI.
            setURI(URI.create(uri));
        }

        /**
         * HttpClient sends whatever verb getMethod returns, which is how PATCH is carried on the
         * entity-enclosing base class.
         */
        public String getMethod() {
            return "PATCH";
        }
    }
}
