// A stand-in for ISMP's regular expression utility (InstallShield MultiPlatform, which no registry serves).
// setRegexEvaluatorClass is what ServiceManagerWrapper calls; matches is how services use the evaluator.
package com.installshield.util.regex;

public class RegexUtil {

    private static RegexEvaluator evaluator = null;

    // Loads the evaluator the services use; fails when the class is not a RegexEvaluator.
    public static synchronized void setRegexEvaluatorClass(String className) throws Exception {
        Object o = Class.forName(className).newInstance();
        if (!(o instanceof RegexEvaluator)) {
            throw new ClassCastException(className + " is not a " + RegexEvaluator.class.getName());
        }
        evaluator = (RegexEvaluator) o;
    }

    public static synchronized boolean matches(String regex, String text) {
        if (evaluator == null) {
            throw new IllegalStateException("no regex evaluator set");
        }
        return evaluator.matches(regex, text);
    }
}
