/*
 * Fills a template in which #name# marks a variable and ## stands for a literal "#". The
 * constructor splits the text into literal strings and variable holders, and repeated names share
 * one holder. setVariable assigns the values, and output or toString joins the parts back in their
 * original order.
 */
package com.zerog.ia.installer.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.DebugLog;

public class IAStatement {
    public static final String kDelim = "#";
    public final String source;
    /**
     * Literal strings and variable holders, in source order.
     */
    public Vector parts;
    /**
     * Keys keep both delimiters, such as "#NAME#".
     */
    public Hashtable variables;

    public IAStatement(String string) throws IllegalArgumentException {
        this.source = string;
        this.parts = new Vector();
        this.variables = new Hashtable();
        this.parse(string);
    }

    /**
     * Names come back with their delimiters, in Hashtable order.
     */
    public String[] getVariables() {
        String[] names = new String[this.variables.size()];
        Enumeration e = this.variables.keys();
        for (int i = 0; i < names.length; ++i) {
            names[i] = e.nextElement().toString();
        }
        return names;
    }

    /**
     * Accepts a name with or without delimiters, so "NAME" and "#NAME#" address the same holder.
     * An unknown name is only logged. An empty name fails on charAt(0).
     */
    public void setVariable(String string, String value) {
        if (string.charAt(0) != '#') {
            string = "#" + string;
        }
        if (string.charAt(string.length() - 1) != '#') {
            string = string + "#";
        }
        IAStatementVariable v = (IAStatementVariable)this.variables.get(string);
        if (v != null) {
            v.setValue(value);
        } else {
            DebugLog.log("Variable name '" + string + "' not found in source string '" + this.source + "'");
        }
    }

    public String output() throws IllegalStateException {
        StringBuffer sb = new StringBuffer();
        Enumeration e = this.parts.elements();
        while (e.hasMoreElements()) {
            String part = e.nextElement().toString();
            if (part == null) {
                System.out.println("Not all variables in IAStatement were set in '" + this.source + "'");
            }
            sb.append(part);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return this.output();
    }

    /**
     * The tokenizer returns delimiters as tokens, so "Hi #N#, ##1" gives the parts "Hi ", the N
     * holder, ", ", "#" and "1". The token after a name is consumed as its closing delimiter. A
     * trailing "#", or a name with nothing after it, throws IllegalArgumentException.
     */
    private void parse(String string) throws IllegalArgumentException {
        StringTokenizer st = new StringTokenizer(string, "#", true);
        while (st.hasMoreElements()) {
            IAStatementVariable v;
            String s = st.nextToken();
            if (!s.equals("#")) {
                this.parts.addElement(s);
                continue;
            }
            if (!st.hasMoreElements()) {
                throw new IllegalArgumentException("Wrong number of delimeters in given string");
            }
            s = st.nextToken();
            if (s.equals("#")) {
                this.parts.addElement("#");
                continue;
            }
            String tmp = "#" + s + "#";
            if (this.variables.containsKey(tmp)) {
                v = (IAStatementVariable)this.variables.get(tmp);
            } else {
                v = new IAStatementVariable();
            }
            this.parts.addElement(v);
            this.variables.put(tmp, v);
            if (st.hasMoreElements()) {
                s = st.nextToken();
                continue;
            }
            throw new IllegalArgumentException("Wrong number of delimeters in given string");
        }
    }

    private class IAStatementVariable {
        private String value;

        public IAStatementVariable() {
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }
}
