/*
 * Checks that a file modification rule compares the last-modified time of the file an install
 * action would write against a fixed timestamp, for each of five comparison codes. The answers
 * helper builds one rule per code and points it at the file through an anonymous InstallFile. It
 * collects the answers as a string of T and F. The test then moves the file's time around the
 * stamp and finally deletes the file.
 */
package com.zerog.ia.installer.rules;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.actions.InstallFile;

public class FileModificationCheckTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final long STAMP = 1262304000000L; // 2010-01-01

    // the answers of comparisons 0 (same), 1 (newer), 2 (older), 3 (newer or same), 4 (older or same)
    private String answers(final File target) {
        StringBuilder s = new StringBuilder();
        for (int comparison = 0; comparison <= 4; comparison++) {
            FileModificationCheck rule = new FileModificationCheck();
            rule.setComparison(comparison);
            rule.setTimestamp(STAMP);
            // Only makeDestinationPath is overridden, so the rule finds the target's path through
            // its container.
            rule.setContainer(new InstallFile() {
                public String makeDestinationPath() {
                    return target.getPath();
                }
            });
            // Each code adds one letter, so the result always has five characters, in code order.
            s.append(rule.checkSelf(null) ? 'T' : 'F');
        }
        return s.toString();
    }

    @Test
    public void eachComparisonAgainstTheFileOnTheTarget() throws Exception {
        File target = folder.newFile("target.txt");
        // One day before the stamp, only "older" and "older or same" hold.
        target.setLastModified(STAMP - 86400000L);
        assertEquals("FFTFT", answers(target));
        target.setLastModified(STAMP + 86400000L);
        assertEquals("FTFTF", answers(target));
        target.setLastModified(STAMP + 300); // the same second
        // A 300 ms offset is expected to count as equal, so "same" and both "or same" codes hold.
        assertEquals("TFFTT", answers(target));
        target.delete();
        // Once the file is gone, every comparison answers false.
        assertEquals("FFFFF", answers(target));
    }
}
