package com.xiaomi.continuity.netbus.appinfo;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Process;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {

    @Test
    public void invokePackageOfAnotherUidGivesNoAppInfo() throws Exception {
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("CN=other");
        byte[] cert = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(0), new Date(), name,
                key.getPublic()).build(new JcaContentSignerBuilder("SHA256WithRSA").build(key.getPrivate())).getEncoded();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.uid = Process.myUid() + 1;
        other.signingInfo = new SigningInfo();
        shadowOf(other.signingInfo).setSignatures(new Signature[] {new Signature(cert)});
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);

        assertNull(PackageUtil.generateAppInfo(RuntimeEnvironment.getApplication(), Process.myUid(),
                Process.myPid(), other.packageName));
    }
}
