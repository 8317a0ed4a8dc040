/*
 * Builds a magic folder whose path lists every volume from the volume manager, joined by the
 * platform path separator; resolvePath rebuilds it each time it is called.
 */
package com.zerog.ia.installer.util.magicfolders.priv;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.util.Enumeration;

import unnamed.Volume;
import unnamed.VolumeManager;

public class AllVolumesMF extends MagicFolder {

	public AllVolumesMF() {
		super.id = 1120;
		super.variableName = "";
		super.shortVisualName = "All Volumes";
		super.platforms = 0;
		super.path = "";
	}

	@Override
	public void resolvePath() {
		Enumeration volumes = VolumeManager.getInstance().getVolumes();
		String separator = System.getProperty("path.separator");
		// Reset so that a repeated call does not append to an earlier result; each volume path
		// gets a trailing separator that is trimmed below.
		super.path = "";
		while (volumes.hasMoreElements()) {
			super.path += ((Volume) volumes.nextElement()).getPath();
			super.path += separator;
		}
		// remove final separator.
		super.path = super.path.substring(0, super.path.length() - 1);
	}

	@Override
	public void update(Object o) {
	}

	
}
