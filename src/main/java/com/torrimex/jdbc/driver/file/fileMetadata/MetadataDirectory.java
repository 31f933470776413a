package com.torrimex.jdbc.driver.file.fileMetadata;

/**
 * The directory that holds a MetadataFile, its father.
 */
public class MetadataDirectory {

}
