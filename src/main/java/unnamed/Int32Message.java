/*
 * Holds up to eighteen optional 32-bit integers and converts them to and from the protocol buffer
 * wire format through the nano runtime. Each fieldN uses field number N; a null field is skipped
 * by both computeSerializedSize and writeTo, and mergeFrom fills only the fields present in the
 * input. Tags it does not recognise are kept by the base class as unknown data and written back
 * after the known fields, so they survive a parse and re-serialisation.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

/**
 * 注意， 字段需要可为null，以便区分为赋值的与默认值
 */
public final class Int32Message extends ExtendableMessageNano<Int32Message> implements Cloneable {
    /**
     * Field N is encoded with field number N and the varint wire type: int32Field1 = 5 is written
     * as tag byte 8 followed by byte 5.
     */
    public Integer int32Field1 = null;
    public Integer int32Field2 = null;
    public Integer int32Field3 = null;
    public Integer int32Field4 = null;
    public Integer int32Field5 = null;
    public Integer int32Field6 = null;
    public Integer int32Field7 = null;
    public Integer int32Field8 = null;
    public Integer int32Field9 = null;
    public Integer int32Field10 = null;

    public Integer int32Field11 = null;
    public Integer int32Field12 = null;
    public Integer int32Field13 = null;
    public Integer int32Field14 = null;
    public Integer int32Field15 = null;
    public Integer int32Field16 = null;
    public Integer int32Field17 = null;
    public Integer int32Field18 = null;


    /**
     * unknownFieldData starts empty and cachedSize -1 marks the size as not yet computed.
     */
    public Int32Message() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    /**
     * Object.clone copies every field reference, and Integer values cannot change, so the copy and
     * the original may share them; the catch only satisfies the checked exception declared by
     * super.clone.
     */
    @Override
    public final Int32Message clone() {
        try {
            return (Int32Message) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final int computeSerializedSize() {
        // Starts from the size of stored unknown fields and extensions, then adds one term per
        // non-null field.
        int size = super.computeSerializedSize();
        // Each term is tag size plus value size: field 1 with value 300 costs 1 tag byte and 2
        // varint bytes, while any negative value takes 10 value bytes because int32 is
        // sign-extended to 64 bits.
        if (this.int32Field1 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.int32Field1);
        }
        if (this.int32Field2 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.int32Field2);
        }
        if (this.int32Field3 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.int32Field3);
        }
        if (this.int32Field4 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.int32Field4);
        }
        if (this.int32Field5 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.int32Field5);
        }
        if (this.int32Field6 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.int32Field6);
        }
        if (this.int32Field7 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(7, this.int32Field7);
        }
        if (this.int32Field8 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(8, this.int32Field8);
        }
        if (this.int32Field9 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(9, this.int32Field9);
        }
        if (this.int32Field10 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(10, this.int32Field10);
        }

        if (this.int32Field11 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(11, this.int32Field11);
        }
        if (this.int32Field12 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(12, this.int32Field12);
        }
        if (this.int32Field13 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(13, this.int32Field13);
        }
        if (this.int32Field14 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(14, this.int32Field14);
        }
        if (this.int32Field15 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(15, this.int32Field15);
        }
        // Field numbers 16 and above need a two-byte tag, so these terms are one byte larger than
        // for the same value in fields 1 to 15.
        if (this.int32Field16 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(16, this.int32Field16);
        }
        if (this.int32Field17 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(17, this.int32Field17);
        }
        if (this.int32Field18 != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(18, this.int32Field18);
        }
        return size;
    }

    /**
     * Reads tags until the input ends; a field seen twice keeps its last value, and fields absent
     * from the input keep the value they already had, which allows merging into an existing
     * object.
     */
    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // A tag of 0 means the end of the buffer was reached.
                case 0:
                    return this;
                default:
                    // Unrecognised tags are stored for re-emission; when storeUnknownField returns
                    // false, parsing stops and the message read so far is returned.
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                // Each tag is the field number shifted left by 3 with wire type 0, so 8 is field 1
                // and 144 is field 18; a field sent with another wire type gets a different tag
                // and is kept as unknown data.
                case 8:
                    this.int32Field1 = input.readInt32();
                    break;
                case 16:
                    this.int32Field2 = input.readInt32();
                    break;
                case 24:
                    this.int32Field3 = input.readInt32();
                    break;
                case 32:
                    this.int32Field4 = input.readInt32();
                    break;
                case 40:
                    this.int32Field5 = input.readInt32();
                    break;
                case 48:
                    this.int32Field6 = input.readInt32();
                    break;
                case 56:
                    this.int32Field7 = input.readInt32();
                    break;
                case 64:
                    this.int32Field8 = input.readInt32();
                    break;
                case 72:
                    this.int32Field9 = input.readInt32();
                    break;
                case 80:
                    this.int32Field10 = input.readInt32();
                    break;
                case 88:
                    this.int32Field11 = input.readInt32();
                    break;
                case 96:
                    this.int32Field12 = input.readInt32();
                    break;
                case 104:
                    this.int32Field13 = input.readInt32();
                    break;
                case 112:
                    this.int32Field14 = input.readInt32();
                    break;
                case 120:
                    this.int32Field15 = input.readInt32();
                    break;
                case 128:
                    this.int32Field16 = input.readInt32();
                    break;
                case 136:
                    this.int32Field17 = input.readInt32();
                    break;
                case 144:
                    this.int32Field18 = input.readInt32();
                    break;


            }
        }
    }

    /**
     * Writes the non-null fields in ascending field-number order, matching the terms summed in
     * computeSerializedSize.
     */
    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.int32Field1 != null) {
            output.writeInt32(1, this.int32Field1);
        }
        if (this.int32Field2 != null) {
            output.writeInt32(2, this.int32Field2);
        }
        if (this.int32Field3 != null) {
            output.writeInt32(3, this.int32Field3);
        }
        if (this.int32Field4 != null) {
            output.writeInt32(4, this.int32Field4);
        }
        if (this.int32Field5 != null) {
            output.writeInt32(5, this.int32Field5);
        }
        if (this.int32Field6 != null) {
            output.writeInt32(6, this.int32Field6);
        }
        if (this.int32Field7 != null) {
            output.writeInt32(7, this.int32Field7);
        }
        if (this.int32Field8 != null) {
            output.writeInt32(8, this.int32Field8);
        }
        if (this.int32Field9 != null) {
            output.writeInt32(9, this.int32Field9);
        }
        if (this.int32Field10 != null) {
            output.writeInt32(10, this.int32Field10);
        }
        if (this.int32Field11 != null) {
            output.writeInt32(11, this.int32Field11);
        }
        if (this.int32Field12 != null) {
            output.writeInt32(12, this.int32Field12);
        }
        if (this.int32Field13 != null) {
            output.writeInt32(13, this.int32Field13);
        }
        if (this.int32Field14 != null) {
            output.writeInt32(14, this.int32Field14);
        }
        if (this.int32Field15 != null) {
            output.writeInt32(15, this.int32Field15);
        }
        if (this.int32Field16 != null) {
            output.writeInt32(16, this.int32Field16);
        }
        if (this.int32Field17 != null) {
            output.writeInt32(17, this.int32Field17);
        }
        if (this.int32Field18 != null) {
            output.writeInt32(18, this.int32Field18);
        }
        // Unknown fields and extensions are appended after the known fields rather than at their
        // original positions.
        super.writeTo(output);
    }
}
