/*
 * Joins install listeners into a binary tree in the style of AWTEventMulticaster. add returns the
 * other listener when one is null, or a new node holding both. Each event goes to a and then to b,
 * so listeners hear it in the order they were added.
 */
package unnamed;

import com.zerog.ia.installer.events.EndEvent;

/*
 * Chains two install listeners into one, in the manner of AWTEventMulticaster.
 */
public class InstallListenerMulticaster implements InstallListener {
    protected final InstallListener a;
    protected final InstallListener b;

    protected InstallListenerMulticaster(InstallListener a, InstallListener b) {
        this.a = a;
        this.b = b;
    }

    public static InstallListener add(InstallListener a, InstallListener b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return new InstallListenerMulticaster(a, b);
    }

    public static InstallListener remove(InstallListener l, InstallListener old) {
        if (l == old || l == null) {
            return null;
        }
        if (l instanceof InstallListenerMulticaster) {
            return ((InstallListenerMulticaster) l).remove(old);
        }
        return l;
    }

    protected InstallListener remove(InstallListener old) {
        if (old == this.a) {
            return this.b;
        }
        if (old == this.b) {
            return this.a;
        }
        // Neither child is old itself, so old is removed from both subtrees. If neither changed,
        // this node is kept; otherwise add rebuilds it and drops a null side. Example: removing A
        // from ((A,B),C) gives (B,C).
        InstallListener a2 = remove(this.a, old);
        InstallListener b2 = remove(this.b, old);
        if (a2 == this.a && b2 == this.b) {
            return this;
        }
        return add(a2, b2);
    }

    public void onInstallEvent(InstallEvent event) {
        this.a.onInstallEvent(event);
        this.b.onInstallEvent(event);
    }

    public void start(StartEvent event) {
        this.a.start(event);
        this.b.start(event);
    }

    public void during(DuringEvent event) {
        this.a.during(event);
        this.b.during(event);
    }

    public void end(EndEvent event) {
        this.a.end(event);
        this.b.end(event);
    }
}
