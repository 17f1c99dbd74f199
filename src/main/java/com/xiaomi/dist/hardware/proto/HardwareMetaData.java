package com.xiaomi.dist.hardware.proto;

import java.nio.ByteBuffer;

public final class HardwareMetaData {
  private HardwareMetaData() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public enum ActionType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>UNKNOWN = 0;</code>
     */
    UNKNOWN(0),
    /**
     * <code>PUBLISH = 1;</code>
     */
    PUBLISH(1),
    /**
     * <code>UNPUBLISH = 2;</code>
     */
    UNPUBLISH(2),
    /**
     * <code>REQUEST = 3;</code>
     */
    REQUEST(3),
    /**
     * <code>RESPONSE = 4;</code>
     */
    RESPONSE(4),
    /**
     * <code>SETDEFAULT = 5;</code>
     */
    SETDEFAULT(5),
    /**
     * <code>DEFAULTSET = 6;</code>
     */
    DEFAULTSET(6),
    /**
     * <code>RESETDEFAULT = 7;</code>
     */
    RESETDEFAULT(7),
    /**
     * <code>DEFAULTRESET = 8;</code>
     */
    DEFAULTRESET(8),
    /**
     * <code>SYNCASSOS = 9;</code>
     */
    SYNCASSOS(9),
    /**
     * <code>REPLYSYNC = 10;</code>
     */
    REPLYSYNC(10),
    /**
     * <code>UPDATEDEFAULT = 11;</code>
     */
    UPDATEDEFAULT(11),
    /**
     * <code>DEFAULTUPDATED = 12;</code>
     */
    DEFAULTUPDATED(12),
    UNRECOGNIZED(-1);

