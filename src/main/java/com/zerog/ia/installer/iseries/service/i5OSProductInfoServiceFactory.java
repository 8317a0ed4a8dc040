package com.zerog.ia.installer.iseries.service;

/**
 * Hands out the product information service: the jt400-backed {@link i5OSProductInfoServiceImpl}.
 */
public class i5OSProductInfoServiceFactory {

	public static final String SERVICE_CLASS = "com.zerog.ia.installer.iseries.service.i5OSProductInfoServiceImpl";

	public static i5OSProductInfoService newInstance() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		// The class is loaded by name, and each call makes a new instance. A missing class shows
		// up here as ClassNotFoundException.
		return (i5OSProductInfoService) Class.forName(SERVICE_CLASS).newInstance();
	}
}
