/*
 * Defines protocol-buffer nano message classes for a factory-test exchange. Each class resets
 * itself with clear in its constructor, parses in mergeFrom by dispatching on tags until readTag
 * returns 0, and serializes in writeTo, with computeSerializedSize counting the same bytes.
 * Factory is the envelope and holds at most one payload at a time: the object sits in payload_ and
 * its field number in payloadCase_, while the other classes are the payload bodies. Nested
 * messages are read by passing the same input to the child through readMessage, so one
 * Factory.parseFrom call walks the whole tree. Several int fields keep only listed values on parse
 * and drop the rest. Unknown tags are kept by storeUnknownField and written back by super.writeTo,
 * so fields this code does not know survive a parse and re-serialize.
 */
package com.xiaomi.wear.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Nested classes declared in an interface are implicitly public and static, and its int fields are
 * implicitly public static final, so every type and constant here is reached as FactoryProtos.X
 * without an instance.
 */
public interface FactoryProtos {
	/**
	 * Top-level constants numbered 0 through 4; as interface fields they are compile-time
	 * constants and get inlined at each use site, so changing a value needs callers recompiled.
	 */
	int USER = 0;
	int USERDEBUG = 1;
	int ENG = 2;
	int SELE_CHECKING = 3;
	int MEDICAL_METER = 4;

	/**
	 * Has no fields of its own: clear resets only the unknown-field buffer and the cached size,
	 * and mergeFrom keeps every tag as unknown data. It mostly serves to group AppBehavior and
	 * AppInfo, which Factory carries as payload cases 15 and 14.
	 */
	final class CTA extends ExtendableMessageNano<CTA> {
		/**
		 * Shared zero-length array handed out by emptyArray; it is volatile so a thread that sees
		 * it non-null outside the lock also sees a fully built array.
		 */
		private static volatile CTA[] _emptyArray;

