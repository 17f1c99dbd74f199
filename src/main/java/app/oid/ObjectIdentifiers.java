/*
 * ASN.1 object identifier constants built by appending arcs to two roots: three under
 * 1.0.10118.3.0 and two under 1.0.18033.2.
 */
package app.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIdentifiers {

	ASN1ObjectIdentifier rootOid = new ASN1ObjectIdentifier("1.0.10118");

	ASN1ObjectIdentifier v3Oid = rootOid.branch("3.0");
	/**
	 * Resolves to 1.0.10118.3.0.49.
	 */
	ASN1ObjectIdentifier oid49
		= v3Oid.branch("49");
	ASN1ObjectIdentifier oid50
		= v3Oid.branch("50");
	ASN1ObjectIdentifier oid55
		= v3Oid.branch("55");

	ASN1ObjectIdentifier secondRootOid = new ASN1ObjectIdentifier("1.0.18033.2");

	ASN1ObjectIdentifier oid1Dot2
		= secondRootOid.branch("1.2");
	ASN1ObjectIdentifier oid2Dot4
		= secondRootOid.branch("2.4");
}
