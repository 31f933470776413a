/*
 * Accessors for the line being read, its local position, a per-line id and a timestamp position.
 */
package com.torrimex.jdbc.driver.file.fileManagment;

import com.torrimex.jdbc.driver.file.tools.Pointer;

import java.io.IOException;

public interface ILineContext {

	Pointer<String> getLine();

	int getLocalPosition();

	String getUUID();

	String getTimeStampPosition() throws IOException;
}
