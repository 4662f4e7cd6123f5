/*
 * Extends Apache's DefaultHttpClient with two interceptors. The request interceptor adds an
 * Accept-Encoding header asking for gzip to any request that lacks one. The response interceptor
 * replaces the entity with a GzipDecompressingEntity when the Content-Encoding lists gzip.
 * Decompression then happens as the body is read, so callers only see plain bytes.
 */
package com.seldania.sdk.util.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * An HttpClient that asks for gzip and unpacks gzipped responses.
 */
@SuppressWarnings("deprecation")
public class GzippingHttpClient extends DefaultHttpClient {

    public GzippingHttpClient() {
        addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) {
                // A caller's own Accept-Encoding, such as identity, is kept unchanged.
                if (!request.containsHeader("Accept-Encoding")) {
                    request.addHeader("Accept-Encoding", "gzip");
                }
            }
        });
        addResponseInterceptor(new HttpResponseInterceptor() {
            @Override
            public void process(HttpResponse response, HttpContext context) {
                HttpEntity entity = response.getEntity();
                // Responses without a body have a null entity and pass through untouched.
                Header encoding = entity == null ? null : entity.getContentEncoding();
                if (encoding != null) {
                    for (HeaderElement element : encoding.getElements()) {
                        // The header may list several codings, such as "gzip, identity". The first
                        // gzip element wraps the entity, and the return makes sure it is wrapped
                        // only once.
                        if (element.getName().equalsIgnoreCase("gzip")) {
                            response.setEntity(new GzipDecompressingEntity(entity));
                            return;
                        }
                    }
                }
            }
        });
    }
}
