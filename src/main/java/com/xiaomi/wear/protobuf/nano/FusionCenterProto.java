package com.xiaomi.wear.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves only as a namespace: it declares no methods, and every message class is nested inside
 * FusionCenter.
 */
public interface FusionCenterProto {

  /**
   * The envelope message. It holds an action code, a sequence id and one payload drawn from seven
   * message types. The payload is stored untyped in payload_, and its type is recorded as its
   * field number in payloadCase_, with 0 meaning no payload.
   */
  public static final class FusionCenter extends
      ExtendableMessageNano<FusionCenter> {

    /**
     * Volatile, so a thread that sees a non-null value in emptyArray's unsynchronized first check
     * also sees the fully built array.
     */
    private static volatile FusionCenter[] _emptyArray;

    /**
     * Holds one of the action constants below. clear sets it to 1, and writeTo always serializes
     * it, even at that default.
     */
    public int action;
    /**
     * Serialized as an unsigned 64-bit varint on field 20, and only when non-zero, so 0 and
     * "absent" read back the same after a round trip.
     */
    public long seqId;
    /**
     * Holds the field number (2 to 8) of the payload currently stored, or 0 for none. Every
     * accessor, writeTo and computeSerializedSize branch on it, so it must always change together
     * with payload_.
     */
    private int payloadCase_ = 0;
    /**
     * The single payload object. Each accessor casts it to the type that matches payloadCase_, and
     * it is null whenever payloadCase_ is 0.
     */
    private Object payload_;
    /**
     * Field numbers of the payload one-of. payloadCase_ takes exactly these values, and
     * getPayloadCase returns them.
     */
    public static final int SHARE_DEVICES_FIELD_NUMBER = 2;
    public static final int SHARE_DEVICE_FIELD_NUMBER = 3;
    public static final int CONTROL_RESULT_FIELD_NUMBER = 4;
    public static final int CONTROL_FIELD_NUMBER = 5;
    public static final int REQUESTINFO_FIELD_NUMBER = 6;
    public static final int SUBSCRIBEINFO_FIELD_NUMBER = 7;
    public static final int IMAGE_FIELD_NUMBER = 8;

    /**
     * Values accepted for action. mergeFrom keeps the previous action for any other value,
     * including 6, which has no constant here.
     */
    public static final int REQUEST_SHARE_DEVICES = 1;
    public static final int SYNC_SHARE_DEVICES = 2;
    public static final int UPDATE_SHARE_DEVICE = 3;
    public static final int SEND_CONTROL_RESULT = 4;
    public static final int SEND_DEVICE_CONTROL = 5;
    public static final int SUBSCRIBE_DEVICES = 7;
    public static final int UN_SUBSCRIBE_DEVICES = 8;
    public static final int REQUEST_IMAGE = 9;
    public static final int RESPONSE_IMAGE = 10;
    public static final int SYNC_CIR_DEVICES = 11;

    /**
     * Returns one shared zero-length array, created on first use under the library-wide lazy-init
     * lock. The second null check inside the lock stops two racing threads from each building an
     * array. Every call returns the same instance afterwards, so the array can serve as a shared
     * default for repeated fields.
     */
    public static FusionCenter[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new FusionCenter[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Calls clear so every field starts at its declared default rather than Java's zero values:
     * action becomes 1, not 0.
     */
    public FusionCenter() {
      super();
      clear();
    }

    /**
     * Resets every field to its default and returns this for chaining. Setting cachedSize to -1
     * marks the cached serialized size as stale, so the size is recomputed before it is next used.
     */
    public FusionCenter clear() {
      action = 1;
      seqId = 0L;
      clearPayload();
      // Drops any unknown fields kept from earlier parses, so a cleared message serializes only
      // its defaults.
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Drops whichever payload is set. Setting the case to 0 is what makes every hasX return false
     * and every getX return null, and the old payload object is released.
     */
    public FusionCenter clearPayload() {
      payloadCase_ = 0;
      payload_ = null;
      return this;
    }

    /**
     * Writes the fields in ascending field-number order: action always, then at most one payload
     * (only one branch can match payloadCase_), then seqId when non-zero, then the unknown fields
     * via super. It must mirror computeSerializedSize, which sizes the same fields under the same
     * conditions.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
      // Always written, so the default action 1 still costs two bytes: tag 8 and a one-byte
      // varint.
      output.writeInt32(1, this.action);
      // Each cast holds only while payloadCase_ and payload_ agree. The setters and mergeFrom
      // always assign the two together.
      if (payloadCase_ == 2) {
        output.writeMessage(2, (ShareDevice.List) payload_);
      }
      if (payloadCase_ == 3) {
        output.writeMessage(3, (ShareDevice) payload_);
      }
      if (payloadCase_ == 4) {
        output.writeMessage(4, (ControlResult) payload_);
      }
      if (payloadCase_ == 5) {
        output.writeMessage(5, (DeviceControl) payload_);
      }
      if (payloadCase_ == 6) {
        output.writeMessage(6, (RequestInfo) payload_);
      }
      if (payloadCase_ == 7) {
        output.writeMessage(7, (SubscribeInfo) payload_);
      }
      if (payloadCase_ == 8) {
        output.writeMessage(8, (Image) payload_);
      }
      // Field 20 gives tag 20<<3 = 160, which needs a two-byte varint, so seqId costs at least
      // three bytes whenever it is present.
      if (this.seqId != 0L) {
        output.writeUInt64(20, this.seqId);
      }
      // Appends the preserved unknown fields after the known ones, so data this class does not
      // understand survives a parse-then-write cycle.
      super.writeTo(output);
    }

    /**
     * Adds up the bytes writeTo will emit, starting from super's count for unknown fields. Any
     * condition changed in writeTo must be changed here too, or the cached size will disagree with
     * the bytes actually written.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Counted unconditionally, matching the unconditional write of action. For action 1 this
      // adds 2 bytes.
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.action);
      // Only the active payload is counted. A payload message adds its tag byte, a length varint
      // and its own serialized size.
      if (payloadCase_ == 2) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, (ShareDevice.List) payload_);
      }
      if (payloadCase_ == 3) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, (ShareDevice) payload_);
      }
      if (payloadCase_ == 4) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, (ControlResult) payload_);
      }
      if (payloadCase_ == 5) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, (DeviceControl) payload_);
      }
      if (payloadCase_ == 6) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, (RequestInfo) payload_);
      }
      if (payloadCase_ == 7) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, (SubscribeInfo) payload_);
      }
      if (payloadCase_ == 8) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, (Image) payload_);
      }
      // Uses the same non-zero test as writeTo, so an unset seqId adds nothing; seqId 1 would add
      // 3 bytes.
      if (this.seqId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(20, this.seqId);
      }
      return size;
    }

    /**
     * Reads tags until the input ends (tag 0) or storeUnknownField refuses a tag. It merges into
     * the current state rather than clearing it first: scalars are overwritten, and a payload of
     * the same case is merged into in place.
     */
    @Override
    public FusionCenter mergeFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
      while (true) {
        // Each tag packs a field number and a wire type. 8 is field 1 as a varint; 18 to 66 are
        // fields 2 to 8 as length-delimited fields (for example 4<<3|2 = 34); 160 is field 20 as a
        // varint.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Any other tag is skipped and stored as unknown data so it is written back out later.
            // A false result, as for an end-group tag, ends this message and returns what has been
            // read so far.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // The value is read before it is checked, so an out-of-range action is consumed from
            // the stream but discarded. The message keeps the action it had before, which is 1 on
            // a fresh message.
            int value = input.readInt32();
            switch (value) {
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 7:
              case 8:
              case 9:
              case 10:
              case 11:
                this.action = value;
                break;
            }
            break;
          }
          case 18: {
            // A new List is created only when the message is switching from another case. If a
            // List is already present, the incoming bytes merge into it, and List.mergeFrom
            // appends, so two occurrences of field 2 concatenate their devices.
            if (payloadCase_ != 2) {
              payload_ = new ShareDevice.List();
            }
            input.readMessage((ShareDevice.List) payload_);
            // payloadCase_ is updated only after readMessage returns. If readMessage throws, the
            // method exits before this line.
            payloadCase_ = 2;
            break;
          }
          case 26: {
            // Every payload branch follows the same pattern: a later payload of a different type
            // replaces the earlier one, so the last one-of field in the stream wins.
            if (payloadCase_ != 3) {
              payload_ = new ShareDevice();
            }
            input.readMessage((ShareDevice) payload_);
            payloadCase_ = 3;
            break;
          }
          case 34: {
            if (payloadCase_ != 4) {
              payload_ = new ControlResult();
            }
            input.readMessage((ControlResult) payload_);
            payloadCase_ = 4;
            break;
          }
          case 42: {
            // A DeviceControl already in case 5 is merged into, so a second field 5 can, for
            // example, change only requestId and keep the params the first one set.
            if (payloadCase_ != 5) {
              payload_ = new DeviceControl();
            }
            input.readMessage((DeviceControl) payload_);
            payloadCase_ = 5;
            break;
          }
          case 50: {
            if (payloadCase_ != 6) {
              payload_ = new RequestInfo();
            }
            input.readMessage((RequestInfo) payload_);
            payloadCase_ = 6;
            break;
          }
          case 58: {
            if (payloadCase_ != 7) {
              payload_ = new SubscribeInfo();
            }
            input.readMessage((SubscribeInfo) payload_);
            payloadCase_ = 7;
            break;
          }
          case 66: {
            // A second image in the same stream is merged into the first. Its RawData values are
            // appended to those already read, because RawData.mergeFrom appends to raw.
            if (payloadCase_ != 8) {
              payload_ = new Image();
            }
            input.readMessage((Image) payload_);
            payloadCase_ = 8;
            break;
          }
          case 160: {
            // Read as an unsigned 64-bit value into a signed long. Values above Long.MAX_VALUE
            // appear negative in Java but round-trip unchanged through writeUInt64.
            this.seqId = input.readUInt64();
            break;
          }
        }
      }
    }

    /**
     * Parses one complete buffer into a fresh message. The library raises
     * InvalidProtocolBufferNanoException when the bytes are malformed.
     */
    public static FusionCenter parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new FusionCenter(), data);
    }

    /**
     * Reads from a stream the caller has already positioned, until the stream ends or an end-group
     * tag appears, and returns a new message.
     */
    public static FusionCenter parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
      return new FusionCenter().mergeFrom(input);
    }

    /**
     * Returns the active payload's field number (2 to 8), or 0 when none is set. Callers can
     * compare the result with the *_FIELD_NUMBER constants above.
     */
    public int getPayloadCase() {
      return this.payloadCase_;
    }

    /**
     * Each hasX, getX and setX trio below works on the shared one-of. getX returns null unless its
     * own case is active, and setX rejects null, then replaces any other payload.
     */
    public boolean hasControl() {
      return this.payloadCase_ == 5;
    }

    public DeviceControl getControl() {
      if (this.payloadCase_ == 5) {
        return (DeviceControl) this.payload_;
      }
      return null;
    }

    /**
     * Stores the caller's object itself rather than a copy, so later changes to value show up in
     * this message. Any payload set before, of any type, is dropped.
     */
    public FusionCenter setControl(DeviceControl value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.payloadCase_ = 5;
      this.payload_ = value;
      return this;
    }

    /**
     * Case 3 is a single device, as opposed to case 2, which is a whole List of devices.
     */
    public boolean hasShareDevice() {
      return this.payloadCase_ == 3;
    }

    public ShareDevice getShareDevice() {
      if (this.payloadCase_ == 3) {
        return (ShareDevice) this.payload_;
      }
      return null;
    }

    /**
     * After this call, hasShareDevices returns false: case 3 overwrites case 2, and this message
     * no longer refers to the old list object.
     */
    public FusionCenter setShareDevice(ShareDevice value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.payloadCase_ = 3;
      this.payload_ = value;
      return this;
    }

    public boolean hasShareDevices() {
      return this.payloadCase_ == 2;
    }

    public ShareDevice.List getShareDevices() {
      if (this.payloadCase_ == 2) {
        return (ShareDevice.List) this.payload_;
      }
      return null;
    }

    /**
     * Fills case 2. A list set here is written as one length-delimited field 2 that contains its
     * own repeated field 1.
     */
    public FusionCenter setShareDevices(ShareDevice.List value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.payloadCase_ = 2;
      this.payload_ = value;
      return this;
    }

    public boolean hasRequestInfo() {
      return this.payloadCase_ == 6;
    }

    public RequestInfo getRequestInfo() {
      if (this.payloadCase_ == 6) {
        return (RequestInfo) this.payload_;
      }
      return null;
    }

    /**
     * Setting request info replaces any device, control or image payload, because all seven types
     * share payload_.
     */
    public FusionCenter setRequestInfo(RequestInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.payloadCase_ = 6;
      this.payload_ = value;
      return this;
    }

    public boolean hasImage() {
      return this.payloadCase_ == 8;
    }

    public Image getImage() {
      if (this.payloadCase_ == 8) {
        return (Image) this.payload_;
      }
      return null;
    }

    /**
     * Images share the one-of too, so attaching an image drops any control or device payload set
     * earlier.
     */
    public FusionCenter setImage(Image value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.payloadCase_ = 8;
      this.payload_ = value;
      return this;
    }

    public boolean hasSubscribeInfo() {
      return this.payloadCase_ == 7;
    }

    public SubscribeInfo getSubscribeInfo() {
      if (this.payloadCase_ == 7) {
        return (SubscribeInfo) this.payload_;
      }
      return null;
    }

    /**
     * Fills case 7. Only one payload of any type can be present at a time.
     */
    public FusionCenter setSubscribeInfo(SubscribeInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.payloadCase_ = 7;
      this.payload_ = value;
      return this;
    }

    public boolean hasControlResult() {
      return this.payloadCase_ == 4;
    }

    public ControlResult getControlResult() {
      if (this.payloadCase_ == 4) {
        return (ControlResult) this.payload_;
      }
      return null;
    }

    /**
     * Fills case 4. As with the other setters, a null argument throws before payloadCase_ or
     * payload_ is touched, so the message is left unchanged.
     */
    public FusionCenter setControlResult(ControlResult value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.payloadCase_ = 4;
      this.payload_ = value;
      return this;
    }

    /**
     * Describes one device: a type code, id, name, state word, model and up to seven optional
     * per-type info messages. Unlike FusionCenter's payload, the info fields are independent, so
     * several can be non-null at once, and each one that is present is written.
     */
    public static final class ShareDevice extends
        ExtendableMessageNano<ShareDevice> {

      /**
       * Backs emptyArray. List.clear uses that shared array as its default, and no code here
       * writes into it.
       */
      private static volatile ShareDevice[] _emptyArray;

      /**
       * Device type codes. mergeFrom accepts only 1 to 8 for type and otherwise keeps the prior
       * value.
       */
      public static final int ANDROID_PHONE = 1;
      public static final int ANDROID_PAD = 2;
      public static final int ANDROID_TV = 3;
      public static final int WINDOWS_PC = 4;
      public static final int SOUNDBOX = 5;
      public static final int SOUNDBOX_STEREO = 6;
      public static final int HEADSET = 7;
      public static final int IOT = 8;

      /**
       * The state constants are distinct powers of two, so several fit in one int without overlap:
       * STATE_ONLINE | STATE_MUSIC_PLAYING = 1 | 256 = 257.
       */
      public static final int STATE_ONLINE = 1;
      public static final int STATE_SCREEN_SYNERGY = 2;
      public static final int STATE_CAMERA_SYNERGY = 4;
      public static final int STATE_MIRROR = 8;
      public static final int STATE_CALL_SYNERGY = 16;
      public static final int STATE_HID_SYNERGY = 32;
      public static final int STATE_OPEN = 64;
      public static final int STATE_AUDIO_CAST = 128;
      public static final int STATE_MUSIC_PLAYING = 256;
      public static final int STATE_APP_CONTINUITY = 512;
      public static final int STATE_TAKE_PHOTO = 1024;
      public static final int STATE_CELLULAR_SYNERGY = 4096;
      public static final int STATE_VIDEO_CAST = 2048;
      public static final int STATE_HEADSET_ACTIVE = 16384;

      /**
       * Defaults to 1 in clear, not 0, so a fresh device already carries a valid type code.
       */
      public int type;
      public String id;
      public String name;
      /**
       * The seven info fields default to null, and only the ones that are set are written, as
       * fields 4 to 10.
       */
      public AudioInfo audioInfo;
      public TVInfo tvInfo;
      public HeadsetInfo headsetInfo;
      public PadInfo padInfo;
      public PcInfo pcInfo;
      public PhoneInfo phoneInfo;
      public IOTInfo iotInfo;
      /**
       * Written as unsigned 32-bit. A value with bit 31 set still takes five bytes and reads back
       * as the same int.
       */
      public int state;
      /**
       * The only string here that is omitted when empty. It must be non-null, because writeTo and
       * computeSerializedSize call equals on it.
       */
      public String model;

      public static ShareDevice[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ShareDevice[0];
            }
          }
        }
        return _emptyArray;
      }

      public ShareDevice() {
        super();
        clear();
      }

      /**
       * Drops every info object and resets the strings to empty rather than null; the emptiness
       * test on model calls equals on it.
       */
      public ShareDevice clear() {
        type = 1;
        id = "";
        name = "";
        audioInfo = null;
        tvInfo = null;
        headsetInfo = null;
        padInfo = null;
        pcInfo = null;
        phoneInfo = null;
        iotInfo = null;
        state = 0;
        model = "";
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // type, id, name and state are written even at their defaults, so an empty ShareDevice
        // still encodes fields 1, 2, 3 and 11.
        output.writeInt32(1, this.type);
        output.writeString(2, this.id);
        output.writeString(3, this.name);
        if (this.audioInfo != null) {
          output.writeMessage(4, this.audioInfo);
        }
        if (this.tvInfo != null) {
          output.writeMessage(5, this.tvInfo);
        }
        if (this.headsetInfo != null) {
          output.writeMessage(6, this.headsetInfo);
        }
        if (this.padInfo != null) {
          output.writeMessage(7, this.padInfo);
        }
        if (this.pcInfo != null) {
          output.writeMessage(8, this.pcInfo);
        }
        if (this.phoneInfo != null) {
          output.writeMessage(9, this.phoneInfo);
        }
        if (this.iotInfo != null) {
          output.writeMessage(10, this.iotInfo);
        }
        // Field 11 is written after the info messages and before model, which keeps the fields in
        // ascending order.
        output.writeUInt32(11, this.state);
        if (!this.model.equals("")) {
          output.writeString(12, this.model);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        // For a freshly cleared device the total is 8 bytes plus any unknown fields: type 2 bytes
        // (tag 8, value 1), id 2 bytes (tag 18, length 0), name 2 bytes and state 2 bytes (tag 88,
        // value 0).
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
        size += CodedOutputByteBufferNano.computeStringSize(2, this.id);
        size += CodedOutputByteBufferNano.computeStringSize(3, this.name);
        if (this.audioInfo != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(4, this.audioInfo);
        }
        if (this.tvInfo != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(5, this.tvInfo);
        }
        if (this.headsetInfo != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(6, this.headsetInfo);
        }
        if (this.padInfo != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(7, this.padInfo);
        }
        if (this.pcInfo != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(8, this.pcInfo);
        }
        if (this.phoneInfo != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(9, this.phoneInfo);
        }
        if (this.iotInfo != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(10, this.iotInfo);
        }
        size += CodedOutputByteBufferNano.computeUInt32Size(11, this.state);
        if (!this.model.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(12, this.model);
        }
        return size;
      }

      /**
       * Merges field by field. An info message is created the first time its field appears and
       * merged into on later occurrences, so two copies of field 4 combine rather than replace
       * each other.
       */
      @Override
      public ShareDevice mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              // Only type codes 1 to 8 are stored. For example, a received 9 is read and dropped,
              // and type keeps its earlier value.
              int value = input.readInt32();
              switch (value) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                  this.type = value;
                  break;
              }
              break;
            }
            case 18: {
              // Strings are replaced outright, so the last id in the stream wins.
              this.id = input.readString();
              break;
            }
            case 26: {
              this.name = input.readString();
              break;
            }
            case 34: {
              // A missing info object is created before reading; an existing one keeps fields that
              // the new bytes do not mention.
              if (this.audioInfo == null) {
                this.audioInfo = new AudioInfo();
              }
              input.readMessage(this.audioInfo);
              break;
            }
            case 42: {
              if (this.tvInfo == null) {
                this.tvInfo = new TVInfo();
              }
              input.readMessage(this.tvInfo);
              break;
            }
            case 50: {
              if (this.headsetInfo == null) {
                this.headsetInfo = new HeadsetInfo();
              }
              input.readMessage(this.headsetInfo);
              break;
            }
            case 58: {
              if (this.padInfo == null) {
                this.padInfo = new PadInfo();
              }
              input.readMessage(this.padInfo);
              break;
            }
            case 66: {
              if (this.pcInfo == null) {
                this.pcInfo = new PcInfo();
              }
              input.readMessage(this.pcInfo);
              break;
            }
            case 74: {
              if (this.phoneInfo == null) {
                this.phoneInfo = new PhoneInfo();
              }
              input.readMessage(this.phoneInfo);
              break;
            }
            case 82: {
              if (this.iotInfo == null) {
                this.iotInfo = new IOTInfo();
              }
              input.readMessage(this.iotInfo);
              break;
            }
            case 88: {
              // Tag 88 is field 11 as a varint (11<<3 = 88).
              this.state = input.readUInt32();
              break;
            }
            case 98: {
              // Tag 98 is field 12 as a length-delimited field (12<<3 | 2 = 98).
              this.model = input.readString();
              break;
            }
          }
        }
      }

      /**
       * Parses a standalone ShareDevice encoding, without the FusionCenter envelope around it.
       */
      public static ShareDevice parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ShareDevice(), data);
      }

      public static ShareDevice parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new ShareDevice().mergeFrom(input);
      }

      /**
       * Wraps a repeated ShareDevice on field 1. FusionCenter uses it as its case-2 payload.
       */
      public static final class List extends
          ExtendableMessageNano<List> {

        private static volatile List[] _emptyArray;
        /**
         * Never null after clear. Null entries are skipped when writing and sizing, so they
         * disappear on a round trip; for example {a, null, b} reads back as {a, b}.
         */
        public ShareDevice[] list;

        public static List[] emptyArray() {
          // Lazily initializes the empty array
          if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                _emptyArray = new List[0];
              }
            }
          }
          return _emptyArray;
        }

        public List() {
          super();
          clear();
        }

        public List clear() {
          // Uses the shared empty array as the default. mergeFrom never writes into it, because it
          // always allocates a new array before adding elements.
          list = ShareDevice.emptyArray();
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
          // Each element becomes its own field-1 occurrence with its own length prefix. There is
          // no packed form for messages.
          if (this.list != null && this.list.length > 0) {
            for (int i = 0; i < this.list.length; i++) {
              ShareDevice element = this.list[i];
              if (element != null) {
                output.writeMessage(1, element);
              }
            }
          }
          super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
          int size = super.computeSerializedSize();
          // Skips null elements exactly as writeTo does, so the size matches the bytes written.
          if (this.list != null && this.list.length > 0) {
            for (int i = 0; i < this.list.length; i++) {
              ShareDevice element = this.list[i];
              if (element != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, element);
              }
            }
          }
          return size;
        }

        /**
         * Only tag 10 (field 1, length-delimited) is recognized here, and every run of such tags
         * is appended to list.
         */
        @Override
        public List mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!storeUnknownField(input, tag)) {
                  return this;
                }
                break;
              }
              case 10: {
                // Counts how many consecutive tag-10 fields start here by looking ahead and then
                // returning to the current position, so the array can be grown once for the whole
                // run.
                int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                // Appends after any elements already held. For example, 2 existing elements plus a
                // run of 3 give a new array of 5, and indexes 2 to 4 are filled here.
                int i = this.list == null ? 0 : this.list.length;
                ShareDevice[] newArray = new ShareDevice[i + length];
                if (i != 0) {
                  System.arraycopy(this.list, 0, newArray, 0, i);
                }
                // For every element but the last, the readTag call just consumes the repeated tag
                // 10 that getRepeatedFieldArrayLength has already counted. The last element is
                // read without it, so the outer loop reads the next tag itself.
                for (; i < newArray.length - 1; i++) {
                  newArray[i] = new ShareDevice();
                  input.readMessage(newArray[i]);
                  input.readTag();
                }
                newArray[i] = new ShareDevice();
                input.readMessage(newArray[i]);
                // The array is replaced, never resized in place, so a caller holding the old array
                // sees no change.
                this.list = newArray;
                break;
              }
            }
          }
        }

        /**
         * Parses a standalone list encoding. An empty buffer gives a List whose list is the shared
         * empty array.
         */
        public static List parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
          return MessageNano.mergeFrom(new List(), data);
        }

        public static List parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
          return new List().mergeFrom(input);
        }
      }
    }

    /**
     * Playback state, optional track data and a ring status value for an audio device.
     */
    public static final class AudioInfo extends
        ExtendableMessageNano<AudioInfo> {

      private static volatile AudioInfo[] _emptyArray;
      /**
       * Accepted values for state. mergeFrom ignores any other value and keeps the old state.
       */
      public static final int NONE = 0;
      public static final int PLAYING = 1;
      public static final int PAUSED = 2;

      public int state;
      public AudioData data;
      /**
       * An unsigned field written only when non-zero, so 0 and "absent" read back the same.
       */
      public int ringStatus;

      public static AudioInfo[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new AudioInfo[0];
            }
          }
        }
        return _emptyArray;
      }

      public AudioInfo() {
        super();
        clear();
      }

      public AudioInfo clear() {
        state = 0;
        data = null;
        ringStatus = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // state is always written, so even NONE (0) encodes two bytes: tag 8 and value 0.
        output.writeInt32(1, this.state);
        if (this.data != null) {
          output.writeMessage(2, this.data);
        }
        if (this.ringStatus != 0) {
          output.writeUInt32(3, this.ringStatus);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Matches writeTo: state is always counted, data only when non-null, ringStatus only when
        // non-zero.
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.state);
        if (this.data != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(2, this.data);
        }
        if (this.ringStatus != 0) {
          size += CodedOutputByteBufferNano.computeUInt32Size(3, this.ringStatus);
        }
        return size;
      }

      @Override
      public AudioInfo mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              int value = input.readInt32();
              // Values 0 to 2 are stored; anything else, such as -1 or 3, is consumed and dropped.
              switch (value) {
                case 0:
                case 1:
                case 2:
                  this.state = value;
                  break;
              }
              break;
            }
            case 18: {
              // A missing data object is created on first sight; a later field 2 merges into the
              // same object.
              if (this.data == null) {
                this.data = new AudioData();
              }
              input.readMessage(this.data);
              break;
            }
            // Tag 24 is field 3 as a varint.
            case 24: {
              this.ringStatus = input.readUInt32();
              break;
            }
          }
        }
      }

      public static AudioInfo parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new AudioInfo(), data);
      }

      public static AudioInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new AudioInfo().mergeFrom(input);
      }
    }

    /**
     * Track details. name and the three unsigned counters are always written, and artist and album
     * only when non-empty.
     */
    public static final class AudioData extends
        ExtendableMessageNano<AudioData> {

      private static volatile AudioData[] _emptyArray;
      public String name;
      /**
       * currentPositon, duration and volume are encoded as unsigned 32-bit varints; a negative
       * Java value costs five bytes and reads back as the same int.
       */
      public int currentPositon;
      public int duration;
      public int volume;
      public String artist;
      public String album;

      public static AudioData[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new AudioData[0];
            }
          }
        }
        return _emptyArray;
      }

      public AudioData() {
        super();
        clear();
      }

      public AudioData clear() {
        name = "";
        currentPositon = 0;
        duration = 0;
        volume = 0;
        artist = "";
        album = "";
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeString(1, this.name);
        output.writeUInt32(2, this.currentPositon);
        output.writeUInt32(3, this.duration);
        output.writeUInt32(4, this.volume);
        // artist and album must be non-null, because equals is called on them here and in
        // computeSerializedSize. clear sets them to empty strings.
        if (!this.artist.equals("")) {
          output.writeString(5, this.artist);
        }
        if (!this.album.equals("")) {
          output.writeString(6, this.album);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        // A cleared AudioData sizes to 8 bytes: name 2 (tag and zero length) plus 2 for each of
        // the three zero counters.
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        size += CodedOutputByteBufferNano.computeUInt32Size(2, this.currentPositon);
        size += CodedOutputByteBufferNano.computeUInt32Size(3, this.duration);
        size += CodedOutputByteBufferNano.computeUInt32Size(4, this.volume);
        if (!this.artist.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(5, this.artist);
        }
        if (!this.album.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(6, this.album);
        }
        return size;
      }

      @Override
      public AudioData mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 10: {
              this.name = input.readString();
              break;
            }
            // Tags 16, 24 and 32 are fields 2, 3 and 4 as varints, read with the same unsigned
            // interpretation they were written with.
            case 16: {
              this.currentPositon = input.readUInt32();
              break;
            }
            case 24: {
              this.duration = input.readUInt32();
              break;
            }
            case 32: {
              this.volume = input.readUInt32();
              break;
            }
            // Tags 42 and 50 are fields 5 and 6 as length-delimited strings.
            case 42: {
              this.artist = input.readString();
              break;
            }
            case 50: {
              this.album = input.readString();
              break;
            }
          }
        }
      }

      public static AudioData parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new AudioData(), data);
      }

      public static AudioData parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new AudioData().mergeFrom(input);
      }
    }

    /**
     * Playback state, optional TVData and a volume. Here volume is written even when 0.
     */
    public static final class TVInfo extends
        ExtendableMessageNano<TVInfo> {

      private static volatile TVInfo[] _emptyArray;
      /**
       * Accepted values for state, the same three as in AudioInfo. Other values are dropped while
       * parsing.
       */
      public static final int NONE = 0;
      public static final int PLAYING = 1;
      public static final int PAUSED = 2;

      public int state;
      public TVData data;
      public int volume;

      public static TVInfo[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new TVInfo[0];
            }
          }
        }
        return _emptyArray;
      }

      public TVInfo() {
        super();
        clear();
      }

      public TVInfo clear() {
        state = 0;
        data = null;
        volume = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // state and volume are always written, and data only when set.
        output.writeInt32(1, this.state);
        if (this.data != null) {
          output.writeMessage(2, this.data);
        }
        output.writeUInt32(3, this.volume);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        // A cleared TVInfo sizes to 4 bytes: state 2 and volume 2.
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.state);
        if (this.data != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(2, this.data);
        }
        size += CodedOutputByteBufferNano.computeUInt32Size(3, this.volume);
        return size;
      }

      @Override
      public TVInfo mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              int value = input.readInt32();
              // Values outside 0 to 2 are discarded and the previous state is kept.
              switch (value) {
                case 0:
                case 1:
                case 2:
                  this.state = value;
                  break;
              }
              break;
            }
            case 18: {
              // The data message is created once and then merged into by any later field 2.
              if (this.data == null) {
                this.data = new TVData();
              }
              input.readMessage(this.data);
              break;
            }
            case 24: {
              this.volume = input.readUInt32();
              break;
            }
          }
        }
      }

      public static TVInfo parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new TVInfo(), data);
      }

      public static TVInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new TVInfo().mergeFrom(input);
      }
    }

    /**
     * Holds only a name, and it is always written, so even an empty TVData encodes two bytes: tag
     * 10 and length 0.
     */
    public static final class TVData extends
        ExtendableMessageNano<TVData> {

      private static volatile TVData[] _emptyArray;
      public String name;

      public static TVData[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new TVData[0];
            }
          }
        }
        return _emptyArray;
      }

      public TVData() {
        super();
        clear();
      }

      public TVData clear() {
        name = "";
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Written without an emptiness check, so name must be non-null; clear sets it to "".
        output.writeString(1, this.name);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        return size;
      }

      @Override
      public TVData mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // The last name in the stream wins.
            case 10: {
              this.name = input.readString();
              break;
            }
          }
        }
      }

      public static TVData parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new TVData(), data);
      }

      public static TVData parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new TVData().mergeFrom(input);
      }
    }

    /**
     * Headset mode, connection count, supported modes, an optional Battery and a volume.
     */
    public static final class HeadsetInfo extends
        ExtendableMessageNano<HeadsetInfo> {

      private static volatile HeadsetInfo[] _emptyArray;
      /**
       * Several constants share values: NONE and SUPPORT_FAIL are both -1, NOISE_CANCELLING is 0
       * and CLEAR is 1. voiceMode accepts -1 to 2, while supportMode accepts only -1, 1 and 2, so
       * a received supportMode of 0 is dropped.
       */
      public static final int NONE = -1;
      public static final int CLEAR = 1;
      public static final int NOISE_CANCELLING = 0;
      public static final int CLOSE = 2;
      public static final int SUPPORT_FAIL = -1;
      public static final int SUPPORT_NOISE_CANCELLING = 1;
      public static final int SUPPORT_BOTH = 2;


      public int voiceMode;
      public int multiConnection;
      public int supportMode;
      public Battery battery;
      public int volume;

      public static HeadsetInfo[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new HeadsetInfo[0];
            }
          }
        }
        return _emptyArray;
      }

      public HeadsetInfo() {
        super();
        clear();
      }

      public HeadsetInfo clear() {
        // Both mode fields start at -1, not 0.
        voiceMode = -1;
        multiConnection = 0;
        supportMode = -1;
        battery = null;
        volume = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // voiceMode and supportMode are always written as int32, so the default -1 is
        // sign-extended to a ten-byte varint plus one tag byte, 11 bytes each.
        output.writeInt32(1, this.voiceMode);
        output.writeUInt32(2, this.multiConnection);
        output.writeInt32(3, this.supportMode);
        if (this.battery != null) {
          output.writeMessage(4, this.battery);
        }
        // volume is always written, even at 0, which differs from HeadsetControl's volume, which
        // is omitted at 0.
        output.writeUInt32(5, this.volume);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        // A cleared HeadsetInfo sizes to 26 bytes: 11 each for the two -1 modes, plus 2 each for
        // multiConnection and volume.
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.voiceMode);
        size += CodedOutputByteBufferNano.computeUInt32Size(2, this.multiConnection);
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.supportMode);
        if (this.battery != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(4, this.battery);
        }
        size += CodedOutputByteBufferNano.computeUInt32Size(5, this.volume);
        return size;
      }

      @Override
      public HeadsetInfo mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              int value = input.readInt32();
              // Accepts -1 through 2 for voiceMode, and -1 is read back as a negative int32 from
              // its ten-byte varint.
              switch (value) {
                case -1:
                case 0:
                case 1:
                case 2:
                  this.voiceMode = value;
                  break;
              }
              break;
            }
            case 16: {
              this.multiConnection = input.readUInt32();
              break;
            }
            case 24: {
              int value = input.readInt32();
              // supportMode has a narrower set than voiceMode: 0 is not accepted here, so it never
              // replaces the current value.
              switch (value) {
                case -1:
                case 1:
                case 2:
                  this.supportMode = value;
                  break;
              }
              break;
            }
            case 34: {
              // Battery is created on the first field 4; later occurrences append more values to
              // its bat array.
              if (this.battery == null) {
                this.battery = new Battery();
              }
              input.readMessage(this.battery);
              break;
            }
            case 40: {
              this.volume = input.readUInt32();
              break;
            }
          }
        }
      }

      public static HeadsetInfo parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new HeadsetInfo(), data);
      }

      public static HeadsetInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new HeadsetInfo().mergeFrom(input);
      }

      /**
       * Repeated int32 values on field 1. They are written one tag per element (unpacked) but read
       * in either unpacked or packed form.
       */
      public static final class Battery extends
          ExtendableMessageNano<Battery> {

        private static volatile Battery[] _emptyArray;
        /**
         * Defaults to the library's shared empty int array. mergeFrom always builds a fresh array
         * before adding values.
         */
        public int[] bat;

        public static Battery[] emptyArray() {
          // Lazily initializes the empty array
          if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                _emptyArray = new Battery[0];
              }
            }
          }
          return _emptyArray;
        }

        public Battery() {
          super();
          clear();
        }

        public Battery clear() {
          bat = WireFormatNano.EMPTY_INT_ARRAY;
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
          // Each value gets its own tag 8, with no length-delimited packed block.
          if (this.bat != null && this.bat.length > 0) {
            for (int i = 0; i < this.bat.length; i++) {
              output.writeInt32(1, this.bat[i]);
            }
          }
          super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
          int size = super.computeSerializedSize();
          // The size of each element is its int32 varint length plus one tag byte, because tag 8
          // fits in one byte. For bat = {50, 300}: 1 + 2 data bytes plus 2 tag bytes gives 5. A
          // negative entry takes ten data bytes.
          if (this.bat != null && this.bat.length > 0) {
            int dataSize = 0;
            for (int i = 0; i < this.bat.length; i++) {
              dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(this.bat[i]);
            }
            size += dataSize;
            size += 1 * this.bat.length;
          }
          return size;
        }

        @Override
        public Battery mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!storeUnknownField(input, tag)) {
                  return this;
                }
                break;
              }
              case 8: {
                // Unpacked form (tag 8). It uses the same run-counting and append scheme as
                // ShareDevice.List, with readTag between elements consuming the known repeated
                // tag.
                int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                int i = this.bat == null ? 0 : this.bat.length;
                int[] newArray = new int[i + arrayLength];
                if (i != 0) {
                  System.arraycopy(this.bat, 0, newArray, 0, i);
                }
                for (; i < newArray.length - 1; i++) {
                  newArray[i] = input.readInt32();
                  input.readTag();
                }
                newArray[i] = input.readInt32();
                this.bat = newArray;
                break;
              }
              case 10: {
                // Packed form (tag 10): one length prefix, then varints back to back. pushLimit
                // confines reads to that many bytes, so getBytesUntilLimit reaches 0 at the end of
                // the block.
                int length = input.readRawVarint32();
                int limit = input.pushLimit(length);
                int arrayLength = 0;
                int startPos = input.getPosition();
                // The first pass only counts elements, because varints vary in width and the count
                // cannot be worked out from the byte length. The stream is then rewound so the
                // values can be read into the array.
                while (input.getBytesUntilLimit() > 0) {
                  input.readInt32();
                  arrayLength ++;
                }
                input.rewindToPosition(startPos);
                // Appends to existing values, so a packed block that follows an unpacked run
                // extends the same array.
                int i = this.bat == null ? 0 : this.bat.length;
                int[] newArray = new int[i + arrayLength];
                if (i != 0) {
                  System.arraycopy(this.bat, 0, newArray, 0, i);
                }
                for (; i < newArray.length; i++) {
                  newArray[i] = input.readInt32();
                }
                this.bat = newArray;
                // Restores the enclosing limit so the rest of the outer message can be read again.
                input.popLimit(limit);
                break;
              }
            }
          }
        }

        public static Battery parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
          return MessageNano.mergeFrom(new Battery(), data);
        }

        public static Battery parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
          return new Battery().mergeFrom(input);
        }
      }
    }

    /**
     * A single unsigned ringStatus on field 1, omitted when 0, so a default PhoneInfo serializes
     * to zero bytes apart from unknown fields.
     */
    public static final class PhoneInfo extends
        ExtendableMessageNano<PhoneInfo> {

      private static volatile PhoneInfo[] _emptyArray;
      public int ringStatus;

      public static PhoneInfo[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PhoneInfo[0];
            }
          }
        }
        return _emptyArray;
      }

      public PhoneInfo() {
        super();
        clear();
      }

      public PhoneInfo clear() {
        ringStatus = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // A ringStatus of 100 would cost two bytes: tag 8 and a one-byte varint, since 100 is
        // below 128.
        if (this.ringStatus != 0) {
          output.writeUInt32(1, this.ringStatus);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.ringStatus != 0) {
          size += CodedOutputByteBufferNano.computeUInt32Size(1, this.ringStatus);
        }
        return size;
      }

      @Override
      public PhoneInfo mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // No range check is made, so any unsigned 32-bit value is stored.
            case 8: {
              this.ringStatus = input.readUInt32();
              break;
            }
          }
        }
      }

      public static PhoneInfo parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PhoneInfo(), data);
      }

      public static PhoneInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new PhoneInfo().mergeFrom(input);
      }
    }

    /**
     * Same layout as PhoneInfo: one unsigned ringStatus on field 1, omitted when 0.
     */
    public static final class PadInfo extends
        ExtendableMessageNano<PadInfo> {

      private static volatile PadInfo[] _emptyArray;
      public int ringStatus;

      public static PadInfo[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PadInfo[0];
            }
          }
        }
        return _emptyArray;
      }

      public PadInfo() {
        super();
        clear();
      }

      public PadInfo clear() {
        ringStatus = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Omitted at 0, so a PadInfo with no status adds only its own tag and a zero length byte
        // when nested inside ShareDevice.
        if (this.ringStatus != 0) {
          output.writeUInt32(1, this.ringStatus);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.ringStatus != 0) {
          size += CodedOutputByteBufferNano.computeUInt32Size(1, this.ringStatus);
        }
        return size;
      }

      @Override
      public PadInfo mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.ringStatus = input.readUInt32();
              break;
            }
          }
        }
      }

      public static PadInfo parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PadInfo(), data);
      }

      public static PadInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new PadInfo().mergeFrom(input);
      }
    }

    /**
     * Same layout as PhoneInfo and PadInfo: one unsigned ringStatus on field 1, omitted when 0.
     */
    public static final class PcInfo extends
        ExtendableMessageNano<PcInfo> {

      private static volatile PcInfo[] _emptyArray;
      public int ringStatus;

      public static PcInfo[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PcInfo[0];
            }
          }
        }
        return _emptyArray;
      }

      public PcInfo() {
        super();
        clear();
      }

      public PcInfo clear() {
        ringStatus = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Skipped at 0, matching computeSerializedSize below.
        if (this.ringStatus != 0) {
          output.writeUInt32(1, this.ringStatus);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.ringStatus != 0) {
          size += CodedOutputByteBufferNano.computeUInt32Size(1, this.ringStatus);
        }
        return size;
      }

      @Override
      public PcInfo mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.ringStatus = input.readUInt32();
              break;
            }
          }
        }
      }

      public static PcInfo parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PcInfo(), data);
      }

      public static PcInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new PcInfo().mergeFrom(input);
      }
    }

    /**
     * A single uri string on field 1, omitted when empty.
     */
    public static final class IOTInfo extends
        ExtendableMessageNano<IOTInfo> {

      private static volatile IOTInfo[] _emptyArray;
      public String uri;

      public static IOTInfo[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new IOTInfo[0];
            }
          }
        }
        return _emptyArray;
      }

      public IOTInfo() {
        super();
        clear();
      }

      public IOTInfo clear() {
        uri = "";
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // uri must be non-null, because equals is called on it. clear sets it to "".
        if (!this.uri.equals("")) {
          output.writeString(1, this.uri);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.uri.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(1, this.uri);
        }
        return size;
      }

      @Override
      public IOTInfo mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Tag 10 is field 1 as a length-delimited field; the last uri in the stream wins.
            case 10: {
              this.uri = input.readString();
              break;
            }
          }
        }
      }

      public static IOTInfo parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new IOTInfo(), data);
      }

      public static IOTInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new IOTInfo().mergeFrom(input);
      }
    }

    /**
     * Has no fields of its own and serves to group integer error codes as constants. Its mergeFrom
     * sends every tag to storeUnknownField, and it inherits writeTo and the size computation, so
     * an instance carries only the unknown data it was parsed from.
     */
    public static final class ErrorCode extends
        ExtendableMessageNano<ErrorCode> {

      private static volatile ErrorCode[] _emptyArray;
      /**
       * 0 means success. The other positive codes run from 201 up to 20223 in separate bands, and
       * the negative codes go down to -2005. If a negative code is sent in an int32 field, it
       * costs a ten-byte varint.
       */
      public static final int OK = 0;
      public static final int Failed = 201;
      public static final int Timeout = 202;
      public static final int BluetoothUnEnable = 203;
      public static final int NeedUpgrade = 204;
      public static final int OpNotSupport = 205;
      public static final int TargetNotMatch = 206;
      public static final int HeadsetNotSupportAncMode = 207;
      public static final int ValidAncMode = 208;
      public static final int HeadsetNotWorn = 209;
      public static final int HeadsetLeftWorn = 210;
      public static final int HeadsetRightWorn = 211;
      public static final int HeadsetWornError = 212;
      public static final int IpcRemoteException = 213;
      public static final int RpcRemoteException = 214;
      public static final int HostNotBound = 215;
      public static final int AcquiredByOtherHost = 216;
      public static final int RemoteHostBluetoothUnEnable = 217;
      public static final int LocalXiaomiAccountBlank = 218;
      public static final int RemoteXiaomiAccountBlank = 219;
      public static final int XiaomiAccountNotMatch = 220;
      public static final int RemoteNeedUpgrade = 221;
      public static final int HeadsetNotSingleWorn = 230;
      public static final int TargetHostIsActiveBySameAddress = 301;
      public static final int TargetHeadsetNotBonded = 302;
      public static final int TargetHostNotActive = 303;
      public static final int RomNeedUpgrade = 304;
      public static final int BondFailed = 305;
      public static final int BondBonded = 306;
      public static final int BondNone = 307;
      public static final int TargetHeadsetManualBond = 308;
      public static final int ManualBondTimeOut = 309;
      public static final int TvSoundBoxStyleOn = 310;
      public static final int ActiveHeadsetChange = 401;
      public static final int ActiveHeadsetLost = 402;
      public static final int HeadsetPropertyUpdate = 403;
      public static final int HeadsetNameChanged = 404;
      public static final int HeadsetVolumeChanged = 405;
      public static final int HeadsetBatteryChanged = 406;
      public static final int HeadsetModeChanged = 407;
      public static final int HeadsetBondStateChange = 501;
      public static final int SetActiveFailed = 2010;
      public static final int ActiveChangedFailed = 2011;
      public static final int UnInitFailed = 2012;
      public static final int ConnectFailed = 2013;
      public static final int DisconnectFailed = 2014;
      public static final int ProfileConnectTimeout = 20201;
      public static final int RemoteConnectTimeout = 20202;
      public static final int RequestConnectTimeout = 20203;
      public static final int ProfileDisconnectTimeout = 20211;
      public static final int RemoteDisconnectTimeout = 20212;
      public static final int RequestDisconnectTimeout = 20213;
      public static final int RemoteCirculateStartTimeout = 20222;
      public static final int RequestCirculateStartTimeout = 20223;
      public static final int INVALID_CMD = -1001;
      public static final int NOT_SUPPORT = -1002;
      public static final int ILLEGAL_STATE = -1003;
      public static final int CTA_FAIL = -1004;
      public static final int EMPTY_TARGET_ID = -2004;
      public static final int NOT_BINDING_DEVICE = -2005;

      public static ErrorCode[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ErrorCode[0];
            }
          }
        }
        return _emptyArray;
      }

      public ErrorCode() {
        super();
        clear();
      }

      /**
       * Clears only unknown data, since there are no declared fields to reset.
       */
      public ErrorCode clear() {
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public ErrorCode mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        // No tag is recognized: each one is skipped and kept as unknown data until the input ends
        // or an end-group tag appears.
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
          }
        }
      }

      public static ErrorCode parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ErrorCode(), data);
      }

      public static ErrorCode parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new ErrorCode().mergeFrom(input);
      }
    }

    /**
     * Like ErrorCode, a field-less holder of constants, here ring status codes (0, 100 to 101, 200
     * to 201, 300 to 303). It parses everything as unknown data.
     */
    public static final class RingStatus extends
        ExtendableMessageNano<RingStatus> {

      private static volatile RingStatus[] _emptyArray;
      public static final int OK = 0;
      public static final int RINGING = 100;
      public static final int IDLE = 101;
      public static final int ERROR = 200;
      public static final int RING_NOT_SUPPORT = 201;
      public static final int RING_INTERRUPT = 300;
      public static final int LOSS_AUDIO_FOCUS = 301;
      public static final int RING_TIMEOUT = 302;
      public static final int STOP_RING_BY_USER = 303;

      public static RingStatus[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new RingStatus[0];
            }
          }
        }
        return _emptyArray;
      }

      public RingStatus() {
        super();
        clear();
      }

      /**
       * Only unknown data and the cached size are reset.
       */
      public RingStatus clear() {
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public RingStatus mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        // Every tag falls to the default branch, so the parsed content survives only as unknown
        // field data.
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
          }
        }
      }

      public static RingStatus parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new RingStatus(), data);
      }

      public static RingStatus parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new RingStatus().mergeFrom(input);
      }
    }

    /**
     * An image id, an optional width and height, and pixel data in a nested RawData.
     */
    public static final class Image extends
        ExtendableMessageNano<Image> {

      private static volatile Image[] _emptyArray;
      public String id;
      public int width;
      public int height;
      public RawData data;

      public static Image[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Image[0];
            }
          }
        }
        return _emptyArray;
      }

      public Image() {
        super();
        clear();
      }

      public Image clear() {
        id = "";
        width = 0;
        height = 0;
        data = null;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // id is always written; width and height only when non-zero.
        output.writeString(1, this.id);
        if (this.width != 0) {
          output.writeUInt32(2, this.width);
        }
        if (this.height != 0) {
          output.writeUInt32(3, this.height);
        }
        if (this.data != null) {
          output.writeMessage(4, this.data);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // A cleared Image sizes to 2 bytes: the id tag and a zero length.
        size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
        if (this.width != 0) {
          size += CodedOutputByteBufferNano.computeUInt32Size(2, this.width);
        }
        if (this.height != 0) {
          size += CodedOutputByteBufferNano.computeUInt32Size(3, this.height);
        }
        if (this.data != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(4, this.data);
        }
        return size;
      }

      @Override
      public Image mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 10: {
              this.id = input.readString();
              break;
            }
            case 16: {
              this.width = input.readUInt32();
              break;
            }
            case 24: {
              this.height = input.readUInt32();
              break;
            }
            case 34: {
              // RawData is created on the first field 4; later occurrences append to its raw array
              // rather than replacing it.
              if (this.data == null) {
                this.data = new RawData();
              }
              input.readMessage(this.data);
              break;
            }
          }
        }
      }

      public static Image parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Image(), data);
      }

      public static Image parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new Image().mergeFrom(input);
      }

      /**
       * Repeated sint32 values on field 2 (there is no field 1), written unpacked and read packed
       * or unpacked. sint32 uses zigzag encoding, mapping 0, -1, 1, -2 to 0, 1, 2, 3, so small
       * negative values stay short.
       */
      public static final class RawData extends
          ExtendableMessageNano<RawData> {

        private static volatile RawData[] _emptyArray;
        /**
         * Defaults to the library's shared empty int array, and is replaced by a new array
         * whenever values are read.
         */
        public int[] raw;

        public static RawData[] emptyArray() {
          // Lazily initializes the empty array
          if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                _emptyArray = new RawData[0];
              }
            }
          }
          return _emptyArray;
        }

        public RawData() {
          super();
          clear();
        }

        public RawData clear() {
          raw = WireFormatNano.EMPTY_INT_ARRAY;
          unknownFieldData = null;
          cachedSize = -1;
          return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
          if (this.raw != null && this.raw.length > 0) {
            for (int i = 0; i < this.raw.length; i++) {
              // Tag 16 fits in one byte, which is why the size code adds exactly one byte per
              // element.
              output.writeSInt32(2, this.raw[i]);
            }
          }
          super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
          int size = super.computeSerializedSize();
          // Example: raw = {-1, 64} zigzag-encodes to 1 and 128, which take 1 and 2 bytes; with
          // two tag bytes the total is 5.
          if (this.raw != null && this.raw.length > 0) {
            int dataSize = 0;
            for (int i = 0; i < this.raw.length; i++) {
              dataSize += CodedOutputByteBufferNano.computeSInt32SizeNoTag(this.raw[i]);
            }
            size += dataSize;
            size += 1 * this.raw.length;
          }
          return size;
        }

        @Override
        public RawData mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!storeUnknownField(input, tag)) {
                  return this;
                }
                break;
              }
              case 16: {
                // Unpacked form (tag 16, field 2 as a varint): counts the run, grows once and
                // appends, consuming the repeated tag between elements.
                int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                int i = this.raw == null ? 0 : this.raw.length;
                int[] newArray = new int[i + arrayLength];
                if (i != 0) {
                  System.arraycopy(this.raw, 0, newArray, 0, i);
                }
                for (; i < newArray.length - 1; i++) {
                  newArray[i] = input.readSInt32();
                  input.readTag();
                }
                newArray[i] = input.readSInt32();
                this.raw = newArray;
                break;
              }
              case 18: {
                // Packed form (tag 18 = 2<<3 | 2). It counts the zigzag varints inside the length
                // limit, rewinds and reads them again into the enlarged array.
                int length = input.readRawVarint32();
                int limit = input.pushLimit(length);
                int arrayLength = 0;
                int startPos = input.getPosition();
                while (input.getBytesUntilLimit() > 0) {
                  input.readSInt32();
                  arrayLength ++;
                }
                input.rewindToPosition(startPos);
                int i = this.raw == null ? 0 : this.raw.length;
                int[] newArray = new int[i + arrayLength];
                if (i != 0) {
                  System.arraycopy(this.raw, 0, newArray, 0, i);
                }
                for (; i < newArray.length; i++) {
                  newArray[i] = input.readSInt32();
                }
                this.raw = newArray;
                // Pops back to the outer limit after the packed block, exactly as in Battery.
                input.popLimit(limit);
                break;
              }
            }
          }
        }

        public static RawData parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
          return MessageNano.mergeFrom(new RawData(), data);
        }

        public static RawData parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
          return new RawData().mergeFrom(input);
        }
      }
    }

    /**
     * Reply to a control command: id, a signed code, the unsigned requestId and an optional data
     * string.
     */
    public static final class ControlResult extends
        ExtendableMessageNano<ControlResult> {

      private static volatile ControlResult[] _emptyArray;
      public String id;
      public int code;
      public int requestId;
      public String data;

      public static ControlResult[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ControlResult[0];
            }
          }
        }
        return _emptyArray;
      }

      public ControlResult() {
        super();
        clear();
      }

      public ControlResult clear() {
        id = "";
        code = 0;
        requestId = 0;
        data = "";
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeString(1, this.id);
        // code is int32, so negative codes encode as ten-byte varints; requestId is uint32.
        output.writeInt32(2, this.code);
        output.writeUInt32(3, this.requestId);
        // data is omitted when empty and must be non-null for the equals call.
        if (!this.data.equals("")) {
          output.writeString(4, this.data);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        // A cleared ControlResult sizes to 6 bytes: id 2, code 2 and requestId 2.
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.code);
        size += CodedOutputByteBufferNano.computeUInt32Size(3, this.requestId);
        if (!this.data.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(4, this.data);
        }
        return size;
      }

      @Override
      public ControlResult mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 10: {
              this.id = input.readString();
              break;
            }
            // code is stored without any range check, unlike the enum-like fields elsewhere.
            case 16: {
              this.code = input.readInt32();
              break;
            }
            case 24: {
              this.requestId = input.readUInt32();
              break;
            }
            case 34: {
              this.data = input.readString();
              break;
            }
          }
        }
      }

      public static ControlResult parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ControlResult(), data);
      }

      public static ControlResult parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new ControlResult().mergeFrom(input);
      }
    }

    /**
     * Asks for one kind of information. type says which kind, and id names a target when one is
     * given.
     */
    public static final class RequestInfo extends
        ExtendableMessageNano<RequestInfo> {

      private static volatile RequestInfo[] _emptyArray;
      /**
       * Accepted values for type; mergeFrom drops anything outside 0 to 6.
       */
      public static final int ONLY_AUDIO = 0;
      public static final int DEVICE_INFO = 1;
      public static final int DEVICE_LIST = 2;
      public static final int REFRESH_DEVICE_LIST = 3;
      public static final int LEAVE_DETAIL = 4;
      public static final int START_CIR_DEVICE_LIST = 5;
      public static final int STOP_CIR_DEVICE_LIST = 6;


      public int type;
      public String id;

      public static RequestInfo[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new RequestInfo[0];
            }
          }
        }
        return _emptyArray;
      }

      public RequestInfo() {
        super();
        clear();
      }

      public RequestInfo clear() {
        type = 0;
        id = "";
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // type is always written, so ONLY_AUDIO (0) still encodes as two bytes.
        output.writeInt32(1, this.type);
        // id is omitted when empty, so a request without a target costs nothing for this field.
        if (!this.id.equals("")) {
          output.writeString(2, this.id);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
        if (!this.id.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(2, this.id);
        }
        return size;
      }

      @Override
      public RequestInfo mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              int value = input.readInt32();
              // Values outside 0 to 6 are consumed and ignored, and type keeps its earlier value.
              switch (value) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                  this.type = value;
                  break;
              }
              break;
            }
            case 18: {
              this.id = input.readString();
              break;
            }
          }
        }
      }

      public static RequestInfo parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new RequestInfo(), data);
      }

      public static RequestInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new RequestInfo().mergeFrom(input);
      }
    }

    /**
     * Holds one unsigned subscribeType, which is always written. It is read without checking it
     * against LIST or INFO, and its default 0 matches neither constant.
     */
    public static final class SubscribeInfo extends
        ExtendableMessageNano<SubscribeInfo> {

      private static volatile SubscribeInfo[] _emptyArray;
      public static final int LIST = 1;
      public static final int INFO = 2;


      public int subscribeType;

      public static SubscribeInfo[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new SubscribeInfo[0];
            }
          }
        }
        return _emptyArray;
      }

      public SubscribeInfo() {
        super();
        clear();
      }

      public SubscribeInfo clear() {
        subscribeType = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Always written, so a cleared SubscribeInfo is 2 bytes: tag 8 and value 0.
        output.writeUInt32(1, this.subscribeType);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeUInt32Size(1, this.subscribeType);
        return size;
      }

      @Override
      public SubscribeInfo mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              // Any unsigned value is accepted here, including ones with no constant.
              this.subscribeType = input.readUInt32();
              break;
            }
          }
        }
      }

      public static SubscribeInfo parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new SubscribeInfo(), data);
      }

      public static SubscribeInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new SubscribeInfo().mergeFrom(input);
      }
    }

    /**
     * One command for one device: requestId, target id, controlType and a second one-of, params,
     * which holds one of seven command messages by field number 4 to 10 in paramsCase_.
     * controlType and paramsCase_ are set independently, and nothing in this class makes them
     * agree.
     */
    public static final class DeviceControl extends
        ExtendableMessageNano<DeviceControl> {

      private static volatile DeviceControl[] _emptyArray;
      /**
       * Accepted values for controlType; mergeFrom drops anything outside 1 to 7.
       */
      public static final int SOUND_CONTROL = 1;
      public static final int TV_CONTROL = 2;
      public static final int HEADSET_CONTROL = 3;
      public static final int PC_CONTROL = 4;
      public static final int PAD_CONTROL = 5;
      public static final int PHONE_CONTROL = 6;
      public static final int LOCAL_CONTROL = 7;


      public int requestId;
      public String id;
      public int controlType;
      /**
       * Field number (4 to 10) of the command message in params_, or 0 when none is set. It
       * changes only together with params_.
       */
      private int paramsCase_ = 0;
      private Object params_;
      /**
       * Field numbers of the params one-of, returned by getParamsCase.
       */
      public static final int AUDIO_CMD_FIELD_NUMBER = 4;
      public static final int TV_CMD_FIELD_NUMBER = 5;
      public static final int HEADSET_CMD_FIELD_NUMBER = 6;
      public static final int PHONE_CMD_FIELD_NUMBER = 7;
      public static final int PC_CMD_FIELD_NUMBER = 8;
      public static final int PAD_CMD_FIELD_NUMBER = 9;
      public static final int LOCAL_CMD_FIELD_NUMBER = 10;

      public static DeviceControl[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new DeviceControl[0];
            }
          }
        }
        return _emptyArray;
      }

      public DeviceControl() {
        super();
        clear();
      }

      /**
       * controlType defaults to 1, and clearParams empties the one-of.
       */
      public DeviceControl clear() {
        requestId = 0;
        id = "";
        controlType = 1;
        clearParams();
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      /**
       * Resets the one-of to "none". All hasXCmd methods then return false and all getXCmd methods
       * return null.
       */
      public DeviceControl clearParams() {
        paramsCase_ = 0;
        params_ = null;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // requestId, id and controlType are always written, followed by at most one params
        // message.
        output.writeUInt32(1, this.requestId);
        output.writeString(2, this.id);
        output.writeInt32(3, this.controlType);
        if (paramsCase_ == 4) {
          output.writeMessage(4, (SoundControl) params_);
        }
        if (paramsCase_ == 5) {
          output.writeMessage(5, (TVControl) params_);
        }
        if (paramsCase_ == 6) {
          output.writeMessage(6, (HeadsetControl) params_);
        }
        if (paramsCase_ == 7) {
          output.writeMessage(7, (PhoneControl) params_);
        }
        if (paramsCase_ == 8) {
          output.writeMessage(8, (PcControl) params_);
        }
        if (paramsCase_ == 9) {
          output.writeMessage(9, (PadControl) params_);
        }
        if (paramsCase_ == 10) {
          output.writeMessage(10, (LocalControl) params_);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        // A cleared DeviceControl with no params sizes to 6 bytes: requestId 2, id 2 and
        // controlType 2.
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeUInt32Size(1, this.requestId);
        size += CodedOutputByteBufferNano.computeStringSize(2, this.id);
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.controlType);
        if (paramsCase_ == 4) {
          size += CodedOutputByteBufferNano.computeMessageSize(4, (SoundControl) params_);
        }
        if (paramsCase_ == 5) {
          size += CodedOutputByteBufferNano.computeMessageSize(5, (TVControl) params_);
        }
        if (paramsCase_ == 6) {
          size += CodedOutputByteBufferNano.computeMessageSize(6, (HeadsetControl) params_);
        }
        if (paramsCase_ == 7) {
          size += CodedOutputByteBufferNano.computeMessageSize(7, (PhoneControl) params_);
        }
        if (paramsCase_ == 8) {
          size += CodedOutputByteBufferNano.computeMessageSize(8, (PcControl) params_);
        }
        if (paramsCase_ == 9) {
          size += CodedOutputByteBufferNano.computeMessageSize(9, (PadControl) params_);
        }
        if (paramsCase_ == 10) {
          size += CodedOutputByteBufferNano.computeMessageSize(10, (LocalControl) params_);
        }
        return size;
      }

      @Override
      public DeviceControl mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.requestId = input.readUInt32();
              break;
            }
            case 18: {
              this.id = input.readString();
              break;
            }
            case 24: {
              int value = input.readInt32();
              // Values outside 1 to 7 are consumed and dropped, keeping the previous controlType.
              switch (value) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                  this.controlType = value;
                  break;
              }
              break;
            }
            case 34: {
              // As in FusionCenter, an existing params object of the same case is merged into, and
              // a different case replaces it, so the last params type in the stream wins.
              if (paramsCase_ != 4) {
                params_ = new SoundControl();
              }
              input.readMessage((SoundControl) params_);
              paramsCase_ = 4;
              break;
            }
            case 42: {
              if (paramsCase_ != 5) {
                params_ = new TVControl();
              }
              input.readMessage((TVControl) params_);
              paramsCase_ = 5;
              break;
            }
            case 50: {
              if (paramsCase_ != 6) {
                params_ = new HeadsetControl();
              }
              input.readMessage((HeadsetControl) params_);
              paramsCase_ = 6;
              break;
            }
            case 58: {
              if (paramsCase_ != 7) {
                params_ = new PhoneControl();
              }
              input.readMessage((PhoneControl) params_);
              paramsCase_ = 7;
              break;
            }
            case 66: {
              if (paramsCase_ != 8) {
                params_ = new PcControl();
              }
              input.readMessage((PcControl) params_);
              paramsCase_ = 8;
              break;
            }
            case 74: {
              if (paramsCase_ != 9) {
                params_ = new PadControl();
              }
              input.readMessage((PadControl) params_);
              paramsCase_ = 9;
              break;
            }
            case 82: {
              if (paramsCase_ != 10) {
                params_ = new LocalControl();
              }
              input.readMessage((LocalControl) params_);
              paramsCase_ = 10;
              break;
            }
          }
        }
      }

      public static DeviceControl parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new DeviceControl(), data);
      }

      public static DeviceControl parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new DeviceControl().mergeFrom(input);
      }

      /**
       * Returns 0 when no command is set, or the field number of the active one.
       */
      public int getParamsCase() {
        return this.paramsCase_;
      }

      /**
       * The audio command is carried by a SoundControl: hasAudioCmd, getAudioCmd and setAudioCmd
       * all use case 4.
       */
      public boolean hasAudioCmd() {
        return this.paramsCase_ == 4;
      }

      public SoundControl getAudioCmd() {
        if (this.paramsCase_ == 4) {
          return (SoundControl) this.params_;
        }
        return null;
      }

      /**
       * Rejects null before touching any state, then replaces whichever command was set.
       */
      public DeviceControl setAudioCmd(SoundControl value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.paramsCase_ = 4;
        this.params_ = value;
        return this;
      }

      public boolean hasTvCmd() {
        return this.paramsCase_ == 5;
      }

      public TVControl getTvCmd() {
        if (this.paramsCase_ == 5) {
          return (TVControl) this.params_;
        }
        return null;
      }

      /**
       * Case 5. Setting a TV command drops any audio, headset, phone, PC, pad or local command.
       */
      public DeviceControl setTvCmd(TVControl value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.paramsCase_ = 5;
        this.params_ = value;
        return this;
      }

      public boolean hasHeadsetCmd() {
        return this.paramsCase_ == 6;
      }

      public HeadsetControl getHeadsetCmd() {
        if (this.paramsCase_ == 6) {
          return (HeadsetControl) this.params_;
        }
        return null;
      }

      /**
       * Case 6. The HeadsetControl object is stored by reference, not copied.
       */
      public DeviceControl setHeadsetCmd(HeadsetControl value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.paramsCase_ = 6;
        this.params_ = value;
        return this;
      }

      public boolean hasPhoneCmd() {
        return this.paramsCase_ == 7;
      }

      public PhoneControl getPhoneCmd() {
        if (this.paramsCase_ == 7) {
          return (PhoneControl) this.params_;
        }
        return null;
      }

      /**
       * Case 7. Like the other setters, it returns this for chaining.
       */
      public DeviceControl setPhoneCmd(PhoneControl value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.paramsCase_ = 7;
        this.params_ = value;
        return this;
      }

      public boolean hasPcCmd() {
        return this.paramsCase_ == 8;
      }

      public PcControl getPcCmd() {
        if (this.paramsCase_ == 8) {
          return (PcControl) this.params_;
        }
        return null;
      }

      /**
       * Case 8.
       */
      public DeviceControl setPcCmd(PcControl value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.paramsCase_ = 8;
        this.params_ = value;
        return this;
      }

      public boolean hasPadCmd() {
        return this.paramsCase_ == 9;
      }

      public PadControl getPadCmd() {
        if (this.paramsCase_ == 9) {
          return (PadControl) this.params_;
        }
        return null;
      }

      /**
       * Case 9.
       */
      public DeviceControl setPadCmd(PadControl value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.paramsCase_ = 9;
        this.params_ = value;
        return this;
      }

      public boolean hasLocalCmd() {
        return this.paramsCase_ == 10;
      }

      public LocalControl getLocalCmd() {
        if (this.paramsCase_ == 10) {
          return (LocalControl) this.params_;
        }
        return null;
      }

      /**
       * Case 10, the highest field in the one-of.
       */
      public DeviceControl setLocalCmd(LocalControl value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.paramsCase_ = 10;
        this.params_ = value;
        return this;
      }
    }

    /**
     * A command with an integer and a string argument. cmd takes values 0 to 8, intValue is
     * unsigned and omitted at 0, and strValue is omitted when empty.
     */
    public static final class LocalControl extends
        ExtendableMessageNano<LocalControl> {

      private static volatile LocalControl[] _emptyArray;
      /**
       * Accepted values for cmd; mergeFrom drops anything outside 0 to 8.
       */
      public static final int PLAY_RESUME = 0;
      public static final int PAUSE = 1;
      public static final int SEEK = 2;
      public static final int VOLUME = 3;
      public static final int PREV = 4;
      public static final int NEXT = 5;
      public static final int SWITCH = 6;
      public static final int START_RING = 7;
      public static final int STOP_RING = 8;


      public int cmd;
      public int intValue;
      public String strValue;

      public static LocalControl[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new LocalControl[0];
            }
          }
        }
        return _emptyArray;
      }

      public LocalControl() {
        super();
        clear();
      }

      public LocalControl clear() {
        cmd = 0;
        intValue = 0;
        strValue = "";
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // cmd is always written, so PLAY_RESUME (0) still costs two bytes.
        output.writeInt32(1, this.cmd);
        if (this.intValue != 0) {
          output.writeUInt32(2, this.intValue);
        }
        // strValue must be non-null for the equals call; clear sets it to "".
        if (!this.strValue.equals("")) {
          output.writeString(3, this.strValue);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        // A cleared LocalControl sizes to 2 bytes, because only cmd is counted.
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
        if (this.intValue != 0) {
          size += CodedOutputByteBufferNano.computeUInt32Size(2, this.intValue);
        }
        if (!this.strValue.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(3, this.strValue);
        }
        return size;
      }

      @Override
      public LocalControl mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              int value = input.readInt32();
              // A received 9 or higher, or any negative value, is read and dropped.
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
                  this.cmd = value;
                  break;
              }
              break;
            }
            case 16: {
              this.intValue = input.readUInt32();
              break;
            }
            case 26: {
              this.strValue = input.readString();
              break;
            }
          }
        }
      }

      public static LocalControl parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new LocalControl(), data);
      }

      public static LocalControl parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new LocalControl().mergeFrom(input);
      }
    }

    /**
     * A single cmd, START_RING 0 or STOP_RING 1, which is always written; mergeFrom drops other
     * values.
     */
    public static final class PadControl extends
        ExtendableMessageNano<PadControl> {

      private static volatile PadControl[] _emptyArray;
      public static final int START_RING = 0;
      public static final int STOP_RING = 1;


      public int cmd;

      public static PadControl[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PadControl[0];
            }
          }
        }
        return _emptyArray;
      }

      public PadControl() {
        super();
        clear();
      }

      public PadControl clear() {
        cmd = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Because cmd is always written, START_RING (0) still encodes as two bytes: tag 8 and
        // value 0.
        output.writeInt32(1, this.cmd);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
        return size;
      }

      @Override
      public PadControl mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              int value = input.readInt32();
              // Only 0 and 1 replace cmd.
              switch (value) {
                case 0:
                case 1:
                  this.cmd = value;
                  break;
              }
              break;
            }
          }
        }
      }

      public static PadControl parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PadControl(), data);
      }

      public static PadControl parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new PadControl().mergeFrom(input);
      }
    }

    /**
     * Same layout as PadControl: one cmd, START_RING 0 or STOP_RING 1, always written.
     */
    public static final class PcControl extends
        ExtendableMessageNano<PcControl> {

      private static volatile PcControl[] _emptyArray;
      public static final int START_RING = 0;
      public static final int STOP_RING = 1;


      public int cmd;

      public static PcControl[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PcControl[0];
            }
          }
        }
        return _emptyArray;
      }

      public PcControl() {
        super();
        clear();
      }

      public PcControl clear() {
        cmd = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Written even at 0, so the message is never empty on the wire.
        output.writeInt32(1, this.cmd);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
        return size;
      }

      @Override
      public PcControl mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              int value = input.readInt32();
              // Values other than 0 and 1 are ignored, and cmd keeps its earlier value.
              switch (value) {
                case 0:
                case 1:
                  this.cmd = value;
                  break;
              }
              break;
            }
          }
        }
      }

      public static PcControl parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PcControl(), data);
      }

      public static PcControl parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new PcControl().mergeFrom(input);
      }
    }

    /**
     * Same layout as PadControl and PcControl: one cmd, 0 or 1, always written.
     */
    public static final class PhoneControl extends
        ExtendableMessageNano<PhoneControl> {

      private static volatile PhoneControl[] _emptyArray;
      public static final int START_RING = 0;
      public static final int STOP_RING = 1;


      public int cmd;

      public static PhoneControl[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PhoneControl[0];
            }
          }
        }
        return _emptyArray;
      }

      public PhoneControl() {
        super();
        clear();
      }

      public PhoneControl clear() {
        cmd = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // A cleared PhoneControl is 2 bytes: tag 8 and value 0.
        output.writeInt32(1, this.cmd);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
        return size;
      }

      @Override
      public PhoneControl mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              int value = input.readInt32();
              // Only 0 and 1 are stored.
              switch (value) {
                case 0:
                case 1:
                  this.cmd = value;
                  break;
              }
              break;
            }
          }
        }
      }

      public static PhoneControl parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PhoneControl(), data);
      }

      public static PhoneControl parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new PhoneControl().mergeFrom(input);
      }
    }

    /**
     * cmd picks MODE 0 or VOLUME 1. voiceMode, multiConnection and volume are sent only when they
     * differ from their defaults of -1, 0 and 0.
     */
    public static final class HeadsetControl extends
        ExtendableMessageNano<HeadsetControl> {

      private static volatile HeadsetControl[] _emptyArray;
      public static final int MODE = 0;
      public static final int VOLUME = 1;


      public int cmd;
      public int voiceMode;
      public int multiConnection;
      public int volume;

      public static HeadsetControl[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new HeadsetControl[0];
            }
          }
        }
        return _emptyArray;
      }

      public HeadsetControl() {
        super();
        clear();
      }

      public HeadsetControl clear() {
        cmd = 0;
        // voiceMode starts at -1, the value writeTo treats as "not set".
        voiceMode = -1;
        multiConnection = 0;
        volume = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.cmd);
        // Unlike HeadsetInfo, the -1 default is omitted here, which saves its ten-byte encoding. A
        // reader's clear restores -1 when the field is absent.
        if (this.voiceMode != -1) {
          output.writeInt32(2, this.voiceMode);
        }
        if (this.multiConnection != 0) {
          output.writeUInt32(3, this.multiConnection);
        }
        if (this.volume != 0) {
          output.writeUInt32(4, this.volume);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // With only cmd set, the size is 2 bytes; adding voiceMode 1 brings it to 4.
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
        if (this.voiceMode != -1) {
          size += CodedOutputByteBufferNano.computeInt32Size(2, this.voiceMode);
        }
        if (this.multiConnection != 0) {
          size += CodedOutputByteBufferNano.computeUInt32Size(3, this.multiConnection);
        }
        if (this.volume != 0) {
          size += CodedOutputByteBufferNano.computeUInt32Size(4, this.volume);
        }
        return size;
      }

      @Override
      public HeadsetControl mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              int value = input.readInt32();
              // cmd accepts only 0 and 1.
              switch (value) {
                case 0:
                case 1:
                  this.cmd = value;
                  break;
              }
              break;
            }
            case 16: {
              int value = input.readInt32();
              // voiceMode accepts -1 to 2, the same set as HeadsetInfo.voiceMode.
              switch (value) {
                case -1:
                case 0:
                case 1:
                case 2:
                  this.voiceMode = value;
                  break;
              }
              break;
            }
            case 24: {
              this.multiConnection = input.readUInt32();
              break;
            }
            case 32: {
              this.volume = input.readUInt32();
              break;
            }
          }
        }
      }

      public static HeadsetControl parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new HeadsetControl(), data);
      }

      public static HeadsetControl parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new HeadsetControl().mergeFrom(input);
      }
    }

    /**
     * cmd takes values 0 to 12. volume is unsigned and omitted at 0.
     */
    public static final class TVControl extends
        ExtendableMessageNano<TVControl> {

      private static volatile TVControl[] _emptyArray;
      /**
       * Accepted values for cmd; mergeFrom drops anything outside 0 to 12.
       */
      public static final int CONNECT = 0;
      public static final int DISCONNECT = 1;
      public static final int UP = 2;
      public static final int DOWN = 3;
      public static final int LEFT = 4;
      public static final int RIGHT = 5;
      public static final int HOME = 6;
      public static final int MENU = 7;
      public static final int BACK = 8;
      public static final int VOLUME_UP = 9;
      public static final int VOLUME_DOWN = 10;
      public static final int POWER = 11;
      public static final int OK = 12;


      public int cmd;
      public int volume;

      public static TVControl[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new TVControl[0];
            }
          }
        }
        return _emptyArray;
      }

      public TVControl() {
        super();
        clear();
      }

      public TVControl clear() {
        cmd = 0;
        volume = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // cmd is always written; CONNECT (0) still costs two bytes.
        output.writeInt32(1, this.cmd);
        if (this.volume != 0) {
          output.writeUInt32(2, this.volume);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
        if (this.volume != 0) {
          size += CodedOutputByteBufferNano.computeUInt32Size(2, this.volume);
        }
        return size;
      }

      @Override
      public TVControl mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              int value = input.readInt32();
              // All thirteen values from 0 to 12 are accepted; anything else is consumed and
              // ignored.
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
                case 11:
                case 12:
                  this.cmd = value;
                  break;
              }
              break;
            }
            case 16: {
              this.volume = input.readUInt32();
              break;
            }
          }
        }
      }

      public static TVControl parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new TVControl(), data);
      }

      public static TVControl parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new TVControl().mergeFrom(input);
      }
    }

    /**
     * A playback command: cmd takes values 0 to 5, and intValue is unsigned and omitted at 0.
     */
    public static final class SoundControl extends
        ExtendableMessageNano<SoundControl> {

      private static volatile SoundControl[] _emptyArray;
      /**
       * Accepted values for cmd; mergeFrom drops anything outside 0 to 5.
       */
      public static final int PLAY_RESUME = 0;
      public static final int PAUSE = 1;
      public static final int SEEK = 2;
      public static final int VOLUME = 3;
      public static final int PREV = 4;
      public static final int NEXT = 5;


      public int cmd;
      public int intValue;

      public static SoundControl[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new SoundControl[0];
            }
          }
        }
        return _emptyArray;
      }

      public SoundControl() {
        super();
        clear();
      }

      public SoundControl clear() {
        cmd = 0;
        intValue = 0;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // cmd is always written; intValue is written only when non-zero.
        output.writeInt32(1, this.cmd);
        // intValue is shared by all commands. As a uint32, a negative value costs five bytes and
        // reads back unchanged.
        if (this.intValue != 0) {
          output.writeUInt32(2, this.intValue);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // An intValue of 300 adds 3 bytes: one tag byte and a two-byte varint.
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
        if (this.intValue != 0) {
          size += CodedOutputByteBufferNano.computeUInt32Size(2, this.intValue);
        }
        return size;
      }

      @Override
      public SoundControl mergeFrom(
              CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!storeUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              int value = input.readInt32();
              // Values outside 0 to 5 are consumed and dropped, leaving cmd unchanged.
              switch (value) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                  this.cmd = value;
                  break;
              }
              break;
            }
            case 16: {
              this.intValue = input.readUInt32();
              break;
            }
          }
        }
      }

      public static SoundControl parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new SoundControl(), data);
      }

      public static SoundControl parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        return new SoundControl().mergeFrom(input);
      }
    }
  }
}
