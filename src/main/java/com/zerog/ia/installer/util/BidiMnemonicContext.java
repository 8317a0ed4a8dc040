package com.zerog.ia.installer.util;

import java.awt.Component;

import unnamed.BidiButtonProvider;

/**
 * Where mnemonic keys are typed (the keyboard target) and which buttons they may reach.
 */
public interface BidiMnemonicContext {

    public Component getKeyboardTarget();

    public BidiButtonProvider getButtonProvider();
}
