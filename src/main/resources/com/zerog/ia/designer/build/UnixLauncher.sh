#!/bin/sh
# The launcher of a Unix installer: a tar archive (InstallerData/installer.zip, a web installer's
# InstallerData/Disk1/InstData, and jre/ when a VM is bundled)
# follows the line __ARCHIVE__. It unpacks the archive to a temporary folder, leaves there the
# sea_loc file naming this launcher (a CD-ROM installer finds its disks from it), and starts the
# installer with the bundled VM, else $JAVA_HOME/bin/java, else the java of the PATH, naming that VM
# in lax.nl.current.vm (the runtime then knows it runs from its launcher, not as Pure Java) and the
# bundled VM in lax.bundled.vm (the install copies it when it installs the VM; launchers never name it).
ARCHIVE_LINE=@ARCHIVE_LINE@
INSTALL_DIR=${IATEMPDIR:-${TMPDIR:-/tmp}}/install.dir.$$
case "$0" in /*) LAUNCHER="$0" ;; *) LAUNCHER="`pwd`/$0" ;; esac
mkdir -p "$INSTALL_DIR" || exit 1
trap 'rm -rf "$INSTALL_DIR"' 0
trap 'exit 1' 1 2 15
if ! tail -n +$ARCHIVE_LINE "$LAUNCHER" | (cd "$INSTALL_DIR" && tar xf -); then
    echo "The installer could not be unpacked into $INSTALL_DIR." >&2
    exit 1
fi
echo "$LAUNCHER" > "$INSTALL_DIR/sea_loc"
BUNDLED_VM=
if [ -x "$INSTALL_DIR/jre/bin/java" ]; then
    JAVA="$INSTALL_DIR/jre/bin/java"
    BUNDLED_VM="$INSTALL_DIR/jre"
elif [ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/java" ]; then
    JAVA="$JAVA_HOME/bin/java"
else
    JAVA=`command -v java`
fi
if [ -z "$JAVA" ]; then
    echo "No Java VM was found to run the installer: set JAVA_HOME." >&2
    exit 1
fi
"$JAVA" -Dlax.nl.current.vm="$JAVA" -Dlax.bundled.vm="$BUNDLED_VM" -Drelaunched="$INSTALL_DIR" -jar "$INSTALL_DIR/InstallerData/installer.zip" "$@"
exit $?
__ARCHIVE__
