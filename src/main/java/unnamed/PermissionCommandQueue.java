package unnamed;

import java.util.Vector;

/*
 * Unix permission (and group) changes of installed files and folders, applied together by commit():
 * a folder gets its final permissions only after what goes into it is written. What is still queued
 * when the installer exits is applied then.
 * Simple commands: 0 = chmod to the argument, 1 = change the group to the argument.
 */
public class PermissionCommandQueue {
    private static final int CHMOD = 0;
    private static final int CHGRP = 1;

    private static PermissionCommandQueue instance;
    private Vector commands = new Vector();

    public static synchronized PermissionCommandQueue getInstance() {
        if (instance == null) {
            instance = new PermissionCommandQueue();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    instance.commit();
                }
            });
        }
        return instance;
    }

    public void queueChmodDefault(String path, String permissions) {
        queueChmodWithFlags(path, permissions, false, true);
    }

    public synchronized void queueChmodWithFlags(String path, String permissions, boolean recursive, boolean followLinks) {
        if (path != null && permissions != null && permissions.length() > 0) {
            this.commands.addElement(new Command(CHMOD, path, permissions, recursive, followLinks));
        }
    }

    public synchronized void queueSimpleCommands(String path, int[] kinds, String[] arguments) {
        for (int i = 0; i < kinds.length && i < arguments.length; i++) {
            if (path != null && arguments[i] != null && arguments[i].length() > 0) {
                this.commands.addElement(new Command(kinds[i], path, arguments[i], false, true));
            }
        }
    }

    public synchronized void commit() {
        Vector pending = this.commands;
        this.commands = new Vector();
        FilePermissions permissions = FilePermissions.getInstance();
        for (int i = 0; i < pending.size(); i++) {
            Command command = (Command) pending.elementAt(i);
            if (command.kind == CHMOD) {
                permissions.setPermissions(command.path, command.argument, command.recursive, command.followLinks);
            } else if (command.kind == CHGRP) {
                permissions.setGroup(command.path, command.argument);
            }
        }
    }

    private static class Command {
        int kind;
        String path;
        String argument;
        boolean recursive;
        boolean followLinks;

        Command(int kind, String path, String argument, boolean recursive, boolean followLinks) {
            this.kind = kind;
            this.path = path;
            this.argument = argument;
            this.recursive = recursive;
            this.followLinks = followLinks;
        }
    }
}
