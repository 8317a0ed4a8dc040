package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * A Unix shell, known by the family whose start-up files it reads: the Bourne shells (sh, bash,
 * ksh, dash, ash) are "sh", the C shells (csh, tcsh) "csh"; any other by its own name. Without a
 * name it is the user's login shell: $SHELL, else the user's entry in /etc/passwd (an empty one
 * means /bin/sh).
 */
public class UnixShell {
    private String name;

    public UnixShell() throws IOException {
        String shell = System.getenv("SHELL");
        if (shell == null || shell.trim().length() == 0) {
            // A blank $SHELL falls back to /etc/passwd. That lookup throws IOException if the file
            // cannot be read or has no entry for the user.
            shell = loginShell(new UserInfo().getUserName());
        }
        this.name = family(shell);
    }

    public UnixShell(String shell) {
        this.name = family(shell);
    }

    public String getName() {
        return this.name;
    }

    public boolean matches(UnixShell other) {
        // The shell families are compared exactly, so "bash" and "sh" match, while "zsh" and "sh"
        // do not.
        return other != null && this.name.equals(other.name);
    }

    private static String family(String shell) {
        // Only the file name counts: "/usr/local/bin/bash" gives "sh", "/bin/tcsh" gives "csh" and
        // "/bin/zsh" gives "zsh". sh and csh stay as they are.
        String base = new File(shell.trim()).getName();
        if (base.equals("bash") || base.equals("ksh") || base.equals("dash") || base.equals("ash")) {
            return "sh";
        }
        if (base.equals("tcsh")) {
            return "csh";
        }
        return base;
    }

    private static String loginShell(String user) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/etc/passwd"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // A limit of -1 keeps trailing empty fields, so an entry with an empty seventh
                // field, the shell, still splits into seven.
                String[] fields = line.split(":", -1);
                if (fields.length >= 7 && fields[0].equals(user)) {
                    // The first entry for the user wins.
                    return fields[6].length() > 0 ? fields[6] : "/bin/sh";
                }
            }
        } finally {
            reader.close();
        }
        throw new IOException("No login shell found for the user " + user);
    }
}
