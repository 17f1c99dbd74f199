/*
 * Transportable command with an action, optional data and extras, encoded as a Bundle inside a
 * marshalled Parcel. The public constructor assigns increasing process-local ids. parse reverses
 * toBytes and returns null for input not tagged as a command or otherwise malformed.
 */
package com.drariro.base.utils;

import android.os.Bundle;
import android.os.Parcel;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class Command {

    /**
     * Shared by every command in the process, so ids start at 1 and are unique only within one
     * process.
     */
    private static final AtomicInteger idCounter = new AtomicInteger();

    public final long id;
    public final String action;
    public final String data;
    private final Bundle extras;

    private Command(long id, String action, String data, Bundle extras) {
        this.id = id;
        this.action = Objects.requireNonNull(action);
        this.data = data;
        this.extras = extras;
    }

    public Command(String action, String data) {
        this(idCounter.incrementAndGet(), action, data, null);
    }

    public static Command parse(byte[] in) {
        Parcel dataParcel = Parcel.obtain();
        try {
            // Input must come from toBytes on a compatible platform, since Parcel marshalling is
            // not a stable storage format.
            dataParcel.unmarshall(in, 0, in.length);
            dataParcel.setDataPosition(0);

            Bundle cmd = (Bundle) dataParcel.readParcelable(Bundle.class.getClassLoader());

            String desc = cmd.getString("desc");
            if (!"cmd".equals(desc)) {
                return null;
            }

            // -1 marks a missing id.
            long id = cmd.getLong("id", -1);
            String[] dataArray = cmd.getStringArray("dat");
            // A missing or too-short dat array, or a null action, throws here and is caught below,
            // so parse returns null.
            return new Command(id, dataArray[0], dataArray[1], cmd.getBundle("ext"));
        } catch (Exception e) {
            Logger2.errorWithCause("Command", e, "parse Command fail, is not valid");
            return null;
        } finally {
            // Recycled on every path, including the early null return.
            dataParcel.recycle();
        }
    }

    public byte[] toBytes() {
        Bundle cmd = new Bundle();
        cmd.putString("desc", "cmd");
        cmd.putLong("id", id);
        cmd.putStringArray("dat", new String[] {action, data});
        // Commands built with the public constructor always carry null extras; only parsed
        // commands can carry extras.
        cmd.putBundle("ext", extras);

        Parcel dataParcel = Parcel.obtain();
        dataParcel.writeParcelable(cmd, 0);

        byte[] result = dataParcel.marshall();
        dataParcel.recycle();
        return result;
    }
}
