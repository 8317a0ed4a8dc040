package com.zerog.ia.installer.util;

import unnamed.JumpLabel;

public interface iJumpAction{
    public JumpLabel getPreviousJumpLabel();
}
