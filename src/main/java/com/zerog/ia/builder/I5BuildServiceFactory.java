package com.zerog.ia.builder;

/**
 * Hands out the design-time i5/OS build service.
 */
public class I5BuildServiceFactory {

    public static I5BuildService newInstance() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // Each call returns a new, empty service; none of the declared exceptions is thrown here.
        return new I5BuildService() {
        };
    }
}
