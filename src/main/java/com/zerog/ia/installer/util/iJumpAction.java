/*
 * Implemented by actions that can return their previous JumpLabel.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.actions.JumpLabel;

public interface iJumpAction{
    public JumpLabel getPreviousJumpLabel();
}
