package com.zerog.ia.installer.util.service;

import com.installshield.util.regex.RegexEvaluator;

import java.util.regex.Pattern;

// The regular expression evaluator the IS services use, over java.util.regex.
public class RegexEvaluatorWrapper implements RegexEvaluator {

    public boolean matches(String regex, String text) {
        // The whole text must match, not just part of it.
        return Pattern.matches(regex, text);
    }
}
