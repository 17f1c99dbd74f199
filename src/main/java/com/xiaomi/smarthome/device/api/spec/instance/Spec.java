/*
 * Models one spec definition whose URN-style type string is split on ';' and ':' into schema,
 * part, type, name, ID, model, version and trailing extra fields, which getType joins back into a
 * string. Static helpers build dotted lookup keys such as "prop.1.2.1", walk the parent chain of
 * SpecChild nodes and set a parent on each child in a map. Instances travel through a Parcel:
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * writeMap and readMap carry child maps as a count followed by the items. SpecItem adds a mutable
 * parent link, normally set by attachChild, through which an item reaches its root device.
 */
package com.xiaomi.smarthome.device.api.spec.instance;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.xiaomi.smarthome.device.api.spec.definitions.SpecDefinition;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class Spec implements SpecDefinition, Parcelable {

    /**
     * Spec node with a parent link; the link stays null until setParent or attachChild runs, so
     * getRoot and getCategory depend on the tree being wired first.
     */
    public static abstract class SpecItem extends Spec implements SpecChild {

        private SpecParent parent;

        protected SpecItem(int i, String type, String str, String str2) {
            super(i, type, str, str2);
        }

        public SpecItem getDefinition() {
            return this;
        }

        protected SpecItem(Parcel parcel) {
            super(parcel);
        }

        /**
         * An item reports its root device's type name as its category, not its own type name.
         */
        public String getCategory() {
            return getRoot().getTypeName();
        }

        public SpecParent getParent() {
            return parent;
        }

        /**
         * Takes the topmost ancestor from getParent(this, -1) and casts it to SpecDevice, so the
         * chain must end at a SpecDevice; with no parent set, getParent returns this item itself
         * and the cast throws ClassCastException unless the item is a SpecDevice.
         */
        public SpecDevice getRoot() {
            return (SpecDevice) getParent(this, -1);
        }

        public void setParent(SpecParent specParent) {
            parent = specParent;
        }
    }

    /**
     * Separates the main URN from the model:version tail in the two-part form handled by setType.
     */
    private static final String SPEC_V3_DIV = ";";

    private String description;
    private int iid;
    private String model;
    private String nameID;
    private final String nameSpec;
    private String nameType;
    private String partType;
    private String schema;
    private String urnType;
    private String version;
    private String extra;

    public static final Creator<Spec> CREATOR = new Creator<Spec>() {
        public Spec createFromParcel(Parcel parcel) {
            return new Spec(parcel);
        }

        public Spec[] newArray(int size) {
            return new Spec[size];
        }
    };

    /**
     * setType runs first and fills the URN fields; a type it cannot parse is only logged, which
     * leaves those fields partly or wholly null.
     */
    protected Spec(int i, String type, String str, String str2) {
        setType(type);
        description = str2;
        iid = i;
        nameSpec = str;
    }

    /**
     * Gives each non-null child in the map the same parent; a null map does nothing and the keys
     * are not used.
     */
    public static void attachChild(Map<Integer, ? extends SpecChild> map, SpecParent specParent) {

        if (map != null) {
            for (Map.Entry<Integer, ? extends SpecChild> value : map.entrySet()) {

                SpecChild specChild = value.getValue();
                if (specChild != null) {
                    specChild.setParent(specParent);
                }
            }
        }
    }

    public static String getActionKey(int i, int i2, int i3) {
        return getKey("action", i, i2, i3);
    }

    public static String getEventKey(int i, int i2, int i3) {
        return getKey("event", i, i2, i3);
    }

    /**
     * A positive first index gives three numbers, otherwise the first is left out: getKey("prop",
     * 1, 2, 1) gives "prop.1.2.1", while getKey("prop", 0, 2, 1) gives "prop.2.1".
     */
    private static String getKey(String str, int i, int i2, int i3) {
        if (i > 0) {
            return new StringBuilder(str).append(".").append(i).append(".").append(i2).append(".").append(i3).toString();
        }
        return new StringBuilder(str).append(".").append(i2).append(".").append(i3).toString();
    }

    // Walks up the parent chain by the given number of levels; a negative level yields the topmost parent.
    public static SpecDefinition getParent(SpecChild definition, int i) {

        // A null node yields null, and level 0 yields the node itself.
        if (definition == null) {
            return null;
        }

        if (i == 0) {
            return definition;
        }

        int i2 = 0;
        while (true) {
            SpecParent parent = definition.getParent();
            int i3 = i2 + 1;
            // For a positive level this returns the ancestor reached after exactly that many
            // steps, even when it is null; a negative level never matches here because i3 starts
            // at 1.
            if (i3 == i) {
                return parent;
            }
            // The chain ends at a parent that is not a SpecChild: a positive level not yet reached
            // yields null, while a negative level yields that last parent, or the current node
            // when that parent is null. Example: level -1 from a node whose parent is a SpecChild,
            // whose own parent is not a SpecChild, returns that grandparent.
            if (!(parent instanceof SpecChild)) {
                if (i > 0) {
                    return null;
                } else if (parent == null) {
                    return definition;
                } else {
                    return parent;
                }
            } else {
                SpecParent specParent = parent;
                i2 = i3;
                definition = (SpecChild) specParent;
            }
        }
    }

    public static String getPropKey(int i, int i2, int i3) {
        return getKey("prop", i, i2, i3);
    }

    /**
     * Iid of the ancestor getParent finds at that level, or 0 when there is none.
     */
    public static int getIid(SpecChild definition, int i) {
        SpecDefinition parent = getParent(definition, i);
        return parent == null ? 0 : parent.getIid();
    }

    /**
     * Type name of the ancestor at that level, or an empty string when there is none.
     */
    public static String getTypeName(SpecChild definition, int i) {
        SpecDefinition parent = getParent(definition, i);
        return parent == null ? "" : parent.getTypeName();
    }

    /**
     * Example: "urn:a:b:c:d:e:f" has no ';', so schema a, urnType b, nameType c, nameID d, model
     * e, version f. "urn:a:p:b:c:d;e:f" has two parts, so partType p, urnType b, nameType c,
     * nameID d, and model e and version f come from the tail after ';'.
     */
    private void setType(String type) {
        try {
            String[] specArr = type.split(SPEC_V3_DIV);
            int length = specArr.length;
            String[] subSpec = specArr[0].split(":");
            schema = subSpec[1];
            if (length == 1) {
                partType = null;
                urnType = subSpec[2];
                nameType = subSpec[3];
                nameID = subSpec[4];
                model = subSpec[5];
                if (subSpec.length > 6) {
                    version = subSpec[6];
                }
            } else if (length == 2) {
                partType = subSpec[2];
                urnType = subSpec[3];
                nameType = subSpec[4];
                nameID = subSpec[5];
                String[] split3 = specArr[1].split(":");
                model = split3[0];
                version = split3[1];
            }
            // Segments from index 7 on are kept as extra, each with its leading ':':
            // "urn:a:b:c:d:e:f:g:h" gives extra ":g:h", which getType appends back as is.
            int length3 = subSpec.length;
            if (length3 > 7) {
                StringBuilder sb = new StringBuilder();
                for (int s = 7; s < length3; s++) {
                    sb.append(":").append(subSpec[s]);
                }
                extra = sb.toString();
            }
        } catch (Exception e) {
            Log.e("Spec", "specUrn error:" + type);
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    public Spec(Parcel parcel) {
        schema = parcel.readString();
        urnType = parcel.readString();
        nameType = parcel.readString();
        nameID = parcel.readString();
        model = parcel.readString();
        version = parcel.readString();
        extra = parcel.readString();
        description = parcel.readString();
        iid = parcel.readInt();
        nameSpec = parcel.readString();
    }

    public Spec getDefinition() {
        return this;
    }

    public String getDescription() {
        return description;
    }

    public int getIid() {
        return iid;
    }

    public String getIdKey() {
        return null;
    }

    public String getName() {
        return nameSpec;
    }

    @Nullable
    public String getNameID() {
        return nameID;
    }

    public String getSchema() {
        return schema;
    }

    /**
     * Joins the parsed fields back into a URN. Without partType, each optional field is added only
     * when non-null and extra follows them; with partType, the four middle fields are always
     * written, extra comes before the ";model" tail, and version is joined to model by ':'.
     */
    public String getType() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("urn");
        stringBuilder.append(":");
        stringBuilder.append(schema);

        if (partType == null) {
            stringBuilder.append(":").append(urnType);
            if (nameType != null) {
                stringBuilder.append(":").append(nameType);
            }
            if (nameID != null) {
                stringBuilder.append(":").append(nameID);
            }
            if (model != null) {
                stringBuilder.append(":").append(model);
            }
            if (version != null) {
                stringBuilder.append(":").append(version);
            }
            if (extra != null) {
                stringBuilder.append(extra);
            }

        } else {
            stringBuilder.append(":").append(partType);
            stringBuilder.append(":").append(urnType);
            stringBuilder.append(":").append(nameType);
            stringBuilder.append(":").append(nameID);

            if (extra != null) {
                stringBuilder.append(extra);
            }

            if (model != null) {
                stringBuilder.append(";").append(model);
            }
            if (version != null) {
                stringBuilder.append(":").append(version);
            }
        }
        return stringBuilder.toString();
    }

    public String getTypeName() {
        return nameType;
    }

    public String getVersionCode() {
        return version;
    }

    @SuppressWarnings("unchecked")
    public final <T extends Spec> Map<Integer, T> readMap(Parcel parcel) {

        int readInt = parcel.readInt();

        // -1 is the marker writeMap writes for a null map, so a null map is read back as an
        // immutable empty map.
        if (readInt == -1) {

            return Collections.emptyMap();
        }

        // Insertion order, so iteration follows the order in which the items were written.
        Map<Integer, T> linkedHashMap = new LinkedHashMap<>(0, 0.75f, false);

        for (int i2 = 0; i2 < readInt; i2++) {

            // Keys are not in the parcel; each entry is keyed by the item's own iid, and a later
            // item with the same iid replaces an earlier one.
            Spec spec = parcel.readParcelable(SpecDevice.class.getClassLoader());

            linkedHashMap.put(spec.getIid(), (T) spec);

        }

        return Collections.unmodifiableMap(linkedHashMap);
    }

    public void setDescription(String str) {
        description = str;
    }

    public void setIid(int i) {
        iid = i;
    }

    public String toString() {
        return "SpecDefinition{urn='" + getType() + "', description='" + description + "'}";
    }

    /**
     * Writes the size, then each value; keys are dropped because readMap rebuilds them from
     * getIid.
     */
    public final void writeMap(Parcel parcel, Map<Integer, ? extends Spec> map) {
        if (map == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(map.size());
        for (Map.Entry<Integer, ? extends Spec> value : map.entrySet()) {
            parcel.writeParcelable(value.getValue(), 0);
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, or every later field is read
     * into the wrong slot.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(schema);
        parcel.writeString(urnType);
        parcel.writeString(nameType);
        parcel.writeString(nameID);
        parcel.writeString(model);
        parcel.writeString(version);
        parcel.writeString(extra);
        parcel.writeString(description);
        parcel.writeInt(iid);
        parcel.writeString(nameSpec);
    }
}
