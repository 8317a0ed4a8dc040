package com.zerog.ia.api.pub;

/**
 * The base of a customer's custom code rule. The installer loads the subclass named in the
 * project and asks evaluateRule() whether the piece the rule is on should run.
 */
public abstract class CustomCodeRule {

    /**
     * evaluateRule() takes no argument, so a rule reaches the installer only through this static
     * proxy.
     */
    protected static CustomCodeRuleProxy ruleProxy;

    public static void setCustomCodeRuleProxy(CustomCodeRuleProxy proxy) {
        ruleProxy = proxy;
    }

    public abstract boolean evaluateRule();
}
