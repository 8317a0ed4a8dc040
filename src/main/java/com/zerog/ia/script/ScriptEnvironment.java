/*
 * Declares an interface with one method that returns a product code string.
 */
package com.zerog.ia.script;

public interface ScriptEnvironment {

    String getProductCode();
}
