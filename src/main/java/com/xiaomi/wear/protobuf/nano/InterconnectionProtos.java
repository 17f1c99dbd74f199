package com.xiaomi.wear.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The watch's interconnection payload: the car (MIS) relay, property requests, and the camera
 * remote. The field numbers are this project's own, numbered in the order the fields are declared
 * here; the watch stand-in uses the same.
 */
public interface InterconnectionProtos {

    /** One payload a packet: fields 1 to 9, in the order of the getters below. */
    public final class Interconnection extends MessageNano {
        private int payloadCase_ = 0;
        private MessageNano payload_;

        public Interconnection() {
            this.cachedSize = -1;
        }

        private MessageNano get(int field) {
            return payloadCase_ == field ? payload_ : null;
        }

        private Interconnection set(int field, MessageNano value) {
            payloadCase_ = value == null ? 0 : field;
            payload_ = value;
            return this;
        }

        public Mis.Device.List getMisDevices() {
            return (Mis.Device.List) get(1);
        }

        public Interconnection setMisDevices(Mis.Device.List value) {
            return set(1, value);
        }

        public Mis.Payload getMisPayload() {
            return (Mis.Payload) get(2);
        }

        public Interconnection setMisPayload(Mis.Payload value) {
            return set(2, value);
        }

        public WearSpecBasic getWearSpecBasic() {
            return (WearSpecBasic) get(3);
        }

        public Interconnection setWearSpecBasic(WearSpecBasic value) {
            return set(3, value);
        }

        public Prop.Request getPropRequest() {
            return (Prop.Request) get(4);
        }

        public Interconnection setPropRequest(Prop.Request value) {
            return set(4, value);
        }

        public Prop.Response getPropResponse() {
            return (Prop.Response) get(5);
        }

        public Interconnection setPropResponse(Prop.Response value) {
            return set(5, value);
        }

        public Camera.Request getCameraRequest() {
            return (Camera.Request) get(6);
        }

        public Interconnection setCameraRequest(Camera.Request value) {
            return set(6, value);
        }

        public Camera.Response getCameraResponse() {
            return (Camera.Response) get(7);
        }

        public Interconnection setCameraResponse(Camera.Response value) {
            return set(7, value);
        }

        public Camera.Event getCameraEvent() {
            return (Camera.Event) get(8);
        }

        public Interconnection setCameraEvent(Camera.Event value) {
            return set(8, value);
        }

        public Camera.Thumbnail getCameraThumbnail() {
            return (Camera.Thumbnail) get(9);
        }

        public Interconnection setCameraThumbnail(Camera.Thumbnail value) {
            return set(9, value);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return payload_ == null ? size : size + CodedOutputByteBufferNano.computeMessageSize(payloadCase_, payload_);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (payload_ != null) {
                output.writeMessage(payloadCase_, payload_);
            }
            super.writeTo(output);
        }

        @Override
        public Interconnection mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Every payload is a message: length-delimited, wire type 2.
                MessageNano value = (tag & 7) == 2 ? newPayload(WireFormatNano.getTagFieldNumber(tag)) : null;
                if (value != null) {
                    input.readMessage(value);
                    set(WireFormatNano.getTagFieldNumber(tag), value);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        private static MessageNano newPayload(int field) {
            switch (field) {
                case 1: return new Mis.Device.List();
                case 2: return new Mis.Payload();
                case 3: return new WearSpecBasic();
                case 4: return new Prop.Request();
                case 5: return new Prop.Response();
                case 6: return new Camera.Request();
                case 7: return new Camera.Response();
                case 8: return new Camera.Event();
                case 9: return new Camera.Thumbnail();
                default: return null;
            }
        }
    }

    public interface Mis {

        /** A spec for the car (1), or raw MIS bytes (2). */
        public final class Payload extends MessageNano {
            public String spec = "";
            public byte[] packet = WireFormatNano.EMPTY_BYTES;

            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, spec)
                        + CodedOutputByteBufferNano.computeBytesSize(2, packet);
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, spec);
                output.writeBytes(2, packet);
                super.writeTo(output);
            }

