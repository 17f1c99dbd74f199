package codec;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;

/**
 * Interface for a format that can be decoded value by value.
 */
public interface Decoder {
    /**
     * Decodes nothing and returns `null`.
     */
    public Void decodeNull();

    /**
     * Returns whether the next value is not null.
     */
    boolean decodeNotNullMark();

    /**
     * Decodes a boolean.
     */
    boolean decodeBoolean();

    /**
     * Decodes a byte.
     */
    byte decodeByte();

    /**
     * Decodes a short.
     */
    short decodeShort();

    /**
     * Decodes a char.
     */
    char decodeChar();

    /**
     * Decodes an int.
     */
    int decodeInt();

    /**
     * Decodes a long.
     */
    long decodeLong();

    /**
     * Decodes a float.
     */
    float decodeFloat();

    /**
     * Decodes a double.
     */
    double decodeDouble();

    /**
     * Decodes a string.
     */
    String decodeString();

    /**
     * Begins decoding of a complex structure
     */
    CompositeDecoder beginStructure(SerialDescriptor descriptor);

}
