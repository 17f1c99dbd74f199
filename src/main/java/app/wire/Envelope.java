/*
 * Defines a protobuf-nano message tree whose root, Envelope, carries a numeric type code plus at
 * most one of twenty-one payload messages on fields 2 to 22. Each class reads with mergeFrom,
 * which consumes tagged fields until end of input and keeps most integer fields only when they
 * fall in a fixed accepted set. All but the four field-less classes also pair
 * computeSerializedSize, which counts the bytes, with writeTo, which emits every non-default field
 * in ascending field-number order under the same conditions. Oneof groups are a private case
 * number plus an Object slot, where the case equals the field number and 0 means unset. The nested
 * Choice messages repeat that pattern one level down, and ChoiceD holds two independent groups.
 */
package app.wire;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

// Top-level message holding one of many payload messages
public final class Envelope extends MessageNano {
  // Payload oneof selector
  private int payloadCase = 0;
  /**
   * Holds the instance for the field named by payloadCase, or null when payloadCase is 0.
   * mergeFrom pairs each case with one class, for example case 9 with TwoValues, and the casts in
   * the size and write methods rely on that pairing.
   */
  private Object payload;

  /**
   * Type code sent as field 1. mergeFrom stores only 0 to 21 or 255, but the write side performs
   * no check, so any int placed here is encoded. 0 is the default and is never written.
   */
  public int type;

  /**
   * Delegates to clear so a new instance and a reset instance start from the same defaults.
   */
  public Envelope() {
    clear();
  }

  /**
   * Resets type and the payload group, then sets cachedSize to -1 so a size computed for the
   * earlier contents is not reused. Returns this so calls can be chained.
   */
  public Envelope clear() {
    type = 0;
    clearPayload();
    cachedSize = -1;
    return this;
  }

  /**
   * Empties only the oneof group and leaves type alone. With payloadCase at 0, no payload branch
   * in the size or write methods matches, so none of fields 2 to 22 is emitted.
   */
  public Envelope clearPayload() {
    payloadCase = 0;
    payload = null;
    return this;
  }

