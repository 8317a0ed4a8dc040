package com.zerog.ia.installer;

import java.util.Map;
import java.util.WeakHashMap;

/*
 * Remembers which installer meta data (variables, magic folders) belongs to which installer, so that
 * an action of a parent installer reaches its own variables while a merge module's are current.
 */
public class InstallerMetaDataCache {
    public static final InstallerMetaDataCache INSTANCE = new InstallerMetaDataCache();

    /**
     * Keyed by installer instance, with weakly held keys.
     */
    private Map cache = new WeakHashMap();

    private InstallerMetaDataCache() {
    }

    // the meta data of the piece's installer; the first time, the current one (the piece's installer is running)
    public synchronized InstallerMetaData get(InstallPiece piece) {
        Installer installer = piece == null ? null : piece.getInstaller();
        InstallerMetaData metaData = installer == null ? null : (InstallerMetaData) this.cache.get(installer);
        if (metaData == null) {
            metaData = LifeCycleManager.getInstaller();
            // Nothing is cached for a null piece, a null installer or null current meta data. Such
            // calls re-read the current meta data each time.
            if (installer != null && metaData != null) {
                this.cache.put(installer, metaData);
            }
        }
        return metaData;
    }
}