            @Override
            public Payload mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    } else if (tag == 10) {
                        spec = input.readString();
                    } else if (tag == 18) {
                        packet = input.readBytes();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        /** A car: did 1, status 2, pdid 3, name 4. */
        public final class Device extends MessageNano {
            public String did = "";
            public int status;
            public int pdid;
            public String name = "";

            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, did)
                        + CodedOutputByteBufferNano.computeInt32Size(2, status)
                        + CodedOutputByteBufferNano.computeInt32Size(3, pdid)
                        + CodedOutputByteBufferNano.computeStringSize(4, name);
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, did);
                output.writeInt32(2, status);
                output.writeInt32(3, pdid);
                output.writeString(4, name);
                super.writeTo(output);
            }

            @Override
            public Device mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    } else if (tag == 10) {
                        did = input.readString();
                    } else if (tag == 16) {
                        status = input.readInt32();
                    } else if (tag == 24) {
                        pdid = input.readInt32();
                    } else if (tag == 34) {
                        name = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /** The cars: list 1. */
            public static final class List extends MessageNano {
                public Device[] list = new Device[0];

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    for (Device device : list) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, device);
                    }
                    return size;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    for (Device device : list) {
                        output.writeMessage(1, device);
                    }
                    super.writeTo(output);
                }

                @Override
                public List mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        } else if (tag == 10) {
                            Device device = new Device();
                            input.readMessage(device);
                            Device[] grown = java.util.Arrays.copyOf(list, list.length + 1);
                            grown[list.length] = device;
                            list = grown;
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }
    }

    /** The watch's device info as JSON: deviceInfo 1. */
    public final class WearSpecBasic extends MessageNano {
        public String deviceInfo = "";

        @Override
        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, deviceInfo);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, deviceInfo);
            super.writeTo(output);
        }

        @Override
        public WearSpecBasic mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 10) {
                    deviceInfo = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }

    public interface Prop {

        /** A device's properties asked for: did 1, props 2 (repeated). */
        public final class Request extends MessageNano {
            public String did = "";
            public String[] props = WireFormatNano.EMPTY_STRING_ARRAY;

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, did);
                for (String prop : props) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, prop);
                }
                return size;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, did);
                for (String prop : props) {
                    output.writeString(2, prop);
                }
                super.writeTo(output);
            }

            @Override
            public Request mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    } else if (tag == 10) {
                        did = input.readString();
                    } else if (tag == 18) {
                        String[] grown = java.util.Arrays.copyOf(props, props.length + 1);
                        grown[props.length] = input.readString();
                        props = grown;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        /** The answer: did 1, propsValue 2 (repeated key and value). */
        public final class Response extends MessageNano {
            public String did = "";
            public CommonProtos.KeyValueStr[] propsValue = CommonProtos.KeyValueStr.emptyArray();

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, did);
                for (CommonProtos.KeyValueStr value : propsValue) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, value);
                }
                return size;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, did);
                for (CommonProtos.KeyValueStr value : propsValue) {
                    output.writeMessage(2, value);
                }
                super.writeTo(output);
            }

            @Override
            public Response mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    } else if (tag == 10) {
                        did = input.readString();
                    } else if (tag == 18) {
                        CommonProtos.KeyValueStr value = new CommonProtos.KeyValueStr();
                        input.readMessage(value);
                        CommonProtos.KeyValueStr[] grown = java.util.Arrays.copyOf(propsValue, propsValue.length + 1);
                        grown[propsValue.length] = value;
                        propsValue = grown;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }
    }

    public interface Camera {

        /** A camera action asked by the watch: requestId 1, action 2, param 3. */
        public final class Request extends MessageNano {
            public int requestId;
            public int action;
            public Param param;

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, requestId)
                        + CodedOutputByteBufferNano.computeInt32Size(2, action);
                return param == null ? size : size + CodedOutputByteBufferNano.computeMessageSize(3, param);
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, requestId);
                output.writeInt32(2, action);
                if (param != null) {
                    output.writeMessage(3, param);
                }
                super.writeTo(output);
            }

            @Override
            public Request mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    } else if (tag == 8) {
                        requestId = input.readInt32();
                    } else if (tag == 16) {
                        action = input.readInt32();
                    } else if (tag == 26) {
                        param = new Param();
                        input.readMessage(param);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        /**
         * The stream and shot settings: width 1, height 2, bps 3, fps 4, codec 5, profile 6,
         * drariro 7, focus 8, countDown 9, imagePacketMaxSize 10.
         */
        public final class Param extends MessageNano {
            public int width;
            public int height;
            public int bps;
            public int fps;
            public int codec;
            public int profile;
            public Drariro drariro;
            public Focus focus;
            public int countDown;
            public int imagePacketMaxSize;

            @Override
            protected int computeSerializedSize() {
                int[] values = {width, height, bps, fps, codec, profile};
                int size = super.computeSerializedSize();
                for (int i = 0; i < values.length; i++) {
                    size += CodedOutputByteBufferNano.computeInt32Size(i + 1, values[i]);
                }
                if (drariro != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(7, drariro);
                }
                if (focus != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(8, focus);
                }
                return size + CodedOutputByteBufferNano.computeInt32Size(9, countDown)
                        + CodedOutputByteBufferNano.computeInt32Size(10, imagePacketMaxSize);
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                int[] values = {width, height, bps, fps, codec, profile};
                for (int i = 0; i < values.length; i++) {
                    output.writeInt32(i + 1, values[i]);
                }
                if (drariro != null) {
                    output.writeMessage(7, drariro);
                }
                if (focus != null) {
                    output.writeMessage(8, focus);
                }
                output.writeInt32(9, countDown);
                output.writeInt32(10, imagePacketMaxSize);
                super.writeTo(output);
            }

            @Override
            public Param mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    } else if (tag == 8) {
                        width = input.readInt32();
                    } else if (tag == 16) {
                        height = input.readInt32();
                    } else if (tag == 24) {
                        bps = input.readInt32();
                    } else if (tag == 32) {
                        fps = input.readInt32();
                    } else if (tag == 40) {
                        codec = input.readInt32();
                    } else if (tag == 48) {
                        profile = input.readInt32();
                    } else if (tag == 58) {
                        drariro = new Drariro();
                        input.readMessage(drariro);
                    } else if (tag == 66) {
                        focus = new Focus();
                        input.readMessage(focus);
                    } else if (tag == 72) {
                        countDown = input.readInt32();
                    } else if (tag == 80) {
                        imagePacketMaxSize = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /** The stream's transports: enableMpt 1, enableRtsp 2, useLyra 3. */
            public static final class Drariro extends MessageNano {
                public int enableMpt;
                public int enableRtsp;
                public int useLyra;

                @Override
                protected int computeSerializedSize() {
                    return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, enableMpt)
                            + CodedOutputByteBufferNano.computeInt32Size(2, enableRtsp)
                            + CodedOutputByteBufferNano.computeInt32Size(3, useLyra);
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    output.writeInt32(1, enableMpt);
                    output.writeInt32(2, enableRtsp);
                    output.writeInt32(3, useLyra);
                    super.writeTo(output);
                }

                @Override
                public Drariro mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        } else if (tag == 8) {
                            enableMpt = input.readInt32();
                        } else if (tag == 16) {
                            enableRtsp = input.readInt32();
                        } else if (tag == 24) {
                            useLyra = input.readInt32();
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }

            /** A focus point: x 1, y 2. */
            public static final class Focus extends MessageNano {
                public float x;
                public float y;

                @Override
                protected int computeSerializedSize() {
                    return super.computeSerializedSize() + CodedOutputByteBufferNano.computeFloatSize(1, x)
                            + CodedOutputByteBufferNano.computeFloatSize(2, y);
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    output.writeFloat(1, x);
                    output.writeFloat(2, y);
                    super.writeTo(output);
                }

                @Override
                public Focus mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        } else if (tag == 13) {
                            x = input.readFloat();
                        } else if (tag == 21) {
                            y = input.readFloat();
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        /** The answer to a request: code 1, requestId 2. */
        public final class Response extends MessageNano {
            public int code;
            public int requestId;

            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, code)
                        + CodedOutputByteBufferNano.computeInt32Size(2, requestId);
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, code);
                output.writeInt32(2, requestId);
                super.writeTo(output);
            }

            @Override
            public Response mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    } else if (tag == 8) {
                        code = input.readInt32();
                    } else if (tag == 16) {
                        requestId = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        /** A camera state change: status 1, zoom 2, countDown 3. */
        public final class Event extends MessageNano {
            public int status;
            public Zoom zoom;
            public int countDown;

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, status)
                        + CodedOutputByteBufferNano.computeInt32Size(3, countDown);
                return zoom == null ? size : size + CodedOutputByteBufferNano.computeMessageSize(2, zoom);
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, status);
                if (zoom != null) {
                    output.writeMessage(2, zoom);
                }
                output.writeInt32(3, countDown);
                super.writeTo(output);
            }

            @Override
            public Event mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    } else if (tag == 8) {
                        status = input.readInt32();
                    } else if (tag == 18) {
                        zoom = new Zoom();
                        input.readMessage(zoom);
                    } else if (tag == 24) {
                        countDown = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /** The zoom: ratio 1. */
            public static final class Zoom extends MessageNano {
                public float ratio;

                @Override
                protected int computeSerializedSize() {
                    return super.computeSerializedSize() + CodedOutputByteBufferNano.computeFloatSize(1, ratio);
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    output.writeFloat(1, ratio);
                    super.writeTo(output);
                }

                @Override
                public Zoom mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        } else if (tag == 13) {
                            ratio = input.readFloat();
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }

        /** A picture taken, in chunks: status 1, key 2, type 3, totalSize 4, packet 5. */
        public final class Thumbnail extends MessageNano {
            public int status;
            public String key = "";
            public int type;
            public int totalSize;
            public Packet packet;

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, status)
                        + CodedOutputByteBufferNano.computeStringSize(2, key)
                        + CodedOutputByteBufferNano.computeInt32Size(3, type)
                        + CodedOutputByteBufferNano.computeInt32Size(4, totalSize);
                return packet == null ? size : size + CodedOutputByteBufferNano.computeMessageSize(5, packet);
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, status);
                output.writeString(2, key);
                output.writeInt32(3, type);
                output.writeInt32(4, totalSize);
                if (packet != null) {
                    output.writeMessage(5, packet);
                }
                super.writeTo(output);
            }

            @Override
            public Thumbnail mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    } else if (tag == 8) {
                        status = input.readInt32();
                    } else if (tag == 18) {
                        key = input.readString();
                    } else if (tag == 24) {
                        type = input.readInt32();
                    } else if (tag == 32) {
                        totalSize = input.readInt32();
                    } else if (tag == 42) {
                        packet = new Packet();
                        input.readMessage(packet);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /** One chunk: index 1, totalNumber 2, data 3. */
            public static final class Packet extends MessageNano {
                public int index;
                public int totalNumber;
                public byte[] data = WireFormatNano.EMPTY_BYTES;

                @Override
                protected int computeSerializedSize() {
                    return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, index)
                            + CodedOutputByteBufferNano.computeInt32Size(2, totalNumber)
                            + CodedOutputByteBufferNano.computeBytesSize(3, data);
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    output.writeInt32(1, index);
                    output.writeInt32(2, totalNumber);
                    output.writeBytes(3, data);
                    super.writeTo(output);
                }

                @Override
                public Packet mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        } else if (tag == 8) {
                            index = input.readInt32();
                        } else if (tag == 16) {
                            totalNumber = input.readInt32();
                        } else if (tag == 26) {
                            data = input.readBytes();
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }
        }
    }
}
