package com.zerog.ia.api.pub;

/**
 * The Windows registry as custom code sees it; MirebexRegistryManager adds the reading and
 * writing of keys and values.
 */
public interface SimpleRegistryManager
{
}
