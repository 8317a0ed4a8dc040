/*
 * Checks the installer's command-line parser, fetched with getInstance before each parse. On a
 * typical installer command line, each switch's value is read back by its letter, a bare flag
 * reads "true" and -D definitions land in the parser's properties. Malformed lines must throw
 * CommandLineParseException.
 */
package com.zerog.ia.installer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import unnamed.CommandLineParseException;

public class IACommandLineParserNewTest {

    @Test
    public void installerCommandLineGivesModeResponseFileFlagsAndVariables() throws Exception {
        IACommandLineParserNew parser = IACommandLineParserNew.getInstance();
        // -i and -f take the next token as their value, while -u takes none.
        parser.parseArguements(new String[] {"-i", "console", "-f", "/tmp/installer.properties", "-u", "-DUSER_INSTALL_DIR=/opt/app"});
        assertEquals("console", parser.getArgument("i"));
        assertEquals("/tmp/installer.properties", parser.getArgument("f"));
        assertEquals("true", parser.getArgument("u"));
        // A switch that was not given reads back as null.
        assertNull(parser.getArgument("l"));
        assertEquals("/opt/app", parser.getProperties().getProperty("USER_INSTALL_DIR"));
        // a heap size given in its own token leaves the next option in place
        parser = IACommandLineParserNew.getInstance();
        parser.parseArguements(new String[] {"-Xmx512m", "-i", "silent"});
        // -Xmx512m must not consume "-i", which still gets "silent".
        assertEquals("silent", parser.getArgument("i"));
    }

    @Test
    public void badCommandLinesAreRefused() {
        // The cases are a repeated value switch, a repeated flag, a value switch followed directly
        // by another switch, and an unknown switch.
        String[][] bad = {
            {"-i", "console", "-i", "silent"},
            {"-u", "-u"},
            {"-i", "-f", "x.properties"},
            {"-nosuchswitch"},
        };
        for (int i = 0; i < bad.length; i++) {
            IACommandLineParserNew parser = IACommandLineParserNew.getInstance();
            // Set on each fetched instance before it parses.
            parser.setPrintErrorOnUnrecogonizedOption(true);
            try {
                parser.parseArguements(bad[i]);
                // The failure message shows the accepted line, its tokens joined by spaces.
                fail("accepted " + String.join(" ", bad[i]));
            } catch (CommandLineParseException expected) {
            }
        }
    }
}
