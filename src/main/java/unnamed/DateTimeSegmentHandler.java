/*
 * Reads an atom header and, for a CNDA atom, parses its payload as an embedded JPEG to pull out
 * the EXIF date/time, which applyTo then copies into a directory under tag 8192. The payload is
 * scanned for the segment types DefaultSegmentExtractor handles, processed into a fresh
 * DecodeContext, and searched for the main EXIF directory.
 */
package unnamed;

import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.imaging.jpeg.JpegSegmentType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the date/time read from an embedded "CNDA" JPEG block
 *
 */
public class DateTimeSegmentHandler extends AtomHeader {
	public String dateTime;

	public DateTimeSegmentHandler(DataReader reader) throws IOException {
		super(reader);

		parseDateTime(reader);
	}
	
	public void applyTo(TagDirectory dir) {
		if (dateTime != null) {
			dir.setString(8192, dateTime);
		}
	}

	public final void parseDateTime(DataReader reader) throws IOException {
		// The size bounds keep the int cast below from overflowing or going negative. Other atoms
		// read no further bytes here.
		if (type.equals("CNDA") && size <= Integer.MAX_VALUE && size > 0) {
			final JpegSegmentDataHandler handler = new DefaultSegmentExtractor();
			ByteArrayInputStream input = new ByteArrayInputStream(reader.getBytes((int) size));
			Set<JpegSegmentType> segmentTypes = new HashSet<JpegSegmentType>();
			for (JpegSegmentType type : handler.getSegmentTypes()) {
				segmentTypes.add(type);
			}

			JpegSegmentCollection segmentData;
			try {
				segmentData = JpegSegmentScanner.readSegments(new InputStreamSource(input), segmentTypes);
			} catch (JpegProcessingException e) {
				// A payload that can't be scanned leaves dateTime null.
				return;
			}
			final DecodeContext directories = new DecodeContext();
			for (JpegSegmentType type : handler.getSegmentTypes()) {
				handler.processSegments(segmentData.getSegments(type), directories, type);
			}
			BaseDirectory dir = directories.getDirectory(ExifMainDirectory.class);
			if (dir != null) {
				Iterable<ErrorEntry> iterable = dir.getTags();
				// If the tag appears more than once, the last one wins.
				for (ErrorEntry field : iterable) {
					// 306 is the EXIF DateTime tag
					if (field.getCode() == 306) {
						dateTime = field.getDescription();
					}
				}
			}

		}
	}
}
