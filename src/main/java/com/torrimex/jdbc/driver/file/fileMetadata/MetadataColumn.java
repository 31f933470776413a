/*
 * A mutable column with a name and a position; MetadataFileTest ranks columns by this position.
 */
package com.torrimex.jdbc.driver.file.fileMetadata;

public class MetadataColumn implements IMetadataColumn {

	String name;
	int position;

	@Override
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
