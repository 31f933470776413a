/*
 * A column contract that exposes only a name to callers.
 */
package com.torrimex.jdbc.driver.file.fileMetadata;

public interface IMetadataColumn {

	String getName();
}
