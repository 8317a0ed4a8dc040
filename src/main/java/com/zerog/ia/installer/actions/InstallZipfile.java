package com.zerog.ia.installer.actions;

/**
 * An archive (.zip, .jar, .war, .ear) added to the project: installed as it is, like any
 * other file.
 */
public class InstallZipfile extends InstallFile {
}