    /**
     * <code>UNKNOWN = 0;</code>
     */
    public static final int UNKNOWN_VALUE = 0;
    /**
     * <code>PUBLISH = 1;</code>
     */
    public static final int PUBLISH_VALUE = 1;
    /**
     * <code>UNPUBLISH = 2;</code>
     */
    public static final int UNPUBLISH_VALUE = 2;
    /**
     * <code>REQUEST = 3;</code>
     */
    public static final int REQUEST_VALUE = 3;
    /**
     * <code>RESPONSE = 4;</code>
     */
    public static final int RESPONSE_VALUE = 4;
    /**
     * <code>SETDEFAULT = 5;</code>
     */
    public static final int SETDEFAULT_VALUE = 5;
    /**
     * <code>DEFAULTSET = 6;</code>
     */
    public static final int DEFAULTSET_VALUE = 6;
    /**
     * <code>RESETDEFAULT = 7;</code>
     */
    public static final int RESETDEFAULT_VALUE = 7;
    /**
     * <code>DEFAULTRESET = 8;</code>
     */
    public static final int DEFAULTRESET_VALUE = 8;
    /**
     * <code>SYNCASSOS = 9;</code>
     */
    public static final int SYNCASSOS_VALUE = 9;
    /**
     * <code>REPLYSYNC = 10;</code>
     */
    public static final int REPLYSYNC_VALUE = 10;
    /**
     * <code>UPDATEDEFAULT = 11;</code>
     */
    public static final int UPDATEDEFAULT_VALUE = 11;
    /**
     * <code>DEFAULTUPDATED = 12;</code>
     */
    public static final int DEFAULTUPDATED_VALUE = 12;


    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static ActionType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ActionType forNumber(int value) {
      switch (value) {
        case 0: return UNKNOWN;
        case 1: return PUBLISH;
        case 2: return UNPUBLISH;
        case 3: return REQUEST;
        case 4: return RESPONSE;
        case 5: return SETDEFAULT;
        case 6: return DEFAULTSET;
        case 7: return RESETDEFAULT;
        case 8: return DEFAULTRESET;
        case 9: return SYNCASSOS;
        case 10: return REPLYSYNC;
        case 11: return UPDATEDEFAULT;
        case 12: return DEFAULTUPDATED;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<ActionType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        ActionType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<ActionType>() {
            public ActionType findValueByNumber(int number) {
              return ActionType.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return ActionTypeVerifier.INSTANCE;
    }

    public static final class ActionTypeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            public static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new ActionTypeVerifier();

            private ActionTypeVerifier() {}

            @Override
            public boolean isInRange(int number) {
              return ActionType.forNumber(number) != null;
            }
          };

    private final int value;

    private ActionType(int value) {
      this.value = value;
    }
  }

  public enum CommandResult
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>UNKNOWNCOM = 0;</code>
     */
    UNKNOWNCOM(0),
    /**
     * <code>FIRSTDENY = 1;</code>
     */
    FIRSTDENY(1),
    /**
     * <code>SECONDDENY = 2;</code>
     */
    SECONDDENY(2),
    /**
     * <code>FUTUREDENY = 3;</code>
     */
    FUTUREDENY(3),
    /**
     * <code>SUCCESSFUL = 4;</code>
     */
    SUCCESSFUL(4),
    /**
     * <code>HASASSO = 5;</code>
     */
    HASASSO(5),
    /**
     * <code>HASNOASSO = 6;</code>
     */
    HASNOASSO(6),
    /**
     * <code>ASSOTIMEOUT = 7;</code>
     */
    ASSOTIMEOUT(7),
    /**
     * <code>NOPERMISSION = 8;</code>
     */
    NOPERMISSION(8),
    /**
     * <code>CTAUNAUTHORIZED = 9;</code>
     */
    CTAUNAUTHORIZED(9),
    UNRECOGNIZED(-1);

    /**
     * <code>UNKNOWNCOM = 0;</code>
     */
    public static final int UNKNOWNCOM_VALUE = 0;
    /**
     * <code>FIRSTDENY = 1;</code>
     */
    public static final int FIRSTDENY_VALUE = 1;
    /**
     * <code>SECONDDENY = 2;</code>
     */
    public static final int SECONDDENY_VALUE = 2;
    /**
     * <code>FUTUREDENY = 3;</code>
     */
    public static final int FUTUREDENY_VALUE = 3;
    /**
     * <code>SUCCESSFUL = 4;</code>
     */
    public static final int SUCCESSFUL_VALUE = 4;
    /**
     * <code>HASASSO = 5;</code>
     */
    public static final int HASASSO_VALUE = 5;
    /**
     * <code>HASNOASSO = 6;</code>
     */
    public static final int HASNOASSO_VALUE = 6;
    /**
     * <code>ASSOTIMEOUT = 7;</code>
     */
    public static final int ASSOTIMEOUT_VALUE = 7;
    /**
     * <code>NOPERMISSION = 8;</code>
     */
    public static final int NOPERMISSION_VALUE = 8;
    /**
     * <code>CTAUNAUTHORIZED = 9;</code>
     */
    public static final int CTAUNAUTHORIZED_VALUE = 9;


    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static CommandResult valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static CommandResult forNumber(int value) {
      switch (value) {
        case 0: return UNKNOWNCOM;
        case 1: return FIRSTDENY;
        case 2: return SECONDDENY;
        case 3: return FUTUREDENY;
        case 4: return SUCCESSFUL;
        case 5: return HASASSO;
        case 6: return HASNOASSO;
        case 7: return ASSOTIMEOUT;
        case 8: return NOPERMISSION;
        case 9: return CTAUNAUTHORIZED;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<CommandResult>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        CommandResult> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<CommandResult>() {
            public CommandResult findValueByNumber(int number) {
              return CommandResult.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return CommandResultVerifier.INSTANCE;
    }

    public static final class CommandResultVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            public static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new CommandResultVerifier();

            private CommandResultVerifier() {}

            @Override
            public boolean isInRange(int number) {
              return CommandResult.forNumber(number) != null;
            }
          };

    private final int value;

    private CommandResult(int value) {
      this.value = value;
    }
  }

  public interface PacketOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    int getDHSVersion();

    int getActionTypeValue();
    ActionType getActionType();

    int getActionMode();

    int getFromDeviceType();

    String getPacketOwner();
    com.google.protobuf.ByteString
        getPacketOwnerBytes();

    int getDhInfoCount();

    java.util.List<HardwareInfo> 
        getHardwareInfoList();
    HardwareInfo getHardwareInfo(int index);
    int getHardwareInfoCount();

    int getCommandResultValue();
    CommandResult getCommandResult();
  }
  public  static final class Packet extends
      com.google.protobuf.GeneratedMessageLite<
          Packet, Packet.Builder> implements
      PacketOrBuilder {
    private Packet() {
      packetOwner_ = "";
      hardwareInfo_ = emptyProtobufList();
    }

    public static final int DHSVERSION_FIELD_NUMBER = 1;
    private int dHSVersion_;
    @Override
    public int getDHSVersion() {
      return dHSVersion_;
    }
    private void setDHSVersion(int value) {
      
      dHSVersion_ = value;
    }
    private void clearDHSVersion() {
      
      dHSVersion_ = 0;
    }

    public static final int ACTIONTYPE_FIELD_NUMBER = 2;
    private int actionType_;
    @Override
    public int getActionTypeValue() {
      return actionType_;
    }
    @Override
    public ActionType getActionType() {
      ActionType result = ActionType.forNumber(actionType_);
      return result == null ? ActionType.UNRECOGNIZED : result;
    }
    private void setActionTypeValue(int value) {
        actionType_ = value;
    }
    private void setActionType(ActionType value) {
      actionType_ = value.getNumber();
    }
    private void clearActionType() {
      
      actionType_ = 0;
    }

    public static final int ACTIONMODE_FIELD_NUMBER = 3;
    private int actionMode_;
    @Override
    public int getActionMode() {
      return actionMode_;
    }
    private void setActionMode(int value) {
      
      actionMode_ = value;
    }
    private void clearActionMode() {
      
      actionMode_ = 0;
    }

    public static final int FROMDEVICETYPE_FIELD_NUMBER = 4;
    private int fromDeviceType_;
    @Override
    public int getFromDeviceType() {
      return fromDeviceType_;
    }
    private void setFromDeviceType(int value) {
      
      fromDeviceType_ = value;
    }
    private void clearFromDeviceType() {
      
      fromDeviceType_ = 0;
    }

    public static final int PACKETOWNER_FIELD_NUMBER = 5;
    private String packetOwner_;
    @Override
    public String getPacketOwner() {
      return packetOwner_;
    }
    @Override
    public com.google.protobuf.ByteString
        getPacketOwnerBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(packetOwner_);
    }
    private void setPacketOwner(
        String value) {
      value.getClass();
  
      packetOwner_ = value;
    }
    private void clearPacketOwner() {
      
      packetOwner_ = getDefaultInstance().getPacketOwner();
    }
    private void setPacketOwnerBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      packetOwner_ = value.toStringUtf8();
      
    }

