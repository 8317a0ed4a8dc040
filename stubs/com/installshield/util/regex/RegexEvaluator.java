// A stand-in for ISMP's regular expression evaluator interface (InstallShield MultiPlatform, which no registry serves).
package com.installshield.util.regex;

public interface RegexEvaluator {

    boolean matches(String regex, String text);
}
