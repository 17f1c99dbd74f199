/*
 * Maps command type numbers to command classes and converts commands to and from byte arrays.
 * Decoding reads the type byte, builds the matching empty command, reads the length byte and then
 * the fields. It then checks the buffer size and the recomputed length against the header.
 * Encoding writes type, length and fields into a stream sized from the computed length, then runs
 * the same check on the output. Both return null on an unknown type, an I/O failure or a failed
 * check.
 */
package com.xiaomi.melmeza.transfer.command;

import com.xiaomi.melmeza.lyra.transfer.LyraAdvCommand;
import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;
import com.xiaomi.melmeza.transfer.io.TransferBitInputStream;
import com.xiaomi.melmeza.transfer.io.TransferBitOutputStream;
import com.xiaomi.melmeza.utils.ByteUtils;
import com.xiaomi.melmeza.utils.IOUtils;
import com.xiaomi.melmeza.utils.LogUtil;

import java.io.IOException;

public class CommandFactory {
    private static final String TAG = "CommandFactory";

    /**
     * Returns a new empty command for the type. Type 9, and any value outside 1 to 15, gives null.
     */
    public static AbstractCommand createCommand(int commandType) {
        switch (commandType) {
            case 1:
                return new GetDeviceInformationCommand(commandType);
            case 2:
                return new RegisterDeviceCommand(commandType);
            case 3:
                return new UnRegisterDeviceCommand(commandType);
            case 4:
                return new RequestDeviceListCommand(commandType);
            case 5:
                return new RespondDeviceListCommand(commandType);
            case 6:
                return new RequestServiceCommand(commandType);
            case 7:
                return new RespondServiceCommand(commandType);
            case 8:
                return new RequestStopServiceCommand(commandType);
            case 10:
                return new RequestVerificationCodeCommand(commandType);
            case 11:
                return new RespondVerificationCodeCommand(commandType);
            case 12:
                return new RequestServiceUpCommand(commandType);
            case 13:
                return new RespondServiceUpCommand(commandType);
            case 14:
                return new RequestUpgradableP2PCommand(commandType);
            case 15:
                return new LyraAdvCommand(commandType);
            default:
                break;
        }
        return null;
    }

    /**
     * A null buffer, or one shorter than two bytes, returns null before any stream is opened.
     */
    public static AbstractCommand decodeCommand(byte[] data) {
        TransferBitInputStream ins = null;
        AbstractCommand command = null;
        if (!isHeaderValid(data)) {
            return command;
        }
        LogUtil.d(TAG, "decode_data is " + ByteUtils.toPrintString(data));
        try {
            ins = new TransferBitInputStream(data);
            final int commandType = AbstractCommand.readCommandType(ins);
            LogUtil.i(TAG, "decodeCommand type:" + commandType);
            // An unknown type leaves command null, which is returned without reading the length or
            // the fields.
            command = createCommand(commandType);
            if (command != null) {
                // The header length must be read before the fields, because the stream only moves
                // forward.
                final int commandLength = AbstractCommand.readCommandLength(ins);
                LogUtil.i(TAG, "decodeCommand contentLength:" + commandLength);
                command.readCommand(ins);
                LogUtil.i(TAG, "decodeCommand data.length:" + data.length);
                LogUtil.i(TAG, "decodeCommand total length:" + (commandLength + 2));
                LogUtil.i(TAG, "decodeCommand commandlength:" + (command.getCommandLength().get()));
                // Example: a header length of 3 needs data.length of 5 and fields totalling 17 to
                // 24 bits. Extra trailing bytes, or fields that are too short or too long, make
                // decoding return null.
                if (!isDataValid(data, commandLength, command)) {
                    return null;
                }
                LogUtil.d(TAG, "decodeCommand is " + command);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure discards any partly filled command.
            command = null;
        } finally {
            // Runs on every path after the stream is opened, including the early return.
            IOUtils.closeSilently(ins);
        }
        return command;
    }

    public static byte[] encodeCommand(AbstractCommand command) {
        if (command == null) {
            return null;
        }
        final CommandIntegerField commandType = command.getCommandType();
        // getCommandLength also stores the computed byte count in the command's length field, so
        // it must run before that field is written.
        final CommandIntegerField commandLength = command.getCommandLength();

        byte[] encode_data = null;
        TransferBitOutputStream outs = null;
        LogUtil.d(TAG, "encodeCommand is " + command);

        try {
            // For a 20-bit payload: 8 + 8 + 3 * 8 = 40 bits, a 5-byte buffer whose last 4 bits are
            // written by no field.
            final int totalBits = commandType.length() + commandLength.length() + commandLength.get() * 8;
            outs = new TransferBitOutputStream(totalBits);
            commandType.write(outs);
            commandLength.write(outs);
            command.writeCommand(outs);
            encode_data = outs.toByteArray();
            // Confirms the stream produced exactly length + 2 bytes.
            if (!isDataValid(encode_data, commandLength.get(), command)) {
                return null;
            }
            LogUtil.d(TAG, "encode_data is " + ByteUtils.toPrintString(encode_data));
        } catch (IOException e) {
            e.printStackTrace();
            encode_data = null;
        } finally {
            IOUtils.closeSilently(outs);
        }
        return encode_data;
    }

    // total size is the payload plus the two header bytes (type and length)
    private static boolean isDataValid(byte[] data,
                                       final int commandLength,
                                       AbstractCommand command) {
        // During decoding this also compares the header's length with the one recomputed from the
        // fields just read, so a header claiming more bytes than the fields use fails.
        return isHeaderValid(data)
                && data.length == (commandLength + 2)
                && command != null
                && commandLength == command.getCommandLength().get();
    }

    /**
     * Two bytes is the minimum: one for the type and one for the length.
     */
    private static boolean isHeaderValid(byte[] data) {
        return !(data == null || data.length < 2);
    }
}
