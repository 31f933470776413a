/*
 * Holds one node of a tree of line filters used while reading a file, and picks the node a row
 * belongs to. Each node keeps filters on the row itself and filters that check the line stored in
 * an ancestor node. determineFilterSet tries this node, then its children sorted by order, then
 * moves up through the parents. Children added with an ancestor level above zero go into a
 * same-line map instead, and setCurrentLine queues them for nextSameLineMetadataFilterSet.
 * nextLine gives back the stored line, either once or split into fixed-width occurrences, and
 * write puts out the parent's line before this node's line.
 */
package com.torrimex.jdbc.driver.file.fileMetadata;

import com.torrimex.jdbc.driver.file.fileManagment.ILineContext;
import com.torrimex.jdbc.driver.file.fileManagment.IReadContext;
import com.torrimex.jdbc.driver.file.tools.Pointer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MetadataFilterSet implements ILineContext {

	public enum TestMode {
		current, ancestor, both
	}

	private final Logger logger = LogManager.getLogger(this.getClass());
	
	 /**
	  * Same-line children, keyed by the name passed to addChildren; they are never searched by
	  * determineFilterSet.
	  */
	 Map<String, MetadataFilterSet> sameLineFilterSet;
	 /**
	  * Working copy of the same-line children, refilled by each setCurrentLine and drained from
	  * the front.
	  */
	 List<MetadataFilterSet> sameLineFilterSetTodo;

	
	private IReadContext readContext;
	public MetadataFilterSet(IReadContext context) {
		this.readContext = context;
	}
	/**
	 * Must be set before addChildren, which reads it to choose between the children map and the
	 * same-line map.
	 */
	int ancestorBaseLevel=0;
	
	public void setAncestorLevel(int level) {
		 ancestorBaseLevel=level;	
	}
	
	List<MetadataFilter> filters = new ArrayList<>();
	List<MetadataFilter> ancestorFilters = new ArrayList<>();

	/**
	 * Keyed by the child's own name, not by the name argument of addChildren, so a second child
	 * with the same name replaces the first.
	 */
	Map<String, MetadataFilterSet> children = new HashMap<String, MetadataFilterSet>();
	String name;
	MetadataFilterSet parent;
	private String currentLine;
	private String uuid;
	/**
	 * Built once, on the first determineFilterSet that falls through to the children, so children
	 * added after that are not in it.
	 */
	List<MetadataFilterSet> childrenOrdred;

	public void setName(String name) {
		this.name = name;		
	}


	public void addChildren(String name, MetadataFilterSet child) {
		child.parent = this;
		if(child.ancestorBaseLevel>0) {
			if(sameLineFilterSet==null) {
				sameLineFilterSet = new HashMap<>();
			}
			this.sameLineFilterSet.put(name, child);
			// A level of 2 resolves getFilterSet(1), which is the grandparent of the child.
			child.sameLineAncestor = this.getFilterSet(child.ancestorBaseLevel-1);
			
		}else {

			this.children.put(child.name, child);
		}
		
		
	}
	public void addFilter(List<MetadataFilter> filters) {
		for (MetadataFilter filter : filters) {
			if(filter.getAncestorLevel()>0) {
				ancestorFilters.add(filter);				
			}else {
				this.filters.add(filter);
			}
		}
	}

	/**
	 * Every filter must pass; with no filters the result is simply the negation of exclusif.
	 */
	public boolean testCurrent(String row, boolean exclusif,  int linePosition, int endPosition) {
		if (!filters.isEmpty()) {
			for (MetadataFilter filter : filters) {
				if (!filter.test(row, linePosition, endPosition)) {
					return false;
				}
			}
			return true;
		} else {
			if(exclusif) {
				return false;
			}
			return true;
		}
	}

	@Override
	public String toString() {
		return "MetadataFilterSet [name=" + name + ", ancestorBaseLevel="+ancestorBaseLevel+", occurenceSize="+occurenceSize+", occurenceNumber="+occurenceNumber+", occurenceStart="+occurenceStart+", filters=" + filters + ", ancestorFilters=" + ancestorFilters + ", \nchildren=" + children
				+ "]";
	}

	public boolean testAncestor(boolean exclusif) {
		if (!ancestorFilters.isEmpty()) {
			for (MetadataFilter filter : ancestorFilters) {
				// Each ancestor filter reads the line and positions last stored in the node that
				// many levels up, and fails if the tree is not that deep.
				MetadataFilterSet fs = getFilterSet(filter.ancestorLevel);
				if(fs==null) {
					return false;
				}
				if (!filter.test(fs.currentLine, fs.startPosition, fs.endPosition))
				{
					return false;
				}
			}
			return true;
		} else {
			if(exclusif) {
				return false;
			}
			return true;
		}
	}
	public boolean testBoth( String row,  boolean exclusif, int linePosition, int endPosition) {
		if(hasFilter()) {
			// Both tests are exclusive here, so a node with only ancestor filters matches only
			// through testAncestor, because testCurrent returns false on its empty list.
			if(testCurrent(row,true,linePosition,endPosition)==false && testAncestor(true)==false) {
				return false;
			}
			return true;
		}else {
			return !exclusif;
		}
	}

	@Override
	public Pointer<String> getLine() {
		return new Pointer<>(currentLine);
	}
	public MetadataFilterSet getFilterSet(int ancestorLevel) {
		// Counts down one level per parent, e.g. level 2 returns the grandparent, or null when the
		// root is reached first.
		if(ancestorLevel==0) {
			return this;
		}
		if(parent!=null) {
			return parent.getFilterSet(ancestorLevel-1);
		}
		return null;
}


	/**
	 * Finds the filter set matching the row: this one, then its children by order, then the parent's.
	 */
	public MetadataFilterSet determineFilterSet( String row, int linePosition, int endPosition) {
		if (testBoth(row,true,linePosition,endPosition)) {
			return this;
		}
		if(childrenOrdred==null) {
			childrenOrdred = new ArrayList<>(this.children.values());
			// Ascending by order; ties keep the HashMap's iteration order.
			Collections.sort(childrenOrdred, (MetadataFilterSet m1, MetadataFilterSet m2) -> Integer.compare(m1.getOrder(),m2.getOrder()));
		}
		for (MetadataFilterSet child : childrenOrdred) {
			if (child.testBoth(row,true,linePosition,endPosition)) {
				return child;
			}
		}
		if (parent != null) {
			// The parent tests itself and all of its children again, including this node, before
			// it climbs further.
			return parent.determineFilterSet(row, linePosition, endPosition);
		} else {
			return null;
		}
	}

	public List<MetadataFilter> getFilters() {
		return filters;
	}

	public boolean hasFilter() {
		if(filters.isEmpty() && ancestorFilters.isEmpty()) {
			return false;
		}
		return true;
	}

	public List<MetadataFilter> getAncestorFilters() {
		return ancestorFilters;
	}

	public int size() {
		// Counts only regular children, not same-line ones.
		if (this.children != null) {
			return this.children.size();
		} else {
			return 0;
		}
	}

	public String getName() {
		return name;
	}

	@Override
	public int getLocalPosition() {
		return lineNumber;
	}

	boolean newLine = true;
	int startPosition;
	int endPosition;
	MetadataFilterSet sameLineAncestor;
	Writer writer;

	public void setCurrentLine(String str, int startPosition, int endPosition) {
		this.currentLine = str;
		this.newLine = true;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		// Clearing uuid and lines makes getUUID and nextLine start fresh for the new line;
		// lineNumber and linePos are not reset here.
		this.uuid = null;
		lines=null;
		if(sameLineFilterSet!=null && sameLineFilterSet.size()>0) {
			this.sameLineFilterSetTodo= new ArrayList<>(sameLineFilterSet.values());
		}
	}

	public MetadataFilterSet nextSameLineMetadataFilterSet() {
		if(this.sameLineFilterSetTodo!=null && !sameLineFilterSetTodo.isEmpty()) {
			MetadataFilterSet ret = this.sameLineFilterSetTodo.get(0);
			sameLineFilterSetTodo.remove(0);
			return ret;
		}
		return null;
	}

	@Override
	public String getUUID() {
		if(uuid==null) {
			// Created lazily, so every caller sees the same id until the next setCurrentLine.
			uuid = UUID.randomUUID().toString();
		}
		return  uuid;
	}

	public void setParent(MetadataFilterSet parent) {
		this.parent = parent;
		
	}

	public void addWriter(BufferedWriter bufferedWriter) {
		this.writer = bufferedWriter;
		
	}
	int precParentLineNumber=-1;
	int lineNumber;
	public void write(Writer writer, String lineTerminator, boolean force) {
		if(this.currentLine !=null) {
			try {
				// The parent is written when forced or when its lineNumber has changed since this
				// node last wrote, and force is passed upward so the whole chain of ancestor lines
				// is written.
				if(force || precParentLineNumber != parent.lineNumber) {
					this.parent.write(writer,lineTerminator,true);
				}
				precParentLineNumber=this.parent.lineNumber;
				writer.write(this.currentLine+lineTerminator);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void write(String lineTerminator) {
		this.write(writer, lineTerminator,false);
		
	}

	/**
	 * Recurses only into the children map, so writers of same-line nodes are not reached from
	 * here.
	 */
	public void closeWriters() throws IOException {
		if(writer!=null) {
			writer.close();
		}
		for (MetadataFilterSet child : children.values()) {
			child.closeWriters();
		}
	}
	long timestampid=  -1;
	@Override
	public String getTimeStampPosition() throws IOException {
		// Joins the read context's start timestamp and the local line number with a dot.
		return this.readContext.startTimeStamp()+"."+this.getLocalPosition();
	}

	public MetadataFilterSet getSameLineAncsetor() {
		return  this.sameLineAncestor;
	}
	
	int occurenceStart = -1, occurenceSize = -1,occurenceNumber = -1;
	String[] lines;
	public void setOccurenceStart(int occurenceStart) {
		this.occurenceStart=occurenceStart;
	}
	public void setOccurenceSize(int occurenceSize) {
		this.occurenceSize=occurenceSize;
	}
	public void setOccurenceNumber(int occurenceNumber) {
		this.occurenceNumber=occurenceNumber;
		
	}
	int linePos=0;
	public String nextLine() {
		// Occurrence mode: with line "HDRaabbcc", start 4 and size 2, the payload is "aabbcc",
		// before is "HDR", and the lines become "HDRaa", "HDRbb" and "HDRcc".
		if(occurenceStart>-1 && occurenceSize>-1) {
			if(lines==null) {
				//else initialise
				String before = null, payload = null, after = null;
				// occurenceStart is 1-based.
				int localOccurenceStart = occurenceStart-1;				
				//extract payload
				if(occurenceNumber > -1 && localOccurenceStart+(occurenceNumber*occurenceSize) < currentLine.length()) {
					payload = currentLine.substring(localOccurenceStart, localOccurenceStart+(occurenceNumber*occurenceSize));								
				}else {
					payload = currentLine.substring(localOccurenceStart);
				}
				//extract other string
				if(localOccurenceStart > 0) {
					before=currentLine.substring(0, localOccurenceStart);
				}
				if(payload.length()+localOccurenceStart < currentLine.length()) {
					after=currentLine.substring(payload.length()+localOccurenceStart);
				}
				//split lines in array
				if(payload!=null) {
					int startIndex=0,endIndex=0;
					// Integer division drops a trailing partial occurrence.
					int size = payload.length()/occurenceSize;
					lines = new String[size];
					for (int i = 0; i < size; i++) {
						startIndex=i*occurenceSize;
						endIndex=(i+1)*occurenceSize;
						String occurrence=payload.substring(startIndex, endIndex);
						if(before!=null && after !=null) {
							lines[i] = before + occurrence + after;
						}else if(before!=null) {
							lines[i] = before + occurrence;
						}else if(after!=null) {
							lines[i] = occurrence + after;
						}else {
							lines[i] = occurrence;
						}
					}
				}
				// Starts at -1 because the loop below pre-increments before reading.
				linePos=-1;
		
			}
			if(lines!=null) {
				String str = null;
				// Skips occurrences rejected by testCurrent, which passes everything when there
				// are no filters, and counts each one returned; null means the occurrences are
				// used up.
				while(str==null && lines.length > ++linePos) {
					str = lines[linePos];
					if(!testCurrent(str, false,startPosition,endPosition)) {
						str=null;
					}else {
						lineNumber++;
					}
				}
				return str;
			}
		}else if(newLine) {
			// Plain mode returns the line only once per setCurrentLine.
			lineNumber++;
			newLine = false;
			return this.currentLine;
		}
		return null;
	}
	public MetadataFilterSet getParent() {
		return parent;
	}
	private int order;
	/**
	 * Sort key for determineFilterSet; lower values are tried first.
	 */
	public void setOrder(int position) {
		order=position;
	}

	public int getOrder() {
		return order;
	}
}
