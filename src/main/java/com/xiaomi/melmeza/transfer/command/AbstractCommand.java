/*
 * Base of every wire command. Each command starts with a 16-bit header made of an 8-bit type and
 * an 8-bit payload length in bytes, followed by the subclass's fields. Subclasses append to
 * fieldList in their constructors, and readCommand and writeCommand walk that list in order, so
 * both ends must agree on it. The static readers let a decoder read the header before the concrete
 * command exists.
 */
package com.xiaomi.melmeza.transfer.command;

import com.xiaomi.melmeza.transfer.command.field.AbstractCommandField;
import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;
import com.xiaomi.melmeza.transfer.io.TransferBitInputStream;
import com.xiaomi.melmeza.transfer.io.TransferBitOutputStream;
import com.xiaomi.melmeza.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

public abstract class AbstractCommand {
    /**
     * Type bits plus length bits: 8 + 8.
     */
    static final int COMMAND_HEADER_BIT = 16;
    private static final String TAG = "AbstractCommand";
    private static final int COMMAND_TYPE_BIT = 8;
    private static final int COMMAND_LENGTH_BIT = 8;
    protected final ArrayList<AbstractCommandField> fieldList = new ArrayList<>();
    private final CommandIntegerField commandType;
    private final CommandIntegerField commandLength;

    public AbstractCommand(int type) {
        commandType = new CommandIntegerField("commandType", COMMAND_TYPE_BIT);
        commandType.set(type);
        commandLength = new CommandIntegerField("commandLength", COMMAND_LENGTH_BIT);
    }

    /**
     * The stream is sequential, so call this only after readCommandType has consumed the type
     * byte.
     */
    static int readCommandLength(TransferBitInputStream ins) throws IOException {
        CommandIntegerField commandLength = new CommandIntegerField("commandLength", COMMAND_LENGTH_BIT);
        commandLength.read(ins);
        return commandLength.get();
    }

    static int readCommandType(TransferBitInputStream ins) throws IOException {
        CommandIntegerField commandType = new CommandIntegerField("commandType", COMMAND_TYPE_BIT);
        commandType.read(ins);
        return commandType.get();
    }

    /**
     * Recomputes the length on every call from the current field sizes, so it reflects the latest
     * setter calls.
     */
    final CommandIntegerField getCommandLength() {
        int length = 0;
        for (AbstractCommandField field : fieldList) {
            length += field.length();
        }
        LogUtil.i(TAG, "getCommandLength: length is " + length + ", Math.ceil is " + (int) Math.ceil(length /
                8.0d));
        // Rounds bits up to whole bytes: 20 bits gives (20 + 7) / 8 = 3. An 8-bit field can only
        // express up to 255 bytes.
        commandLength.set((length + 7) / 8);
        return commandLength;
    }

    final CommandIntegerField getCommandType() {
        return commandType;
    }

    /**
     * Fields are read in list order, so a field whose bean depends on an earlier field's value
     * relies on that order.
     */
    final void readCommand(TransferBitInputStream ins) throws IOException {
        for (AbstractCommandField field : fieldList) {
            field.read(ins);
        }
    }

    @Override
    public String toString() {
        return "AbstractCommand{" +
                "commandType=" + commandType +
                ", commandLength=" + commandLength +
                ", fieldList=" + fieldList +
                '}';
    }

    final void writeCommand(TransferBitOutputStream outs) throws IOException {
        for (AbstractCommandField field : fieldList) {
            field.write(outs);
        }
    }
}