  /**
   * Reads fields from input into this instance and returns it. It merges rather than replaces: a
   * field absent from the input keeps its current value, so a caller wanting a fresh decode clears
   * first or uses a new instance. A scalar field that appears twice ends with the last value read.
   */
  @Override
  public Envelope mergeFrom(
      CodedInputByteBufferNano input)
      throws IOException {
    // Each iteration consumes one whole field, known or not, so the read position only moves
    // forward and the loop ends with the input.
    while (true) {
      int tag = input.readTag();
      // Each case label is a full tag, field number times 8 plus wire type. For example, 8 is
      // field 1 as a varint, 18 is field 2 length-delimited, and 178 is field 22 (22 × 8 + 2). A
      // known field arriving with another wire type, such as field 1 as tag 10, matches no label
      // and is skipped by default.
      switch (tag) {
        // readTag yields 0 once the input, or the limit set by an enclosing readMessage, is used
        // up. No real field has tag 0, so it marks the end.
        case 0:
          return this;
        // Listing default first changes nothing; Java takes it only when no case label equals the
        // tag.
        default: {
          // Unknown fields are skipped and not stored, so they disappear on re-serialization.
          // parseUnknownField returns false on an end-group tag, which ends this message's parse
          // early.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 8: {
          // The varint is read before the check so the position still advances past it even when
          // the value is dropped.
          int value = input.readInt32();
          // Values outside the known set are ignored
          switch (value) {
            // An accepted value overwrites type. Any other value, such as 22 or -1, leaves type
            // holding whatever it held before rather than resetting it to 0.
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
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 255:
              // Because the store follows the check, input carrying type 4 and then type 99 ends
              // with type 4.
              this.type = value;
              break;
          }
          break;
        }
        // Every payload branch uses the same rule. When the current field arrives again, the
        // existing instance is kept and merged into. When a different field arrives, a new
        // instance replaces the old one. Field 2 followed by field 9 leaves only a TwoValues;
        // field 2 twice merges both into one SingleValue.
        case 18: {
          if (payloadCase != 2) {
            payload = new SingleValue();
          }
          // readMessage reads a length prefix and runs the instance's own mergeFrom over exactly
          // that many bytes, so nested parsing cannot run into the next Envelope field.
          input.readMessage((MessageNano) payload);
          // The case is recorded after the nested read, so a later tag for the same field finds a
          // match and merges instead of replacing.
          payloadCase = 2;
          break;
        }
        case 26: {
          if (payloadCase != 3) {
            payload = new ChoiceH();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 3;
          break;
        }
        case 34: {
          if (payloadCase != 4) {
            payload = new ChoiceG();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 4;
          break;
        }
        case 42: {
          if (payloadCase != 5) {
            payload = new SmallFlag();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 5;
          break;
        }
        case 50: {
          if (payloadCase != 6) {
            payload = new SmallValue();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 6;
          break;
        }
        case 58: {
          if (payloadCase != 7) {
            payload = new ChoiceF();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 7;
          break;
        }
        case 66: {
          if (payloadCase != 8) {
            payload = new ChoiceE();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 8;
          break;
        }
        case 74: {
          if (payloadCase != 9) {
            payload = new TwoValues();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 9;
          break;
        }
        case 82: {
          if (payloadCase != 10) {
            payload = new LevelOnly();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 10;
          break;
        }
        case 90: {
          if (payloadCase != 11) {
            payload = new ChoiceD();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 11;
          break;
        }
        case 98: {
          if (payloadCase != 12) {
            payload = new ChoiceC();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 12;
          break;
        }
        case 106: {
          if (payloadCase != 13) {
            payload = new ModeOnly();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 13;
          break;
        }
        case 114: {
          if (payloadCase != 14) {
            payload = new KindOnly();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 14;
          break;
        }
        case 122: {
          if (payloadCase != 15) {
            payload = new ChoiceB();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 15;
          break;
        }
        // From field 16 on, the tag exceeds 127 and takes two varint bytes on the wire. The label
        // is still the decoded value, 16 × 8 + 2 = 130.
        case 130: {
          if (payloadCase != 16) {
            payload = new ChoiceA();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 16;
          break;
        }
        case 138: {
          if (payloadCase != 17) {
            payload = new IntPair();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 17;
          break;
        }
        case 146: {
          if (payloadCase != 18) {
            payload = new NamedText();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 18;
          break;
        }
        // EmptyC, EmptyB and EmptyA read no fields of their own, so these three branches mostly
        // record which case was chosen, while any nested bytes are skipped.
        case 154: {
          if (payloadCase != 19) {
            payload = new EmptyC();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 19;
          break;
        }
        case 162: {
          if (payloadCase != 20) {
            payload = new EmptyB();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 20;
          break;
        }
        case 170: {
          if (payloadCase != 21) {
            payload = new EmptyA();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 21;
          break;
        }
        // Highest payload field; a tag for field 23 or above matches no label and goes to default.
        case 178: {
          if (payloadCase != 22) {
            payload = new FlagBytes();
          }
          input.readMessage((MessageNano) payload);
          payloadCase = 22;
          break;
        }
      }
    }
  }

  /**
   * Returns the exact byte count writeTo will produce by adding each field under the same
   * condition writeTo uses. The two must stay in step, because the nano runtime sizes a message
   * before writing it and nested length prefixes come from these counts. Example: type 3 with a
   * SingleValue of 1 costs 2 bytes for field 1, plus 1 tag, 1 length and 2 body bytes for field 2,
   * 6 in all.
   */
  @Override
  protected int computeSerializedSize() {
    // Starts from the base class's count before adding this message's own fields.
    int size = super.computeSerializedSize();
    // A zero type is omitted, so a reader sees it only as the default. Type 5 costs 2 bytes, and
    // 255 costs 3 because it needs a two-byte varint. A negative value would cost 11, since int32
    // negatives are sign-extended to ten varint bytes.
    if (this.type != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
    }
    // Only the branch equal to payloadCase contributes, so at most one payload field is counted;
    // the cast depends on the class mergeFrom paired with that case.
    if (this.payloadCase == 2) {
      size += CodedOutputByteBufferNano.computeMessageSize(2, (MessageNano) this.payload);
    }
    if (this.payloadCase == 3) {
      size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.payload);
    }
    if (this.payloadCase == 4) {
      size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.payload);
    }
    if (this.payloadCase == 5) {
      size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.payload);
    }
    if (this.payloadCase == 6) {
      size += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano) this.payload);
    }
    if (this.payloadCase == 7) {
      size += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano) this.payload);
    }
    if (this.payloadCase == 8) {
      size += CodedOutputByteBufferNano.computeMessageSize(8, (MessageNano) this.payload);
    }
    if (this.payloadCase == 9) {
      size += CodedOutputByteBufferNano.computeMessageSize(9, (MessageNano) this.payload);
    }
    if (this.payloadCase == 10) {
      size += CodedOutputByteBufferNano.computeMessageSize(10, (MessageNano) this.payload);
    }
    if (this.payloadCase == 11) {
      size += CodedOutputByteBufferNano.computeMessageSize(11, (MessageNano) this.payload);
    }
    if (this.payloadCase == 12) {
      size += CodedOutputByteBufferNano.computeMessageSize(12, (MessageNano) this.payload);
    }
    if (this.payloadCase == 13) {
      size += CodedOutputByteBufferNano.computeMessageSize(13, (MessageNano) this.payload);
    }
    if (this.payloadCase == 14) {
      size += CodedOutputByteBufferNano.computeMessageSize(14, (MessageNano) this.payload);
    }
    if (this.payloadCase == 15) {
      size += CodedOutputByteBufferNano.computeMessageSize(15, (MessageNano) this.payload);
    }
    if (this.payloadCase == 16) {
      size += CodedOutputByteBufferNano.computeMessageSize(16, (MessageNano) this.payload);
    }
    if (this.payloadCase == 17) {
      size += CodedOutputByteBufferNano.computeMessageSize(17, (MessageNano) this.payload);
    }
    if (this.payloadCase == 18) {
      size += CodedOutputByteBufferNano.computeMessageSize(18, (MessageNano) this.payload);
    }
    // The selected field-less payloads cost only a tag and a zero length byte. For fields 19 to 21
    // that is 3 bytes, since every tag from field 16 up takes two bytes.
    if (this.payloadCase == 19) {
      size += CodedOutputByteBufferNano.computeMessageSize(19, (MessageNano) this.payload);
    }
    if (this.payloadCase == 20) {
      size += CodedOutputByteBufferNano.computeMessageSize(20, (MessageNano) this.payload);
    }
    if (this.payloadCase == 21) {
      size += CodedOutputByteBufferNano.computeMessageSize(21, (MessageNano) this.payload);
    }
    if (this.payloadCase == 22) {
      size += CodedOutputByteBufferNano.computeMessageSize(22, (MessageNano) this.payload);
    }
    return size;
  }

  /**
   * Emits fields in ascending number: type first, then at most one payload field, then whatever
   * the base class writes. Zero or unset values produce nothing, so a cleared Envelope writes no
   * bytes of its own.
   */
  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (this.type != 0) {
      output.writeInt32(1, this.type);
    }
    if (this.payloadCase == 2) {
      // writeMessage writes the tag, then a length taken from the nested message's cached size,
      // then the body. The size pass above is what fills in that cached size.
      output.writeMessage(2, (MessageNano) this.payload);
    }
    if (this.payloadCase == 3) {
      output.writeMessage(3, (MessageNano) this.payload);
    }
    if (this.payloadCase == 4) {
      output.writeMessage(4, (MessageNano) this.payload);
    }
    if (this.payloadCase == 5) {
      output.writeMessage(5, (MessageNano) this.payload);
    }
    if (this.payloadCase == 6) {
      output.writeMessage(6, (MessageNano) this.payload);
    }
    if (this.payloadCase == 7) {
      output.writeMessage(7, (MessageNano) this.payload);
    }
    if (this.payloadCase == 8) {
      output.writeMessage(8, (MessageNano) this.payload);
    }
    if (this.payloadCase == 9) {
      output.writeMessage(9, (MessageNano) this.payload);
    }
    if (this.payloadCase == 10) {
      output.writeMessage(10, (MessageNano) this.payload);
    }
    if (this.payloadCase == 11) {
      output.writeMessage(11, (MessageNano) this.payload);
    }
    if (this.payloadCase == 12) {
      output.writeMessage(12, (MessageNano) this.payload);
    }
    if (this.payloadCase == 13) {
      output.writeMessage(13, (MessageNano) this.payload);
    }
    if (this.payloadCase == 14) {
      output.writeMessage(14, (MessageNano) this.payload);
    }
    if (this.payloadCase == 15) {
      output.writeMessage(15, (MessageNano) this.payload);
    }
    if (this.payloadCase == 16) {
      output.writeMessage(16, (MessageNano) this.payload);
    }
    if (this.payloadCase == 17) {
      output.writeMessage(17, (MessageNano) this.payload);
    }
    if (this.payloadCase == 18) {
      output.writeMessage(18, (MessageNano) this.payload);
    }
    if (this.payloadCase == 19) {
      output.writeMessage(19, (MessageNano) this.payload);
    }
    if (this.payloadCase == 20) {
      output.writeMessage(20, (MessageNano) this.payload);
    }
    if (this.payloadCase == 21) {
      output.writeMessage(21, (MessageNano) this.payload);
    }
    if (this.payloadCase == 22) {
      output.writeMessage(22, (MessageNano) this.payload);
    }
    // Called last so anything the base class emits follows the declared fields.
    super.writeTo(output);
  }

  /**
   * Pair of filtered integers carried as Envelope field 17. first keeps 0, 1, 2 or 255, and second
   * keeps 0 to 6. A dropped value leaves its field unchanged.
   */
  public static final class IntPair extends MessageNano {
    public int first;
    public int second;

    /**
     * Uses clear for defaults so construction and reset cannot diverge.
     */
    public IntPair() {
      clear();
    }

    public IntPair clear() {
      first = 0;
      second = 0;
      cachedSize = -1;
      return this;
    }

    /**
     * Same loop as Envelope.mergeFrom with two varint fields, tags 8 and 16. There are no nested
     * messages here, so parsing allocates nothing.
     */
    @Override
    public IntPair mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            // first and second use different accepted sets. A first of 3 is read and discarded,
            // while a second of 3 is kept.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 255:
                this.first = value;
                break;
            }
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
                this.second = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * Each nonzero field adds one tag byte plus its varint. first = 255 and second = 6 give 3 + 2
     * = 5 bytes.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.first != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.first);
      }
      if (this.second != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.second);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      // Writes first then second under the same nonzero tests the size pass used.
      if (this.first != 0) {
        output.writeInt32(1, this.first);
      }
      if (this.second != 0) {
        output.writeInt32(2, this.second);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 16. A kind code kept at 0 to 6 plus a body group holding one of five range
   * messages at fields 2 to 6, RangePair through RangePairE, which share one shape but are
   * separate classes.
   */
  public static final class ChoiceA extends MessageNano {
    public int kind;

    /**
     * Case number of body, equal to the field it was read from, or 0 for none. It decides which
     * cast and field number the size and write methods use.
     */
    private int bodyCase = 0;
    private Object body;

    public ChoiceA() {
      clear();
    }

    public ChoiceA clear() {
      kind = 0;
      clearBody();
      cachedSize = -1;
      return this;
    }

    /**
     * Clears only the group; kind keeps its value.
     */
    public ChoiceA clearBody() {
      bodyCase = 0;
      body = null;
      return this;
    }

    @Override
    public ChoiceA mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // kind accepts 0 to 6; anything else leaves the previous kind in place.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
                this.kind = value;
                break;
            }
            break;
          }
          // Same replace-or-merge rule as Envelope. Field 2 followed by field 5 leaves a
          // RangePairD with bodyCase 5, and the RangePair is discarded.
          case 18: {
            if (bodyCase != 2) {
              body = new RangePair();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 2;
            break;
          }
          case 26: {
            if (bodyCase != 3) {
              body = new RangePairB();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 3;
            break;
          }
          case 34: {
            if (bodyCase != 4) {
              body = new RangePairC();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 4;
            break;
          }
          case 42: {
            if (bodyCase != 5) {
              body = new RangePairD();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 5;
            break;
          }
          case 50: {
            if (bodyCase != 6) {
              body = new RangePairE();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 6;
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
      }
      // Only the body matching bodyCase is counted. A RangePair with minimum 3 and maximum 2 is 4
      // bytes, so field 2 here adds 6: tag, length and body.
      if (this.bodyCase == 2) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, (MessageNano) this.body);
      }
      if (this.bodyCase == 3) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.body);
      }
      if (this.bodyCase == 5) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.body);
      }
      if (this.bodyCase == 6) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano) this.body);
      }
      return size;
    }

    /**
     * Writes kind, then at most one body field, in the same order and under the same tests as the
     * size pass.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.kind != 0) {
        output.writeInt32(1, this.kind);
      }
      if (this.bodyCase == 2) {
        output.writeMessage(2, (MessageNano) this.body);
      }
      if (this.bodyCase == 3) {
        output.writeMessage(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        output.writeMessage(4, (MessageNano) this.body);
      }
      if (this.bodyCase == 5) {
        output.writeMessage(5, (MessageNano) this.body);
      }
      if (this.bodyCase == 6) {
        output.writeMessage(6, (MessageNano) this.body);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 15. kind keeps 0, 1, 2 or 255, and level keeps 0 to 6. Because field 2 is
   * level, the same five range classes sit at fields 3 to 7, one higher than in ChoiceA.
   */
  public static final class ChoiceB extends MessageNano {
    public int kind;
    public int level;

    private int bodyCase = 0;
    private Object body;

    public ChoiceB() {
      clear();
    }

    /**
     * Resets kind, level and the body group and marks the cached size stale; the constructor
     * relies on it for initial defaults.
     */
    public ChoiceB clear() {
      kind = 0;
      level = 0;
      clearBody();
      cachedSize = -1;
      return this;
    }

    public ChoiceB clearBody() {
      bodyCase = 0;
      body = null;
      return this;
    }

    @Override
    public ChoiceB mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // The 255 case lets kind take a value outside the contiguous 0 to 2 run; 3 to 254 are
          // dropped.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 255:
                this.kind = value;
                break;
            }
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
                this.level = value;
                break;
            }
            break;
          }
          // Tag 26 is field 3 length-delimited. A body sent as field 2 would carry tag 18, which
          // ChoiceB has no label for and therefore skips.
          case 26: {
            if (bodyCase != 3) {
              body = new RangePair();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 3;
            break;
          }
          case 34: {
            if (bodyCase != 4) {
              body = new RangePairB();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 4;
            break;
          }
          case 42: {
            if (bodyCase != 5) {
              body = new RangePairC();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 5;
            break;
          }
          case 50: {
            if (bodyCase != 6) {
              body = new RangePairD();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 6;
            break;
          }
          case 58: {
            if (bodyCase != 7) {
              body = new RangePairE();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 7;
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
      }
      // level is counted as field 2 between kind and the body, matching the order writeTo uses.
      if (this.level != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.level);
      }
      if (this.bodyCase == 3) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.body);
      }
      if (this.bodyCase == 5) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.body);
      }
      if (this.bodyCase == 6) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano) this.body);
      }
      if (this.bodyCase == 7) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano) this.body);
      }
      return size;
    }

    /**
     * Emits kind, level and at most one body field in ascending field number.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.kind != 0) {
        output.writeInt32(1, this.kind);
      }
      if (this.level != 0) {
        output.writeInt32(2, this.level);
      }
      if (this.bodyCase == 3) {
        output.writeMessage(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        output.writeMessage(4, (MessageNano) this.body);
      }
      if (this.bodyCase == 5) {
        output.writeMessage(5, (MessageNano) this.body);
      }
      if (this.bodyCase == 6) {
        output.writeMessage(6, (MessageNano) this.body);
      }
      if (this.bodyCase == 7) {
        output.writeMessage(7, (MessageNano) this.body);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 12. kind keeps 0 to 6 and level keeps 0 to 2. The body is one of five
   * single-value messages at fields 3 to 7, from SingleEnumE down to SingleEnum.
   */
  public static final class ChoiceC extends MessageNano {
    public int kind;
    public int level;

    private int bodyCase = 0;
    private Object body;

    public ChoiceC() {
      clear();
    }

    public ChoiceC clear() {
      kind = 0;
      level = 0;
      clearBody();
      cachedSize = -1;
      return this;
    }

    public ChoiceC clearBody() {
      bodyCase = 0;
      body = null;
      return this;
    }

    @Override
    public ChoiceC mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
                this.kind = value;
                break;
            }
            break;
          }
          // level here accepts only 0 to 2, narrower than the 0 to 6 range ChoiceB uses for its
          // level.
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.level = value;
                break;
            }
            break;
          }
          // After field 3 and then field 7, only a SingleEnum remains. A second field 3 in a row
          // would merge into the same SingleEnumE.
          case 26: {
            if (bodyCase != 3) {
              body = new SingleEnumE();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 3;
            break;
          }
          case 34: {
            if (bodyCase != 4) {
              body = new SingleEnumD();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 4;
            break;
          }
          case 42: {
            if (bodyCase != 5) {
              body = new SingleEnumC();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 5;
            break;
          }
          case 50: {
            if (bodyCase != 6) {
              body = new SingleEnumB();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 6;
            break;
          }
          case 58: {
            if (bodyCase != 7) {
              body = new SingleEnum();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 7;
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
      }
      if (this.level != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.level);
      }
      // A SingleEnumE holding 2 is 2 bytes, so field 3 adds 4. One holding 0 is empty but still
      // adds 2 for tag and zero length, so a chosen body is sent even when all its fields are
      // default.
      if (this.bodyCase == 3) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.body);
      }
      if (this.bodyCase == 5) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.body);
      }
      if (this.bodyCase == 6) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano) this.body);
      }
      if (this.bodyCase == 7) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano) this.body);
      }
      return size;
    }

    /**
     * Writes kind, level and the one body whose case matches, keeping the order the size count
     * assumed.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.kind != 0) {
        output.writeInt32(1, this.kind);
      }
      if (this.level != 0) {
        output.writeInt32(2, this.level);
      }
      if (this.bodyCase == 3) {
        output.writeMessage(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        output.writeMessage(4, (MessageNano) this.body);
      }
      if (this.bodyCase == 5) {
        output.writeMessage(5, (MessageNano) this.body);
      }
      if (this.bodyCase == 6) {
        output.writeMessage(6, (MessageNano) this.body);
      }
      if (this.bodyCase == 7) {
        output.writeMessage(7, (MessageNano) this.body);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 11 with two independent oneof groups: payload at fields 3 to 7 and extra at
   * fields 8 to 12. Each cycles through the same five single-value classes in the same order. Both
   * groups may be set at once, and filling one never clears the other.
   */
  public static final class ChoiceD extends MessageNano {
    public int kind;
    public int level;

    /**
     * payloadCase ranges over 3 to 7 and extraCase over 8 to 12, so the two case numbers never
     * overlap and each maps straight back to its field number.
     */
    private int payloadCase = 0;
    private Object payload;

    /**
     * Second group, held apart from payload so fields 8 to 12 never displace fields 3 to 7.
     */
    private int extraCase = 0;
    private Object extra;

    public ChoiceD() {
      clear();
    }

    /**
     * Resets both groups. clearPayload and clearExtra each touch only their own case and slot.
     */
    public ChoiceD clear() {
      kind = 0;
      level = 0;
      clearPayload();
      clearExtra();
      cachedSize = -1;
      return this;
    }

    public ChoiceD clearPayload() {
      payloadCase = 0;
      payload = null;
      return this;
    }

    public ChoiceD clearExtra() {
      extraCase = 0;
      extra = null;
      return this;
    }

    @Override
    public ChoiceD mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // kind keeps 0, 1, 2 or 255 and level keeps 0 to 6, the same sets ChoiceB uses.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 255:
                this.kind = value;
                break;
            }
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
                this.level = value;
                break;
            }
            break;
          }
          case 26: {
            if (payloadCase != 3) {
              payload = new SingleEnumE();
            }
            input.readMessage((MessageNano) payload);
            payloadCase = 3;
            break;
          }
          case 34: {
            if (payloadCase != 4) {
              payload = new SingleEnumD();
            }
            input.readMessage((MessageNano) payload);
            payloadCase = 4;
            break;
          }
          case 42: {
            if (payloadCase != 5) {
              payload = new SingleEnumC();
            }
            input.readMessage((MessageNano) payload);
            payloadCase = 5;
            break;
          }
          case 50: {
            if (payloadCase != 6) {
              payload = new SingleEnumB();
            }
            input.readMessage((MessageNano) payload);
            payloadCase = 6;
            break;
          }
          case 58: {
            if (payloadCase != 7) {
              payload = new SingleEnum();
            }
            input.readMessage((MessageNano) payload);
            payloadCase = 7;
            break;
          }
          // The extra group starts here. Field 8 reuses SingleEnumE, the class payload uses at
          // field 3, but the instances are separate, so a SingleEnumE can sit in each group at the
          // same time.
          case 66: {
            if (extraCase != 8) {
              extra = new SingleEnumE();
            }
            input.readMessage((MessageNano) extra);
            extraCase = 8;
            break;
          }
          case 74: {
            if (extraCase != 9) {
              extra = new SingleEnumD();
            }
            input.readMessage((MessageNano) extra);
            extraCase = 9;
            break;
          }
          case 82: {
            if (extraCase != 10) {
              extra = new SingleEnumC();
            }
            input.readMessage((MessageNano) extra);
            extraCase = 10;
            break;
          }
          case 90: {
            if (extraCase != 11) {
              extra = new SingleEnumB();
            }
            input.readMessage((MessageNano) extra);
            extraCase = 11;
            break;
          }
          case 98: {
            if (extraCase != 12) {
              extra = new SingleEnum();
            }
            input.readMessage((MessageNano) extra);
            extraCase = 12;
            break;
          }
        }
      }
    }

    /**
     * Counts kind, level, then one payload member and one extra member. A SingleEnumB holding 1 at
     * field 6 and a SingleEnum holding 2 at field 12 add 4 bytes each.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
      }
      if (this.level != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.level);
      }
      if (this.payloadCase == 3) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.payload);
      }
      if (this.payloadCase == 4) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.payload);
      }
      if (this.payloadCase == 5) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.payload);
      }
      if (this.payloadCase == 6) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano) this.payload);
      }
      if (this.payloadCase == 7) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano) this.payload);
      }
      if (this.extraCase == 8) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, (MessageNano) this.extra);
      }
      if (this.extraCase == 9) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, (MessageNano) this.extra);
      }
      if (this.extraCase == 10) {
        size += CodedOutputByteBufferNano.computeMessageSize(10, (MessageNano) this.extra);
      }
      if (this.extraCase == 11) {
        size += CodedOutputByteBufferNano.computeMessageSize(11, (MessageNano) this.extra);
      }
      if (this.extraCase == 12) {
        size += CodedOutputByteBufferNano.computeMessageSize(12, (MessageNano) this.extra);
      }
      return size;
    }

    /**
     * Payload fields 3 to 7 are written before extra fields 8 to 12, keeping ascending order
     * across both groups.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.kind != 0) {
        output.writeInt32(1, this.kind);
      }
      if (this.level != 0) {
        output.writeInt32(2, this.level);
      }
      if (this.payloadCase == 3) {
        output.writeMessage(3, (MessageNano) this.payload);
      }
      if (this.payloadCase == 4) {
        output.writeMessage(4, (MessageNano) this.payload);
      }
      if (this.payloadCase == 5) {
        output.writeMessage(5, (MessageNano) this.payload);
      }
      if (this.payloadCase == 6) {
        output.writeMessage(6, (MessageNano) this.payload);
      }
      if (this.payloadCase == 7) {
        output.writeMessage(7, (MessageNano) this.payload);
      }
      if (this.extraCase == 8) {
        output.writeMessage(8, (MessageNano) this.extra);
      }
      if (this.extraCase == 9) {
        output.writeMessage(9, (MessageNano) this.extra);
      }
      if (this.extraCase == 10) {
        output.writeMessage(10, (MessageNano) this.extra);
      }
      if (this.extraCase == 11) {
        output.writeMessage(11, (MessageNano) this.extra);
      }
      if (this.extraCase == 12) {
        output.writeMessage(12, (MessageNano) this.extra);
      }
      super.writeTo(output);
    }
  }

  /**
   * Range pair used by ChoiceA at field 2 and ChoiceB at field 3. minimum keeps 0 to 3 and maximum
   * keeps 0 to 2. No check relates the two, so minimum 3 with maximum 1 is stored as read.
   */
  public static final class RangePair extends MessageNano {
    public int minimum;
    public int maximum;

    public RangePair() {
      clear();
    }

    public RangePair clear() {
      minimum = 0;
      maximum = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public RangePair mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // A minimum of 4, or any negative, is dropped and the previous minimum stays.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                this.minimum = value;
                break;
            }
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.maximum = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * Each nonzero field adds 2 bytes, since every accepted value fits in one varint byte, so the
     * message is 0, 2 or 4 bytes long.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.minimum != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.minimum);
      }
      if (this.maximum != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.maximum);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.minimum != 0) {
        output.writeInt32(1, this.minimum);
      }
      if (this.maximum != 0) {
        output.writeInt32(2, this.maximum);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 8. kind keeps 0 to 2, and there is no level field, so the body group starts at
   * field 2 with SingleEnumG, SingleEnumF or TextRecord at fields 2 to 4.
   */
  public static final class ChoiceE extends MessageNano {
    public int kind;

    private int bodyCase = 0;
    private Object body;

    public ChoiceE() {
      clear();
    }

    public ChoiceE clear() {
      kind = 0;
      clearBody();
      cachedSize = -1;
      return this;
    }

    public ChoiceE clearBody() {
      bodyCase = 0;
      body = null;
      return this;
    }

    @Override
    public ChoiceE mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // kind here accepts only 0 to 2; 255 is not in this set, unlike ChoiceF.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.kind = value;
                break;
            }
            break;
          }
          // Repeating field 4 merges into the same TextRecord. Strings it carries replace earlier
          // ones, and fields it lacks keep their earlier values.
          case 18: {
            if (bodyCase != 2) {
              body = new SingleEnumG();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 2;
            break;
          }
          case 26: {
            if (bodyCase != 3) {
              body = new SingleEnumF();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 3;
            break;
          }
          case 34: {
            if (bodyCase != 4) {
              body = new TextRecord();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 4;
            break;
          }
        }
      }
    }

    /**
     * At most one body is counted. A TextRecord with kind 1 and name "ab" is 2 + 4 = 6 bytes, so
     * field 4 adds 8.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
      }
      if (this.bodyCase == 2) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, (MessageNano) this.body);
      }
      if (this.bodyCase == 3) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.body);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.kind != 0) {
        output.writeInt32(1, this.kind);
      }
      if (this.bodyCase == 2) {
        output.writeMessage(2, (MessageNano) this.body);
      }
      if (this.bodyCase == 3) {
        output.writeMessage(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        output.writeMessage(4, (MessageNano) this.body);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 7. It uses the same three body classes as ChoiceE, shifted to fields 3 to 5
   * because field 2 is level. kind keeps 0, 1, 2 or 255 and level keeps 0 to 2.
   */
  public static final class ChoiceF extends MessageNano {
    public int kind;
    public int level;

    private int bodyCase = 0;
    private Object body;

    public ChoiceF() {
      clear();
    }

    public ChoiceF clear() {
      kind = 0;
      level = 0;
      clearBody();
      cachedSize = -1;
      return this;
    }

    public ChoiceF clearBody() {
      bodyCase = 0;
      body = null;
      return this;
    }

    @Override
    public ChoiceF mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // The 255 case keeps that code while 3 to 254 are discarded.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 255:
                this.kind = value;
                break;
            }
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.level = value;
                break;
            }
            break;
          }
          // Field 3 here is SingleEnumG, whereas ChoiceE reads SingleEnumG from field 2; the same
          // class sits at different field numbers in the two messages.
          case 26: {
            if (bodyCase != 3) {
              body = new SingleEnumG();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 3;
            break;
          }
          case 34: {
            if (bodyCase != 4) {
              body = new SingleEnumF();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 4;
            break;
          }
          case 42: {
            if (bodyCase != 5) {
              body = new TextRecord();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 5;
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
      }
      if (this.level != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.level);
      }
      // Counts only the body whose case is set, so a ChoiceF carries at most one of fields 3 to 5.
      if (this.bodyCase == 3) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.body);
      }
      if (this.bodyCase == 5) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.body);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.kind != 0) {
        output.writeInt32(1, this.kind);
      }
      if (this.level != 0) {
        output.writeInt32(2, this.level);
      }
      if (this.bodyCase == 3) {
        output.writeMessage(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        output.writeMessage(4, (MessageNano) this.body);
      }
      if (this.bodyCase == 5) {
        output.writeMessage(5, (MessageNano) this.body);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 4. kind and level each keep 0 to 2, and the body is EmptyD, BytesHolder or
   * FullRecord at fields 3 to 5. ChoiceH has the same layout except that its kind also keeps 255.
   */
  public static final class ChoiceG extends MessageNano {
    public int kind;
    public int level;

    private int bodyCase = 0;
    private Object body;

    public ChoiceG() {
      clear();
    }

    public ChoiceG clear() {
      kind = 0;
      level = 0;
      clearBody();
      cachedSize = -1;
      return this;
    }

    public ChoiceG clearBody() {
      bodyCase = 0;
      body = null;
      return this;
    }

    @Override
    public ChoiceG mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.kind = value;
                break;
            }
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.level = value;
                break;
            }
            break;
          }
          // EmptyD carries no data, so choosing it only sets bodyCase to 3. On the wire it costs a
          // tag and a zero length, 2 bytes.
          case 26: {
            if (bodyCase != 3) {
              body = new EmptyD();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 3;
            break;
          }
          // A repeated field 4 merges into the same BytesHolder, whose data is then replaced by
          // the later bytes.
          case 34: {
            if (bodyCase != 4) {
              body = new BytesHolder();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 4;
            break;
          }
          case 42: {
            if (bodyCase != 5) {
              body = new FullRecord();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 5;
            break;
          }
        }
      }
    }

    /**
     * A BytesHolder with 3 data bytes is 5 bytes, so field 4 adds 7.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
      }
      if (this.level != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.level);
      }
      if (this.bodyCase == 3) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.body);
      }
      if (this.bodyCase == 5) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.body);
      }
      return size;
    }

    /**
     * Emits kind, level and the chosen body in field order, matching the size pass.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.kind != 0) {
        output.writeInt32(1, this.kind);
      }
      if (this.level != 0) {
        output.writeInt32(2, this.level);
      }
      if (this.bodyCase == 3) {
        output.writeMessage(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        output.writeMessage(4, (MessageNano) this.body);
      }
      if (this.bodyCase == 5) {
        output.writeMessage(5, (MessageNano) this.body);
      }
      super.writeTo(output);
    }
  }

  /**
   * Same shape and accepted sets as RangePair, used by ChoiceA at field 4 and ChoiceB at field 5.
   */
  public static final class RangePairC extends MessageNano {
    public int minimum;
    public int maximum;

    public RangePairC() {
      clear();
    }

    public RangePairC clear() {
      minimum = 0;
      maximum = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public RangePairC mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                this.minimum = value;
                break;
            }
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.maximum = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * With both values 0 the message is 0 bytes, yet as a selected body it still costs its parent
     * a tag and a length byte.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.minimum != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.minimum);
      }
      if (this.maximum != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.maximum);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.minimum != 0) {
        output.writeInt32(1, this.minimum);
      }
      if (this.maximum != 0) {
        output.writeInt32(2, this.maximum);
      }
      super.writeTo(output);
    }
  }

  /**
   * One filtered value kept in 0 to 2, used by ChoiceC at field 7 and ChoiceD at fields 7 and 12.
   */
  public static final class SingleEnum extends MessageNano {
    public int value;

    public SingleEnum() {
      clear();
    }

    public SingleEnum clear() {
      value = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public SingleEnum mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // The local value shadows the field, so the store must name this.value, and it happens
          // only for an accepted code.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.value = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * Either 0 bytes for value 0, or 2 bytes, a tag and one varint byte, for 1 or 2.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.value != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.value);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.value != 0) {
        output.writeInt32(1, this.value);
      }
      super.writeTo(output);
    }
  }

  /**
   * Record with a kind filtered to 0 to 3, two strings and an unsigned count, used as the last
   * body option in ChoiceE and ChoiceF.
   */
  public static final class TextRecord extends MessageNano {
    public int kind;
    public String name;
    public String label;
    public int count;

    public TextRecord() {
      clear();
    }

    /**
     * Strings start as "" rather than null, which the equals checks in the size and write methods
     * depend on.
     */
    public TextRecord clear() {
      kind = 0;
      name = "";
      label = "";
      count = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public TextRecord mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                this.kind = value;
                break;
            }
            break;
          }
          case 18: {
            // Strings and count are stored without filtering, and a repeated field keeps the last
            // value read.
            this.name = input.readString();
            break;
          }
          case 26: {
            this.label = input.readString();
            break;
          }
          case 32: {
            // readUInt32 keeps all 32 bits in a Java int, so a count above 2147483647 shows up as
            // negative here but is written back with the same bits.
            this.count = input.readUInt32();
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
      }
      // An empty name is omitted, just like its default. A null name would make equals throw
      // NullPointerException, so it must stay non-null.
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
      }
      if (!this.label.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.label);
      }
      // A count of 300 costs 3 bytes: tag 32 and a two-byte varint. A negative int, treated as a
      // large unsigned count, costs 6.
      if (this.count != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(4, this.count);
      }
      return size;
    }

    /**
     * Writes kind, name, label and count in field order, each only when it differs from its
     * default.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.kind != 0) {
        output.writeInt32(1, this.kind);
      }
      if (!this.name.equals("")) {
        output.writeString(2, this.name);
      }
      if (!this.label.equals("")) {
        output.writeString(3, this.label);
      }
      if (this.count != 0) {
        output.writeUInt32(4, this.count);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 3. It is laid out like ChoiceG, with EmptyD, BytesHolder or FullRecord at
   * fields 3 to 5, but its kind keeps 0, 1, 2 or 255 and its level keeps 0 to 2.
   */
  public static final class ChoiceH extends MessageNano {
    public int kind;
    public int level;

    private int bodyCase = 0;
    private Object body;

    public ChoiceH() {
      clear();
    }

    public ChoiceH clear() {
      kind = 0;
      level = 0;
      clearBody();
      cachedSize = -1;
      return this;
    }

    public ChoiceH clearBody() {
      bodyCase = 0;
      body = null;
      return this;
    }

    @Override
    public ChoiceH mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Only here and in the other 255-accepting kinds does a code outside a contiguous
          // 0-based run survive parsing.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 255:
                this.kind = value;
                break;
            }
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.level = value;
                break;
            }
            break;
          }
          case 26: {
            if (bodyCase != 3) {
              body = new EmptyD();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 3;
            break;
          }
          case 34: {
            if (bodyCase != 4) {
              body = new BytesHolder();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 4;
            break;
          }
          // A repeated field-5 FullRecord merges, and each string or byte array it carries
          // replaces the stored one outright rather than appending.
          case 42: {
            if (bodyCase != 5) {
              body = new FullRecord();
            }
            input.readMessage((MessageNano) body);
            bodyCase = 5;
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
      }
      if (this.level != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.level);
      }
      // As in ChoiceG, only the body matching bodyCase adds to the size, keeping the count equal
      // to what writeTo emits.
      if (this.bodyCase == 3) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.body);
      }
      if (this.bodyCase == 5) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.body);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.kind != 0) {
        output.writeInt32(1, this.kind);
      }
      if (this.level != 0) {
        output.writeInt32(2, this.level);
      }
      if (this.bodyCase == 3) {
        output.writeMessage(3, (MessageNano) this.body);
      }
      if (this.bodyCase == 4) {
        output.writeMessage(4, (MessageNano) this.body);
      }
      if (this.bodyCase == 5) {
        output.writeMessage(5, (MessageNano) this.body);
      }
      super.writeTo(output);
    }
  }

  /**
   * Same shape and accepted sets as RangePair, used by ChoiceA at field 5 and ChoiceB at field 6.
   */
  public static final class RangePairD extends MessageNano {
    public int minimum;
    public int maximum;

    public RangePairD() {
      clear();
    }

    public RangePairD clear() {
      minimum = 0;
      maximum = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public RangePairD mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // minimum keeps 0 to 3; maximum below keeps only 0 to 2.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                this.minimum = value;
                break;
            }
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.maximum = value;
                break;
            }
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.minimum != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.minimum);
      }
      if (this.maximum != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.maximum);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.minimum != 0) {
        output.writeInt32(1, this.minimum);
      }
      if (this.maximum != 0) {
        output.writeInt32(2, this.maximum);
      }
      super.writeTo(output);
    }
  }

  /**
   * Same shape and accepted sets as RangePair, used by ChoiceA at field 6 and ChoiceB at field 7.
   */
  public static final class RangePairE extends MessageNano {
    public int minimum;
    public int maximum;

    public RangePairE() {
      clear();
    }

    public RangePairE clear() {
      minimum = 0;
      maximum = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public RangePairE mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                this.minimum = value;
                break;
            }
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.maximum = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * Zero fields are skipped, so a default RangePairE adds nothing of its own to the count.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.minimum != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.minimum);
      }
      if (this.maximum != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.maximum);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.minimum != 0) {
        output.writeInt32(1, this.minimum);
      }
      if (this.maximum != 0) {
        output.writeInt32(2, this.maximum);
      }
      super.writeTo(output);
    }
  }

  /**
   * Single value kept in 0 to 2, used by ChoiceC at field 6 and ChoiceD at fields 6 and 11.
   */
  public static final class SingleEnumB extends MessageNano {
    public int value;

    public SingleEnumB() {
      clear();
    }

    public SingleEnumB clear() {
      value = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public SingleEnumB mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.value = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * 2 bytes when value is 1 or 2, otherwise none.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.value != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.value);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.value != 0) {
        output.writeInt32(1, this.value);
      }
      super.writeTo(output);
    }
  }

  /**
   * Nine-field record used as body field 5 of ChoiceG and ChoiceH: two strings, three unsigned
   * counts and four byte arrays, none of them filtered. Every field is omitted on write while it
   * equals its default.
   */
  public static final class FullRecord extends MessageNano {
    // Message with mixed string, integer and bytes fields
    public String name;
    public String title;
    /**
     * In computeSerializedSize a local variable is also named size. There, this.size means this
     * field and a bare size means the running total.
     */
    public int size;
    public byte[] blobA;
    public byte[] blobB;
    public int version;
    public byte[] blobC;
    public byte[] signature;
    public int limit;

    public FullRecord() {
      clear();
    }

    public FullRecord clear() {
      name = "";
      title = "";
      size = 0;
      // Byte fields default to the shared EMPTY_BYTES array. The write-side checks compare content
      // with Arrays.equals, so any zero-length array, not only this shared one, counts as empty.
      blobA = WireFormatNano.EMPTY_BYTES;
      blobB = WireFormatNano.EMPTY_BYTES;
      version = 0;
      blobC = WireFormatNano.EMPTY_BYTES;
      signature = WireFormatNano.EMPTY_BYTES;
      limit = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public FullRecord mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // String and byte fields use length-delimited tags (10, 18, 34, 42, 58, 66) and counts
          // use varint tags (24, 48, 72), so field 1 arrives as tag 10, not 8.
          case 10: {
            this.name = input.readString();
            break;
          }
          case 18: {
            this.title = input.readString();
            break;
          }
          case 24: {
            this.size = input.readUInt32();
            break;
          }
          case 34: {
            // Each read replaces the array; a second field 4 does not join its bytes to the first.
            this.blobA = input.readBytes();
            break;
          }
          case 42: {
            this.blobB = input.readBytes();
            break;
          }
          case 48: {
            this.version = input.readUInt32();
            break;
          }
          case 58: {
            this.blobC = input.readBytes();
            break;
          }
          case 66: {
            this.signature = input.readBytes();
            break;
          }
          case 72: {
            this.limit = input.readUInt32();
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      // From here on, size is the running total; the field it shadows is reached only as
      // this.size.
      int size = super.computeSerializedSize();
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
      }
      if (!this.title.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.title);
      }
      // An unsigned count of 0 is omitted, and a nonzero one costs a tag byte plus 1 to 5 varint
      // bytes.
      if (this.size != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(3, this.size);
      }
      // Only non-empty arrays are counted. A 3-byte blobA adds a tag, a length byte and 3 data
      // bytes, 5 in all.
      if (!Arrays.equals(this.blobA, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, this.blobA);
      }
      if (!Arrays.equals(this.blobB, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(5, this.blobB);
      }
      if (this.version != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(6, this.version);
      }
      if (!Arrays.equals(this.blobC, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(7, this.blobC);
      }
      if (!Arrays.equals(this.signature, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(8, this.signature);
      }
      if (this.limit != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(9, this.limit);
      }
      return size;
    }

    /**
     * Writes fields 1 to 9 in order under the same conditions the size pass tested, so the bytes
     * emitted match the count exactly.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (!this.name.equals("")) {
        output.writeString(1, this.name);
      }
      if (!this.title.equals("")) {
        output.writeString(2, this.title);
      }
      if (this.size != 0) {
        output.writeUInt32(3, this.size);
      }
      if (!Arrays.equals(this.blobA, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, this.blobA);
      }
      if (!Arrays.equals(this.blobB, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, this.blobB);
      }
      if (this.version != 0) {
        output.writeUInt32(6, this.version);
      }
      if (!Arrays.equals(this.blobC, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(7, this.blobC);
      }
      if (!Arrays.equals(this.signature, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(8, this.signature);
      }
      if (this.limit != 0) {
        output.writeUInt32(9, this.limit);
      }
      super.writeTo(output);
    }
  }

  /**
   * Same shape and accepted sets as RangePair, used by ChoiceA at field 3 and ChoiceB at field 4.
   */
  public static final class RangePairB extends MessageNano {
    public int minimum;
    public int maximum;

    public RangePairB() {
      clear();
    }

    public RangePairB clear() {
      minimum = 0;
      maximum = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public RangePairB mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                this.minimum = value;
                break;
            }
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.maximum = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * Adds 2 bytes per nonzero field, so 0 to 4 bytes overall.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.minimum != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.minimum);
      }
      if (this.maximum != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.maximum);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.minimum != 0) {
        output.writeInt32(1, this.minimum);
      }
      if (this.maximum != 0) {
        output.writeInt32(2, this.maximum);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 2 payload holding one value kept in 0 to 2.
   */
  public static final class SingleValue extends MessageNano {
    public int value;

    public SingleValue() {
      clear();
    }

    public SingleValue clear() {
      value = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public SingleValue mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // A value of 3 or more, or a negative one, is read and dropped, leaving value unchanged.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.value = value;
                break;
            }
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.value != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.value);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.value != 0) {
        output.writeInt32(1, this.value);
      }
      super.writeTo(output);
    }
  }

  /**
   * Keeps 0 to 3, one more than most single-value classes here. Used by ChoiceE at field 2 and
   * ChoiceF at field 3.
   */
  public static final class SingleEnumG extends MessageNano {
    public int value;

    public SingleEnumG() {
      clear();
    }

    public SingleEnumG clear() {
      value = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public SingleEnumG mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Accepts 3 in addition to 0 to 2, matching SingleEnumF.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                this.value = value;
                break;
            }
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.value != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.value);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.value != 0) {
        output.writeInt32(1, this.value);
      }
      super.writeTo(output);
    }
  }

  /**
   * Single value kept in 0 to 2, used by ChoiceC at field 4 and ChoiceD at fields 4 and 9.
   */
  public static final class SingleEnumD extends MessageNano {
    public int value;

    public SingleEnumD() {
      clear();
    }

    public SingleEnumD clear() {
      value = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public SingleEnumD mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.value = value;
                break;
            }
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.value != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.value);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.value != 0) {
        output.writeInt32(1, this.value);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 20 payload with no fields. It keeps the base class's size and write methods, so
   * as a payload it is a tag and a zero length on the wire.
   */
  public static final class EmptyB extends MessageNano {
    // Empty message
    public EmptyB() {
      clear();
    }

    public EmptyB clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public EmptyB mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      // Every tag goes to default, so any content is consumed and thrown away. Only the end of
      // input or an end-group tag returns.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Envelope field 5. flag keeps 0, 1, 2 or 255 and is stored as an int, not a boolean.
   */
  public static final class SmallFlag extends MessageNano {
    public int flag;

    public SmallFlag() {
      clear();
    }

    public SmallFlag clear() {
      flag = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public SmallFlag mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 255:
                this.flag = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * Value 255 costs 3 bytes here, a tag plus a two-byte varint; 1 or 2 cost 2.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.flag != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.flag);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.flag != 0) {
        output.writeInt32(1, this.flag);
      }
      super.writeTo(output);
    }
  }

  /**
   * Single value kept in 0 to 2, used by ChoiceC at field 3 and ChoiceD at fields 3 and 8.
   */
  public static final class SingleEnumE extends MessageNano {
    public int value;

    public SingleEnumE() {
      clear();
    }

    public SingleEnumE clear() {
      value = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public SingleEnumE mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.value = value;
                break;
            }
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.value != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.value);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.value != 0) {
        output.writeInt32(1, this.value);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 19 payload with no fields, handled the same way as EmptyB.
   */
  public static final class EmptyC extends MessageNano {
    public EmptyC() {
      clear();
    }

    public EmptyC clear() {
      cachedSize = -1;
      return this;
    }

    /**
     * Consumes and discards every field it meets, so its content never affects the parent beyond
     * marking case 19.
     */
    @Override
    public EmptyC mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Body field 4 of ChoiceG and ChoiceH. data is read as field 1 with tag 10 and is omitted on
   * write when it has no bytes.
   */
  public static final class BytesHolder extends MessageNano {
    // Single bytes field message
    public byte[] data;

    public BytesHolder() {
      clear();
    }

    public BytesHolder clear() {
      data = WireFormatNano.EMPTY_BYTES;
      cachedSize = -1;
      return this;
    }

    @Override
    public BytesHolder mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // Replaces data, so two field-1 entries leave only the later bytes.
            this.data = input.readBytes();
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // A 3-byte array costs 5 bytes: tag, length byte and data.
      if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, this.data);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.data);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 10; level keeps 0 to 6.
   */
  public static final class LevelOnly extends MessageNano {
    public int level;

    public LevelOnly() {
      clear();
    }

    public LevelOnly clear() {
      level = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public LevelOnly mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
                this.level = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * 2 bytes when level is 1 to 6, otherwise none.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.level != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.level);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.level != 0) {
        output.writeInt32(1, this.level);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 21 payload with no fields, handled the same way as EmptyB.
   */
  public static final class EmptyA extends MessageNano {
    public EmptyA() {
      clear();
    }

    public EmptyA clear() {
      cachedSize = -1;
      return this;
    }

    /**
     * Reads nothing of its own; each tag is skipped until the end of input.
     */
    @Override
    public EmptyA mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Envelope field 22, the last payload: a boolean and a byte array, neither one filtered.
   */
  public static final class FlagBytes extends MessageNano {
    public boolean flag;
    public byte[] data;

    public FlagBytes() {
      clear();
    }

    public FlagBytes clear() {
      flag = false;
      data = WireFormatNano.EMPTY_BYTES;
      cachedSize = -1;
      return this;
    }

    @Override
    public FlagBytes mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // Any nonzero varint is read as true, and a repeated field 1 keeps the last value.
            this.flag = input.readBool();
            break;
          }
          case 18: {
            this.data = input.readBytes();
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Only true is written, costing 2 bytes; false is the default and omitted.
      if (this.flag != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(1, this.flag);
      }
      // An empty data array is omitted, so empty and unset cannot be told apart after a round
      // trip.
      if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.data);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.flag != false) {
        output.writeBool(1, this.flag);
      }
      if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.data);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 6 payload holding one value kept in 0 to 2.
   */
  public static final class SmallValue extends MessageNano {
    public int value;

    public SmallValue() {
      clear();
    }

    public SmallValue clear() {
      value = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public SmallValue mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.value = value;
                break;
            }
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.value != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.value);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.value != 0) {
        output.writeInt32(1, this.value);
      }
      super.writeTo(output);
    }
  }

  /**
   * Body option at field 3 of ChoiceG and ChoiceH with no fields; choosing it only marks bodyCase
   * 3 in the parent.
   */
  public static final class EmptyD extends MessageNano {
    public EmptyD() {
      clear();
    }

    public EmptyD clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public EmptyD mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Envelope field 14; kind keeps 0 to 6.
   */
  public static final class KindOnly extends MessageNano {
    public int kind;

    public KindOnly() {
      clear();
    }

    public KindOnly clear() {
      kind = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public KindOnly mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
                this.kind = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * 2 bytes for kinds 1 to 6, nothing for 0.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.kind != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.kind != 0) {
        output.writeInt32(1, this.kind);
      }
      super.writeTo(output);
    }
  }

  /**
   * Single value kept in 0 to 2, used by ChoiceC at field 5 and ChoiceD at fields 5 and 10.
   */
  public static final class SingleEnumC extends MessageNano {
    public int value;

    public SingleEnumC() {
      clear();
    }

    public SingleEnumC clear() {
      value = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public SingleEnumC mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.value = value;
                break;
            }
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.value != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.value);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.value != 0) {
        output.writeInt32(1, this.value);
      }
      super.writeTo(output);
    }
  }

  /**
   * Single value kept in 0 to 3, used by ChoiceE at field 3 and ChoiceF at field 4.
   */
  public static final class SingleEnumF extends MessageNano {
    public int value;

    public SingleEnumF() {
      clear();
    }

    public SingleEnumF clear() {
      value = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public SingleEnumF mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Accepts 3 in addition to 0 to 2, matching SingleEnumG.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                this.value = value;
                break;
            }
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.value != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.value);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.value != 0) {
        output.writeInt32(1, this.value);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 18: a code and a string. Unlike most integer fields here, code keeps any int32,
   * negatives included.
   */
  public static final class NamedText extends MessageNano {
    public int code;
    public String text;

    public NamedText() {
      clear();
    }

    public NamedText clear() {
      code = 0;
      text = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public NamedText mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // There is no accepted-set check here, so -1 is kept and later costs 11 bytes on
            // write.
            this.code = input.readInt32();
            break;
          }
          case 18: {
            this.text = input.readString();
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.code != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
      }
      // text must stay non-null for this equals call; an empty text is omitted like its default.
      if (!this.text.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.text);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.code != 0) {
        output.writeInt32(1, this.code);
      }
      if (!this.text.equals("")) {
        output.writeString(2, this.text);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 9. first keeps 0, 1, 2 or 255 and second keeps 0 to 2, the same layout as
   * IntPair except for second's narrower range.
   */
  public static final class TwoValues extends MessageNano {
    public int first;
    public int second;

    public TwoValues() {
      clear();
    }

    public TwoValues clear() {
      first = 0;
      second = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public TwoValues mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 255:
                this.first = value;
                break;
            }
            break;
          }
          // A second of 3 to 6, which IntPair would keep, is dropped here.
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.second = value;
                break;
            }
            break;
          }
        }
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.first != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.first);
      }
      if (this.second != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.second);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.first != 0) {
        output.writeInt32(1, this.first);
      }
      if (this.second != 0) {
        output.writeInt32(2, this.second);
      }
      super.writeTo(output);
    }
  }

  /**
   * Envelope field 13; mode keeps 0, 1, 2 or 255.
   */
  public static final class ModeOnly extends MessageNano {
    public int mode;

    public ModeOnly() {
      clear();
    }

    public ModeOnly clear() {
      mode = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public ModeOnly mergeFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 255:
                this.mode = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * Mode 255 costs 3 bytes and modes 1 or 2 cost 2, because 255 needs a two-byte varint.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.mode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.mode);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.mode != 0) {
        output.writeInt32(1, this.mode);
      }
      super.writeTo(output);
    }
  }
}
