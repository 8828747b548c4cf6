package io.element.android.features.teamchatupdate.impl;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningDetails;
import android.content.pm.parsing.result.ParseInput;
import android.content.pm.parsing.result.ParseResult;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The framework's APK signature check can't run on a JVM (native zip, java.nio internals), so under Robolectric
 * getPackageArchiveInfo with certificate flags finds none. This test shadow reads the archive's JAR (v1)
 * signature with the JVM's own verifier instead; the rest of the framework's archive parsing runs as it is.
 */
@Implements(className = "android.util.apk.ApkSignatureVerifier", isInAndroidSdk = false, minSdk = 33)
public class ShadowJarApkSignatureVerifier {
    @Implementation
    protected static ParseResult<SigningDetails> verify(ParseInput input, String apkPath, int minSignatureSchemeVersion) {
        return readJarSigners(input, apkPath);
    }

    @Implementation
    protected static ParseResult<SigningDetails> unsafeGetCertsWithoutVerification(ParseInput input, String apkPath, int minSignatureSchemeVersion) {
        return readJarSigners(input, apkPath);
    }

    private static ParseResult<SigningDetails> readJarSigners(ParseInput input, String apkPath) {
        try (JarFile jar = new JarFile(apkPath, true)) {
            Certificate[] certificates = null;
            for (JarEntry entry : Collections.list(jar.entries())) {
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                // A JAR entry's signers are known only once it has been read through.
                try (InputStream in = jar.getInputStream(entry)) {
                    in.readAllBytes();
                }
                certificates = entry.getCertificates();
                if (certificates == null) {
                    return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES, "Unsigned entry " + entry.getName());
                }
            }
            if (certificates == null) {
                return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES, "No signed entries in " + apkPath);
            }
            Signature[] signatures = new Signature[certificates.length];
            for (int i = 0; i < certificates.length; i++) {
                signatures[i] = new Signature(certificates[i].getEncoded());
            }
            return input.success(new SigningDetails(signatures, SigningDetails.SignatureSchemeVersion.JAR));
        } catch (Exception e) {
            return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES, "Failed to collect certificates from " + apkPath, e);
        }
    }
}
