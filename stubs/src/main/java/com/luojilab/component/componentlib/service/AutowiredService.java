// Stand-in for the component library's AutowiredService (componentlib): runs the generated
// <Target>$$Router$$Autowired class of a screen, where that class exists.
package com.luojilab.component.componentlib.service;

import com.luojilab.component.componentlib.router.ISyringe;

import java.util.HashSet;
import java.util.Set;

public interface AutowiredService {

    void autowire(Object instance);

    class Factory {
        private static final AutowiredService INSTANCE = new AutowiredService() {
            private final Set<String> absent = new HashSet<>();

            @Override
            public synchronized void autowire(Object instance) {
                String name = instance.getClass().getName() + "$$Router$$Autowired";
                if (absent.contains(name)) {
                    return;
                }
                // This stub builds a new helper on each call; the library caches helpers and skips
                // a class after any failure.
                try {
                    ((ISyringe) Class.forName(name).newInstance()).inject(instance);
                } catch (ClassNotFoundException e) {
                    absent.add(name);
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException(name, e);
                }
            }
        };

        public static AutowiredService getSingletonImpl() {
            return INSTANCE;
        }
    }
}
