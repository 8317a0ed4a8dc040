/*
 * Drives the replay-variable service obtained from SystemAccessImpl against the singleton
 * VariableManager and ReplayVariableManager. After each step it renders the response file into a
 * string. Registrations and exceptions made in one step carry over to the next, so the order of
 * the steps matters. Operation 3 writes the name with an empty value, operation 2 leaves the
 * variable out, and operation 1 is refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableManager;

public class ReplayVariableServiceImplTest {

    /**
     * Each call stores the manager's current state again, so every assertion sees the effect of
     * the steps before it.
     */
    private static String responseFile() throws Exception {
        StringWriter out = new StringWriter();
        ReplayVariableManager.getInstance().store(new PrintWriter(out), false);
        return out.toString();
    }

    @Test
    public void customCodeNamesTheVariablesOfTheResponseFileAndHowEachIsWritten() throws Exception {
        // as the console installer starts: the response file leaves out what the variable manager excludes
        ReplayVariableManager.getInstance().initializeExcludedReplayVariables();
        ReplayVariableService service = (ReplayVariableService) new SystemAccessImpl().getService(ReplayVariableService.class);
        VariableManager.getInstance().setVariable("DB_USER", "scott");
        VariableManager.getInstance().setVariable("DB_PASSWORD", "tiger");
        // A name wrapped in $ signs and a bare name are both accepted; "$DB_USER$" is registered
        // as DB_USER.
        service.register(new String[] {"$DB_USER$", "DB_PASSWORD"}, "Database");
        assertTrue(service.isRegistered("DB_USER", "Database"));
        // The group becomes a #Database header and an 8-dash line, the same length as the group
        // name, followed by name=value lines in registration order.
        assertTrue(responseFile(), responseFile().contains("#Database\n#--------\nDB_USER=scott\nDB_PASSWORD=tiger\n"));

        service.addVariableException("DB_PASSWORD", 3);
        assertTrue(responseFile(), responseFile().contains("DB_USER=scott\nDB_PASSWORD=\n"));
        service.addVariableException("DB_USER", 2);
        assertFalse(responseFile(), responseFile().contains("DB_USER"));
        // The exceptions change only what is written to the file; the variable keeps its value.
        assertEquals("tiger", VariableManager.getInstance().getVariable("DB_PASSWORD"));

        service.removeVariableException("DB_PASSWORD");
        service.removeVariableException("DB_USER");
        // Removing both exceptions brings back the full lines with their values.
        assertTrue(responseFile(), responseFile().contains("DB_USER=scott\nDB_PASSWORD=tiger\n"));
        try {
            service.addVariableException("DB_USER", 1);
            throw new AssertionError("an unknown operation is refused");
        } catch (IllegalArgumentException expected) {
        }
        service.unregister("DB_USER", "Database");
        assertFalse(responseFile(), responseFile().contains("DB_USER"));
    }
}
