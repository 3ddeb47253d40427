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
import com.drew.lang.SequentialReader;
import com.drew.metadata.mov.atoms.Atom;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.imaging.jpeg.JpegSegmentMetadataReader;
import com.drew.metadata.exif.ExifReader;
import com.drew.imaging.jpeg.JpegSegmentData;
import com.drew.imaging.jpeg.JpegSegmentReader;
import com.drew.lang.StreamReader;
import com.drew.metadata.exif.ExifIFD0Directory;

/**
 * Holds the date/time read from an embedded "CNDA" JPEG block
 *
 */
public class DateTimeSegmentHandler extends Atom {
	public String dateTime;

	public DateTimeSegmentHandler(SequentialReader reader) throws IOException {
		super(reader);

		parseDateTime(reader);
	}
	
	public void applyTo(Directory dir) {
		if (dateTime != null) {
			dir.setString(8192, dateTime);
		}
	}

	public final void parseDateTime(SequentialReader reader) throws IOException {
		// The size bounds keep the int cast below from overflowing or going negative. Other atoms
		// read no further bytes here.
		if (type.equals("CNDA") && size <= Integer.MAX_VALUE && size >= 8) {
			final JpegSegmentMetadataReader handler = new ExifReader();
			ByteArrayInputStream input = new ByteArrayInputStream(reader.getBytes((int) (size - 8)));
			Set<JpegSegmentType> segmentTypes = new HashSet<JpegSegmentType>();
			for (JpegSegmentType type : handler.getSegmentTypes()) {
				segmentTypes.add(type);
			}

			JpegSegmentData segmentData;
			try {
				segmentData = JpegSegmentReader.readSegments(new StreamReader(input), segmentTypes);
			} catch (JpegProcessingException e) {
				// A payload that can't be scanned leaves dateTime null.
				return;
			}
			final Metadata directories = new Metadata();
			for (JpegSegmentType type : handler.getSegmentTypes()) {
				handler.readJpegSegments(segmentData.getSegments(type), directories, type);
			}
			Directory dir = directories.getFirstDirectoryOfType(ExifIFD0Directory.class);
			if (dir != null) {
				Iterable<Tag> iterable = dir.getTags();
				// If the tag appears more than once, the last one wins.
				for (Tag field : iterable) {
					// 306 is the EXIF DateTime tag
					if (field.getTagType() == 306) {
						dateTime = field.getDescription();
					}
				}
			}

		}
	}
}
