// Stand-in for the component library's JsonService (componentlib): the JSON helper that the
// generated $$Router$$Autowired classes fetch (they call none of its methods).
package com.luojilab.component.componentlib.service;

public interface JsonService {

    class Factory {
        private static final JsonService INSTANCE = new JsonService() {
        };

        public static JsonService getSingletonImpl() {
            return INSTANCE;
        }
    }
}
