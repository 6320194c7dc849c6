package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * A simple utility class for writing strings as comma-separated values in a single
 * row to a textual stream.
 */
public class CsvWriter {
	/**
	 * Writes the specified entries as a single comma-separated record to the
	 * specified writer, without quoting.
	 * 
	 * @param writer
	 *            the writer to write to
	 * @param items
	 *            the entries to write
	 * @throws IOException
	 *             on failure of writing to the writer
	 */
	public static void writeRow(final Writer writer, final List<String> items) throws IOException {
		// A space means default for both: comma separator, no wrapping quotes.
		writeRowDelimited(writer, items, ',', ' ');
	}

	/**
	 * Quotes the specified value by doubling contained quotes, if they are contained.
	 *
	 * @param value value to quote
	 * @return quoted value
	 */
	private static String escapeQuotes(String value) {
		// A null value throws NullPointerException here. Example: say "hi" becomes say ""hi"".
		if(value.contains("\"")) {
			return value.replace("\"", "\"\"");
		} else {
			return value;
		}
	}

	/**
	 * Writes the specified entries as a single record to the specified writer,
	 * using the specified separator character.
	 *
	 * @param writer
	 *            the writer to write to
	 * @param items
	 *            the entries to write
	 * @param separator
	 *            the symbol to use to separate entries, if {@code ' '} then
	 *            comma is used instead
	 * @param usedQuotationMarks
	 *            the quotation mark wrapped around each entry, if {@code ' '}
	 *            then entries are not wrapped
	 * @throws IOException
	 *             on failure of writing to the writer
	 */
	private static void writeRowDelimited(final Writer writer, final List<String> items, char separator, char usedQuotationMarks) throws IOException {
		// A space can therefore never be the separator or the quotation mark, since it marks the
		// default.
		if (separator == ' ') {
			separator = ',';
		}
		boolean first = true;
		StringBuilder sb = new StringBuilder();
		for (final String item : items) {
			if (!first) {
				sb.append(separator);
			}
			if (usedQuotationMarks == ' ') {
				// no quotation marks: only double the contained quotes
				sb.append(escapeQuotes(item));
			} else {
				sb.append(usedQuotationMarks).append(escapeQuotes(item)).append(usedQuotationMarks);
			}

			first = false;
		}
		// Each row ends with a bare \n, and an empty list writes only that newline. The row is
		// built in full, then passed to the writer in one append.
		sb.append("\n");
		writer.append(sb.toString());
	}
}