    public static final int DHINFOCOUNT_FIELD_NUMBER = 6;
    private int dhInfoCount_;
    @Override
    public int getDhInfoCount() {
      return dhInfoCount_;
    }
    private void setDhInfoCount(int value) {
      
      dhInfoCount_ = value;
    }
    private void clearDhInfoCount() {
      
      dhInfoCount_ = 0;
    }

    public static final int HARDWAREINFO_FIELD_NUMBER = 7;
    private com.google.protobuf.Internal.ProtobufList<HardwareInfo> hardwareInfo_;
    @Override
    public java.util.List<HardwareInfo> getHardwareInfoList() {
      return hardwareInfo_;
    }
    public java.util.List<? extends HardwareInfoOrBuilder> 
        getHardwareInfoOrBuilderList() {
      return hardwareInfo_;
    }
    @Override
    public int getHardwareInfoCount() {
      return hardwareInfo_.size();
    }
    @Override
    public HardwareInfo getHardwareInfo(int index) {
      return hardwareInfo_.get(index);
    }
    public HardwareInfoOrBuilder getHardwareInfoOrBuilder(
        int index) {
      return hardwareInfo_.get(index);
    }
    private void ensureHardwareInfoIsMutable() {
      com.google.protobuf.Internal.ProtobufList<HardwareInfo> tmp = hardwareInfo_;
      if (!tmp.isModifiable()) {
        hardwareInfo_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    private void setHardwareInfo(
        int index, HardwareInfo value) {
      value.getClass();
  ensureHardwareInfoIsMutable();
      hardwareInfo_.set(index, value);
    }
    private void addHardwareInfo(HardwareInfo value) {
      value.getClass();
  ensureHardwareInfoIsMutable();
      hardwareInfo_.add(value);
    }
    private void addHardwareInfo(
        int index, HardwareInfo value) {
      value.getClass();
  ensureHardwareInfoIsMutable();
      hardwareInfo_.add(index, value);
    }
    private void addAllHardwareInfo(
        Iterable<? extends HardwareInfo> values) {
      ensureHardwareInfoIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, hardwareInfo_);
    }
    private void clearHardwareInfo() {
      hardwareInfo_ = emptyProtobufList();
    }
    private void removeHardwareInfo(int index) {
      ensureHardwareInfoIsMutable();
      hardwareInfo_.remove(index);
    }

    public static final int COMMANDRESULT_FIELD_NUMBER = 8;
    private int commandResult_;
    @Override
    public int getCommandResultValue() {
      return commandResult_;
    }
    @Override
    public CommandResult getCommandResult() {
      CommandResult result = CommandResult.forNumber(commandResult_);
      return result == null ? CommandResult.UNRECOGNIZED : result;
    }
    private void setCommandResultValue(int value) {
        commandResult_ = value;
    }
    private void setCommandResult(CommandResult value) {
      commandResult_ = value.getNumber();
    }
    private void clearCommandResult() {
      
      commandResult_ = 0;
    }

    public static Packet parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Packet parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Packet parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Packet parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Packet parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Packet parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Packet parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Packet parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Packet parseDelimitedFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Packet parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Packet parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Packet parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Packet prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          Packet, Builder> implements
        PacketOrBuilder {
      // Construct using com.xiaomi.dist.hardware.proto.HardwareMetaData.Packet.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @Override
      public int getDHSVersion() {
        return instance.getDHSVersion();
      }
      public Builder setDHSVersion(int value) {
        copyOnWrite();
        instance.setDHSVersion(value);
        return this;
      }
      public Builder clearDHSVersion() {
        copyOnWrite();
        instance.clearDHSVersion();
        return this;
      }

      @Override
      public int getActionTypeValue() {
        return instance.getActionTypeValue();
      }
      public Builder setActionTypeValue(int value) {
        copyOnWrite();
        instance.setActionTypeValue(value);
        return this;
      }
      @Override
      public ActionType getActionType() {
        return instance.getActionType();
      }
      public Builder setActionType(ActionType value) {
        copyOnWrite();
        instance.setActionType(value);
        return this;
      }
      public Builder clearActionType() {
        copyOnWrite();
        instance.clearActionType();
        return this;
      }

      @Override
      public int getActionMode() {
        return instance.getActionMode();
      }
      public Builder setActionMode(int value) {
        copyOnWrite();
        instance.setActionMode(value);
        return this;
      }
      public Builder clearActionMode() {
        copyOnWrite();
        instance.clearActionMode();
        return this;
      }

      @Override
      public int getFromDeviceType() {
        return instance.getFromDeviceType();
      }
      public Builder setFromDeviceType(int value) {
        copyOnWrite();
        instance.setFromDeviceType(value);
        return this;
      }
      public Builder clearFromDeviceType() {
        copyOnWrite();
        instance.clearFromDeviceType();
        return this;
      }

      @Override
      public String getPacketOwner() {
        return instance.getPacketOwner();
      }
      @Override
      public com.google.protobuf.ByteString
          getPacketOwnerBytes() {
        return instance.getPacketOwnerBytes();
      }
      public Builder setPacketOwner(
          String value) {
        copyOnWrite();
        instance.setPacketOwner(value);
        return this;
      }
      public Builder clearPacketOwner() {
        copyOnWrite();
        instance.clearPacketOwner();
        return this;
      }
      public Builder setPacketOwnerBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPacketOwnerBytes(value);
        return this;
      }

      @Override
      public int getDhInfoCount() {
        return instance.getDhInfoCount();
      }
      public Builder setDhInfoCount(int value) {
        copyOnWrite();
        instance.setDhInfoCount(value);
        return this;
      }
      public Builder clearDhInfoCount() {
        copyOnWrite();
        instance.clearDhInfoCount();
        return this;
      }

      @Override
      public java.util.List<HardwareInfo> getHardwareInfoList() {
        return java.util.Collections.unmodifiableList(
            instance.getHardwareInfoList());
      }
      @Override
      public int getHardwareInfoCount() {
        return instance.getHardwareInfoCount();
      }
      @Override
      public HardwareInfo getHardwareInfo(int index) {
        return instance.getHardwareInfo(index);
      }
      public Builder setHardwareInfo(
          int index, HardwareInfo value) {
        copyOnWrite();
        instance.setHardwareInfo(index, value);
        return this;
      }
      public Builder setHardwareInfo(
          int index, HardwareInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setHardwareInfo(index, builderForValue.build());
        return this;
      }
      public Builder addHardwareInfo(HardwareInfo value) {
        copyOnWrite();
        instance.addHardwareInfo(value);
        return this;
      }
      public Builder addHardwareInfo(
          int index, HardwareInfo value) {
        copyOnWrite();
        instance.addHardwareInfo(index, value);
        return this;
      }
      public Builder addHardwareInfo(
          HardwareInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addHardwareInfo(builderForValue.build());
        return this;
      }
      public Builder addHardwareInfo(
          int index, HardwareInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addHardwareInfo(index, builderForValue.build());
        return this;
      }
      public Builder addAllHardwareInfo(
          Iterable<? extends HardwareInfo> values) {
        copyOnWrite();
        instance.addAllHardwareInfo(values);
        return this;
      }
      public Builder clearHardwareInfo() {
        copyOnWrite();
        instance.clearHardwareInfo();
        return this;
      }
      public Builder removeHardwareInfo(int index) {
        copyOnWrite();
        instance.removeHardwareInfo(index);
        return this;
      }

      @Override
      public int getCommandResultValue() {
        return instance.getCommandResultValue();
      }
      public Builder setCommandResultValue(int value) {
        copyOnWrite();
        instance.setCommandResultValue(value);
        return this;
      }
      @Override
      public CommandResult getCommandResult() {
        return instance.getCommandResult();
      }
      public Builder setCommandResult(CommandResult value) {
        copyOnWrite();
        instance.setCommandResult(value);
        return this;
      }
      public Builder clearCommandResult() {
        copyOnWrite();
        instance.clearCommandResult();
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Packet();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "dHSVersion_",
              "actionType_",
              "actionMode_",
              "fromDeviceType_",
              "packetOwner_",
              "dhInfoCount_",
              "hardwareInfo_",
              HardwareInfo.class,
              "commandResult_",
            };
            String info =
                "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0001\u0000\u0001\u0004\u0002\f\u0003\u0004"
                    + "\u0004\u0004\u0005\u0208\u0006\u0004\u0007\u001b\b\f";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<Packet> parser = PARSER;
          if (parser == null) {
            synchronized (Packet.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<Packet>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    private static final Packet DEFAULT_INSTANCE;
    static {
      Packet defaultInstance = new Packet();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Packet.class, defaultInstance);
    }

    public static Packet getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Packet> PARSER;

    public static com.google.protobuf.Parser<Packet> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface HardwareInfoOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    String getDhId();
    com.google.protobuf.ByteString
        getDhIdBytes();

    String getDhOwner();
    com.google.protobuf.ByteString
        getDhOwnerBytes();

    String getDhService();
    com.google.protobuf.ByteString
        getDhServiceBytes();

    int getDhType();

    String getDhProperty();
    com.google.protobuf.ByteString
        getDhPropertyBytes();

    String getDhAttr();
    com.google.protobuf.ByteString
        getDhAttrBytes();

    String getDeviceId();
    com.google.protobuf.ByteString
        getDeviceIdBytes();

    String getDeviceName();
    com.google.protobuf.ByteString
        getDeviceNameBytes();

    int getDeviceType();
  }
  public  static final class HardwareInfo extends
      com.google.protobuf.GeneratedMessageLite<
          HardwareInfo, HardwareInfo.Builder> implements
      HardwareInfoOrBuilder {
    private HardwareInfo() {
      dhId_ = "";
      dhOwner_ = "";
      dhService_ = "";
      dhProperty_ = "";
      dhAttr_ = "";
      deviceId_ = "";
      deviceName_ = "";
    }
    public static final int DHID_FIELD_NUMBER = 1;
    private String dhId_;
    @Override
    public String getDhId() {
      return dhId_;
    }
    @Override
    public com.google.protobuf.ByteString
        getDhIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(dhId_);
    }
    private void setDhId(
        String value) {
      value.getClass();
  
      dhId_ = value;
    }
    private void clearDhId() {
      
      dhId_ = getDefaultInstance().getDhId();
    }
    private void setDhIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      dhId_ = value.toStringUtf8();
      
    }

