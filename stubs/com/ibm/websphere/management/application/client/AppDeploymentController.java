// A stand-in for IBM WebSphere's AppDeploymentController, which no registry serves: reads an enterprise archive before its installation and says what it lacks.
package com.ibm.websphere.management.application.client;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipFile;

public class AppDeploymentController {
    private ZipFile archive;

    private AppDeploymentController(ZipFile archive) {
        this.archive = archive;
    }

    public static AppDeploymentController readArchive(String path, Hashtable options) throws Exception {
        return new AppDeploymentController(new ZipFile(path));
    }

    /** The problems of the archive: none when it holds its META-INF/application.xml. */
    public String[] validate() throws Exception {
        List<String> problems = new ArrayList<String>();
        if (this.archive.getEntry("META-INF/application.xml") == null) {
            problems.add("META-INF/application.xml is missing");
        }
        return problems.toArray(new String[0]);
    }

    public void saveAndClose() throws Exception {
        this.archive.close();
    }
}
