/*
 * Checks three areas of MetadataFile: that hex settings decode to their strings and a blank read
 * script reads back as null; that external error-mode names map onto ErrorMode values, with
 * defaults on a new file; and that column lookups work by position rank, name and index.
 */
package com.torrimex.jdbc.driver.file.fileMetadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrimex.jdbc.driver.file.fileMetadata.MetadataFile.ErrorMode;

import org.junit.jupiter.api.Test;

class MetadataFileTest {

	@Test
	void hexSettingsAreDecodedAndBlankScriptIsNull() throws Exception {
		MetadataFile file = new MetadataFile(new MetadataDirectory());
		file.setHexaFieldSeparator("3B");
		file.setHexaLineSeparator("0D0A");
		file.setHexaStringDelimiter("22");
		file.setHexaDecimalSeparator("2C");
		file.setDefaultHexaGroupingSeparator("C2A0");
		// A whitespace-only script is expected to read back as null rather than as the blank
		// string.
		file.setReadScript("  ");
		assertEquals(";", file.getFieldSeparator());
		assertEquals("\r\n", file.getLineSeparator());
		assertEquals("\"", file.getStringDelimiter());
		assertEquals(",", file.getDecimalSeparator());
		assertEquals("\u00A0", file.getDefaultGroupingSeparator());
		assertNull(file.getReadingScript());
	}

	@Test
	void errorModesMapExternalNamesAndDefaults() {
		assertEquals(ErrorMode.abort, ErrorMode.from("raiseException"));
		assertEquals(ErrorMode.rejectRecord, ErrorMode.from("skipLine"));
		// Two external names map onto the same rejectRecord mode.
		assertEquals(ErrorMode.rejectRecord, ErrorMode.from("skipRecord"));
		assertEquals(ErrorMode.ignoreError, ErrorMode.from("disableCheck"));
		assertEquals(ErrorMode.setToNull, ErrorMode.from("setToNull"));
		// An unknown name throws instead of falling back to a default mode.
		assertThrows(IllegalArgumentException.class, () -> ErrorMode.from("nothing"));

		// The constructor accepts a null directory. By default, field errors raise, while a wrong
		// field count is ignored.
		MetadataFile file = new MetadataFile(null);
		assertTrue(file.getFieldErrorBehaviour().isRaiseError());
		assertEquals(ErrorMode.ignoreError, file.getWrongNumberFieldBehaviour().getErrorMode());
	}

	@Test
	void columnsByRankOfPositionByNameAndByIndex() {
		MetadataFile file = new MetadataFile(null);
		// The columns are given out of position order. Ranked by position (3, 7, 10), c3 gets rank
		// 0, c7 rank 1 and c10 rank 2, so rank 3 yields null.
		MetadataColumn[] columns = { column("c10", 10), column("c3", 3), column("c7", 7) };
		file.setLstColumns(columns);
		IMetadataColumn c7 = file.getColumn("c7");
		assertEquals("c3", file.getColumnByPosition(0).getName());
		assertEquals("c7", file.getColumnByPosition(1).getName());
		assertEquals("c10", file.getColumnByPosition(2).getName());
		assertNull(file.getColumnByPosition(3));
		// getColumn(1) must return c7, the rank-1 column, not array element 1 (c3), so index
		// lookups also follow position order.
		assertSame(c7, file.getColumn(1));
		assertNull(file.getColumn("missing"));
		// An index past either end yields null rather than an exception.
		assertNull(file.getColumn(3));
		assertNull(file.getColumn(-1));
	}

	private static MetadataColumn column(String name, int position) {
		MetadataColumn column = new MetadataColumn();
		column.setName(name);
		column.setPosition(position);
		return column;
	}
}