    public static final int DHOWNER_FIELD_NUMBER = 2;
    private String dhOwner_;
    @Override
    public String getDhOwner() {
      return dhOwner_;
    }
    @Override
    public com.google.protobuf.ByteString
        getDhOwnerBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(dhOwner_);
    }
    private void setDhOwner(
        String value) {
      value.getClass();
  
      dhOwner_ = value;
    }
    private void clearDhOwner() {
      
      dhOwner_ = getDefaultInstance().getDhOwner();
    }
    private void setDhOwnerBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      dhOwner_ = value.toStringUtf8();
      
    }

    public static final int DHSERVICE_FIELD_NUMBER = 3;
    private String dhService_;
    @Override
    public String getDhService() {
      return dhService_;
    }
    @Override
    public com.google.protobuf.ByteString
        getDhServiceBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(dhService_);
    }
    private void setDhService(
        String value) {
      value.getClass();
  
      dhService_ = value;
    }
    private void clearDhService() {
      
      dhService_ = getDefaultInstance().getDhService();
    }
    private void setDhServiceBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      dhService_ = value.toStringUtf8();
      
    }

    public static final int DHTYPE_FIELD_NUMBER = 4;
    private int dhType_;
    @Override
    public int getDhType() {
      return dhType_;
    }
    private void setDhType(int value) {
      
      dhType_ = value;
    }
    private void clearDhType() {
      
      dhType_ = 0;
    }

    public static final int DHPROPERTY_FIELD_NUMBER = 5;
    private String dhProperty_;
    @Override
    public String getDhProperty() {
      return dhProperty_;
    }
    @Override
    public com.google.protobuf.ByteString
        getDhPropertyBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(dhProperty_);
    }
    private void setDhProperty(
        String value) {
      value.getClass();
  
      dhProperty_ = value;
    }
    private void clearDhProperty() {
      
      dhProperty_ = getDefaultInstance().getDhProperty();
    }
    private void setDhPropertyBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      dhProperty_ = value.toStringUtf8();
      
    }

    public static final int DHATTR_FIELD_NUMBER = 6;
    private String dhAttr_;
    @Override
    public String getDhAttr() {
      return dhAttr_;
    }
    @Override
    public com.google.protobuf.ByteString
        getDhAttrBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(dhAttr_);
    }
    private void setDhAttr(
        String value) {
      value.getClass();
  
      dhAttr_ = value;
    }
    private void clearDhAttr() {
      
      dhAttr_ = getDefaultInstance().getDhAttr();
    }
    private void setDhAttrBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      dhAttr_ = value.toStringUtf8();
      
    }

    public static final int DEVICEID_FIELD_NUMBER = 7;
    private String deviceId_;
    @Override
    public String getDeviceId() {
      return deviceId_;
    }
    @Override
    public com.google.protobuf.ByteString
        getDeviceIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(deviceId_);
    }
    private void setDeviceId(
        String value) {
      value.getClass();
  
      deviceId_ = value;
    }
    private void clearDeviceId() {
      
      deviceId_ = getDefaultInstance().getDeviceId();
    }
    private void setDeviceIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      deviceId_ = value.toStringUtf8();
      
    }

    public static final int DEVICENAME_FIELD_NUMBER = 8;
    private String deviceName_;
    @Override
    public String getDeviceName() {
      return deviceName_;
    }
    @Override
    public com.google.protobuf.ByteString
        getDeviceNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(deviceName_);
    }
    private void setDeviceName(
        String value) {
      value.getClass();
  
      deviceName_ = value;
    }
    private void clearDeviceName() {
      
      deviceName_ = getDefaultInstance().getDeviceName();
    }
    private void setDeviceNameBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      deviceName_ = value.toStringUtf8();
      
    }

    public static final int DEVICETYPE_FIELD_NUMBER = 9;
    private int deviceType_;
    @Override
    public int getDeviceType() {
      return deviceType_;
    }
    private void setDeviceType(int value) {
      
      deviceType_ = value;
    }
    private void clearDeviceType() {
      
      deviceType_ = 0;
    }

    public static HardwareInfo parseFrom(
        ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static HardwareInfo parseFrom(
        ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static HardwareInfo parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static HardwareInfo parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static HardwareInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static HardwareInfo parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static HardwareInfo parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static HardwareInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static HardwareInfo parseDelimitedFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static HardwareInfo parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static HardwareInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static HardwareInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(HardwareInfo prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          HardwareInfo, Builder> implements
        HardwareInfoOrBuilder {
      // Construct using com.xiaomi.dist.hardware.proto.HardwareMetaData.HardwareInfo.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @Override
      public String getDhId() {
        return instance.getDhId();
      }
      @Override
      public com.google.protobuf.ByteString
          getDhIdBytes() {
        return instance.getDhIdBytes();
      }
      public Builder setDhId(
          String value) {
        copyOnWrite();
        instance.setDhId(value);
        return this;
      }
      public Builder clearDhId() {
        copyOnWrite();
        instance.clearDhId();
        return this;
      }
      public Builder setDhIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDhIdBytes(value);
        return this;
      }

      @Override
      public String getDhOwner() {
        return instance.getDhOwner();
      }
      @Override
      public com.google.protobuf.ByteString
          getDhOwnerBytes() {
        return instance.getDhOwnerBytes();
      }
      public Builder setDhOwner(
          String value) {
        copyOnWrite();
        instance.setDhOwner(value);
        return this;
      }
      public Builder clearDhOwner() {
        copyOnWrite();
        instance.clearDhOwner();
        return this;
      }
      public Builder setDhOwnerBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDhOwnerBytes(value);
        return this;
      }

      @Override
      public String getDhService() {
        return instance.getDhService();
      }
      @Override
      public com.google.protobuf.ByteString
          getDhServiceBytes() {
        return instance.getDhServiceBytes();
      }
      public Builder setDhService(
          String value) {
        copyOnWrite();
        instance.setDhService(value);
        return this;
      }
      public Builder clearDhService() {
        copyOnWrite();
        instance.clearDhService();
        return this;
      }
      public Builder setDhServiceBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDhServiceBytes(value);
        return this;
      }

      @Override
      public int getDhType() {
        return instance.getDhType();
      }
      public Builder setDhType(int value) {
        copyOnWrite();
        instance.setDhType(value);
        return this;
      }
      public Builder clearDhType() {
        copyOnWrite();
        instance.clearDhType();
        return this;
      }

      @Override
      public String getDhProperty() {
        return instance.getDhProperty();
      }
      @Override
      public com.google.protobuf.ByteString
          getDhPropertyBytes() {
        return instance.getDhPropertyBytes();
      }
      public Builder setDhProperty(
          String value) {
        copyOnWrite();
        instance.setDhProperty(value);
        return this;
      }
      public Builder clearDhProperty() {
        copyOnWrite();
        instance.clearDhProperty();
        return this;
      }
      public Builder setDhPropertyBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDhPropertyBytes(value);
        return this;
      }

      @Override
      public String getDhAttr() {
        return instance.getDhAttr();
      }
      @Override
      public com.google.protobuf.ByteString
          getDhAttrBytes() {
        return instance.getDhAttrBytes();
      }
      public Builder setDhAttr(
          String value) {
        copyOnWrite();
        instance.setDhAttr(value);
        return this;
      }
      public Builder clearDhAttr() {
        copyOnWrite();
        instance.clearDhAttr();
        return this;
      }
      public Builder setDhAttrBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDhAttrBytes(value);
        return this;
      }

      @Override
      public String getDeviceId() {
        return instance.getDeviceId();
      }
      @Override
      public com.google.protobuf.ByteString
          getDeviceIdBytes() {
        return instance.getDeviceIdBytes();
      }
      public Builder setDeviceId(
          String value) {
        copyOnWrite();
        instance.setDeviceId(value);
        return this;
      }
      public Builder clearDeviceId() {
        copyOnWrite();
        instance.clearDeviceId();
        return this;
      }
      public Builder setDeviceIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDeviceIdBytes(value);
        return this;
      }

      @Override
      public String getDeviceName() {
        return instance.getDeviceName();
      }
      @Override
      public com.google.protobuf.ByteString
          getDeviceNameBytes() {
        return instance.getDeviceNameBytes();
      }
      public Builder setDeviceName(
          String value) {
        copyOnWrite();
        instance.setDeviceName(value);
        return this;
      }
      public Builder clearDeviceName() {
        copyOnWrite();
        instance.clearDeviceName();
        return this;
      }
      public Builder setDeviceNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDeviceNameBytes(value);
        return this;
      }

      @Override
      public int getDeviceType() {
        return instance.getDeviceType();
      }
      public Builder setDeviceType(int value) {
        copyOnWrite();
        instance.setDeviceType(value);
        return this;
      }
      public Builder clearDeviceType() {
        copyOnWrite();
        instance.clearDeviceType();
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new HardwareInfo();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "dhId_",
              "dhOwner_",
              "dhService_",
              "dhType_",
              "dhProperty_",
              "dhAttr_",
              "deviceId_",
              "deviceName_",
              "deviceType_",
            };
            String info =
                "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004"
                    + "\u0004\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<HardwareInfo> parser = PARSER;
          if (parser == null) {
            synchronized (HardwareInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<HardwareInfo>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    private static final HardwareInfo DEFAULT_INSTANCE;
    static {
      HardwareInfo defaultInstance = new HardwareInfo();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        HardwareInfo.class, defaultInstance);
    }

    public static HardwareInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<HardwareInfo> PARSER;

    public static com.google.protobuf.Parser<HardwareInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