		/**
		 * Parses the whole byte array into a fresh instance; MessageNano.mergeFrom throws
		 * InvalidProtocolBufferNanoException when the bytes are not a well-formed message.
		 */
		public static CTA parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new CTA(), data);
		}

		/**
		 * Reads until the stream's current limit or an end-group tag, so a caller embedding this
		 * message in a larger stream must set the limit first, as readMessage does.
		 */
		public static CTA parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new CTA().mergeFrom(input);
		}

		/**
		 * The do-while reads a tag and hands it to storeUnknownField; it stops when readTag
		 * returns 0 at the end of input, or when storeUnknownField returns false for an end-group
		 * tag.
		 */
		public CTA mergeFrom(CodedInputByteBufferNano input) throws IOException {
			int tag;
			do {
				tag = input.readTag();
			} while(tag != 0 && this.storeUnknownField(input, tag));

			return this;
		}

		/**
		 * Starting from clear means cachedSize is -1 and every field holds its default before any
		 * parse or set.
		 */
		public CTA() {
			this.clear();
		}

		/**
		 * Double-checked lazy init: the first null test skips locking once the array exists, and
		 * the second, under InternalNano.LAZY_INIT_LOCK, stops two racing threads from each
		 * building one. Every caller gets the same zero-length instance.
		 */
		public static CTA[] emptyArray() {
			if (_emptyArray == null) {
				Object lock = InternalNano.LAZY_INIT_LOCK;
				synchronized(lock) {
					if (_emptyArray == null) {
						_emptyArray = new CTA[0];
					}
				}
			}

			return _emptyArray;
		}

		/**
		 * Setting cachedSize to -1 marks the size as stale so the next getSerializedSize
		 * recomputes it instead of reusing a count from before the reset.
		 */
		public CTA clear() {
			this.unknownFieldData = null;
			this.cachedSize = -1;
			return this;
		}

		/**
		 * Pairs a name (field 1) with a repeated CommonProtos.KeyValueStr list (field 2); Factory
		 * carries it as payload case 15 under tag 122.
		 */
		public final static class AppBehavior extends ExtendableMessageNano<AppBehavior> {
			private static volatile AppBehavior[] _emptyArray;
			/**
			 * Field 1; cleared to the empty string and written even when empty.
			 */
			public String name;
			/**
			 * Field 2, repeated; parsing appends to this array rather than replacing it, so
			 * merging two encoded AppBehavior messages concatenates their items.
			 */
			public CommonProtos.KeyValueStr[] items;

			public static AppBehavior parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new AppBehavior(), data);
			}

			public static AppBehavior parseFrom(CodedInputByteBufferNano input) throws IOException {
				return new AppBehavior().mergeFrom(input);
			}

			/**
			 * Tags are field number shifted left by 3 plus the wire type: 10 is field 1 with type
			 * 2 (1<<3|2) and 18 is field 2 with type 2 (2<<3|2). Any other tag goes to
			 * storeUnknownField.
			 */
			public AppBehavior mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						return this;
					// An unknown tag is stored for re-serialization; a false return means an
					// end-group tag, which ends this message.
					default:
						if (!this.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					case 10:
						// A repeated tag 10 overwrites the earlier name, so the last occurrence
						// wins.
						this.name = input.readString();
						break;
					case 18:
						// getRepeatedFieldArrayLength counts the consecutive tag-18 entries
						// starting with the one just read, then rewinds the input so they can be
						// read in order.
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
						// Existing items are kept and the new run is appended after them; a null
						// array is treated as empty.
						int i = this.items == null ? 0 : this.items.length;
						CommonProtos.KeyValueStr[] newArray = new CommonProtos.KeyValueStr[i + arrayLength];
						if (i != 0) {
							System.arraycopy(this.items, 0, newArray, 0, i);
						}

						// Every element but the last is followed by readTag to consume the next
						// tag-18 header. The last is not, so the outer loop's readTag sees the tag
						// after the run. Example: 2 existing items and a run of 3 give an array of
						// 5; indices 0-1 are copied, 2 and 3 are read here, and 4 after the loop.
						for(; i < newArray.length - 1; ++i) {
							newArray[i] = new CommonProtos.KeyValueStr();
							input.readMessage(newArray[i]);
							input.readTag();
						}

						newArray[i] = new CommonProtos.KeyValueStr();
						input.readMessage(newArray[i]);
						// The field is replaced only after every element of the run has been read,
						// so an exception part way leaves the old array in place.
						this.items = newArray;
					}
				}
			}

			public AppBehavior() {
				this.clear();
			}

			public static AppBehavior[] emptyArray() {
				if (_emptyArray == null) {
					Object lock = InternalNano.LAZY_INIT_LOCK;
					synchronized(lock) {
						if (_emptyArray == null) {
							_emptyArray = new AppBehavior[0];
						}
					}
				}

				return _emptyArray;
			}

			/**
			 * Uses the shared empty KeyValueStr array rather than null, so the length test in the
			 * serializers skips the loop without a null path.
			 */
			public AppBehavior clear() {
				this.name = "";
				this.items = CommonProtos.KeyValueStr.emptyArray();
				this.unknownFieldData = null;
				this.cachedSize = -1;
				return this;
			}

			/**
			 * Must count exactly what writeTo writes: name at any value, then one length-delimited
			 * entry per non-null item; super adds the preserved unknown fields.
			 */
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
				if (this.items != null && this.items.length > 0) {
					for(int i = 0; i < this.items.length; ++i) {
						CommonProtos.KeyValueStr item = this.items[i];
						// Null slots are skipped here and in writeTo alike, so a sparse array
						// serializes as if it were compacted.
						if (item != null) {
							size += CodedOutputByteBufferNano.computeMessageSize(2, item);
						}
					}
				}

				return size;
			}

			/**
			 * Writes fields in number order, then super.writeTo appends the preserved unknown data
			 * last.
			 */
			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				output.writeString(1, this.name);
				if (this.items != null && this.items.length > 0) {
					for(int i = 0; i < this.items.length; ++i) {
						CommonProtos.KeyValueStr item = this.items[i];
						if (item != null) {
							output.writeMessage(2, item);
						}
					}
				}

				super.writeTo(output);
			}
		}

		/**
		 * Four string fields under tags 10, 18, 26 and 34 (fields 1-4, wire type 2). Its nested
		 * List holds repeated AppInfo entries and is Factory payload case 14.
		 */
		public final static class AppInfo extends ExtendableMessageNano<AppInfo> {
			private static volatile AppInfo[] _emptyArray;
			public String id;
			public String name;
			public String version;
			public String updateTime;

			public static AppInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new AppInfo(), data);
			}

			public static AppInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
				return new AppInfo().mergeFrom(input);
			}

			/**
			 * Each tag here carries a single string, so a repeated tag for the same field
			 * overwrites the earlier value instead of appending.
			 */
			public AppInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while(true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						return this;
					case 10:
						this.id = input.readString();
						break;
					case 18:
						this.name = input.readString();
						break;
					// 26 = 3<<3|2, so this is field 3 as a length-delimited string.
					case 26:
						this.version = input.readString();
						break;
					// 34 = 4<<3|2, field 4.
					case 34:
						this.updateTime = input.readString();
						break;
					default:
						if (!this.storeUnknownField(input, tag)) {
							return this;
						}
					}
				}
			}

			public AppInfo() {
				this.clear();
			}

			public static AppInfo[] emptyArray() {
				if (_emptyArray == null) {
					Object lock = InternalNano.LAZY_INIT_LOCK;
					synchronized(lock) {
						if (_emptyArray == null) {
							_emptyArray = new AppInfo[0];
						}
					}
				}

				return _emptyArray;
			}

			/**
			 * All four strings start as empty rather than null, so computeStringSize and
			 * writeString always have a value to encode.
			 */
			public AppInfo clear() {
				this.id = "";
				this.name = "";
				this.version = "";
				this.updateTime = "";
				this.unknownFieldData = null;
				this.cachedSize = -1;
				return this;
			}

			/**
			 * Every string is counted even when empty: an empty string still costs one tag byte
			 * and one zero-length byte, so a cleared AppInfo takes 4 × 2 = 8 bytes plus unknown
			 * fields.
			 */
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
				size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
				size += CodedOutputByteBufferNano.computeStringSize(3, this.version);
				size += CodedOutputByteBufferNano.computeStringSize(4, this.updateTime);
				return size;
			}

			/**
			 * The order and conditions here must match computeSerializedSize field by field,
			 * because the output buffer is sized from that count.
			 */
			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				output.writeString(1, this.id);
				output.writeString(2, this.name);
				output.writeString(3, this.version);
				output.writeString(4, this.updateTime);
				super.writeTo(output);
			}

			/**
			 * Wraps repeated AppInfo entries under field 1 (tag 10); an empty list serializes to
			 * nothing beyond its unknown fields.
			 */
			public final static class List extends ExtendableMessageNano<List> {
				private static volatile List[] _emptyArray;
				public AppInfo[] list;

				public static List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
					return MessageNano.mergeFrom(new List(), data);
				}

				public static List parseFrom(CodedInputByteBufferNano input) throws IOException {
					return new List().mergeFrom(input);
				}

				public List mergeFrom(CodedInputByteBufferNano input) throws IOException {
					while (true) {
						int tag = input.readTag();
						switch (tag) {
						case 0:
							return this;
						default:
							if (!this.storeUnknownField(input, tag)) {
								return this;
							}
							break;
						case 10:
							// Counts the run of consecutive tag-10 entries so the array grows once
							// per run rather than once per element.
							int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
							int i = this.list == null ? 0 : this.list.length;
							AppInfo[] newArray = new AppInfo[i + arrayLength];
							if (i != 0) {
								System.arraycopy(this.list, 0, newArray, 0, i);
							}

							// Reads all but the last element, consuming the following tag-10
							// header after each; the final element is read without that extra
							// readTag so the outer loop gets the next real tag.
							for(; i < newArray.length - 1; ++i) {
								newArray[i] = new AppInfo();
								input.readMessage(newArray[i]);
								input.readTag();
							}

							newArray[i] = new AppInfo();
							input.readMessage(newArray[i]);
							// Assigned only after the whole run is read, so an exception mid-run
							// keeps the previous list.
							this.list = newArray;
						}
					}
				}

				public List() {
					this.clear();
				}

				public static List[] emptyArray() {
					if (_emptyArray == null) {
						Object lock = InternalNano.LAZY_INIT_LOCK;
						synchronized(lock) {
							if (_emptyArray == null) {
								_emptyArray = new List[0];
							}
						}
					}

					return _emptyArray;
				}

				/**
				 * The empty list comes from AppInfo.emptyArray and is shared by all instances; it
				 * has zero length, so nothing can be stored in it.
				 */
				public List clear() {
					this.list = AppInfo.emptyArray();
					this.unknownFieldData = null;
					this.cachedSize = -1;
					return this;
				}

				/**
				 * Each non-null entry adds computeMessageSize: its tag, its length prefix and the
				 * entry's own serialized size.
				 */
				protected int computeSerializedSize() {
					int size = super.computeSerializedSize();
					if (this.list != null && this.list.length > 0) {
						for(int i = 0; i < this.list.length; ++i) {
							AppInfo info = this.list[i];
							if (info != null) {
								size += CodedOutputByteBufferNano.computeMessageSize(1, info);
							}
						}
					}

					return size;
				}

				/**
				 * Entries are written in array order with null slots skipped, matching the count
				 * above.
				 */
				public void writeTo(CodedOutputByteBufferNano output) throws IOException {
					if (this.list != null && this.list.length > 0) {
						for(int i = 0; i < this.list.length; ++i) {
							AppInfo info = this.list[i];
							if (info != null) {
								output.writeMessage(1, info);
							}
						}
					}

					super.writeTo(output);
				}
			}
		}
	}

	/**
	 * Envelope message whose payload works as a oneof: payload_ holds a boxed Integer, a String or
	 * a nested message, and payloadCase_ records the field number it belongs to, 0 meaning none.
	 * Every setter replaces whatever payload was there before, of any type, and every getter
	 * returns a default unless its own case is current.
	 */
	final class Factory extends ExtendableMessageNano<Factory> {
		/**
		 * Two interleaved series share these values. The names without a suffix form one
		 * numbering, SET_MODE 0 up to REPORT_DOU_CHECKING_RESULT 20 plus SET_ATTP 128, while the
		 * *_FIELD_NUMBER names give the wire field numbers held in payloadCase_. Equal values
		 * across the two series are not linked: GET_MODE is 6, but the mode payload is field 1.
		 */
		public static final int SET_MODE = 0;
		public static final int MODE_FIELD_NUMBER = 1;
		public static final int CONFIG_NFC = 1;
		public static final int NFC_LIST_FIELD_NUMBER = 2;
		public static final int DUMP_FILE = 2;
		public static final int FILE_FIELD_NUMBER = 3;
		public static final int PREVIEW_IMAGE = 3;
		public static final int IMAGE_REQUEST_FIELD_NUMBER = 4;
		public static final int DUMP_MEDIA = 4;
		public static final int IMAGE_RESPONSE_FIELD_NUMBER = 5;
		public static final int SET_BRIGHTNESS = 5;
		public static final int BRIGHTNESS_FIELD_NUMBER = 6;
		public static final int GET_MODE = 6;
		public static final int SELF_CHECKING_REQUEST_FIELD_NUMBER = 7;
		public static final int SELF_CHECKING_REQUEST = 7;
		public static final int REPORT_SELF_CHECKING_RESULT = 8;
		public static final int SELF_CHECKING_RESPONSE_FIELD_NUMBER = 8;
		public static final int SELF_CHECKING_RESULT_FIELD_NUMBER = 9;
		public static final int GET_APP_INFO_LIST = 9;
		public static final int SENSOR_CAPTURE_REQUEST_FIELD_NUMBER = 10;
		public static final int SENSOR_CAPTURE_REQUEST = 10;
		public static final int SENSOR_CAPTURE_RESPONSE_FIELD_NUMBER = 11;
		public static final int SENSOR_CONFIRM_REQUEST = 11;
		public static final int SENSOR_CONFIRM_REQUEST_FIELD_NUMBER = 12;
		public static final int SUBSCRIBE_APP_BEHAVIOR = 12;
		public static final int UNSUBSCRIBE_APP_BEHAVIOR = 13;
		public static final int SENSOR_CONFIRM_RESPONSE_FIELD_NUMBER = 13;
		public static final int APP_INFO_LIST_FIELD_NUMBER = 14;
		public static final int REPORT_APP_BEHAVIOR = 14;
		public static final int APP_BEHAVIOR_FIELD_NUMBER = 15;
		public static final int SENSOR_REPLAY_REQUEST = 15;
		public static final int SENSOR_REPLAY_REQUEST_FIELD_NUMBER = 16;
		public static final int SELF_CHECKING_STEP_REQUEST = 16;
		public static final int SENSOR_REPLAY_RESPONSE_FIELD_NUMBER = 17;
		public static final int REPORT_SELF_CHECKING_STEP_RESULT = 17;
		public static final int SELF_CHECKING_STEP_REQUEST_FIELD_NUMBER = 18;
		public static final int DOU_CHECKING_SCENE_REQUEST = 18;
		public static final int SELF_CHECKING_STEP_RESULT_FIELD_NUMBER = 19;
		public static final int DOU_CHECKING_SCENE_RESULT = 19;
		public static final int SELF_CHECKING_DOU_SCENE_FIELD_NUMBER = 20;
		public static final int REPORT_DOU_CHECKING_RESULT = 20;
		public static final int SELF_CHECKING_DOU_SCENE_RESULT_FIELD_NUMBER = 21;
		public static final int SELF_CHECKING_DOU_RESULT_FIELD_NUMBER = 22;
		/**
		 * Both are 128; field 128's tag is 128<<3|2 = 1026, which takes two varint bytes on the
		 * wire.
		 */
		public static final int SET_ATTP = 128;
		public static final int ATTP_FIELD_NUMBER = 128;
		private static volatile Factory[] _emptyArray;
		/**
		 * Current payload object; its runtime type is fixed by payloadCase_, and the getters cast
		 * it without further checks.
		 */
		private Object payload_;
		/**
		 * Field number of the set payload, or 0 when none; clear in the constructor sets it again.
		 */
		private int payloadCase_ = 0;

		public static Factory parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new Factory(), data);
		}

		public static Factory parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new Factory().mergeFrom(input);
		}

		/**
		 * Recognised tags are field number<<3 | wire type: 8 is field 1 as a varint, 18 through
		 * 178 in steps of 8 are fields 2 to 22 length-delimited (except 48), 48 is field 6 as a
		 * varint, and 1026 is field 128 length-delimited. A later payload tag for a different
		 * field replaces the earlier payload, so only the last one survives.
		 */
		public Factory mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while(true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				case 8:
					// The enum value is stored as read, with no list of accepted values, and boxed
					// into payload_.
					int value = input.readEnum();
					this.payloadCase_ = 1;
					this.payload_ = value;
					break;
				case 18:
					// If case 2 is already current, readMessage merges into the existing
					// NfcInfo.List and appends its entries; otherwise a fresh list replaces
					// whatever payload was there.
					if (this.payloadCase_ != 2) {
						this.payload_ = new NfcInfo.List();
					}

					input.readMessage((MessageNano) this.payload_);
					// payloadCase_ is updated only after readMessage returns; if it throws,
					// payloadCase_ still holds the previous case.
					this.payloadCase_ = 2;
					break;
				case 26:
					if (this.payloadCase_ != 3) {
						this.payload_ = new FactoryProtos.FileInfo();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 3;
					break;
				case 34:
					if (this.payloadCase_ != 4) {
						this.payload_ = new FactoryProtos.PreviewImageRequest();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 4;
					break;
				case 42:
					if (this.payloadCase_ != 5) {
						this.payload_ = new FactoryProtos.PreviewImageResponse();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 5;
					break;
				case 48:
					// Field 6 (6<<3|0 = 48) is read as a uint32 and boxed; getBrightness unboxes
					// it.
					int value1 = input.readUInt32();
					this.payloadCase_ = 6;
					this.payload_ = value1;
					break;
				case 58:
					// 58 = 7<<3|2; a second SelfChecking.Request for the same envelope merges into
					// the first.
					if (this.payloadCase_ != 7) {
						this.payload_ = new SelfChecking.Request();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 7;
					break;
				case 66:
					if (this.payloadCase_ != 8) {
						this.payload_ = new SelfChecking.Response();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 8;
					break;
				case 74:
					if (this.payloadCase_ != 9) {
						this.payload_ = new SelfChecking.Result();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 9;
					break;
				case 82:
					if (this.payloadCase_ != 10) {
						this.payload_ = new SensorCaptureRequest();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 10;
					break;
				case 90:
					if (this.payloadCase_ != 11) {
						this.payload_ = new SensorCaptureResponse();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 11;
					break;
				case 98:
					if (this.payloadCase_ != 12) {
						this.payload_ = new SensorConfirmRequest();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 12;
					break;
				case 106:
					if (this.payloadCase_ != 13) {
						this.payload_ = new SensorConfirmResponse();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 13;
					break;
				case 114:
					// 114 = 14<<3|2; a run of AppInfo.List payloads merges into one list whose
					// entries accumulate.
					if (this.payloadCase_ != 14) {
						this.payload_ = new CTA.AppInfo.List();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 14;
					break;
				case 122:
					// 122 = 15<<3|2, the AppBehavior payload.
					if (this.payloadCase_ != 15) {
						this.payload_ = new CTA.AppBehavior();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 15;
					break;
				case 130:
					// 130 = 16<<3|2 needs two varint bytes, since it exceeds 127.
					if (this.payloadCase_ != 16) {
						this.payload_ = new SensorReplayRequest();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 16;
					break;
				case 138:
					if (this.payloadCase_ != 17) {
						this.payload_ = new SensorReplayResponse();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 17;
					break;
				case 146:
					if (this.payloadCase_ != 18) {
						this.payload_ = new SelfChecking.StepRequest();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 18;
					break;
				case 154:
					if (this.payloadCase_ != 19) {
						this.payload_ = new SelfChecking.StepResult();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 19;
					break;
				case 162:
					if (this.payloadCase_ != 20) {
						this.payload_ = new SelfChecking.DoUScene();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 20;
					break;
				case 170:
					// 170 = 21<<3|2; the DoUScene.Result payload is a separate case from the
					// DoUScene in case 20, even though the classes are nested.
					if (this.payloadCase_ != 21) {
						this.payload_ = new FactoryProtos.SelfChecking.DoUScene.Result();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 21;
					break;
				case 178:
					if (this.payloadCase_ != 22) {
						this.payload_ = new SelfChecking.DoUResult();
					}

					input.readMessage((MessageNano) this.payload_);
					this.payloadCase_ = 22;
					break;
				case 1026:
					// 1026 = 128<<3|2; the string replaces any payload and sets case 128.
					String value128 = input.readString();
					this.payloadCase_ = 128;
					this.payload_ = value128;
					break;
				default:
					// Unknown tags are kept rather than rejected; only an end-group tag stops
					// parsing here.
					if (!this.storeUnknownField(input, tag)) {
						return this;
					}
				}
			}
		}

		public Factory() {
			this.clear();
		}

		public static Factory[] emptyArray() {
			if (_emptyArray == null) {
				Object lock = InternalNano.LAZY_INIT_LOCK;
				synchronized(lock) {
					if (_emptyArray == null) {
						_emptyArray = new Factory[0];
					}
				}
			}

			return _emptyArray;
		}

		/**
		 * Drops the payload through clearPayload so payloadCase_ returns to 0 and every has*
		 * method reports false.
		 */
		public Factory clear() {
			this.clearPayload();
			this.unknownFieldData = null;
			this.cachedSize = -1;
			return this;
		}

		/**
		 * Unsets only the oneof; unknown fields and cachedSize stay as they are, so a caller that
		 * serializes afterwards still gets a fresh count only if something else reset cachedSize.
		 */
		public Factory clearPayload() {
			this.payloadCase_ = 0;
			this.payload_ = null;
			return this;
		}

		/**
		 * Returns the field number of the current payload (1-22 or 128), or 0 when none is set;
		 * compare it against the *_FIELD_NUMBER constants.
		 */
		public int getPayloadCase() {
			return this.payloadCase_;
		}

		/**
		 * Unboxes the stored Integer only when case 1 is current; any other case yields 0, which
		 * is also a possible mode value, so hasMode tells the two apart.
		 */
		public int getMode() {
			return this.payloadCase_ == 1 ? (Integer)this.payload_ : 0;
		}

		public boolean hasMode() {
			return this.payloadCase_ == 1;
		}

		/**
		 * Takes a primitive, so there is no null check; boxing stores it as an Integer in payload_
		 * and discards any message payload.
		 */
		public Factory setMode(int value) {
			this.payloadCase_ = 1;
			this.payload_ = value;
			return this;
		}

		/**
		 * Returns null, not an empty list, when another case is set.
		 */
		public NfcInfo.List getNfcList() {
			return this.payloadCase_ == 2 ? (NfcInfo.List)this.payload_ : null;
		}

		public boolean hasNfcList() {
			return this.payloadCase_ == 2;
		}

		/**
		 * Null is rejected with NullPointerException before any state changes, so a failed call
		 * leaves the previous payload intact. The object is stored by reference.
		 */
		public Factory setNfcList(NfcInfo.List value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 2;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Returns the stored FileInfo itself, so changes made through it alter this Factory's
		 * payload.
		 */
		public FactoryProtos.FileInfo getFile() {
			return this.payloadCase_ == 3 ? (FactoryProtos.FileInfo)this.payload_ : null;
		}

		public boolean hasFile() {
			return this.payloadCase_ == 3;
		}

		/**
		 * Case 3; replacing the payload with a FileInfo drops any earlier payload object.
		 */
		public Factory setFile(FactoryProtos.FileInfo value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 3;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 4, the preview image request.
		 */
		public FactoryProtos.PreviewImageRequest getImageRequest() {
			return this.payloadCase_ == 4 ? (FactoryProtos.PreviewImageRequest)this.payload_ : null;
		}

		public boolean hasImageRequest() {
			return this.payloadCase_ == 4;
		}

		public Factory setImageRequest(FactoryProtos.PreviewImageRequest value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 4;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 5, the preview image response.
		 */
		public FactoryProtos.PreviewImageResponse getImageResponse() {
			return this.payloadCase_ == 5 ? (FactoryProtos.PreviewImageResponse)this.payload_ : null;
		}

		public boolean hasImageResponse() {
			return this.payloadCase_ == 5;
		}

		public Factory setImageResponse(FactoryProtos.PreviewImageResponse value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 5;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 6 is a uint32 on the wire; values above Integer.MAX_VALUE come back negative here
		 * because Java int is signed.
		 */
		public int getBrightness() {
			return this.payloadCase_ == 6 ? (Integer)this.payload_ : 0;
		}

		public boolean hasBrightness() {
			return this.payloadCase_ == 6;
		}

		/**
		 * Replaces any payload with the boxed brightness and sets case 6.
		 */
		public Factory setBrightness(int value) {
			this.payloadCase_ = 6;
			this.payload_ = value;
			return this;
		}

		/**
		 * Case 7; returns null when the payload is of any other kind.
		 */
		public SelfChecking.Request getSelfCheckingRequest() {
			return this.payloadCase_ == 7 ? (SelfChecking.Request)this.payload_ : null;
		}

		public boolean hasSelfCheckingRequest() {
			return this.payloadCase_ == 7;
		}

		public Factory setSelfCheckingRequest(SelfChecking.Request value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 7;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 8.
		 */
		public SelfChecking.Response getSelfCheckingResponse() {
			return this.payloadCase_ == 8 ? (SelfChecking.Response)this.payload_ : null;
		}

		public boolean hasSelfCheckingResponse() {
			return this.payloadCase_ == 8;
		}

		public Factory setSelfCheckingResponse(SelfChecking.Response value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 8;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 9; the Result holds the item list and the partial flag.
		 */
		public SelfChecking.Result getSelfCheckingResult() {
			return this.payloadCase_ == 9 ? (SelfChecking.Result)this.payload_ : null;
		}

		public boolean hasSelfCheckingResult() {
			return this.payloadCase_ == 9;
		}

		public Factory setSelfCheckingResult(SelfChecking.Result value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 9;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 10.
		 */
		public FactoryProtos.SensorCaptureRequest getSensorCaptureRequest() {
			return this.payloadCase_ == 10 ? (FactoryProtos.SensorCaptureRequest)this.payload_ : null;
		}

		public boolean hasSensorCaptureRequest() {
			return this.payloadCase_ == 10;
		}

		public Factory setSensorCaptureRequest(FactoryProtos.SensorCaptureRequest value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 10;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 11.
		 */
		public FactoryProtos.SensorCaptureResponse getSensorCaptureResponse() {
			return this.payloadCase_ == 11 ? (FactoryProtos.SensorCaptureResponse)this.payload_ : null;
		}

		public boolean hasSensorCaptureResponse() {
			return this.payloadCase_ == 11;
		}

		public Factory setSensorCaptureResponse(FactoryProtos.SensorCaptureResponse value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 11;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 12.
		 */
		public FactoryProtos.SensorConfirmRequest getSensorConfirmRequest() {
			return this.payloadCase_ == 12 ? (FactoryProtos.SensorConfirmRequest)this.payload_ : null;
		}

		public boolean hasSensorConfirmRequest() {
			return this.payloadCase_ == 12;
		}

		public Factory setSensorConfirmRequest(FactoryProtos.SensorConfirmRequest value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 12;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 13.
		 */
		public FactoryProtos.SensorConfirmResponse getSensorConfirmResponse() {
			return this.payloadCase_ == 13 ? (FactoryProtos.SensorConfirmResponse)this.payload_ : null;
		}

		public boolean hasSensorConfirmResponse() {
			return this.payloadCase_ == 13;
		}

		public Factory setSensorConfirmResponse(FactoryProtos.SensorConfirmResponse value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 13;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 14, the AppInfo list.
		 */
		public CTA.AppInfo.List getAppInfoList() {
			return this.payloadCase_ == 14 ? (CTA.AppInfo.List)this.payload_ : null;
		}

		public boolean hasAppInfoList() {
			return this.payloadCase_ == 14;
		}

		public Factory setAppInfoList(CTA.AppInfo.List value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 14;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 15.
		 */
		public CTA.AppBehavior getAppBehavior() {
			return this.payloadCase_ == 15 ? (CTA.AppBehavior)this.payload_ : null;
		}

		public boolean hasAppBehavior() {
			return this.payloadCase_ == 15;
		}

		public Factory setAppBehavior(CTA.AppBehavior value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 15;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 16.
		 */
		public SensorReplayRequest getSensorReplayRequest() {
			return this.payloadCase_ == 16 ? (SensorReplayRequest)this.payload_ : null;
		}

		public boolean hasSensorReplayRequest() {
			return this.payloadCase_ == 16;
		}

		public Factory setSensorReplayRequest(SensorReplayRequest value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 16;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 17.
		 */
		public SensorReplayResponse getSensorReplayResponse() {
			return this.payloadCase_ == 17 ? (SensorReplayResponse)this.payload_ : null;
		}

		public boolean hasSensorReplayResponse() {
			return this.payloadCase_ == 17;
		}

		public Factory setSensorReplayResponse(SensorReplayResponse value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 17;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 18.
		 */
		public SelfChecking.StepRequest getSelfCheckingStepRequest() {
			return this.payloadCase_ == 18 ? (SelfChecking.StepRequest)this.payload_ : null;
		}

		public boolean hasSelfCheckingStepRequest() {
			return this.payloadCase_ == 18;
		}

		public Factory setSelfCheckingStepRequest(SelfChecking.StepRequest value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 18;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 19.
		 */
		public SelfChecking.StepResult getSelfCheckingStepResult() {
			return this.payloadCase_ == 19 ? (SelfChecking.StepResult)this.payload_ : null;
		}

		public boolean hasSelfCheckingStepResult() {
			return this.payloadCase_ == 19;
		}

		public Factory setSelfCheckingStepResult(SelfChecking.StepResult value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 19;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 20.
		 */
		public SelfChecking.DoUScene getSelfCheckingDouScene() {
			return this.payloadCase_ == 20 ? (SelfChecking.DoUScene)this.payload_ : null;
		}

		public boolean hasSelfCheckingDouScene() {
			return this.payloadCase_ == 20;
		}

		public Factory setSelfCheckingDouScene(SelfChecking.DoUScene value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 20;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 21, the nested DoUScene.Result class rather than SelfChecking.Result.
		 */
		public SelfChecking.DoUScene.Result getSelfCheckingDouSceneResult() {
			return this.payloadCase_ == 21 ? (SelfChecking.DoUScene.Result)this.payload_ : null;
		}

		public boolean hasSelfCheckingDouSceneResult() {
			return this.payloadCase_ == 21;
		}

		public Factory setSelfCheckingDouSceneResult(SelfChecking.DoUScene.Result value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 21;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Case 22.
		 */
		public SelfChecking.DoUResult getSelfCheckingDouResult() {
			return this.payloadCase_ == 22 ? (SelfChecking.DoUResult)this.payload_ : null;
		}

		public boolean hasSelfCheckingDouResult() {
			return this.payloadCase_ == 22;
		}

		public Factory setSelfCheckingDouResult(SelfChecking.DoUResult value) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				this.payloadCase_ = 22;
				this.payload_ = value;
				return this;
			}
		}

		/**
		 * Returns the empty string, not null, when case 128 is not current.
		 */
		public String getAttp() {
			return this.payloadCase_ == 128 ? (String)this.payload_ : "";
		}

		public boolean hasAttp() {
			return this.payloadCase_ == 128;
		}

		/**
		 * Stores the string and switches the case to 128, replacing any other payload.
		 */
		public Factory setAttp(String value) {
			this.payloadCase_ = 128;
			this.payload_ = value;
			return this;
		}

		/**
		 * Only the branch matching payloadCase_ adds bytes, since the case holds one value; case 0
		 * adds nothing, so an empty Factory sizes to its unknown fields alone. Example: mode 2
		 * costs 1 tag byte plus 1 varint byte, 2 bytes in all.
		 */
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (this.payloadCase_ == 1) {
				size += CodedOutputByteBufferNano.computeEnumSize(1, (Integer)this.payload_);
			}

			if (this.payloadCase_ == 2) {
				size += CodedOutputByteBufferNano.computeMessageSize(2, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 3) {
				size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 4) {
				size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 5) {
				size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 6) {
				size += CodedOutputByteBufferNano.computeUInt32Size(6, (Integer)this.payload_);
			}

			if (this.payloadCase_ == 7) {
				size += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 8) {
				size += CodedOutputByteBufferNano.computeMessageSize(8, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 9) {
				size += CodedOutputByteBufferNano.computeMessageSize(9, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 10) {
				size += CodedOutputByteBufferNano.computeMessageSize(10, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 11) {
				size += CodedOutputByteBufferNano.computeMessageSize(11, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 12) {
				size += CodedOutputByteBufferNano.computeMessageSize(12, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 13) {
				size += CodedOutputByteBufferNano.computeMessageSize(13, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 14) {
				size += CodedOutputByteBufferNano.computeMessageSize(14, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 15) {
				size += CodedOutputByteBufferNano.computeMessageSize(15, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 16) {
				size += CodedOutputByteBufferNano.computeMessageSize(16, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 17) {
				size += CodedOutputByteBufferNano.computeMessageSize(17, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 18) {
				size += CodedOutputByteBufferNano.computeMessageSize(18, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 19) {
				size += CodedOutputByteBufferNano.computeMessageSize(19, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 20) {
				size += CodedOutputByteBufferNano.computeMessageSize(20, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 21) {
				size += CodedOutputByteBufferNano.computeMessageSize(21, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 22) {
				size += CodedOutputByteBufferNano.computeMessageSize(22, (MessageNano)this.payload_);
			}

			// Field 128's two-byte tag is part of what computeStringSize returns.
			if (this.payloadCase_ == 128) {
				size += CodedOutputByteBufferNano.computeStringSize(128, (String)this.payload_);
			}

			return size;
		}

		/**
		 * Mirrors computeSerializedSize branch for branch; at most one payload is written, ahead
		 * of the unknown fields.
		 */
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (this.payloadCase_ == 1) {
				output.writeEnum(1, (Integer)this.payload_);
			}

			if (this.payloadCase_ == 2) {
				output.writeMessage(2, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 3) {
				output.writeMessage(3, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 4) {
				output.writeMessage(4, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 5) {
				output.writeMessage(5, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 6) {
				output.writeUInt32(6, (Integer)this.payload_);
			}

			if (this.payloadCase_ == 7) {
				output.writeMessage(7, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 8) {
				output.writeMessage(8, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 9) {
				output.writeMessage(9, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 10) {
				output.writeMessage(10, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 11) {
				output.writeMessage(11, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 12) {
				output.writeMessage(12, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 13) {
				output.writeMessage(13, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 14) {
				output.writeMessage(14, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 15) {
				output.writeMessage(15, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 16) {
				output.writeMessage(16, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 17) {
				output.writeMessage(17, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 18) {
				output.writeMessage(18, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 19) {
				output.writeMessage(19, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 20) {
				output.writeMessage(20, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 21) {
				output.writeMessage(21, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 22) {
				output.writeMessage(22, (MessageNano)this.payload_);
			}

			if (this.payloadCase_ == 128) {
				output.writeString(128, (String)this.payload_);
			}

			super.writeTo(output);
		}
	}

	/**
	 * A named chunk of file bytes with an append flag; Factory carries it as payload case 3. Tags
	 * 10, 16 and 26 map to name (string), isAppend (varint bool) and data (bytes).
	 */
	final class FileInfo extends ExtendableMessageNano<FileInfo> {
		private static volatile FileInfo[] _emptyArray;
		public String name;
		public boolean isAppend;
		/**
		 * Field 3; reset to the shared WireFormatNano.EMPTY_BYTES, so the array after clear has
		 * zero length.
		 */
		public byte[] data;

		public static FileInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new FileInfo(), data);
		}

		public static FileInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new FileInfo().mergeFrom(input);
		}

		public FileInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while(true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				case 10:
					this.name = input.readString();
					break;
				case 16:
					this.isAppend = input.readBool();
					break;
				case 26:
					// A repeated tag 26 replaces the earlier data rather than concatenating with
					// it.
					this.data = input.readBytes();
					break;
				default:
					if (!this.storeUnknownField(input, tag)) {
						return this;
					}
				}
			}
		}

		public FileInfo() {
			this.clear();
		}

		public static FileInfo[] emptyArray() {
			if (_emptyArray == null) {
				Object lock = InternalNano.LAZY_INIT_LOCK;
				synchronized(lock) {
					if (_emptyArray == null) {
						_emptyArray = new FileInfo[0];
					}
				}
			}

			return _emptyArray;
		}

		public FileInfo clear() {
			this.name = "";
			this.isAppend = false;
			this.data = WireFormatNano.EMPTY_BYTES;
			this.unknownFieldData = null;
			this.cachedSize = -1;
			return this;
		}

		/**
		 * All three fields are counted even at their defaults: a cleared FileInfo costs 2 (empty
		 * name) + 2 (false) + 2 (empty bytes) = 6 bytes.
		 */
		protected int computeSerializedSize() {
			return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.name) + CodedOutputByteBufferNano.computeBoolSize(2, this.isAppend) + CodedOutputByteBufferNano.computeBytesSize(3, this.data);
		}

		/**
		 * Writes name, flag and data unconditionally in field order, matching the size count.
		 */
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			output.writeString(1, this.name);
			output.writeBool(2, this.isAppend);
			output.writeBytes(3, this.data);
			super.writeTo(output);
		}
	}

	/**
	 * Two strings, id (field 1) and name (field 2); Factory payload case 4.
	 */
	final class PreviewImageRequest extends ExtendableMessageNano<PreviewImageRequest> {
		private static volatile PreviewImageRequest[] _emptyArray;
		public String id;
		public String name;

		public static PreviewImageRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new PreviewImageRequest(), data);
		}

		public static PreviewImageRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new PreviewImageRequest().mergeFrom(input);
		}

		public PreviewImageRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while(true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				case 10:
					this.id = input.readString();
					break;
				case 18:
					this.name = input.readString();
					break;
				default:
					if (!this.storeUnknownField(input, tag)) {
						return this;
					}
				}
			}
		}

		public PreviewImageRequest() {
			this.clear();
		}

		public static PreviewImageRequest[] emptyArray() {
			if (_emptyArray == null) {
				Object lock = InternalNano.LAZY_INIT_LOCK;
				synchronized(lock) {
					if (_emptyArray == null) {
						_emptyArray = new PreviewImageRequest[0];
					}
				}
			}

			return _emptyArray;
		}

		public PreviewImageRequest clear() {
			this.id = "";
			this.name = "";
			this.unknownFieldData = null;
			this.cachedSize = -1;
			return this;
		}

		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
			// name is left out when empty while id is written at any value; writeTo applies the
			// same test, which keeps the size count exact.
			if (!this.name.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
			}

			return size;
		}

		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			output.writeString(1, this.id);
			if (!this.name.equals("")) {
				output.writeString(2, this.name);
			}

			super.writeTo(output);
		}
	}

	/**
	 * A status, an expected image format and an expected slice length; Factory payload case 5.
	 * Parsing keeps status and format only when they fall in listed sets.
	 */
	final class PreviewImageResponse extends ExtendableMessageNano<PreviewImageResponse> {
		private static volatile PreviewImageResponse[] _emptyArray;
		public int status;
		public int expectedImageFormat;
		public int expectedSliceLength;

		public static PreviewImageResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new PreviewImageResponse(), data);
		}

		public static PreviewImageResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new PreviewImageResponse().mergeFrom(input);
		}

		public PreviewImageResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default:
					if (!this.storeUnknownField(input, tag)) {
						return this;
					}
					break;
				// Tag 8: status is kept only if it is 0 to 10 or 255; any other value, say 11, is
				// dropped and status keeps its previous value.
				case 8:
					int value = input.readInt32();
					switch (value) {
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
					case 10:
					case 255:
						this.status = value;
					}
					break;
				// Tag 16: the format is accepted only in 0 to 12; values outside that range are
				// discarded without error.
				case 16:
					int valueFormat = input.readInt32();
					switch (valueFormat) {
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
					case 10:
					case 11:
					case 12:
						this.expectedImageFormat = valueFormat;
					}
					break;
				// Tag 24 = 3<<3|0; the slice length is read as a uint32 with no range check.
				case 24:
					this.expectedSliceLength = input.readUInt32();
				}
			}
		}

		public PreviewImageResponse() {
			this.clear();
		}

		public static PreviewImageResponse[] emptyArray() {
			if (_emptyArray == null) {
				Object lock = InternalNano.LAZY_INIT_LOCK;
				synchronized(lock) {
					if (_emptyArray == null) {
						_emptyArray = new PreviewImageResponse[0];
					}
				}

			}
			return _emptyArray;
		}

		public PreviewImageResponse clear() {
			this.status = 0;
			this.expectedImageFormat = 0;
			this.expectedSliceLength = 0;
			this.unknownFieldData = null;
			this.cachedSize = -1;
			return this;
		}

		/**
		 * status is counted at any value, but format and slice length only when non-zero, so their
		 * default 0 costs nothing; writeTo uses the same conditions. Example: status 0, format 3,
		 * length 0 gives 2 + 2 = 4 bytes.
		 */
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeInt32Size(1, this.status);
			if (this.expectedImageFormat != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(2, this.expectedImageFormat);
			}

			if (this.expectedSliceLength != 0) {
				size += CodedOutputByteBufferNano.computeUInt32Size(3, this.expectedSliceLength);
			}

			return size;
		}

		/**
		 * The optional fields go after status, in field-number order.
		 */
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			output.writeInt32(1, this.status);
			if (this.expectedImageFormat != 0) {
				output.writeInt32(2, this.expectedImageFormat);
			}

			if (this.expectedSliceLength != 0) {
				output.writeUInt32(3, this.expectedSliceLength);
			}

			super.writeTo(output);
		}
	}

	/**
	 * Holds no fields itself; its constants and nested classes describe a self-check exchange that
	 * Factory carries as payload cases 7, 8, 9, 18, 19, 20, 21 and 22.
	 */
	final class SelfChecking extends ExtendableMessageNano<SelfChecking> {
		/**
		 * Values 0-4 are the range Request and Response accept for cmd.
		 */
		public static final int ENTER = 0;
		public static final int START = 1;
		public static final int EXIT = 2;
		public static final int ENTER_DOU = 3;
		public static final int START_DOU = 4;
		/**
		 * Values 0-2 are the range Response accepts for status; OK shares 0 with ENTER but belongs
		 * to a separate series.
		 */
		public static final int OK = 0;
		public static final int WILL_REBOOT = 1;
		public static final int FAIL = 2;
		/**
		 * Values 1-33 are the set StepResult, StepRequest and Item accept for func; 0 is not in
		 * the set, which is why those classes clear func to 1.
		 */
		public static final int BLUETOOTH = 1;
		public static final int GNSS = 2;
		public static final int NFC = 3;
		public static final int WIFI = 4;
		public static final int ESIM = 5;
		public static final int ACC = 6;
		public static final int GYRO = 7;
		public static final int MAG = 8;
		public static final int BARO = 9;
		public static final int LIGHT = 10;
		public static final int PPG = 11;
		public static final int CAP = 12;
		public static final int TEMP = 13;
		public static final int CHARGE = 14;
		public static final int BATTERY = 15;
		public static final int DP = 16;
		public static final int TP = 17;
		public static final int KEY = 18;
		public static final int ROTARY = 19;
		public static final int MOTOR = 20;
		public static final int STORAGE = 21;
		public static final int AUDIO = 22;
		public static final int DOU = 23;
		public static final int MIC = 24;
		public static final int PA = 25;
		public static final int CAMERA = 26;
		public static final int IMU = 27;
		public static final int INDICATOR_LIGHT = 28;
		public static final int PRIVACY_LIGHT = 29;
		public static final int RANGE = 30;
		public static final int HEART_RATE = 31;
		public static final int BLOOD_OXYGEN = 32;
		public static final int ECG = 33;
		private static volatile SelfChecking[] _emptyArray;

		public static SelfChecking parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new SelfChecking(), data);
		}

		public static SelfChecking parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new SelfChecking().mergeFrom(input);
		}

		/**
		 * Like CTA, there are no known fields: every tag is kept as unknown until end of input or
		 * an end-group tag.
		 */
		public SelfChecking mergeFrom(CodedInputByteBufferNano input) throws IOException {
			int tag;
			do {
				tag = input.readTag();
			} while(tag != 0 && this.storeUnknownField(input, tag));

			return this;
		}

		public SelfChecking() {
			this.clear();
		}

		public static SelfChecking[] emptyArray() {
			if (_emptyArray == null) {
				Object lock = InternalNano.LAZY_INIT_LOCK;
				synchronized(lock) {
					if (_emptyArray == null) {
						_emptyArray = new SelfChecking[0];
					}
				}
			}

			return _emptyArray;
		}

		public SelfChecking clear() {
			this.unknownFieldData = null;
			this.cachedSize = -1;
			return this;
		}

		/**
		 * Reports a func, a step number and a result code; Factory payload case 19. Tags 8, 16 and
		 * 24 are fields 1-3 as varints.
		 */
		public final static class StepResult extends ExtendableMessageNano<StepResult> {
			private static volatile StepResult[] _emptyArray;
			public int func;
			public int step;
			public int result;

			public static StepResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new StepResult(), data);
			}

			public static StepResult parseFrom(CodedInputByteBufferNano input) throws IOException {
				return new StepResult().mergeFrom(input);
			}

			public StepResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						return this;
					default:
						if (!this.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					case 8:
						// func is kept only if it matches one of the 33 constants BLUETOOTH
						// through ECG, i.e. 1 to 33; 0 or 34 is dropped and func keeps its
						// previous value.
						int value = input.readInt32();
						switch (value) {
						case SelfChecking.BLUETOOTH:
						case SelfChecking.GNSS:
						case SelfChecking.NFC:
						case SelfChecking.WIFI:
						case SelfChecking.ESIM:
						case SelfChecking.ACC:
						case SelfChecking.GYRO:
						case SelfChecking.MAG:
						case SelfChecking.BARO:
						case SelfChecking.LIGHT:
						case SelfChecking.PPG:
						case SelfChecking.CAP:
						case SelfChecking.TEMP:
						case SelfChecking.CHARGE:
						case SelfChecking.BATTERY:
						case SelfChecking.DP:
						case SelfChecking.TP:
						case SelfChecking.KEY:
						case SelfChecking.ROTARY:
						case SelfChecking.MOTOR:
						case SelfChecking.STORAGE:
						case SelfChecking.AUDIO:
						case SelfChecking.DOU:
						case SelfChecking.MIC:
						case SelfChecking.PA:
						case SelfChecking.CAMERA:
						case SelfChecking.IMU:
						case SelfChecking.INDICATOR_LIGHT:
						case SelfChecking.PRIVACY_LIGHT:
						case SelfChecking.RANGE:
						case SelfChecking.HEART_RATE:
						case SelfChecking.BLOOD_OXYGEN:
						case SelfChecking.ECG:
							this.func = value;
						}
						break;
					case 16:
						// step and result are plain uint32 values with no filter.
						this.step = input.readUInt32();
						break;
					case 24:
						this.result = input.readUInt32();
					}
				}
			}

			public StepResult() {
				this.clear();
			}

			public static StepResult[] emptyArray() {
				if (_emptyArray == null) {
					Object lock = InternalNano.LAZY_INIT_LOCK;
					synchronized(lock) {
						if (_emptyArray == null) {
							_emptyArray = new StepResult[0];
						}
					}
				}

				return _emptyArray;
			}

			public StepResult clear() {
				// Defaults to 1 (BLUETOOTH) because 0 is outside the accepted range.
				this.func = 1;
				this.step = 0;
				this.result = 0;
				this.unknownFieldData = null;
				this.cachedSize = -1;
				return this;
			}

			/**
			 * All three fields are counted at any value; func uses int32 sizing, so a negative
			 * func assigned directly would cost 10 bytes as a sign-extended varint.
			 */
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.func);
				size += CodedOutputByteBufferNano.computeUInt32Size(2, this.step);
				size += CodedOutputByteBufferNano.computeUInt32Size(3, this.result);
				return size;
			}

			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				output.writeInt32(1, this.func);
				output.writeUInt32(2, this.step);
				output.writeUInt32(3, this.result);
				super.writeTo(output);
			}
		}

		/**
		 * The same func and step as StepResult without the result code; Factory payload case 18.
		 */
		public final static class StepRequest extends ExtendableMessageNano<StepRequest> {
			private static volatile StepRequest[] _emptyArray;
			public int func;
			public int step;

			public static StepRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new StepRequest(), data);
			}

			public static StepRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
				return new StepRequest().mergeFrom(input);
			}

			public StepRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						return this;
					default:
						if (!this.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					case 8:
						// The same 1-33 filter as StepResult.func; an out-of-range value leaves
						// func unchanged.
						int value = input.readInt32();
						switch (value) {
						case SelfChecking.BLUETOOTH:
						case SelfChecking.GNSS:
						case SelfChecking.NFC:
						case SelfChecking.WIFI:
						case SelfChecking.ESIM:
						case SelfChecking.ACC:
						case SelfChecking.GYRO:
						case SelfChecking.MAG:
						case SelfChecking.BARO:
						case SelfChecking.LIGHT:
						case SelfChecking.PPG:
						case SelfChecking.CAP:
						case SelfChecking.TEMP:
						case SelfChecking.CHARGE:
						case SelfChecking.BATTERY:
						case SelfChecking.DP:
						case SelfChecking.TP:
						case SelfChecking.KEY:
						case SelfChecking.ROTARY:
						case SelfChecking.MOTOR:
						case SelfChecking.STORAGE:
						case SelfChecking.AUDIO:
						case SelfChecking.DOU:
						case SelfChecking.MIC:
						case SelfChecking.PA:
						case SelfChecking.CAMERA:
						case SelfChecking.IMU:
						case SelfChecking.INDICATOR_LIGHT:
						case SelfChecking.PRIVACY_LIGHT:
						case SelfChecking.RANGE:
						case SelfChecking.HEART_RATE:
						case SelfChecking.BLOOD_OXYGEN:
						case SelfChecking.ECG:
							this.func = value;
						}
						break;
					case 16:
						this.step = input.readUInt32();
					}
				}
			}

			public StepRequest() {
				this.clear();
			}

			public static StepRequest[] emptyArray() {
				if (_emptyArray == null) {
					Object lock = InternalNano.LAZY_INIT_LOCK;
					synchronized(lock) {
						if (_emptyArray == null) {
							_emptyArray = new StepRequest[0];
						}
					}
				}

				return _emptyArray;
			}

			public StepRequest clear() {
				// 1 rather than 0, so a cleared request holds a value the parser would accept.
				this.func = 1;
				this.step = 0;
				this.unknownFieldData = null;
				this.cachedSize = -1;
				return this;
			}

			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.func);
				size += CodedOutputByteBufferNano.computeUInt32Size(2, this.step);
				return size;
			}

			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				output.writeInt32(1, this.func);
				output.writeUInt32(2, this.step);
				super.writeTo(output);
			}
		}

		/**
		 * cmd (field 1) and status (field 2), each filtered on parse; Factory payload case 8.
		 */
		public static final class Response extends ExtendableMessageNano<Response> {
			private static volatile Response[] _emptyArray;
			public int cmd;
			public int status;

			public static Response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new Response(), data);
			}

			public static Response parseFrom(CodedInputByteBufferNano input) throws IOException {
				return new Response().mergeFrom(input);
			}

			public Response mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					// One local serves both filtered branches; each branch assigns it before
					// reading.
					int value;
					switch (tag) {
					case 0:
						return this;
					default:
						if (!this.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					case 8:
						// cmd is accepted only for 0 to 4.
						value = input.readInt32();
						switch (value) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
							this.cmd = value;
						}
						break;
					case 16:
						// status is accepted only for 0 to 2; 3, for example, is dropped.
						value = input.readInt32();
						switch (value) {
						case 0:
						case 1:
						case 2:
							this.status = value;
						}
					}
				}
			}

			public Response() {
				this.clear();
			}

			public static Response[] emptyArray() {
				if (_emptyArray == null) {
					Object lock = InternalNano.LAZY_INIT_LOCK;
					synchronized(lock) {
						if (_emptyArray == null) {
							_emptyArray = new Response[0];
						}
					}
				}

				return _emptyArray;
			}

			public Response clear() {
				this.cmd = 0;
				this.status = 0;
				this.unknownFieldData = null;
				this.cachedSize = -1;
				return this;
			}

			/**
			 * Both fields are counted even at 0, costing 2 bytes each.
			 */
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
				size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
				return size;
			}

			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				output.writeInt32(1, this.cmd);
				output.writeInt32(2, this.status);
				super.writeTo(output);
			}
		}

		/**
		 * One per-function pass/fail entry; Result collects these under field 1.
		 */
		public final static class Item extends ExtendableMessageNano<Item> {
			private static volatile Item[] _emptyArray;
			public int func;
			public boolean pass;

			public static Item parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new Item(), data);
			}

			public static Item parseFrom(CodedInputByteBufferNano input) throws IOException {
				return new Item().mergeFrom(input);
			}

			public Item mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						return this;
					default:
						if (!this.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					case 8:
						// Same 1-33 func filter as the step messages.
						int value = input.readInt32();
						switch (value) {
						case SelfChecking.BLUETOOTH:
						case SelfChecking.GNSS:
						case SelfChecking.NFC:
						case SelfChecking.WIFI:
						case SelfChecking.ESIM:
						case SelfChecking.ACC:
						case SelfChecking.GYRO:
						case SelfChecking.MAG:
						case SelfChecking.BARO:
						case SelfChecking.LIGHT:
						case SelfChecking.PPG:
						case SelfChecking.CAP:
						case SelfChecking.TEMP:
						case SelfChecking.CHARGE:
						case SelfChecking.BATTERY:
						case SelfChecking.DP:
						case SelfChecking.TP:
						case SelfChecking.KEY:
						case SelfChecking.ROTARY:
						case SelfChecking.MOTOR:
						case SelfChecking.STORAGE:
						case SelfChecking.AUDIO:
						case SelfChecking.DOU:
						case SelfChecking.MIC:
						case SelfChecking.PA:
						case SelfChecking.CAMERA:
						case SelfChecking.IMU:
						case SelfChecking.INDICATOR_LIGHT:
						case SelfChecking.PRIVACY_LIGHT:
						case SelfChecking.RANGE:
						case SelfChecking.HEART_RATE:
						case SelfChecking.BLOOD_OXYGEN:
						case SelfChecking.ECG:
							this.func = value;
						}
						break;
					case 16:
						// Tag 16 = 2<<3|0; the bool is read as a varint.
						this.pass = input.readBool();
					}
				}
			}

			public Item() {
				this.clear();
			}

			public static Item[] emptyArray() {
				if (_emptyArray == null) {
					Object lock = InternalNano.LAZY_INIT_LOCK;
					synchronized(lock) {
						if (_emptyArray == null) {
							_emptyArray = new Item[0];
						}
					}
				}

				return _emptyArray;
			}

			public Item clear() {
				// Defaults to 1, matching the smallest accepted func.
				this.func = 1;
				this.pass = false;
				this.unknownFieldData = null;
				this.cachedSize = -1;
				return this;
			}

			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.func);
				size += CodedOutputByteBufferNano.computeBoolSize(2, this.pass);
				return size;
			}

			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				output.writeInt32(1, this.func);
				output.writeBool(2, this.pass);
				super.writeTo(output);
			}
		}

		/**
		 * A list of Item entries plus a partial flag; Factory payload case 9.
		 */
		public final static class Result extends ExtendableMessageNano<Result> {
			private static volatile Result[] _emptyArray;
			public Item[] items;
			public boolean partial;

			public static Result parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new Result(), data);
			}

			public static Result parseFrom(CodedInputByteBufferNano input) throws IOException {
				return new Result().mergeFrom(input);
			}

			public Result mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						return this;
					default:
						if (!this.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					case 10:
						// Counts the run of tag-10 Item entries; each run appends to any items
						// already read.
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
						int i = this.items == null ? 0 : this.items.length;
						FactoryProtos.SelfChecking.Item[] newArray = new FactoryProtos.SelfChecking.Item[i + arrayLength];
						if (i != 0) {
							System.arraycopy(this.items, 0, newArray, 0, i);
						}

						// All but the last element consume the following tag-10 header; the last
						// leaves the next tag to the outer loop.
						for(; i < newArray.length - 1; ++i) {
							newArray[i] = new FactoryProtos.SelfChecking.Item();
							input.readMessage(newArray[i]);
							input.readTag();
						}

						newArray[i] = new FactoryProtos.SelfChecking.Item();
						input.readMessage(newArray[i]);
						this.items = newArray;
						break;
					case 16:
						this.partial = input.readBool();
					}
				}
			}

			public Result() {
				this.clear();
			}

			public static Result[] emptyArray() {
				if (_emptyArray == null) {
					Object lock = InternalNano.LAZY_INIT_LOCK;
					synchronized(lock) {
						if (_emptyArray == null) {
							_emptyArray = new Result[0];
						}
					}
				}

				return _emptyArray;
			}

			public Result clear() {
				this.items = SelfChecking.Item.emptyArray();
				this.partial = false;
				this.unknownFieldData = null;
				this.cachedSize = -1;
				return this;
			}

			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				int i;
				if (this.items != null && this.items.length > 0) {
					for(i = 0; i < this.items.length; ++i) {
						SelfChecking.Item item = this.items[i];
						if (item != null) {
							size += CodedOutputByteBufferNano.computeMessageSize(1, item);
						}
					}
				}

				// partial is written only when true, so false costs nothing; writeTo uses the same
				// test.
				if (this.partial) {
					size += CodedOutputByteBufferNano.computeBoolSize(2, this.partial);
				}

				return size;
			}

			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				int i;
				if (this.items != null && this.items.length > 0) {
					for(i = 0; i < this.items.length; ++i) {
						FactoryProtos.SelfChecking.Item item = this.items[i];
						if (item != null) {
							output.writeMessage(1, item);
						}
					}
				}

				if (this.partial) {
					output.writeBool(2, this.partial);
				}

				super.writeTo(output);
			}
		}

		/**
		 * A status and a repeated Item of measured against target values; Factory payload case 22.
		 * Its nested Item is a different class from SelfChecking.Item.
		 */
		public final static class DoUResult extends ExtendableMessageNano<DoUResult> {
			private static volatile DoUResult[] _emptyArray;
			public int status;
			public DoUResult.Item[] items;

			public static DoUResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new DoUResult(), data);
			}

			public static DoUResult parseFrom(CodedInputByteBufferNano input) throws IOException {
				return new DoUResult().mergeFrom(input);
			}

			public DoUResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						return this;
					default:
						if (!this.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					case 8:
						// status here is a plain uint32 with no accepted-value filter, unlike
						// Response.status.
						this.status = input.readUInt32();
						break;
					case 18:
						// Counts the run of tag-18 entries for items, field 2.
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
						int i = this.items == null ? 0 : this.items.length;
						FactoryProtos.SelfChecking.DoUResult.Item[] newArray = new FactoryProtos.SelfChecking.DoUResult.Item[i + arrayLength];
						if (i != 0) {
							System.arraycopy(this.items, 0, newArray, 0, i);
						}

						// Each element but the last is followed by readTag to consume the next
						// tag-18 header.
						for(; i < newArray.length - 1; ++i) {
							newArray[i] = new FactoryProtos.SelfChecking.DoUResult.Item();
							input.readMessage(newArray[i]);
							input.readTag();
						}

						newArray[i] = new FactoryProtos.SelfChecking.DoUResult.Item();
						input.readMessage(newArray[i]);
						this.items = newArray;
					}
				}
			}

			public DoUResult() {
				this.clear();
			}

			public static DoUResult[] emptyArray() {
				if (_emptyArray == null) {
					Object lock = InternalNano.LAZY_INIT_LOCK;
					synchronized(lock) {
						if (_emptyArray == null) {
							_emptyArray = new DoUResult[0];
						}
					}
				}

				return _emptyArray;
			}

			public DoUResult clear() {
				this.status = 0;
				this.items = DoUResult.Item.emptyArray();
				this.unknownFieldData = null;
				this.cachedSize = -1;
				return this;
			}

			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				// status is counted even at 0; items follow, with null slots skipped.
				size += CodedOutputByteBufferNano.computeUInt32Size(1, this.status);
				int i;
				if (this.items != null && this.items.length > 0) {
					for(i = 0; i < this.items.length; ++i) {
						DoUResult.Item item = this.items[i];
						if (item != null) {
							size += CodedOutputByteBufferNano.computeMessageSize(2, item);
						}
					}
				}

				return size;
			}

			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				output.writeUInt32(1, this.status);
				int i;
				if (this.items != null && this.items.length > 0) {
					for (i = 0; i < this.items.length; ++i) {
						DoUResult.Item item = this.items[i];
						if (item != null) {
							output.writeMessage(2, item);
						}
					}
				}

				super.writeTo(output);
			}

			/**
			 * index (uint32), actualValue and targetValue (floats) and pass (bool), fields 1-4.
			 */
			public final static class Item extends ExtendableMessageNano<Item> {
				private static volatile Item[] _emptyArray;
				public int index;
				public float actualValue;
				public float targetValue;
				public boolean pass;

				public static Item parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
					return MessageNano.mergeFrom(new Item(), data);
				}

				public static Item parseFrom(CodedInputByteBufferNano input) throws IOException {
					return new Item().mergeFrom(input);
				}

				public Item mergeFrom(CodedInputByteBufferNano input) throws IOException {
					while(true) {
						int tag = input.readTag();
						switch (tag) {
						case 0:
							return this;
						default:
							if (!this.storeUnknownField(input, tag)) {
								return this;
							}
							break;
						case 8:
							this.index = input.readUInt32();
							break;
						// Tag 21 = 2<<3|5; wire type 5 is a fixed 32-bit value, which readFloat
						// decodes.
						case 21:
							this.actualValue = input.readFloat();
							break;
						// Tag 29 = 3<<3|5, the second fixed32 float.
						case 29:
							this.targetValue = input.readFloat();
							break;
						// Tag 32 = 4<<3|0, a varint bool.
						case 32:
							this.pass = input.readBool();
						}
					}
				}

				public Item() {
					this.clear();
				}

				public static Item[] emptyArray() {
					if (_emptyArray == null) {
						Object lock = InternalNano.LAZY_INIT_LOCK;
						synchronized(lock) {
							if (_emptyArray == null) {
								_emptyArray = new Item[0];
							}
						}
					}

					return _emptyArray;
				}

				public Item clear() {
					this.index = 0;
					this.actualValue = 0.0F;
					this.targetValue = 0.0F;
					this.pass = false;
					this.unknownFieldData = null;
					this.cachedSize = -1;
					return this;
				}

				/**
				 * Each float takes a fixed 5 bytes (1 tag + 4 data) at any value, so a cleared
				 * Item costs 2 + 5 + 5 + 2 = 14 bytes.
				 */
				protected int computeSerializedSize() {
					int size = super.computeSerializedSize();
					size += CodedOutputByteBufferNano.computeUInt32Size(1, this.index);
					size += CodedOutputByteBufferNano.computeFloatSize(2, this.actualValue);
					size += CodedOutputByteBufferNano.computeFloatSize(3, this.targetValue);
					size += CodedOutputByteBufferNano.computeBoolSize(4, this.pass);
					return size;
				}

				public void writeTo(CodedOutputByteBufferNano output) throws IOException {
					output.writeUInt32(1, this.index);
					output.writeFloat(2, this.actualValue);
					output.writeFloat(3, this.targetValue);
					output.writeBool(4, this.pass);
					super.writeTo(output);
				}
			}
		}

		/**
		 * index, total and duration as uint32 fields 1-3; Factory payload case 20, with the nested
		 * Result as case 21.
		 */
		public final static class DoUScene extends ExtendableMessageNano<DoUScene> {
			private static volatile DoUScene[] _emptyArray;
			public int index;
			public int total;
			public int duration;

			public static DoUScene parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new DoUScene(), data);
			}

			public static DoUScene parseFrom(CodedInputByteBufferNano input) throws IOException {
				return new DoUScene().mergeFrom(input);
			}

			public DoUScene mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						return this;
					default:
						if (!this.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					case 8:
						this.index = input.readUInt32();
						break;
					case 16:
						this.total = input.readUInt32();
						break;
					case 24:
						this.duration = input.readUInt32();
					}
				}
			}

			public DoUScene() {
				this.clear();
			}

			public static DoUScene[] emptyArray() {
				if (_emptyArray == null) {
					Object lock = InternalNano.LAZY_INIT_LOCK;
					synchronized(lock) {
						if (_emptyArray == null) {
							_emptyArray = new DoUScene[0];
						}
					}
				}

				return _emptyArray;
			}

			public DoUScene clear() {
				this.index = 0;
				this.total = 0;
				this.duration = 0;
				this.unknownFieldData = null;
				this.cachedSize = -1;
				return this;
			}

			/**
			 * All three fields are counted at any value; three zeros cost 6 bytes.
			 */
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeUInt32Size(1, this.index);
				size += CodedOutputByteBufferNano.computeUInt32Size(2, this.total);
				size += CodedOutputByteBufferNano.computeUInt32Size(3, this.duration);
				return size;
			}

			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				output.writeUInt32(1, this.index);
				output.writeUInt32(2, this.total);
				output.writeUInt32(3, this.duration);
				super.writeTo(output);
			}

			/**
			 * An index (field 1) and a float value (field 2, tag 21); Factory carries it as
			 * payload case 21.
			 */
			public final static class Result extends ExtendableMessageNano<Result> {
				private static volatile Result[] _emptyArray;
				public int index;
				public float value;

				public static FactoryProtos.SelfChecking.DoUScene.Result parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
					return MessageNano.mergeFrom(new Result(), data);
				}

				public static FactoryProtos.SelfChecking.DoUScene.Result parseFrom(CodedInputByteBufferNano input) throws IOException {
					return new Result().mergeFrom(input);
				}

				public Result mergeFrom(CodedInputByteBufferNano input) throws IOException {
					while (true) {
						int tag = input.readTag();
						switch (tag) {
						case 0:
							return this;
						default:
							if (!this.storeUnknownField(input, tag)) {
								return this;
							}
							break;
						case 8:
							this.index = input.readUInt32();
							break;
						// Tag 21 = 2<<3|5, read as a fixed32 float.
						case 21:
							this.value = input.readFloat();
						}
					}
				}

				public Result() {
					this.clear();
				}

				public static Result[] emptyArray() {
					if (_emptyArray == null) {
						Object lock = InternalNano.LAZY_INIT_LOCK;
						synchronized(lock) {
							if (_emptyArray == null) {
								_emptyArray = new Result[0];
							}
						}
					}

					return _emptyArray;
				}

				public Result clear() {
					this.index = 0;
					this.value = 0.0F;
					this.unknownFieldData = null;
					this.cachedSize = -1;
					return this;
				}

				protected int computeSerializedSize() {
					int size = super.computeSerializedSize();
					size += CodedOutputByteBufferNano.computeUInt32Size(1, this.index);
					// The float is counted at any value, 5 bytes in all.
					size += CodedOutputByteBufferNano.computeFloatSize(2, this.value);
					return size;
				}

				public void writeTo(CodedOutputByteBufferNano output) throws IOException {
					output.writeUInt32(1, this.index);
					output.writeFloat(2, this.value);
					super.writeTo(output);
				}
			}
		}

		/**
		 * Holds only cmd; Factory payload case 7.
		 */
		public final static class Request extends ExtendableMessageNano<Request> {
			private static volatile Request[] _emptyArray;
			public int cmd;

			public static Request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new Request(), data);
			}

			public static Request parseFrom(CodedInputByteBufferNano input) throws IOException {
				return new Request().mergeFrom(input);
			}

			public Request mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					int value;
					switch (tag) {
					case 0:
						return this;
					default:
						if (!this.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					case 8:
						// Accepts 0 to 4; 5, for example, leaves cmd at its previous value, which
						// is 0 after clear.
						value = input.readInt32();
						switch (value) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
							this.cmd = value;
						}
					}
				}
			}

			public Request() {
				this.clear();
			}

			public static Request[] emptyArray() {
				if (_emptyArray == null) {
					Object lock = InternalNano.LAZY_INIT_LOCK;
					synchronized(lock) {
						if (_emptyArray == null) {
							_emptyArray = new Request[0];
						}
					}
				}

				return _emptyArray;
			}

			public Request clear() {
				this.cmd = 0;
				this.unknownFieldData = null;
				this.cachedSize = -1;
				return this;
			}

			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
				return size;
			}

			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				output.writeInt32(1, this.cmd);
				super.writeTo(output);
			}
		}
	}

	/**
	 * Capture control: state, mode, a timestamp, optional MetaInfo and Sensor.List submessages,
	 * and opaque setting bytes; Factory payload case 10.
	 */
	final class SensorCaptureRequest extends ExtendableMessageNano<SensorCaptureRequest> {
		/**
		 * Values 1-3 here, with SET_CAPTURE as 4, are the values mergeFrom accepts for state.
		 */
		public static final int START_CAPTURE = 1;
		public static final int STOP_CAPTURE = 2;
		public static final int SYNC_CAPTURE = 3;
		/**
		 * Values 1-3 are the values accepted for mode.
		 */
		public static final int ONLINE_CAPTURE = 1;
		public static final int OFFLINE_CAPTURE = 2;
		public static final int REALTIME_CAPTURE = 3;
		public static final int SET_CAPTURE = 4;
		private static volatile SensorCaptureRequest[] _emptyArray;
		public int state;
		public int mode;
		/**
		 * Field 3, uint32; written only when non-zero.
		 */
		public int timestamp;
		/**
		 * Field 4; null means absent, and only a non-null value is written.
		 */
		public SensorCaptureRequest.MetaInfo metaInfo;
		/**
		 * Field 5; null means absent.
		 */
		public SensorCaptureRequest.Sensor.List sensorList;
		/**
		 * Field 6, opaque bytes; written only when non-empty.
		 */
		public byte[] settingInfo;

		public static SensorCaptureRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new SensorCaptureRequest(), data);
		}

		public static SensorCaptureRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new SensorCaptureRequest().mergeFrom(input);
		}

		public SensorCaptureRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				int value;
				switch (tag) {
				case 0:
					return this;
				default:
					if (!this.storeUnknownField(input, tag)) {
						return this;
					}
					break;
				case 8:
					// state is accepted only for 1 to 4; 0 is dropped.
					value = input.readInt32();
					switch (value) {
					case 1:
					case 2:
					case 3:
					case 4:
						this.state = value;
					}
					break;
				case 16:
					// mode is accepted only for 1 to 3.
					value = input.readInt32();
					switch (value) {
					case 1:
					case 2:
					case 3:
						this.mode = value;
					}
					break;
				case 24:
					this.timestamp = input.readUInt32();
					break;
				case 34:
					// Created lazily on the first tag 34; later tag-34 occurrences merge into the
					// same object, with the last value winning per field.
					if (this.metaInfo == null) {
						this.metaInfo = new SensorCaptureRequest.MetaInfo();
					}

					input.readMessage(this.metaInfo);
					break;
				case 42:
					// A repeated tag 42 merges into the same list, so Sensor entries from each
					// occurrence are appended together.
					if (this.sensorList == null) {
						this.sensorList = new SensorCaptureRequest.Sensor.List();
					}

					input.readMessage(this.sensorList);
					break;
				case 50:
					this.settingInfo = input.readBytes();
				}
			}
		}

		public SensorCaptureRequest() {
			this.clear();
		}

		public static SensorCaptureRequest[] emptyArray() {
			if (_emptyArray == null) {
				Object lock = InternalNano.LAZY_INIT_LOCK;
				synchronized(lock) {
					if (_emptyArray == null) {
						_emptyArray = new SensorCaptureRequest[0];
					}
				}
			}

			return _emptyArray;
		}

		public SensorCaptureRequest clear() {
			// state and mode default to 1 because 0 is not an accepted value for either.
			this.state = 1;
			this.mode = 1;
			this.timestamp = 0;
			this.metaInfo = null;
			this.sensorList = null;
			this.settingInfo = WireFormatNano.EMPTY_BYTES;
			this.unknownFieldData = null;
			this.cachedSize = -1;
			return this;
		}

		/**
		 * state and mode are counted at any value; timestamp, metaInfo, sensorList and settingInfo
		 * only when set. Example: state 1, mode 1 and nothing else gives 2 + 2 = 4 bytes.
		 */
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeInt32Size(1, this.state);
			size += CodedOutputByteBufferNano.computeInt32Size(2, this.mode);
			if (this.timestamp != 0) {
				size += CodedOutputByteBufferNano.computeUInt32Size(3, this.timestamp);
			}

			if (this.metaInfo != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(4, this.metaInfo);
			}

			if (this.sensorList != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(5, this.sensorList);
			}

			// Arrays.equals compares contents, so any zero-length array counts as unset, not just
			// the shared EMPTY_BYTES instance.
			if (!Arrays.equals(this.settingInfo, WireFormatNano.EMPTY_BYTES)) {
				size += CodedOutputByteBufferNano.computeBytesSize(6, this.settingInfo);
			}

			return size;
		}

		/**
		 * Uses the same presence tests as computeSerializedSize, so the written bytes match the
		 * count.
		 */
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			output.writeInt32(1, this.state);
			output.writeInt32(2, this.mode);
			if (this.timestamp != 0) {
				output.writeUInt32(3, this.timestamp);
			}

			if (this.metaInfo != null) {
				output.writeMessage(4, this.metaInfo);
			}

			if (this.sensorList != null) {
				output.writeMessage(5, this.sensorList);
			}

			if (!Arrays.equals(this.settingInfo, WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(6, this.settingInfo);
			}

			super.writeTo(output);
		}

		/**
		 * A type and a frequence, both uint32, fields 1 and 2; Sensor.List wraps them under field
		 * 1.
		 */
		public final static class Sensor extends ExtendableMessageNano<Sensor> {
			private static volatile Sensor[] _emptyArray;
			public int type;
			public int frequence;

			public static Sensor parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new Sensor(), data);
			}

			public static Sensor parseFrom(CodedInputByteBufferNano input) throws IOException {
				return new Sensor().mergeFrom(input);
			}

			public Sensor mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						return this;
					default:
						if (!this.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					case 8:
						this.type = input.readUInt32();
						break;
					case 16:
						this.frequence = input.readUInt32();
					}
				}
			}

			public Sensor() {
				this.clear();
			}

			public static Sensor[] emptyArray() {
				if (_emptyArray == null) {
					Object lock = InternalNano.LAZY_INIT_LOCK;
					synchronized(lock) {
						if (_emptyArray == null) {
							_emptyArray = new Sensor[0];
						}
					}
				}

				return _emptyArray;
			}

			public Sensor clear() {
				this.type = 0;
				this.frequence = 0;
				this.unknownFieldData = null;
				this.cachedSize = -1;
				return this;
			}

			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeUInt32Size(1, this.type);
				size += CodedOutputByteBufferNano.computeUInt32Size(2, this.frequence);
				return size;
			}

			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				output.writeUInt32(1, this.type);
				output.writeUInt32(2, this.frequence);
				super.writeTo(output);
			}

			/**
			 * Wraps repeated Sensor entries under field 1 (tag 10); SensorCaptureRequest holds one
			 * as field 5.
			 */
			public final static class List extends ExtendableMessageNano<List> {
				private static volatile List[] _emptyArray;
				public SensorCaptureRequest.Sensor[] list;

				public static List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
					return MessageNano.mergeFrom(new List(), data);
				}

				public static List parseFrom(CodedInputByteBufferNano input) throws IOException {
					return new List().mergeFrom(input);
				}

				public List mergeFrom(CodedInputByteBufferNano input) throws IOException {
					while (true) {
						int tag = input.readTag();
						switch (tag) {
						case 0:
							return this;
						default:
							if (!this.storeUnknownField(input, tag)) {
								return this;
							}
							break;
						case 10:
							// Counts the run of tag-10 Sensor entries and grows the array once for
							// the whole run.
							int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
							int i = this.list == null ? 0 : this.list.length;
							SensorCaptureRequest.Sensor[] newArray = new SensorCaptureRequest.Sensor[i + arrayLength];
							if (i != 0) {
								System.arraycopy(this.list, 0, newArray, 0, i);
							}

							// All but the last element consume the next tag-10 header, so the
							// outer loop sees the first tag after the run.
							for(; i < newArray.length - 1; ++i) {
								newArray[i] = new SensorCaptureRequest.Sensor();
								input.readMessage(newArray[i]);
								input.readTag();
							}

							newArray[i] = new SensorCaptureRequest.Sensor();
							input.readMessage(newArray[i]);
							this.list = newArray;
						}
					}
				}

				public List() {
					this.clear();
				}

				public static List[] emptyArray() {
					if (_emptyArray == null) {
						Object lock = InternalNano.LAZY_INIT_LOCK;
						synchronized(lock) {
							if (_emptyArray == null) {
								_emptyArray = new List[0];
							}
						}
					}

					return _emptyArray;
				}

				/**
				 * Resets to the shared empty Sensor array.
				 */
				public FactoryProtos.SensorCaptureRequest.Sensor.List clear() {
					this.list = SensorCaptureRequest.Sensor.emptyArray();
					this.unknownFieldData = null;
					this.cachedSize = -1;
					return this;
				}

				protected int computeSerializedSize() {
					int size = super.computeSerializedSize();
					int i;
					if (this.list != null && this.list.length > 0) {
						for(i = 0; i < this.list.length; ++i) {
							SensorCaptureRequest.Sensor sensor = this.list[i];
							if (sensor != null) {
								size += CodedOutputByteBufferNano.computeMessageSize(1, sensor);
							}
						}
					}

					return size;
				}

				public void writeTo(CodedOutputByteBufferNano output) throws IOException {
					int i;
					if (this.list != null && this.list.length > 0) {
						for(i = 0; i < this.list.length; ++i) {
							SensorCaptureRequest.Sensor sensor = this.list[i];
							if (sensor != null) {
								output.writeMessage(1, sensor);
							}
						}
					}

					super.writeTo(output);
				}
			}
		}

		/**
		 * Descriptive fields for a capture: a user id, sex, age, height, weight and two scene
		 * strings, fields 1-7.
		 */
		public final static class MetaInfo extends ExtendableMessageNano<MetaInfo> {
			private static volatile MetaInfo[] _emptyArray;
			public String userId;
			public int sex;
			public int userAge;
			public int height;
			public float weight;
			public String mainScene;
			public String subScene;

			public static MetaInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new MetaInfo(), data);
			}

			public static MetaInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
				return new MetaInfo().mergeFrom(input);
			}

			public MetaInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					int value;
					switch (tag) {
					case 0:
						return this;
					default:
						if (!this.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					case 10:
						this.userId = input.readString();
						break;
					case 16:
						// sex is accepted only for 0 to 2.
						value = input.readInt32();
						switch (value) {
						case 0:
						case 1:
						case 2:
							this.sex = value;
						}
						break;
					case 24:
						this.userAge = input.readUInt32();
						break;
					case 32:
						this.height = input.readUInt32();
						break;
					// Tag 45 = 5<<3|5, a fixed32 float for weight.
					case 45:
						this.weight = input.readFloat();
						break;
					case 50:
						this.mainScene = input.readString();
						break;
					// Tag 58 = 7<<3|2, the second scene string.
					case 58:
						this.subScene = input.readString();
					}
				}
			}

			public MetaInfo() {
				this.clear();
			}

			public static MetaInfo[] emptyArray() {
				if (_emptyArray == null) {
					Object lock = InternalNano.LAZY_INIT_LOCK;
					synchronized(lock) {
						if (_emptyArray == null) {
							_emptyArray = new MetaInfo[0];
						}
					}
				}

				return _emptyArray;
			}

			public MetaInfo clear() {
				this.userId = "";
				this.sex = 0;
				this.userAge = 0;
				this.height = 0;
				this.weight = 0.0F;
				this.mainScene = "";
				this.subScene = "";
				this.unknownFieldData = null;
				this.cachedSize = -1;
				return this;
			}

			/**
			 * All seven fields are counted even at defaults, including empty strings; weight takes
			 * 5 bytes at any value.
			 */
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeStringSize(1, this.userId);
				size += CodedOutputByteBufferNano.computeInt32Size(2, this.sex);
				size += CodedOutputByteBufferNano.computeUInt32Size(3, this.userAge);
				size += CodedOutputByteBufferNano.computeUInt32Size(4, this.height);
				size += CodedOutputByteBufferNano.computeFloatSize(5, this.weight);
				size += CodedOutputByteBufferNano.computeStringSize(6, this.mainScene);
				size += CodedOutputByteBufferNano.computeStringSize(7, this.subScene);
				return size;
			}

			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				output.writeString(1, this.userId);
				output.writeInt32(2, this.sex);
				output.writeUInt32(3, this.userAge);
				output.writeUInt32(4, this.height);
				output.writeFloat(5, this.weight);
				output.writeString(6, this.mainScene);
				output.writeString(7, this.subScene);
				super.writeTo(output);
			}
		}
	}

	/**
	 * A result code plus optional setting bytes; Factory payload case 11. It is declared static
	 * explicitly, though nested types in an interface already are.
	 */
	final static class SensorCaptureResponse extends ExtendableMessageNano<SensorCaptureResponse> {
		private static volatile SensorCaptureResponse[] _emptyArray;
		public int code;
		public byte[] settingInfo;

		public static SensorCaptureResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new SensorCaptureResponse(), data);
		}

		public static SensorCaptureResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new SensorCaptureResponse().mergeFrom(input);
		}

		public SensorCaptureResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while(true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				case 8:
					this.code = input.readUInt32();
					break;
				case 18:
					this.settingInfo = input.readBytes();
					break;
				default:
					if (!this.storeUnknownField(input, tag)) {
						return this;
					}
				}
			}
		}

		public SensorCaptureResponse() {
			this.clear();
		}

		public static SensorCaptureResponse[] emptyArray() {
			if (_emptyArray == null) {
				Object lock = InternalNano.LAZY_INIT_LOCK;
				synchronized(lock) {
					if (_emptyArray == null) {
						_emptyArray = new SensorCaptureResponse[0];
					}
				}
			}

			return _emptyArray;
		}

		public SensorCaptureResponse clear() {
			this.code = 0;
			this.settingInfo = WireFormatNano.EMPTY_BYTES;
			this.unknownFieldData = null;
			this.cachedSize = -1;
			return this;
		}

		protected int computeSerializedSize() {
			// code is counted at any value; settingInfo only when non-empty, matching writeTo.
			int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.code);
			if (!Arrays.equals(this.settingInfo, WireFormatNano.EMPTY_BYTES)) {
				size += CodedOutputByteBufferNano.computeBytesSize(2, this.settingInfo);
			}

			return size;
		}

		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			output.writeUInt32(1, this.code);
			if (!Arrays.equals(this.settingInfo, WireFormatNano.EMPTY_BYTES)) {
				output.writeBytes(2, this.settingInfo);
			}

			super.writeTo(output);
		}
	}

	/**
	 * dataId bytes and a status; Factory payload case 12.
	 */
	final static class SensorConfirmRequest extends ExtendableMessageNano<SensorConfirmRequest> {
		private static volatile SensorConfirmRequest[] _emptyArray;
		public byte[] dataId;
		public int status;

		public static SensorConfirmRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new SensorConfirmRequest(), data);
		}

		public static SensorConfirmRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new SensorConfirmRequest().mergeFrom(input);
		}

		public SensorConfirmRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while(true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				case 10:
					this.dataId = input.readBytes();
					break;
				case 16:
					this.status = input.readUInt32();
					break;
				default:
					if (!this.storeUnknownField(input, tag)) {
						return this;
					}
				}
			}
		}

		public SensorConfirmRequest() {
			this.clear();
		}

		public static SensorConfirmRequest[] emptyArray() {
			if (_emptyArray == null) {
				Object lock = InternalNano.LAZY_INIT_LOCK;
				synchronized(lock) {
					if (_emptyArray == null) {
						_emptyArray = new SensorConfirmRequest[0];
					}
				}
			}

			return _emptyArray;
		}

		public SensorConfirmRequest clear() {
			this.dataId = WireFormatNano.EMPTY_BYTES;
			this.status = 0;
			this.unknownFieldData = null;
			this.cachedSize = -1;
			return this;
		}

		/**
		 * dataId is counted even when empty, costing a tag byte and a zero-length byte.
		 */
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeBytesSize(1, this.dataId);
			size += CodedOutputByteBufferNano.computeUInt32Size(2, this.status);
			return size;
		}

		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			output.writeBytes(1, this.dataId);
			output.writeUInt32(2, this.status);
			super.writeTo(output);
		}
	}

	/**
	 * A single uint32 result; Factory payload case 13.
	 */
	final static class SensorConfirmResponse extends ExtendableMessageNano<SensorConfirmResponse> {
		private static volatile SensorConfirmResponse[] _emptyArray;
		public int result;

		public static SensorConfirmResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new SensorConfirmResponse(), data);
		}

		public static SensorConfirmResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new SensorConfirmResponse().mergeFrom(input);
		}

		public SensorConfirmResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while(true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				case 8:
					this.result = input.readUInt32();
					break;
				default:
					if (!this.storeUnknownField(input, tag)) {
						return this;
					}
				}
			}
		}

		public SensorConfirmResponse() {
			this.clear();
		}

		public static SensorConfirmResponse[] emptyArray() {
			if (_emptyArray == null) {
				Object lock = InternalNano.LAZY_INIT_LOCK;
				synchronized(lock) {
					if (_emptyArray == null) {
						_emptyArray = new SensorConfirmResponse[0];
					}
				}
			}

			return _emptyArray;
		}

		public SensorConfirmResponse clear() {
			this.result = 0;
			this.unknownFieldData = null;
			this.cachedSize = -1;
			return this;
		}

		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			// The result is counted even at 0, so the message is never smaller than 2 bytes.
			size += CodedOutputByteBufferNano.computeUInt32Size(1, this.result);
			return size;
		}

		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			output.writeUInt32(1, this.result);
			super.writeTo(output);
		}
	}

	/**
	 * type, instance and md5 byte string, fields 1-3; Factory payload case 16.
	 */
	final static class SensorReplayRequest extends ExtendableMessageNano<SensorReplayRequest> {
		private static volatile SensorReplayRequest[] _emptyArray;
		public int type;
		public int instance;
		/**
		 * Field 3, raw bytes; its length is not checked on parse or write.
		 */
		public byte[] md5;

		public static SensorReplayRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new SensorReplayRequest(), data);
		}

		public static SensorReplayRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new SensorReplayRequest().mergeFrom(input);
		}

		public SensorReplayRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while(true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				case 8:
					this.type = input.readUInt32();
					break;
				case 16:
					this.instance = input.readUInt32();
					break;
				case 26:
					this.md5 = input.readBytes();
					break;
				default:
					if (!this.storeUnknownField(input, tag)) {
						return this;
					}
				}
			}
		}

		public SensorReplayRequest() {
			this.clear();
		}

		public static SensorReplayRequest[] emptyArray() {
			if (_emptyArray == null) {
				Object lock = InternalNano.LAZY_INIT_LOCK;
				synchronized(lock) {
					if (_emptyArray == null) {
						_emptyArray = new SensorReplayRequest[0];
					}
				}
			}

			return _emptyArray;
		}

		public SensorReplayRequest clear() {
			this.type = 0;
			this.instance = 0;
			this.md5 = WireFormatNano.EMPTY_BYTES;
			this.unknownFieldData = null;
			this.cachedSize = -1;
			return this;
		}

		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeUInt32Size(1, this.type);
			size += CodedOutputByteBufferNano.computeUInt32Size(2, this.instance);
			// md5 is counted even when empty.
			size += CodedOutputByteBufferNano.computeBytesSize(3, this.md5);
			return size;
		}

		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			output.writeUInt32(1, this.type);
			output.writeUInt32(2, this.instance);
			output.writeBytes(3, this.md5);
			super.writeTo(output);
		}
	}

	/**
	 * A single uint32 status; Factory payload case 17.
	 */
	final static class SensorReplayResponse extends ExtendableMessageNano<SensorReplayResponse> {
		private static volatile SensorReplayResponse[] _emptyArray;
		public int status;

		public static SensorReplayResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new SensorReplayResponse(), data);
		}

		public static SensorReplayResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new SensorReplayResponse().mergeFrom(input);
		}

		public SensorReplayResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while(true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				case 8:
					this.status = input.readUInt32();
					break;
				default:
					if (!this.storeUnknownField(input, tag)) {
						return this;
					}
				}
			}
		}

		public SensorReplayResponse() {
			this.clear();
		}

		public static SensorReplayResponse[] emptyArray() {
			if (_emptyArray == null) {
				Object lock = InternalNano.LAZY_INIT_LOCK;
				synchronized(lock) {
					if (_emptyArray == null) {
						_emptyArray = new SensorReplayResponse[0];
					}
				}
			}

			return _emptyArray;
		}

		public SensorReplayResponse clear() {
			this.status = 0;
			this.unknownFieldData = null;
			this.cachedSize = -1;
			return this;
		}

		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeUInt32Size(1, this.status);
			return size;
		}

		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			output.writeUInt32(1, this.status);
			super.writeTo(output);
		}
	}

	/**
	 * A string key with a byte-array value; NfcInfo.List, its repeated wrapper, is Factory payload
	 * case 2.
	 */
	final static class NfcInfo extends ExtendableMessageNano<NfcInfo> {
		private static volatile NfcInfo[] _emptyArray;
		public String key;
		public byte[] value;

		public static NfcInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new NfcInfo(), data);
		}

		public static NfcInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
			return new NfcInfo().mergeFrom(input);
		}

		public NfcInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while(true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				case 10:
					this.key = input.readString();
					break;
				case 18:
					this.value = input.readBytes();
					break;
				default:
					if (!this.storeUnknownField(input, tag)) {
						return this;
					}
				}
			}
		}

		public NfcInfo() {
			this.clear();
		}

		public static NfcInfo[] emptyArray() {
			if (_emptyArray == null) {
				Object lock = InternalNano.LAZY_INIT_LOCK;
				synchronized(lock) {
					if (_emptyArray == null) {
						_emptyArray = new NfcInfo[0];
					}
				}
			}

			return _emptyArray;
		}

		public NfcInfo clear() {
			this.key = "";
			this.value = WireFormatNano.EMPTY_BYTES;
			this.unknownFieldData = null;
			this.cachedSize = -1;
			return this;
		}

		protected int computeSerializedSize() {
			// Both fields are counted whether empty or not; a cleared NfcInfo costs 4 bytes.
			int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.key) + CodedOutputByteBufferNano.computeBytesSize(2, this.value);
			return size;
		}

		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			output.writeString(1, this.key);
			output.writeBytes(2, this.value);
			super.writeTo(output);
		}

		/**
		 * Wraps repeated NfcInfo entries under field 1 (tag 10); Factory holds it as payload case
		 * 2.
		 */
		public static final class List extends ExtendableMessageNano<List> {
			private static volatile List[] _emptyArray;
			public FactoryProtos.NfcInfo[] list;

			public static List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new List(), data);
			}

			public static List parseFrom(CodedInputByteBufferNano input) throws IOException {
				return new List().mergeFrom(input);
			}

			public List mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						return this;
					default:
						if (!this.storeUnknownField(input, tag)) {
							return this;
						}
						break;
					case 10:
						// Counts the run of tag-10 NfcInfo entries; each run appends to the list
						// already present.
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
						int i = this.list == null ? 0 : this.list.length;
						FactoryProtos.NfcInfo[] newArray = new FactoryProtos.NfcInfo[i + arrayLength];
						if (i != 0) {
							System.arraycopy(this.list, 0, newArray, 0, i);
						}

						// Each element but the last is followed by readTag to consume the next
						// tag-10 header.
						for(; i < newArray.length - 1; ++i) {
							newArray[i] = new FactoryProtos.NfcInfo();
							input.readMessage(newArray[i]);
							input.readTag();
						}

						newArray[i] = new FactoryProtos.NfcInfo();
						input.readMessage(newArray[i]);
						this.list = newArray;
					}
				}
			}

			public List() {
				this.clear();
			}

			public static List[] emptyArray() {
				if (_emptyArray == null) {
					Object lock = InternalNano.LAZY_INIT_LOCK;
					synchronized(lock) {
						if (_emptyArray == null) {
							_emptyArray = new List[0];
						}
					}
				}

				return _emptyArray;
			}

			public FactoryProtos.NfcInfo.List clear() {
				// Resets to the shared empty NfcInfo array.
				this.list = FactoryProtos.NfcInfo.emptyArray();
				this.unknownFieldData = null;
				this.cachedSize = -1;
				return this;
			}

			/**
			 * Each non-null entry adds its tag, its length prefix and its own size; null slots are
			 * skipped as in writeTo.
			 */
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				if (this.list != null && this.list.length > 0) {
					for(int i = 0; i < this.list.length; ++i) {
						FactoryProtos.NfcInfo nfc = this.list[i];
						if (nfc != null) {
							size += CodedOutputByteBufferNano.computeMessageSize(1, nfc);
						}
					}
				}

				return size;
			}

			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				if (this.list != null && this.list.length > 0) {
					for(int i = 0; i < this.list.length; ++i) {
						FactoryProtos.NfcInfo nfc = this.list[i];
						if (nfc != null) {
							output.writeMessage(1, nfc);
						}
					}
				}

				super.writeTo(output);
			}
		}
	}

}
