package com.zerog.ia.designer.build;

import java.util.Vector;

/**
 * The Windows build platform whose installers run only on 64-bit Windows (64-bit launchers
 * from the Windows resources, 64-bit VM packs).
 */
class PureWindows64BitBuildPlatform extends BuildTarget.BuildPlatform {
    public PureWindows64BitBuildPlatform(int id) {
        super(id, 6, "Designer.Customizer.TBuild.windows64", "Windows_64", "windows", 0, "win64", "exe");
    }

    /**
     * Only the bundled VM chooser's 64-bit Windows VMs are offered for this platform.
     */
    public Vector getVmList() {
        return BuildTarget.getBundledVMChooser().getWin64VMs();
    }

    /**
     * The build log names keep these installers apart from the other Windows ones: CD or web, with
     * or without a VM.
     */
    public String getBuildLogCdNoVmName() {
        return "Win64NoVMCD";
    }

    public String getBuildLogCdVmName() {
        return "Win64VMCD";
    }

    public String getBuildLogWebNoVmName() {
        return "Win64NoVM";
    }

    public String getBuildLogWebVmName() {
        return "Win64VM";
    }
}
