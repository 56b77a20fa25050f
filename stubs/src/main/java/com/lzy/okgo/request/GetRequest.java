// Stand-in for OkGo (com.lzy.okgo.request): a GET of one url whose body becomes a T.
package com.lzy.okgo.request;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
