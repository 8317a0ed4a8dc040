package com.zerog.ia.installer.iseries.service;

/**
 * Hands out the i5/OS service: the jt400-backed {@link i5OSServiceImpl}.
 */
public class i5OSServiceFactory {

	public static final String SERVICE_CLASS = "com.zerog.ia.installer.iseries.service.i5OSServiceImpl";

	public static i5OSService newInstance() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		// The class is loaded by name, and each call makes a new instance.
		return (i5OSService) Class.forName(SERVICE_CLASS).newInstance();
	}
}
