package com.xiaomi.mis;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class NearbyConnectFlow$HandShakeFrame extends GeneratedMessageLite<NearbyConnectFlow$HandShakeFrame, NearbyConnectFlow$HandShakeFrame.Builder> implements MessageLiteOrBuilder {

   private static final NearbyConnectFlow$HandShakeFrame DEFAULT_INSTANCE;
   public static final int FOUR_FIELD_NUMBER = 6;
   public static final int ONE_FIELD_NUMBER = 3;
   private static volatile Parser<NearbyConnectFlow$HandShakeFrame> PARSER;
   public static final int THREE_FIELD_NUMBER = 5;
   public static final int TWO_FIELD_NUMBER = 4;
   public static final int TYPE_FIELD_NUMBER = 2;
   private Object pairMsg_;
   private int pairMsgCase_ = 0;
   private int type_;


   static {
      NearbyConnectFlow$HandShakeFrame defaultInstance = new NearbyConnectFlow$HandShakeFrame();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(NearbyConnectFlow$HandShakeFrame.class, defaultInstance);
   }

   private NearbyConnectFlow$HandShakeFrame() {
   }

   private void clearFour() {
      if(this.pairMsgCase_ == 6) {
         this.pairMsgCase_ = 0;
         this.pairMsg_ = null;
      }

   }

   private void clearOne() {
      if(this.pairMsgCase_ == 3) {
         this.pairMsgCase_ = 0;
         this.pairMsg_ = null;
      }

   }

   private void clearPairMsg() {
      this.pairMsgCase_ = 0;
      this.pairMsg_ = null;
   }

   private void clearThree() {
      if(this.pairMsgCase_ == 5) {
         this.pairMsgCase_ = 0;
         this.pairMsg_ = null;
      }

   }

   private void clearTwo() {
      if(this.pairMsgCase_ == 4) {
         this.pairMsgCase_ = 0;
         this.pairMsg_ = null;
      }

   }

   private void clearType() {
      this.type_ = 0;
   }

   public static NearbyConnectFlow$HandShakeFrame getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   private void mergeFour(NearbyConnectFlow$PairFourFour value) {
      value.getClass();
      if(this.pairMsgCase_ == 6 && this.pairMsg_ != NearbyConnectFlow$PairFourFour.getDefaultInstance()) {
         this.pairMsg_ = NearbyConnectFlow$PairFourFour.newBuilder((NearbyConnectFlow$PairFourFour)this.pairMsg_).mergeFrom(value).buildPartial();
      } else {
         this.pairMsg_ = value;
      }

      this.pairMsgCase_ = 6;
   }

   private void mergeOne(NearbyConnectFlow$PairFourOne value) {
      value.getClass();
      if(this.pairMsgCase_ == 3 && this.pairMsg_ != NearbyConnectFlow$PairFourOne.getDefaultInstance()) {
         this.pairMsg_ = NearbyConnectFlow$PairFourOne.newBuilder((NearbyConnectFlow$PairFourOne)this.pairMsg_).mergeFrom(value).buildPartial();
      } else {
         this.pairMsg_ = value;
      }

      this.pairMsgCase_ = 3;
   }

   private void mergeThree(NearbyConnectFlow$PairFourThree value) {
      value.getClass();
      if(this.pairMsgCase_ == 5 && this.pairMsg_ != NearbyConnectFlow$PairFourThree.getDefaultInstance()) {
         this.pairMsg_ = NearbyConnectFlow$PairFourThree.newBuilder((NearbyConnectFlow$PairFourThree)this.pairMsg_).mergeFrom(value).buildPartial();
      } else {
         this.pairMsg_ = value;
      }

      this.pairMsgCase_ = 5;
   }

   private void mergeTwo(NearbyConnectFlow$PairFourTwo value) {
      value.getClass();
      if(this.pairMsgCase_ == 4 && this.pairMsg_ != NearbyConnectFlow$PairFourTwo.getDefaultInstance()) {
         this.pairMsg_ = NearbyConnectFlow$PairFourTwo.newBuilder((NearbyConnectFlow$PairFourTwo)this.pairMsg_).mergeFrom(value).buildPartial();
      } else {
         this.pairMsg_ = value;
      }

      this.pairMsgCase_ = 4;
   }

   public static Builder newBuilder() {
      return (NearbyConnectFlow$HandShakeFrame.Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static Builder newBuilder(NearbyConnectFlow$HandShakeFrame prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
   }

   public static NearbyConnectFlow$HandShakeFrame parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static NearbyConnectFlow$HandShakeFrame parseDelimitedFrom(InputStream input, ExtensionRegistryLite registry) throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static NearbyConnectFlow$HandShakeFrame parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static NearbyConnectFlow$HandShakeFrame parseFrom(ByteBuffer data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static NearbyConnectFlow$HandShakeFrame parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static NearbyConnectFlow$HandShakeFrame parseFrom(ByteString data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static NearbyConnectFlow$HandShakeFrame parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static NearbyConnectFlow$HandShakeFrame parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static NearbyConnectFlow$HandShakeFrame parseFrom(InputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static NearbyConnectFlow$HandShakeFrame parseFrom(InputStream input, ExtensionRegistryLite registry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static NearbyConnectFlow$HandShakeFrame parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static NearbyConnectFlow$HandShakeFrame parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static Parser<NearbyConnectFlow$HandShakeFrame> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   private void setFour(NearbyConnectFlow$PairFourFour value) {
      value.getClass();
      this.pairMsg_ = value;
      this.pairMsgCase_ = 6;
   }

   private void setOne(NearbyConnectFlow$PairFourOne value) {
      value.getClass();
      this.pairMsg_ = value;
      this.pairMsgCase_ = 3;
   }

   private void setThree(NearbyConnectFlow$PairFourThree value) {
      value.getClass();
      this.pairMsg_ = value;
      this.pairMsgCase_ = 5;
   }

   private void setTwo(NearbyConnectFlow$PairFourTwo value) {
      value.getClass();
      this.pairMsg_ = value;
      this.pairMsgCase_ = 4;
   }

   private void setType(NearbyConnectFlow$HandShakeFrame.Type2 value) {
      this.type_ = value.getNumber();
   }

   private void setTypeValue(int value) {
      this.type_ = value;
   }

   @Override
   protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new NearbyConnectFlow$HandShakeFrame();
      case NEW_BUILDER:
         return new NearbyConnectFlow$HandShakeFrame.Builder();
      case BUILD_MESSAGE_INFO:
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0001\u0000\u0002\u0006\u0005\u0000\u0000\u0000\u0002\f\u0003<\u0000\u0004<\u0000\u0005<\u0000\u0006<\u0000", new Object[]{"pairMsg_", "pairMsgCase_", "type_", NearbyConnectFlow$PairFourOne.class, NearbyConnectFlow$PairFourTwo.class, NearbyConnectFlow$PairFourThree.class, NearbyConnectFlow$PairFourFour.class});
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<NearbyConnectFlow$HandShakeFrame> parser = PARSER;
         if(parser == null) {
            synchronized(NearbyConnectFlow$HandShakeFrame.class) {
               parser = PARSER;
               if(parser == null) {
                  parser = new DefaultInstanceBasedParser<NearbyConnectFlow$HandShakeFrame>(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return Byte.valueOf((byte)1);
      case SET_MEMOIZED_IS_INITIALIZED:
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public NearbyConnectFlow$PairFourFour getFour() {
      return this.pairMsgCase_ == 6?(NearbyConnectFlow$PairFourFour)this.pairMsg_:NearbyConnectFlow$PairFourFour.getDefaultInstance();
   }

   public NearbyConnectFlow$PairFourOne getOne() {
      return this.pairMsgCase_ == 3?(NearbyConnectFlow$PairFourOne)this.pairMsg_:NearbyConnectFlow$PairFourOne.getDefaultInstance();
   }

   public NearbyConnectFlow$HandShakeFrame.PairMsgCase getPairMsgCase() {
      return NearbyConnectFlow$HandShakeFrame.PairMsgCase.forNumber(this.pairMsgCase_);
   }

   public NearbyConnectFlow$PairFourThree getThree() {
      return this.pairMsgCase_ == 5?(NearbyConnectFlow$PairFourThree)this.pairMsg_:NearbyConnectFlow$PairFourThree.getDefaultInstance();
   }

   public NearbyConnectFlow$PairFourTwo getTwo() {
      return this.pairMsgCase_ == 4?(NearbyConnectFlow$PairFourTwo)this.pairMsg_:NearbyConnectFlow$PairFourTwo.getDefaultInstance();
   }

   public NearbyConnectFlow$HandShakeFrame.Type2 getType() {
      NearbyConnectFlow$HandShakeFrame.Type2 found = NearbyConnectFlow$HandShakeFrame.Type2.forNumber(this.type_);
      NearbyConnectFlow$HandShakeFrame.Type2 result = found;
      if(found == null) {
         result = NearbyConnectFlow$HandShakeFrame.Type2.UNRECOGNIZED;
      }

      return result;
   }

   public int getTypeValue() {
      return this.type_;
   }

   public boolean hasFour() {
      return this.pairMsgCase_ == 6;
   }

   public boolean hasOne() {
      return this.pairMsgCase_ == 3;
   }

   public boolean hasThree() {
      return this.pairMsgCase_ == 5;
   }

   public boolean hasTwo() {
      return this.pairMsgCase_ == 4;
   }

   public static final class Builder extends GeneratedMessageLite.Builder<NearbyConnectFlow$HandShakeFrame, NearbyConnectFlow$HandShakeFrame.Builder> implements MessageLiteOrBuilder {

      private Builder() {
         super(NearbyConnectFlow$HandShakeFrame.DEFAULT_INSTANCE);
      }
   }

   public static enum PairMsgCase {

      ONE(3),
      TWO(4),
      THREE(5),
      FOUR(6),
      PAIRMSG_NOT_SET(0);
      private final int value;


      private PairMsgCase(int value) {
         this.value = value;
      }

      @Deprecated
      public static NearbyConnectFlow$HandShakeFrame.PairMsgCase valueOf(int number) {
         return forNumber(number);
      }

      public static NearbyConnectFlow$HandShakeFrame.PairMsgCase forNumber(int number) {
         if(number != 0) {
            if(number != 3) {
               if(number != 4) {
                  if(number != 5) {
                     if(number != 6) {
                        return null;
                     } else {
                        return FOUR;
                     }
                  } else {
                     return THREE;
                  }
               } else {
                  return TWO;
               }
            } else {
               return ONE;
            }
         } else {
            return PAIRMSG_NOT_SET;
         }
      }

      public int getNumber() {
         return this.value;
      }
   }

   public static enum Type2 implements Internal.EnumLite {

      PAIR(0),
      UNRECOGNIZED(-1);
      public static final int PAIR_VALUE = 0;
      private static final Internal.EnumLiteMap<NearbyConnectFlow$HandShakeFrame.Type2> VALUE_MAP = new Internal.EnumLiteMap<NearbyConnectFlow$HandShakeFrame.Type2>() {
         @Override
         public NearbyConnectFlow$HandShakeFrame.Type2 findValueByNumber(int number) {
            return NearbyConnectFlow$HandShakeFrame.Type2.forNumber(number);
         }
      };
      private final int value;


      private Type2(int value) {
         this.value = value;
      }

      @Deprecated
      public static NearbyConnectFlow$HandShakeFrame.Type2 valueOf(int number) {
         return forNumber(number);
      }

      public static NearbyConnectFlow$HandShakeFrame.Type2 forNumber(int number) {
         return number != 0?null:PAIR;
      }

      public static Internal.EnumLiteMap<NearbyConnectFlow$HandShakeFrame.Type2> internalGetValueMap() {
         return VALUE_MAP;
      }

      public static Internal.EnumVerifier internalGetVerifier() {
         return NearbyConnectFlow$HandShakeFrame.Type2.TypeVerifier.INSTANCE;
      }

      @Override
      public final int getNumber() {
         if(this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can\'t get the number of an unknown enum value.");
         } else {
            return this.value;
         }
      }

      private static final class TypeVerifier implements Internal.EnumVerifier {

         static final Internal.EnumVerifier INSTANCE = new NearbyConnectFlow$HandShakeFrame.Type2.TypeVerifier();


         @Override
         public boolean isInRange(int number) {
            return NearbyConnectFlow$HandShakeFrame.Type2.forNumber(number) != null;
         }
      }
   }
}
