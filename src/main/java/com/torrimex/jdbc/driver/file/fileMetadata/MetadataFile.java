/*
 * Holds the parsing settings for one data file: line, field and decimal separators, string
 * delimiter and escape, charset, header and trailing lines to skip, default values and formats,
 * trim flags, optional reading and line-transformation scripts, and one error behaviour for each
 * kind of error. Most members are plain properties. Setters named with Hexa take an encoded string
 * and store the result of MetadataServer.hexStringToString, so they may throw
 * UnsupportedEncodingException. The column lookups override MetadataEnreg's and read its
 * lstColumns and mapCol; getColumnByPosition builds mapCol lazily on first use. The parent
 * MetadataDirectory is given at construction and can be replaced with setFather.
 */
package com.torrimex.jdbc.driver.file.fileMetadata;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MetadataFile extends MetadataEnreg {

	public enum IgnoreEmptyLines {
		disabled, trailingLines
	}

	String id;
	public String getReadingScript() {
		return readingScript;
	}

	/**
	 * Whitespace-only text such as "  " is stored as null, so callers only have to check for null.
	 * A null argument also stays null, and any other text is kept untrimmed.
	 */
	public void setReadScript(String readScript) {
		if(readScript!=null && readScript.trim().length()==0)
			readingScript=null;
		else
			this.readingScript = readScript;
	}

	public String getLanguageScript() {
		return languageScript;
	}

	public void setReadingScriptLanguage(String languageScript) {
		this.languageScript = languageScript;
	}
	String readingScript;
	String languageScript;
	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Defaults are a comma between fields, a dot as decimal separator, and empty strings for
	 * escape, string delimiter and charset name; no header lines are counted.
	 */
	String lineSeparator = MetadataServer.DEFAULT_LINE_SEPARATOR;
	String fieldSeparator = ",";
	String decimalSeparator=".";
	String escapeChar="";
	String stringDelimiter = "";
	boolean addDelimiterToAll=false;
	String charsetName="";
	int headerSize=0;
	IgnoreEmptyLines ignoreEmptyLines= IgnoreEmptyLines.disabled;
	MetadataDirectory father;
	public MetadataFile(MetadataDirectory pFather) {
		this.father = pFather;
	}
	public String getCharsetName() {
		return charsetName;
	}
	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	public void setStringDelimiter(String stringDelimiter) {
		this.stringDelimiter = stringDelimiter;
	}
	
	public String getStringDelimiter() {
		return stringDelimiter;
	}
	
	public void setHexaStringDelimiter(String stringDelimiter)  throws UnsupportedEncodingException {
		this.stringDelimiter=MetadataServer.hexStringToString(stringDelimiter);
	}
	
	public MetadataDirectory getFather() {
		return father;
	}
	public void setFather(MetadataDirectory father) {
		this.father = father;
	}
	String physicalName;
	public String getPhysicalName() {
		return physicalName;
	}
	public void setPhysicalName(String physicalName) {
		this.physicalName = physicalName;
	}
	int type;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public enum ErrorMode { 
		abort, ignoreError, rejectRecord, setToNull, setToEmptyValue, unknwown;

		/**
		 * Alias names are resolved first: both "skipLine" and "skipRecord" give rejectRecord,
		 * "skipField" gives unknwown, "raiseException" gives abort and "disableCheck" gives
		 * ignoreError. Any other text must be an exact constant name, or valueOf throws
		 * IllegalArgumentException. A null str throws NullPointerException at the switch.
		 */
		public static ErrorMode from(String str) {
			switch (str) {
			case "raiseException":
				return abort;
			case "skipLine":
				return rejectRecord;
			case "skipField":
				return unknwown;
			case "skipRecord":
				return rejectRecord;
			case "disableCheck":
				return ignoreError;
			}
			return ErrorMode.valueOf(str);
		}

	}


	public String getLineSeparator() {
		return lineSeparator;
	}
	public void setLineSeparator(String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}
	public void setHexaLineSeparator(String lineSeparator) throws UnsupportedEncodingException {
		this.lineSeparator=MetadataServer.hexStringToString(lineSeparator);
	}
	public String getFieldSeparator() {
		return fieldSeparator;
	}
	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}
	public void setHexaFieldSeparator(String fieldSeparator) throws UnsupportedEncodingException {
		this.fieldSeparator=MetadataServer.hexStringToString(fieldSeparator);
	}

	public int getHeaderSize() {
		return headerSize;
	}
	public void setHeaderSize(int headerSize) {
		this.headerSize = headerSize;
	}


	public String getDecimalSeparator() {
		return decimalSeparator;
	}


	public String getEscapeChar() {
		return escapeChar;
	}
	public void setEscapeChar(String escapeChar) {
		this.escapeChar = escapeChar;
	}



	/**
	 * This is an inner (non-static) class, so each instance belongs to a MetadataFile; the fields
	 * below hold one instance for each kind of error. checkSize starts false because the
	 * constructor leaves it unset.
	 */
	public class ErrorBehaviour {
		ErrorMode errorMode;
		boolean redirectToBadFile;
		boolean checkSize;
		public ErrorMode getErrorMode() {
			return errorMode;
		}

		public void setCheckSize(boolean checkSize) {
			this.checkSize = checkSize;

		}


		public boolean hasCheckSize() {
			return checkSize;
		}
		public void setErrorMode(ErrorMode errorMode) {
			this.errorMode = errorMode;
		}
		public boolean isRedirectToBadFile() {
			return redirectToBadFile;
		}
		public void setRedirectToBadFile(boolean redirectToBadFile) {
			this.redirectToBadFile = redirectToBadFile;
		}
		public ErrorBehaviour(ErrorMode errorMode,boolean redirectToBadFile) {
			this.errorMode = errorMode;
			this.redirectToBadFile = redirectToBadFile;
		}

		/**
		 * Both checks call equals on errorMode, so they throw NullPointerException after
		 * setErrorMode(null).
		 */
		public boolean isRaiseError() {
			return errorMode.equals(ErrorMode.abort);
		}
		public boolean isSkipLine() {
			return errorMode.equals(ErrorMode.rejectRecord);
		}

	}

	/**
	 * By default a bad field value aborts, while a wrong field count and trailing fields are
	 * ignored. None of the three redirects to the bad file.
	 */
	ErrorBehaviour fieldErrorBehaviour = new ErrorBehaviour(ErrorMode.abort,false);

	public ErrorBehaviour getFieldErrorBehaviour() {
		return fieldErrorBehaviour;
	}

	boolean raiseExceptionAtTheEnd=false;
	public void setRaiseExceptionAtTheEnd(boolean raiseExceptionAtTheEnd) {
		this.raiseExceptionAtTheEnd=raiseExceptionAtTheEnd;
	}
	public boolean getRaiseExceptionAtTheEnd() {
		return raiseExceptionAtTheEnd;
	}

	public ErrorBehaviour getWrongNumberFieldBehaviour() {
		return this.wrongNumberFieldBehaviour;
	}
	ErrorBehaviour wrongNumberFieldBehaviour = new ErrorBehaviour(ErrorMode.ignoreError,false);

	public ErrorBehaviour getTrailingFieldsBehaviour() {
		return this.trailingFieldsBehaviour;
	}
	ErrorBehaviour trailingFieldsBehaviour = new ErrorBehaviour(ErrorMode.ignoreError,false);

	/**
	 * Default values are kept as raw text; nothing in this class parses them.
	 */
	private String stringDefaultValue;
	private boolean emptyStringAsNull;
	private String numericDefaultValue;
	private String dateDefaultValue;
	private String timestampDefaultValue;
	public void setEmptyStringAsNull(boolean emptyStringAsNull) {
		this.emptyStringAsNull = emptyStringAsNull;

	}
	public String getStringDefaultValue() {
		return stringDefaultValue;
	}
	public boolean isEmptyStringAsNull() {
		return emptyStringAsNull;
	}
	public String getNumericDefaultValue() {
		return numericDefaultValue;
	}
	public String getDateDefaultValue() {
		return dateDefaultValue;
	}
	public String getTimestampDefaultValue() {
		return timestampDefaultValue;
	}
	public void setHexaDecimalSeparator(String decimalSeparator) throws UnsupportedEncodingException {
		this.decimalSeparator=MetadataServer.hexStringToString(decimalSeparator);
	}

	public void setStringDefaultValue(String nodeValue) {
		this.stringDefaultValue=nodeValue;
	}

	public void setNumericDefaultValue(String nodeValue) {
		this.numericDefaultValue=nodeValue;
	}

	public void setDateDefaultValue(String nodeValue) {
		this.dateDefaultValue=nodeValue;
	}

	public void setTimestampDefaultValue(String nodeValue) {
		this.timestampDefaultValue=nodeValue;
	}	

	private String lineSize = "-1";
	private String lineTransformationLanguage;
	private String lineTransformationScript;
	/**
	 * byteOrder stays null until setByteOrder is called.
	 */
	ByteOrder byteOrder;
	
	public String getLineSize() {
		return lineSize;
	}

	public void setLineSize(String size) {
		this.lineSize = size;
	}

	@Override
	public IMetadataColumn getColumnByPosition(int pos) {
		// mapCol is filled only while it is null, so it reflects the columns present at the first
		// call. Keys are ranks, not position values: columns with positions 3, 1 and 7 are stored
		// as 0→1, 1→3 and 2→7, so getColumnByPosition(3) returns null.
		if (mapCol == null) {
			
			mapCol = new HashMap<>();
			// The cast requires the array's runtime type to be MetadataColumn[], or it throws
			// ClassCastException. Arrays.asList is a view over that array, so the sort reorders
			// the array returned by getLstColumns itself.
			MetadataColumn[] list =  (MetadataColumn[]) this.getLstColumns();
			List<MetadataColumn> currentList = Arrays.asList(list);
			Collections.sort(currentList , (o1, o2) -> Integer.compare(o1.getPosition(),
		                o2.getPosition()));
			for (int i = 0; i < list.length; i++) {
				MetadataColumn mc = currentList.get(i);
				mapCol.put(i, mc);
			}
		}
		return mapCol.get(pos);
	}

	@Override
	public IMetadataColumn getColumn(int index) {
		// The index is into lstColumns in stored order. An index out of range returns null rather
		// than throwing.
		if (index >= 0 && index < lstColumns.length) {
			return lstColumns[index];
		}
		return null;
	}
	@Override
	public IMetadataColumn getColumn(String name) {
		// The name match is exact and case-sensitive. The first column with that name wins, and no
		// match returns null.
		for (IMetadataColumn lstColumn : lstColumns) {
			if (lstColumn.getName().equals(name)) {
				return lstColumn;
			}
		}
		return null;
	}
	public String getLineTransformationLanguage() {
		return lineTransformationLanguage;
	}
	public String getLineTransformationScript() {
		return lineTransformationScript;
	}
	
	public void setTransformLineScriptLanguage(String lineTransformationLanguage) {
		this.lineTransformationLanguage = lineTransformationLanguage;
	}
	
	public void setTransformLineScript(String lineTransformationScript) {
		this.lineTransformationScript = lineTransformationScript;
	}
	
	public void setByteOrder(ByteOrder byteOrder) {
		this.byteOrder=byteOrder;
	}
	
	public ByteOrder getByteOrder() {
		return byteOrder;
	}
	
	boolean disableRightTrimOnString=false;
	
	public boolean isDisableRightTrimOnString() {
		return disableRightTrimOnString;
	}

	public void setDisableRightTrimOnString(String disableRightTrimOnString  ) {
		// Boolean.valueOf gives true only for "true" in any letter case; null or any other text
		// gives false.
		this.disableRightTrimOnString=Boolean.valueOf(disableRightTrimOnString);
	}
	
	
	public boolean isEnableLeftTrimOnString() {
		return enableLeftTrimOnString;
	}

	public void setEnableLeftTrimOnString(String value  ) {
		// This parses the value the same way as setDisableRightTrimOnString.
		this.enableLeftTrimOnString=Boolean.valueOf(value);
	}

	boolean enableLeftTrimOnString=false;
	
	String defaultDecimalFormat;
	String defaultTimestampFormat;
	String defaultGroupingSeparator;
	String defaultDateFormat;
	public String getDefaultDecimalFormat() {
		return defaultDecimalFormat;
	}
	public void setDefaultDecimalFormat(String defaultDecimalFormat) {
		this.defaultDecimalFormat = defaultDecimalFormat;
	}
	public String getDefaultTimestampFormat() {
		return defaultTimestampFormat;
	}
	public void setDefaultTimestampFormat(String defaultTimestampFormat) {
		this.defaultTimestampFormat = defaultTimestampFormat;
	}
	public String getDefaultGroupingSeparator() {
		return this.defaultGroupingSeparator;
	}

	/**
	 * Unlike the date, timestamp and decimal formats, the grouping separator is set through hex
	 * decoding.
	 */
	public void setDefaultHexaGroupingSeparator(String groupingSeparator) throws UnsupportedEncodingException{
		this.defaultGroupingSeparator=MetadataServer.hexStringToString(groupingSeparator);
	}
	public String getDefaultDateFormat() {
		return defaultDateFormat;
	}
	public void setDefaultDateFormat(String defaultDateFormat) {
		this.defaultDateFormat = defaultDateFormat;
	}
	
	
	private String numericPaddingChar=MetadataServer.DEFAULT_NUMERIC_PADDING_CHAR;

	public void setHexaNumericPaddingChar(String numericPaddingChar) throws UnsupportedEncodingException {
		this.numericPaddingChar=MetadataServer.hexStringToString(numericPaddingChar);
	}

	public String getNumericPaddingChar() {
		return this.numericPaddingChar;
	}

	String propertyFieldPrefix = "";
	public String getPropertyFieldPrefix() {
		return propertyFieldPrefix;
	}
	public void setPropertyFieldPrefix(String prefix) {
		this.propertyFieldPrefix = prefix;
	}

	int lastLineToSkip;
	public int getLastLineToSkip() {
		return lastLineToSkip;
	}
	public void setLastLineToSkip(int lastLineToSkip) {
		this.lastLineToSkip = lastLineToSkip;
	}
	public boolean isAddDelimiterToAll() {
		return addDelimiterToAll;
	}
	public void setAddDelimiterToAll(boolean addDelimiterToAll) {
		this.addDelimiterToAll = addDelimiterToAll;
	}
	public IgnoreEmptyLines getIgnoreEmptyLines() {
		return ignoreEmptyLines;
	}
	public void setIgnoreEmptyLines(IgnoreEmptyLines ignoreEmptyLines) {
		this.ignoreEmptyLines = ignoreEmptyLines;
	}


}
