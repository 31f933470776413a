/*
 * Tests a MetadataFilter against rows. The areas are each operator, ignore case, negation, the
 * substring window set by startsAt and length, line-position bounds (including negative bounds
 * counted from the end), and null rows. test1 checks only the row, while test also takes the line
 * index and the number of lines after it.
 */
package com.torrimex.jdbc.driver.file.fileMetadata;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrimex.jdbc.driver.file.fileMetadata.MetadataFilter.Operator;

import org.junit.jupiter.api.Test;

class MetadataFilterTest {

	static MetadataFilter filter(Operator operator, String test) {
		MetadataFilter filter = new MetadataFilter();
		filter.setOperator(operator);
		filter.setTest(test);
		return filter;
	}

	@Test
	void oneRowAgainstEachOperator() {
		String row = "H001 ACME";
		// No length set: the value runs to the end of the row.
		assertTrue(filter(Operator.StartsWith, "H").test1(row));
		MetadataFilter endsWith = filter(Operator.EndsWith, "acme");
		assertFalse(endsWith.test1(row));
		endsWith.setIgnoreCase(true);
		assertTrue(endsWith.test1(row));
		MetadataFilter code = filter(Operator.Matches, "\\d{3}");
		// Start 2 with length 3 takes 001 from H001 ACME, which matches three digits, so startsAt
		// counts from 1.
		code.setStartsAt(2);
		code.setLength(3);
		assertTrue(code.test1(row));
		MetadataFilter notTrailer = filter(Operator.StartsWith, "T");
		notTrailer.setNot(true);
		assertTrue(notTrailer.test1(row));
		MetadataFilter firstLineOnly = filter(Operator.Equals, "ACME");
		firstLineOnly.setStartsAt(6);
		// The bounds 1 and 1 admit only the first line, which is index 0. Index 1 fails.
		firstLineOnly.setFirstLinePosition(1);
		firstLineOnly.setLastLinePosition(1);
		assertTrue(firstLineOnly.test(row, 0, -1));
		assertFalse(firstLineOnly.test(row, 1, -1));
	}

	@Test
	void negativeLineBoundsCountFromTheEnd() {
		MetadataFilter lastThree = filter(Operator.StartsWith, "");
		// A bound of -3 means the last three lines. Index 7 with 2 lines after it is third from
		// last and passes; index 6 with 3 after is fourth from last and fails. An unknown end (-1)
		// also fails.
		lastThree.setFirstLinePosition(-3);
		assertTrue(lastThree.test("x", 7, 2));
		assertFalse(lastThree.test("x", 6, 3));
		assertFalse(lastThree.test("x", 7, -1));

		MetadataFilter allButLast = filter(Operator.StartsWith, "");
		// A bound of -2 keeps all lines but the last. Index 9 with 0 lines after it fails, while
		// an unknown end passes.
		allButLast.setLastLinePosition(-2);
		assertTrue(allButLast.test("x", 8, 1));
		assertFalse(allButLast.test("x", 9, 0));
		assertTrue(allButLast.test("x", 9, -1));

		MetadataFilter bothNegative = filter(Operator.StartsWith, "");
		bothNegative.setFirstLinePosition(-3);
		bothNegative.setLastLinePosition(-2);
		assertTrue(bothNegative.test("x", 8, 1));
		// With a negative first bound, an unknown end fails even though the last bound alone would
		// let it pass.
		assertFalse(bothNegative.test("x", 8, -1));
	}

	@Test
	void substringAndNullRowRules() {
		MetadataFilter equals = filter(Operator.Equals, "abc");
		equals.setLength(1);
		assertTrue(equals.test1("abcX"));
		equals.setStartsAt(2);
		assertFalse(equals.test1("abcX"));

		MetadataFilter startsWith = filter(Operator.StartsWith, "cd");
		startsWith.setStartsAt(3);
		// The window from column 3 runs past the end of abcd and is cut to cd, so StartsWith cd
		// passes. The row ab is too short to reach column 3 and fails.
		startsWith.setLength(3);
		assertTrue(startsWith.test1("abcd"));
		assertFalse(startsWith.test1("ab"));

		MetadataFilter not = filter(Operator.StartsWith, "T");
		not.setNot(true);
		// A null row fails even when negated, so negation never turns a missing row into a match.
		assertFalse(not.test1(null));
	}
}
