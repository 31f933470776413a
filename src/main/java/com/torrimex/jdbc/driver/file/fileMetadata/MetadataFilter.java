/*
 * Decides whether one row of text passes a filter. test first checks the row's place against
 * optional first and last line bounds. test1 then rejects null rows and applies the not flag to
 * the result of testValue. testValue compares a window of the row against test using operator,
 * with optional case folding.
 */
package com.torrimex.jdbc.driver.file.fileMetadata;

public class MetadataFilter {


	public enum Operator {
		Equals, StartsWith, EndsWith, Matches
	}
	boolean not;
	public boolean isNot() {
		return not;
	}
	public void setNot(boolean not) {
		this.not = not;
	}
	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}
	public String getTest() {
		return test;
	}
	public void setTest(String test) {
		this.test = test;
	}
	public Operator getOperator() {
		return operator;
	}
	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public void setLastLinePosition(int lastLinePosition) {
		this.lastLinePosition=lastLinePosition;
	}
	
	public void setFirstLinePosition(int firstLinePosition) {
		this.firstLinePosition=firstLinePosition;
	}
	
	private int lastLinePosition=0;
	private int firstLinePosition=0; 
	String test;
	Operator operator;
	boolean ignoreCase;
	int startsAt=0;
	int length=-1;
	int ancestorLevel=0;




	/**
	 * Takes a 1-based column: 3 stores startsAt 2, and values below 1 mean the start of the row.
	 */
	public void setStartsAt(int position) {
		if (position<1) {
			startsAt=0;
		} else {
			startsAt=position-1;
		}

	}
	public int getAncestorLevel() {
		return ancestorLevel;
	}
	public void setAncestorLevel(int ancestorLevel) {
		this.ancestorLevel = ancestorLevel;
	}
	public void setLength(int value) {
		if (value==-1) {
			length = -1;
		} else {
			length = value;
		}
	}

	public boolean test(String row, int linePosition, int endPosition) {

		// Positive bounds are 1-based, while linePosition is 0-based: firstLinePosition 3 rejects
		// linePosition 0 and 1, and lastLinePosition 5 rejects linePosition 5 and above. Negative
		// bounds count from the end through -(endPosition+1), so endPosition 0 gives -1. With
		// firstLinePosition -2, endPosition 0 and 1 pass and 2 is rejected.
		if (firstLinePosition>0) {
			if (linePosition+1 < firstLinePosition) {
				return false;
			}
		} else if (firstLinePosition<0) {
			if (endPosition==-1 || ((-1)*(endPosition+1))<firstLinePosition  ) {
				return false;
			}
		}

		if (lastLinePosition>0) {
			if (linePosition+1> lastLinePosition) {
				return false;
			}
		} else    if (lastLinePosition<0) {

			// An endPosition of -1 fails a negative first bound. It passes a negative last bound
			// when the first bound is not negative. With lastLinePosition -2, endPosition 0 is
			// rejected and 1 passes.
			if (firstLinePosition>=0) {
				if (endPosition!=-1 && ((-1)*(endPosition+1))>lastLinePosition  ) {
					return false;
				}
			} else { 
				if (endPosition==-1 || (((-1)*(endPosition+1))>lastLinePosition  )) {
					return false;
				}
			} 
		} 
		return test1(row);
	}

	public boolean test1(String row) {
			if (row != null) {
				boolean result = testValue(row);
				if (not) {
					return !result;
				} else {
					return result;
				}
			}
		// A null row fails even when not is set.
		return false;
	}

	private boolean testValue(String str) {

		// With no test string every row matches, so test1 returns true, or false when not is set.
		if (test != null) {

			String value;
			// Only the three pattern operators cut a window. For "ABCDEFG" with startsAt 2, length
			// 3 gives "CDE", and a length too long for the row falls back to "CDEFG". A startsAt
			// past the end fails the row.
			switch (operator) {
			case Matches:
			case EndsWith:
			case StartsWith:
				if (startsAt > 0 || length != -1) {
					// subString
					if (length != -1 && startsAt + length <= str.length()) {
						value = str.substring(startsAt, startsAt + length);
					} else {
						if (startsAt < str.length()) {
							value = str.substring(startsAt);
						} else {
							value = null;
						}
					}
				} else {
					value = str;
				}
				break;
			default:
				value = str;
			}

			if (value == null) {
				return false;
			}

			switch (operator) {
			case Equals:
				// Equals ignores length and the window: it compares test.length() characters of
				// the row from startsAt. So "ABCDEF" with startsAt 2 and test "CD" is true.
				return str.regionMatches(ignoreCase, startsAt, test, 0, test.length());
			case StartsWith:

				if (ignoreCase) {
					return value.toLowerCase().startsWith(test.toLowerCase());
				} else {

					return value.startsWith(test);
				}

			case EndsWith:

				if (ignoreCase) {
					return value.toLowerCase().endsWith(test.toLowerCase());
				} else {

					return value.endsWith(test);
				}
			

			case Matches:
				// The whole window must match the regex, and ignoreCase is not applied. If test is
				// set but operator is null, the first switch throws NullPointerException.
				return value.matches(test);


			}

			return false;

		}

		return true;
	}
	
	@Override
	public String toString() {
		return "MetadataFilter [ancestorLevel=" + ancestorLevel + ", ignoreCase=" + ignoreCase + ", length=" + length
				+ ", not=" + not + ", operator=" + operator + ", startsAt=" + startsAt + ", test=" + test + "]";
	}
	public int getLastLinePosition() {
		return lastLinePosition;
	}
	public int getFirstLinePosition() {
		return firstLinePosition;
	}
	

}
