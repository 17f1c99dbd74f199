/*
 * Defines three message types with fixed scalar and byte fields, plus an envelope, Mass, that
 * holds at most one of them at a time as its payload. Each message writes its fields as tagged
 * varints or length-prefixed bytes in writeTo. It counts the same bytes in computeSerializedSize
 * and reads them back in mergeFrom by switching on the raw tag, so all three methods must agree on
 * field numbers and wire types. Mass writes its chosen payload as a nested, length-prefixed
 * message, and its payload case decides which cast applies. Unrecognised fields read by mergeFrom
 * are kept by the base class and written after the known ones.
 */
package com.xiaomi.wear.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public interface MassProtos
{
	/**
	 * Request message with a data type, an identifier in bytes and a total length, which are
	 * always written, and a compression-mode value that is written only when nonzero.
	 */
	public static final class PrepareRequest
		extends ExtendableMessageNano<PrepareRequest>
	{
		/**
		 * Volatile so that the double-checked lazy initialisation in emptyArray publishes the
		 * array safely to other threads.
		 */
		private static volatile PrepareRequest[] _emptyArray;

		/**
		 * Returns one shared zero-length array, created under the library's common init lock on
		 * first use, so later calls allocate nothing.
		 */
		public static PrepareRequest[] emptyArray() {
			// Lazily initializes the empty array
			if (_emptyArray == null) {
				synchronized (
						InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new PrepareRequest[0];
					}
				}
			}
			return _emptyArray;
		}

		public int dataType;
		public byte[] dataId;
		public int dataLength;
		public int supportCompressMode;
		public PrepareRequest() {
			clear();
		}

		/**
		 * Restores every field to its default and drops stored unknown fields. A cachedSize of -1
		 * marks the size as not yet computed, so it is recomputed on next use. Returns this for
		 * chaining.
		 */
		public PrepareRequest clear() {
			dataType = 0;
			dataId = WireFormatNano.EMPTY_BYTES;
			dataLength = 0;
			supportCompressMode = 0;
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException {
			// Fields 1 to 3 are written unconditionally, so they appear on the wire even when zero
			// or empty.
			output.writeUInt32(
					1, this.dataType);
			output.writeBytes(
					2, this.dataId);
			output.writeUInt32(
					3, this.dataLength);
			// Field 4 is left out when zero; a reader then keeps its default of 0, so the value
			// round-trips either way.
			if (this.supportCompressMode != 0) {
				output.writeUInt32(
						4, this.supportCompressMode);
			}
			super.writeTo(output);
		}
		@Override
		protected int computeSerializedSize() {
			// Starts from the unknown-field bytes counted by the base class and adds each field
			// exactly as writeTo emits it, under the same conditions. Example: dataType 1, a
			// 3-byte dataId, dataLength 100 and mode 0 give 2 + 5 + 2 = 9 bytes.
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano
					.computeUInt32Size(
							1, this.dataType);
			size += CodedOutputByteBufferNano
					.computeBytesSize(
							2, this.dataId);
			size += CodedOutputByteBufferNano
					.computeUInt32Size(
							3, this.dataLength);
			if (this.supportCompressMode != 0) {
				size += CodedOutputByteBufferNano
						.computeUInt32Size(
								4, this.supportCompressMode);
			}
			return size;
		}
		@Override
		public PrepareRequest mergeFrom(
				CodedInputByteBufferNano input)
				throws java.io.IOException {
			// Each tag is the field number shifted left three bits plus the wire type: 8 is field
			// 1 as a varint, 18 is field 2 length-delimited, 24 is field 3 and 32 is field 4.
			// readTag returns 0 at end of input, which ends the loop. A repeated field number
			// overwrites the earlier value.
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 8: {
						this.dataType = input.readUInt32();
						break;
					}
					case 18: {
						this.dataId = input.readBytes();
						break;
					}
					case 24: {
						this.dataLength = input.readUInt32();
						break;
					}
					case 32: {
						this.supportCompressMode = input.readUInt32();
						break;
					}
					default: {
						// Unrecognised tags are skipped and kept by the base class; a false result
						// ends the parse and returns what was read so far.
						if (!super.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					}
				}
			}
		}

		/**
		 * Parses a whole byte array into a fresh message; malformed input raises
		 * InvalidProtocolBufferNanoException.
		 */
		public static PrepareRequest parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(
					new PrepareRequest(),
					data);
		}
		/**
		 * Runs mergeFrom on a new instance, reading until the input ends or a stopping tag is met.
		 */
		public static PrepareRequest parseFrom(
				CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new PrepareRequest().mergeFrom(input);
		}
	}

	/**
	 * Reply message that carries an identifier and a status code, plus three optional numbers for
	 * compression mode, remaining length and slice length.
	 */
	public static final class PrepareResponse
		extends ExtendableMessageNano<PrepareResponse>
	{
		private static volatile PrepareResponse[] _emptyArray;

		public static PrepareResponse[] emptyArray() {
			// Lazily initializes the empty array
			if (_emptyArray == null) {
				synchronized (
						InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new PrepareResponse[0];
					}
				}
			}
			return _emptyArray;
		}

		public byte[] dataId;
		public int prepareStatus;
		public int selectCompressMode;
		public int remainedDataLength;
		public int expectedSliceLength;
		public PrepareResponse() {
			clear();
		}

		public PrepareResponse clear() {
			dataId = WireFormatNano.EMPTY_BYTES;
			prepareStatus = 0;
			selectCompressMode = 0;
			remainedDataLength = 0;
			expectedSliceLength = 0;
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException {
			output.writeBytes(
					1, this.dataId);
			// The status is always written, as a signed varint in field 2; the other three numeric
			// fields follow only when nonzero.
			output.writeInt32(
					2, this.prepareStatus);
			if (this.selectCompressMode != 0) {
				output.writeUInt32(
						3, this.selectCompressMode);
			}
			if (this.remainedDataLength != 0) {
				output.writeUInt32(
						4, this.remainedDataLength);
			}
			if (this.expectedSliceLength != 0) {
				output.writeUInt32(
						5, this.expectedSliceLength);
			}
			super.writeTo(output);
		}
		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			// Mirrors writeTo field by field, including the three nonzero conditions, so the two
			// stay in step.
			size += CodedOutputByteBufferNano
					.computeBytesSize(
							1, this.dataId);
			size += CodedOutputByteBufferNano
					.computeInt32Size(
							2, this.prepareStatus);
			if (this.selectCompressMode != 0) {
				size += CodedOutputByteBufferNano
						.computeUInt32Size(
								3, this.selectCompressMode);
			}
			if (this.remainedDataLength != 0) {
				size += CodedOutputByteBufferNano
						.computeUInt32Size(
								4, this.remainedDataLength);
			}
			if (this.expectedSliceLength != 0) {
				size += CodedOutputByteBufferNano
						.computeUInt32Size(
								5, this.expectedSliceLength);
			}
			return size;
		}
		@Override
		public PrepareResponse mergeFrom(
				CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 10: {
						this.dataId = input.readBytes();
						break;
					}
					// Only status values 0 to 10 and 255 are accepted. Any other value read from
					// field 2 is discarded, and the field keeps what it had, which is 0 after
					// clear.
					case 16: {
						int value = input.readInt32();
						switch (value) {
							case 255:
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10: {
								this.prepareStatus = value;
								break;
							}
						}
						break;
					}
					case 24: {
						this.selectCompressMode = input.readUInt32();
						break;
					}
					case 32: {
						this.remainedDataLength = input.readUInt32();
						break;
					}
					case 40: {
						this.expectedSliceLength = input.readUInt32();
						break;
					}
					default: {
						if (!super.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					}
				}
			}
		}

		public static PrepareResponse parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(
					new PrepareResponse(),
					data);
		}
		public static PrepareResponse parseFrom(
				CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new PrepareResponse().mergeFrom(input);
		}
	}

	/**
	 * Control message carrying an operation code plus a type and an identifier; all three fields
	 * are always written.
	 */
	public static final class MassControl
		extends ExtendableMessageNano<MassControl>
	{
		private static volatile MassControl[] _emptyArray;

		public static MassControl[] emptyArray() {
			// Lazily initializes the empty array
			if (_emptyArray == null) {
				synchronized (
						InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new MassControl[0];
					}
				}
			}
			return _emptyArray;
		}

		/**
		 * Operation codes that mergeFrom accepts; any other value on the wire is dropped.
		 */
		public static final int PAUSE = 1;
		public static final int CANCEL = 2;
		public static final int ERROR = 3;
		public int op;
		public int dataType;
		public byte[] dataId;
		public MassControl() {
			clear();
		}

		public MassControl clear() {
			// The operation defaults to 1 (PAUSE), not 0, so a fresh or cleared message already
			// holds an accepted code.
			op = 1;
			dataType = 0;
			dataId = WireFormatNano.EMPTY_BYTES;
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException {
			output.writeInt32(
					1, this.op);
			output.writeUInt32(
					2, this.dataType);
			output.writeBytes(
					3, this.dataId);
			super.writeTo(output);
		}
		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			// Example: op 2, dataType 0 and an empty dataId give 2 + 2 + 2 = 6 bytes, since the
			// empty bytes field still costs a tag and a zero length.
			size += CodedOutputByteBufferNano
					.computeInt32Size(
							1, this.op);
			size += CodedOutputByteBufferNano
					.computeUInt32Size(
							2, this.dataType);
			size += CodedOutputByteBufferNano
					.computeBytesSize(
							3, this.dataId);
			return size;
		}
		@Override
		public MassControl mergeFrom(
				CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					case 8: {
						// Values outside 1 to 3 are ignored, leaving op at its prior value.
						int value = input.readInt32();
						switch (value) {
							case 1:
							case 2:
							case 3: {
								this.op = value;
								break;
							}
						}
						break;
					}
					case 16: {
						this.dataType = input.readUInt32();
						break;
					}
					case 26: {
						this.dataId = input.readBytes();
						break;
					}
					default: {
						if (!super.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					}
				}
			}
		}

		public static MassControl parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(
					new MassControl(),
					data);
		}
		public static MassControl parseFrom(
				CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new MassControl().mergeFrom(input);
		}
	}

	/**
	 * Envelope holding at most one of the three messages, selected by payloadCase_.
	 */
	public static final class Mass
		extends ExtendableMessageNano<Mass>
	{
		private static volatile Mass[] _emptyArray;

		public static Mass[] emptyArray() {
			// Lazily initializes the empty array
			if (_emptyArray == null) {
				synchronized (
						InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new Mass[0];
					}
				}
			}
			return _emptyArray;
		}

		public static final int PREPARE_REQUEST_FIELD_NUMBER = 1;
		public static final int PREPARE_RESPONSE_FIELD_NUMBER = 2;
		public static final int MASS_CONTROL_FIELD_NUMBER = 3;
		public static final int PREPARE = 0;
		public static final int CONTROL = 1;
		/**
		 * payload_ holds the current message and payloadCase_ holds its field number, with 0
		 * meaning none. The two are always changed together so that the casts below match the
		 * stored object.
		 */
		private Object payload_;
		private int payloadCase_ = 0;

		public int getPayloadCase() {
			return this.payloadCase_;
		}

		public Mass() {
			clear();
		}

		public Mass clear() {
			clearPayload();
			unknownFieldData = null;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException {
			// Only the branch matching payloadCase_ runs, so at most one nested message is
			// written, as its tag, its length and then its bytes.
			if (this.payloadCase_ == 1) {
				output.writeMessage(
						1, (PrepareRequest) this.payload_);
			}
			if (this.payloadCase_ == 2) {
				output.writeMessage(
						2, (PrepareResponse) this.payload_);
			}
			if (this.payloadCase_ == 3) {
				output.writeMessage(
						3, (MassControl) this.payload_);
			}
			super.writeTo(output);
		}
		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			// Each nested message costs its tag, its length varint and its own size. The 6-byte
			// MassControl from the earlier example gives 1 + 1 + 6 = 8 bytes here.
			if (this.payloadCase_ == 1) {
				size += CodedOutputByteBufferNano
						.computeMessageSize(
								1, (PrepareRequest) this.payload_);
			}
			if (this.payloadCase_ == 2) {
				size += CodedOutputByteBufferNano
						.computeMessageSize(
								2, (PrepareResponse) this.payload_);
			}
			if (this.payloadCase_ == 3) {
				size += CodedOutputByteBufferNano
						.computeMessageSize(
								3, (MassControl) this.payload_);
			}
			return size;
		}
		@Override
		public Mass mergeFrom(
				CodedInputByteBufferNano input)
				throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					// If this case is already set, the new bytes are merged into the existing
					// message. Otherwise a fresh instance replaces whatever payload was held, so
					// the last case seen on the wire wins.
					case 10: {
						if (this.payloadCase_ != 1) {
							this.payload_ = new PrepareRequest();
						}
						input.readMessage(
								(PrepareRequest) this.payload_);
						this.payloadCase_ = 1;
						break;
					}
					case 18: {
						if (this.payloadCase_ != 2) {
							this.payload_ = new PrepareResponse();
						}
						input.readMessage(
								(PrepareResponse) this.payload_);
						this.payloadCase_ = 2;
						break;
					}
					case 26: {
						if (this.payloadCase_ != 3) {
							this.payload_ = new MassControl();
						}
						input.readMessage(
								(MassControl) this.payload_);
						this.payloadCase_ = 3;
						break;
					}
					default: {
						if (!super.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					}
				}
			}
		}

		public static Mass parseFrom(byte[] data)
				throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(
					new Mass(),
					data);
		}
		public static Mass parseFrom(
				CodedInputByteBufferNano input)
				throws java.io.IOException {
			return new Mass().mergeFrom(input);
		}

		/**
		 * Returns null unless this case is the one currently set.
		 */
		public PrepareRequest getPrepareRequest() {
			if (this.payloadCase_ == 1) {
				return (PrepareRequest) this.payload_;
			} else {
				return null;
			}
		}
		public boolean hasPrepareRequest() {
			return this.payloadCase_ == 1;
		}
		/**
		 * Rejects null, then stores the given object itself, so later edits to it show in this
		 * envelope. Any earlier payload of another case is dropped.
		 */
		public Mass setPrepareRequest(PrepareRequest value) {
			if (value == null) {
				throw new NullPointerException();
			}
			this.payloadCase_ = 1;
			this.payload_ = value;
			return this;
		}
		public PrepareResponse getPrepareResponse() {
			if (this.payloadCase_ == 2) {
				return (PrepareResponse) this.payload_;
			} else {
				return null;
			}
		}
		public boolean hasPrepareResponse() {
			return this.payloadCase_ == 2;
		}
		public Mass setPrepareResponse(PrepareResponse value) {
			if (value == null) {
				throw new NullPointerException();
			}
			this.payloadCase_ = 2;
			this.payload_ = value;
			return this;
		}
		public MassControl getMassControl() {
			if (this.payloadCase_ == 3) {
				return (MassControl) this.payload_;
			} else {
				return null;
			}
		}
		public boolean hasMassControl() {
			return this.payloadCase_ == 3;
		}
		public Mass setMassControl(MassControl value) {
			if (value == null) {
				throw new NullPointerException();
			}
			this.payloadCase_ = 3;
			this.payload_ = value;
			return this;
		}
		/**
		 * Resets to no payload and returns this; clear() relies on this method.
		 */
		public Mass clearPayload() {
			this.payloadCase_ = 0;
			this.payload_ = null;
			return this;
		}
	}

}
