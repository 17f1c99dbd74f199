/*
 * Reads the first signing certificate of a named package, checks that it is currently valid, and
 * returns the sha1 and sha256 values derived from its bytes, upper-cased, as an AppSignature.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.xiaomi.accountsdk.utils.e_2;
import com.xiaomi.accountsdk.utils.l_2;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public abstract class AppCertificateLoader {
    private static Signature getPackageSignature(Context applicationContext, String callerPackageName) {
        if (applicationContext == null) {
            return null;
        }

        try {
            // Only the first signature in the array is used; an unknown package name yields null.
            return applicationContext.getPackageManager().getPackageInfo(callerPackageName, 64).signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static AppSignature getAppSignature(Context applicationContext, String callerPackageName) {
        ByteArrayInputStream inputStream = null;
        try {
            Signature signature = getPackageSignature(applicationContext, callerPackageName);
            if (signature == null) {
                return null;
            }

            byte[] sigValue = signature.toByteArray();
            inputStream = new ByteArrayInputStream(sigValue);
            // An encoding error, or a certificate that is expired or not yet valid at
            // checkValidity, throws a CertificateException that the catch turns into a null
            // result.
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(inputStream);
            ((X509Certificate) certificate).checkValidity(); //检验证书

            String sha1 = e_2.b(sigValue).toUpperCase();
            String sha256 = e_2.c(sigValue).toUpperCase();
            AppSignature.AppSignatureBuilder builder = new AppSignature.AppSignatureBuilder();
            return builder.setSha256(sha256).setSha1(sha1).build();

        } catch (CertificateException e) {
            return null;
        } finally {
            // Runs on every exit, including the early null return, when inputStream is still null.
            l_2.a(inputStream);
        }
    }
}
