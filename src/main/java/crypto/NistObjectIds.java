/*
 * Builds NIST algorithm object identifiers as a tree, with each constant branching from a parent
 * arc, so changing a parent's arc changes every identifier below it. The hash, AES and signature
 * groups are arcs 2, 1 and 3 under the root. Interface fields are implicitly public static final
 * and are set once, in textual order, when the interface is initialized.
 */
package crypto;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface NistObjectIds {
    /**
     * Every other constant derives from this root, so it must stay declared first: interface
     * fields are initialized top to bottom, and a parent must be declared before any child that
     * uses it.
     */
    ASN1ObjectIdentifier nistAlgorithms = new ASN1ObjectIdentifier("2.16.840.1.101.3.4");

    ASN1ObjectIdentifier hashAlgorithms = nistAlgorithms.branch("2");

    /**
     * Each arc string is appended to the parent's dotted form, so this yields
     * "2.16.840.1.101.3.4.2.1".
     */
    ASN1ObjectIdentifier sha256 = hashAlgorithms.branch("1");
    ASN1ObjectIdentifier sha384 = hashAlgorithms.branch("2");
    ASN1ObjectIdentifier sha512 = hashAlgorithms.branch("3");
    ASN1ObjectIdentifier sha224 = hashAlgorithms.branch("4");

    ASN1ObjectIdentifier sha3_224 = hashAlgorithms.branch("7");
    ASN1ObjectIdentifier sha3_256 = hashAlgorithms.branch("8");
    ASN1ObjectIdentifier sha3_384 = hashAlgorithms.branch("9");
    ASN1ObjectIdentifier sha3_512 = hashAlgorithms.branch("10");
    ASN1ObjectIdentifier shake128 = hashAlgorithms.branch("11");
    ASN1ObjectIdentifier shake256 = hashAlgorithms.branch("12");
    ASN1ObjectIdentifier hmacSha3_224 = hashAlgorithms.branch("13");
    ASN1ObjectIdentifier hmacSha3_256 = hashAlgorithms.branch("14");

    /**
     * The AES key sizes use parallel blocks. 128-bit uses 1–8, 192-bit adds 20 and 256-bit adds
     * 40, with the same mode order in each.
     */
    ASN1ObjectIdentifier aesAlgorithms = nistAlgorithms.branch("1");

    ASN1ObjectIdentifier aes128Ecb = aesAlgorithms.branch("1");
    ASN1ObjectIdentifier aes128Cbc = aesAlgorithms.branch("2");
    ASN1ObjectIdentifier aes128Ofb = aesAlgorithms.branch("3");
    ASN1ObjectIdentifier aes128Cfb = aesAlgorithms.branch("4");
    ASN1ObjectIdentifier aes128Wrap = aesAlgorithms.branch("5");
    /**
     * The arc string alone sets the identifier, so declaring wrap-pad (8) before GCM (6) does not
     * change either value.
     */
    ASN1ObjectIdentifier aes128WrapPad = aesAlgorithms.branch("8");
    ASN1ObjectIdentifier aes128Gcm = aesAlgorithms.branch("6");

    ASN1ObjectIdentifier aes192Ecb = aesAlgorithms.branch("21");
    ASN1ObjectIdentifier aes192Cbc = aesAlgorithms.branch("22");
    ASN1ObjectIdentifier aes192Ofb = aesAlgorithms.branch("23");
    ASN1ObjectIdentifier aes192Cfb = aesAlgorithms.branch("24");
    ASN1ObjectIdentifier aes192Wrap = aesAlgorithms.branch("25");
    ASN1ObjectIdentifier aes192WrapPad = aesAlgorithms.branch("28");
    ASN1ObjectIdentifier aes192Gcm = aesAlgorithms.branch("26");

    ASN1ObjectIdentifier aes256Ecb = aesAlgorithms.branch("41");
    ASN1ObjectIdentifier aes256Cbc = aesAlgorithms.branch("42");
    ASN1ObjectIdentifier aes256Ofb = aesAlgorithms.branch("43");
    ASN1ObjectIdentifier aes256Cfb = aesAlgorithms.branch("44");
    ASN1ObjectIdentifier aes256Wrap = aesAlgorithms.branch("45");
    ASN1ObjectIdentifier aes256WrapPad = aesAlgorithms.branch("48");
    /**
     * Traced as 46 in the 256-bit block: "2.16.840.1.101.3.4.1.46".
     */
    ASN1ObjectIdentifier aes256Gcm = aesAlgorithms.branch("46");

    ASN1ObjectIdentifier nistSignatures = nistAlgorithms.branch("3");

    /**
     * These share their last arcs 1 to 4 with other groups but are distinct identifiers, because
     * they hang under a different parent.
     */
    ASN1ObjectIdentifier sigSha3_224 = nistSignatures.branch("1");
    ASN1ObjectIdentifier sigSha3_256 = nistSignatures.branch("2");
    ASN1ObjectIdentifier sigSha3_384 = nistSignatures.branch("3");
    ASN1ObjectIdentifier sigSha3_512 = nistSignatures.branch("4");
}
