/*
 * Builds a small tree of filter sets: header and trailer under a root, and detail under header. It
 * then reads the input file line by line and sends each line through the tree. The search for each
 * line starts from the set that took the previous line, and `current` carries that set across
 * iterations. Each matched set is drained through nextLine to stdout. Only the detail set has a
 * writer, and a line terminator is written after each detail line.
 */
import com.torrimex.jdbc.driver.file.fileManagment.IReadContext;
import com.torrimex.jdbc.driver.file.fileMetadata.MetadataFile;
import com.torrimex.jdbc.driver.file.fileMetadata.MetadataFilter;
import com.torrimex.jdbc.driver.file.fileMetadata.MetadataFilterSet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Routes each line of a file of header (H), detail (D) and trailer (T) records through a tree of
 * filter sets, prints the lines each set returns, and writes each detail line after its header
 * into <output folder>/detail.txt.
 */
public class SplitFile {

	/**
	 * Gives the new set a single StartsWith filter on the prefix and registers it under parent by
	 * name. The set is returned so callers can hang children or writers on it.
	 */
	static MetadataFilterSet set(IReadContext context, MetadataFilterSet parent, String name, int order, String startsWith) {
		MetadataFilter filter = new MetadataFilter();
		filter.setOperator(MetadataFilter.Operator.StartsWith);
		filter.setTest(startsWith);
		MetadataFilterSet set = new MetadataFilterSet(context);
		set.setName(name);
		set.setOrder(order);
		set.addFilter(List.of(filter));
		parent.addChildren(name, set);
		return set;
	}

	public static void main(String[] args) throws Exception {
		MetadataFile layout = new MetadataFile(null);
		layout.setHexaLineSeparator("0A");
		// The hex setting is decoded to the terminator that is written after each detail line.
		String lineTerminator = layout.getLineSeparator();

		long start = System.currentTimeMillis();
		// The start time is captured once, so every set built on this context shares the same
		// timestamp base.
		IReadContext context = () -> start;
		MetadataFilterSet root = new MetadataFilterSet(context);
		root.setName("root");
		MetadataFilterSet header = set(context, root, "header", 1, "H");
		MetadataFilterSet detail = set(context, header, "detail", 1, "D");
		// MetadataFilterSetTest shows that with start 4 and size 2, a line like D02ddee comes out
		// as D02dd and then D02ee.
		detail.setOccurenceStart(4);
		detail.setOccurenceSize(2);
		set(context, root, "trailer", 2, "T");

		// args[0] is the input file and args[1] the output folder; the folder and any missing
		// parents are created.
		Path output = Files.createDirectories(Path.of(args[1]));
		detail.addWriter(Files.newBufferedWriter(output.resolve("detail.txt")));

		List<String> lines = Files.readAllLines(Path.of(args[0]));
		MetadataFilterSet current = root;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			// Counts the lines left after this one, so the last line gets 0.
			int endPosition = lines.size() - 1 - i;
			// A null result means no set reachable from current matched the line; current then
			// stays as it was.
			MetadataFilterSet found = current.determineFilterSet(line, i, endPosition);
			if (found == null) {
				System.out.println("no set for line " + (i + 1));
				continue;
			}
			current = found;
			// Must run before nextLine, which returns null once the line's output is used up.
			current.setCurrentLine(line, i, endPosition);
			for (String routed = current.nextLine(); routed != null; routed = current.nextLine()) {
				System.out.println(current.getName() + " " + current.getTimeStampPosition() + " " + routed);
			}
			if (current == detail) {
				detail.write(lineTerminator);
			}
		}
		// Called on root; in MetadataFilterSetTest, this flushes the writer attached to a
		// grandchild.
		root.closeWriters();
	}
}
