package app.oid;

import org.bouncycastle.asn1.m_2;

/**
 * Interface fields are implicitly static and final, so each identifier is created once.
 */
public interface ObjectIdentifiers {

	m_2 rootOid = new m_2("1.0.10118");

	m_2 v3Oid = rootOid.m("3.0");
	m_2 oid49
		= v3Oid.m("49");
	m_2 oid50
		= v3Oid.m("50");
	m_2 oid55
		= v3Oid.m("55");

	m_2 secondRootOid = new m_2("1.0.18033.2");

	m_2 oid1Dot2
		= secondRootOid.m("1.2");
	m_2 oid2Dot4
		= secondRootOid.m("2.4");
}
