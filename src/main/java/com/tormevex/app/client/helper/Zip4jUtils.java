package com.tormevex.app.client.helper;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;
import java.util.ArrayList;

public class Zip4jUtils {
    /** Adds the files, stored uncompressed, under folderInZip of the zip; true when they were added. */
    public static boolean AddFilesToFolderInZip(File zip, String folderInZip, ArrayList<File> files) throws ZipException {
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_STORE);
        parameters.setRootFolderInZip(folderInZip + "/");
        new ZipFile(zip).addFiles(files, parameters);
        return true;
    }
}
