/*
 * Reads a box header: a 32-bit size, a four-character type, a 64-bit size when the stored size is
 * 1, and a 16-character user type for uuid boxes.
 */
package unnamed;

import java.io.IOException;
import com.drew.lang.SequentialReader;

/**
 * A box header: its size, type and optional user type.
 */
public class BoxHeader {
	
	/** The size of this box */
	public long size;
	/** The four-character type of this box */
	public String type;
	/** The user-defined description of this box (for values of type = 'uuid') */
	public String userType;

	public BoxHeader(BoxHeader header) {
		this.size = header.size;
		this.type = header.type;
		this.userType = header.userType;
	}
	
	/**
	 * Initializes the Box details, using the given {@link DataReader}
	 * 
	 * @param reader the DataReader from which to read the Box meta-data
	 * @throws IOException
	 */
	public BoxHeader(SequentialReader reader) throws IOException {
		size = reader.getUInt32();
		type = reader.getString(4);
		// check for a 64-bit box
		if (size == 1) {
			size = reader.getInt64();
		} else if (size == 0) {
			// A stored size of 0 is kept as -1, so callers must check for a negative size.
			size = -1;
		}
		// check for a user type
		if (type.equals("uuid")) {
			userType = reader.getString(16);
		}
	}
}
