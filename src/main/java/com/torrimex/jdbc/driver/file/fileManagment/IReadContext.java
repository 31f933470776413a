/*
 * Has a single abstract method, so callers can pass a lambda returning the start time.
 */
package com.torrimex.jdbc.driver.file.fileManagment;

import java.io.IOException;

public interface IReadContext {

	long startTimeStamp() throws IOException;
}
