/*
 * Covers several behaviours of MetadataFilterSet: routing each line from the current set through a
 * parent/child tree; slicing a line into fixed-width occurrences and dropping the ones whose
 * filters fail; handing out same-line child sets once per line; writing lines after their parent
 * chain; and the per-line context values. Sets are built on a fixed start time, so timestamps in
 * the assertions are predictable.
 */
package com.torrimex.jdbc.driver.file.fileMetadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.torrimex.jdbc.driver.file.fileMetadata.MetadataFilter.Operator;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.List;

import org.junit.jupiter.api.Test;

class MetadataFilterSetTest {

	/**
	 * When parent is null, the set stays a root. Otherwise it is registered under the parent by
	 * name.
	 */
	static MetadataFilterSet set(MetadataFilterSet parent, String name, int order, MetadataFilter... filters) {
		MetadataFilterSet set = new MetadataFilterSet(() -> 1700000000000L);
		set.setName(name);
		set.setOrder(order);
		set.addFilter(List.of(filters));
		if (parent != null) {
			parent.addChildren(name, set);
		}
		return set;
	}

	/**
	 * Builds a root with no filters at order 0. Here start is the 1-based column where slicing
	 * begins, size is the width of each slice, and number is the count of slices expected.
	 */
	static MetadataFilterSet occurrences(int start, int size, int number) {
		MetadataFilterSet set = set(null, "occurrences", 0);
		set.setOccurenceStart(start);
		set.setOccurenceSize(size);
		set.setOccurenceNumber(number);
		return set;
	}

	@Test
	void routesEachLineThroughTheTree() {
		MetadataFilterSet root = set(null, "root", 0);
		MetadataFilterSet header = set(root, "header", 1, MetadataFilterTest.filter(Operator.StartsWith, "H"));
		set(header, "detail", 1, MetadataFilterTest.filter(Operator.StartsWith, "D"));
		MetadataFilter onSecondHeader = MetadataFilterTest.filter(Operator.StartsWith, "H002");
		// Ancestor level 1 makes the filter look one level up. The expected results send N note to
		// note only after header H002, although N note itself does not start with H002.
		onSecondHeader.setAncestorLevel(1);
		set(header, "note", 2, onSecondHeader);
		set(root, "trailer", 2, MetadataFilterTest.filter(Operator.StartsWith, "T"));

		String[] lines = { "H001 ACME", "D01aabb", "X", "T99", "H002 BETA", "D03cc", "N note" };
		// The lines trace as follows. X matches nothing, so current stays on detail. T99 is then
		// found from detail as root's trailer, and H002 is found from trailer as header, so the
		// search reaches beyond the current set's own children.
		String[] expected = { "header", "detail", null, "trailer", "header", "detail", "note" };
		MetadataFilterSet current = root;
		for (int i = 0; i < lines.length; i++) {
			MetadataFilterSet found = current.determineFilterSet(lines[i], i, lines.length - 1 - i);
			assertEquals(expected[i], found == null ? null : found.getName(), lines[i]);
			if (found != null) {
				found.setCurrentLine(lines[i], i, lines.length - 1 - i);
				current = found;
			}
		}
	}

	@Test
	void splitsALineIntoOccurrencesAndSkipsFailingOnes() {
		// The filter reads the slice at column 4 and rejects it when it equals 00.
		MetadataFilter notZero = MetadataFilterTest.filter(Operator.Equals, "00");
		notZero.setStartsAt(4);
		notZero.setNot(true);
		MetadataFilterSet set = occurrences(4, 2, 3);
		set.addFilter(List.of(notZero));
		// HDRaa00ccTL slices into aa, 00 and cc at columns 4 to 9, leaving HDR before and TL
		// after. The prefix and suffix wrap each kept slice, and the 00 slice is dropped.
		// getLocalPosition is then 2, the count of lines handed out.
		set.setCurrentLine("HDRaa00ccTL", 0, 0);
		assertEquals("HDRaaTL", set.nextLine());
		assertEquals("HDRccTL", set.nextLine());
		assertNull(set.nextLine());
		assertEquals(2, set.getLocalPosition());
	}

	@Test
	void aLineWithFewerOccurrencesThanTheirNumberKeepsTheRest() {
		MetadataFilterSet set = occurrences(4, 2, 3);
		// D02ddee has room for only two of the three slices. Nothing follows them, so each result
		// is just the prefix plus one slice.
		set.setCurrentLine("D02ddee", 0, 0);
		assertEquals("D02dd", set.nextLine());
		assertEquals("D02ee", set.nextLine());
		assertNull(set.nextLine());
	}

	@Test
	void handsOutSameLineSetsOncePerLine() {
		MetadataFilterSet header = set(null, "header", 0);
		// A child with ancestor level 1 is offered as a same-line set: once per current line, and
		// again after the next setCurrentLine. It points back to header as its same-line ancestor.
		MetadataFilterSet amounts = new MetadataFilterSet(null);
		amounts.setAncestorLevel(1);
		header.addChildren("amounts", amounts);
		header.setCurrentLine("H001", 0, 1);
		assertSame(amounts, header.nextSameLineMetadataFilterSet());
		assertNull(header.nextSameLineMetadataFilterSet());
		assertSame(header, amounts.getSameLineAncsetor());
		header.setCurrentLine("H002", 1, 0);
		assertSame(amounts, header.nextSameLineMetadataFilterSet());
	}

	@Test
	void writesEachLineAfterItsParentChain() throws Exception {
		MetadataFilterSet root = set(null, "root", 0);
		MetadataFilterSet header = set(root, "header", 1);
		MetadataFilterSet detail = set(header, "detail", 1);
		StringWriter out = new StringWriter();
		detail.addWriter(new BufferedWriter(out));
		String[][] lines = { { "H001", "D01", "D02" }, { "H002", "D03" } };
		for (String[] group : lines) {
			// Only detail has a writer and only detail.write is called, yet the expected text
			// shows each header line written ahead of its details.
			header.setCurrentLine(group[0], 0, -1);
			header.nextLine();
			for (int i = 1; i < group.length; i++) {
				detail.setCurrentLine(group[i], 0, -1);
				detail.nextLine();
				detail.write("\n");
			}
		}
		// BufferedWriter keeps text until it is flushed or closed, so without this call out would
		// still be empty.
		root.closeWriters();
		assertEquals("H001\nD01\nD02\nH002\nD03\n", out.toString());
	}

	@Test
	void givesTheLineContext() throws Exception {
		MetadataFilterSet set = set(null, "header", 0);
		set.setCurrentLine("H001", 0, 1);
		String uuid = set.getUUID();
		assertEquals("H001", set.getLine().get());
		// The UUID stays the same within one line and changes when the next line is set.
		assertEquals(uuid, set.getUUID());
		// With no slicing, nextLine gives back the whole line once and then null.
		assertEquals("H001", set.nextLine());
		assertNull(set.nextLine());
		assertEquals(1, set.getLocalPosition());
		// The value is the start time in milliseconds, a dot, and the local position:
		// 1700000000000.1.
		assertEquals("1700000000000.1", set.getTimeStampPosition());
		set.setCurrentLine("H002", 1, 0);
		assertNotEquals(uuid, set.getUUID());
	}
}
