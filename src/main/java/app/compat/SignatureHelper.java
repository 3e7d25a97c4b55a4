/*
 * Checks whether an installed package's signing certificates match a SignatureRecord by hashing
 * each certificate with SHA-256. The package name must match first, and only then are the hashes
 * compared. LegacySignatureVerifier reads the old signatures array. SigningInfoVerifier (API 28+)
 * reads SigningInfo and, with a single hash, asks the package manager to check the record's first
 * fingerprint directly.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Internal helper for verifying app signatures.
 */
public final class SignatureHelper {
    /** Interface for signature verification plugin point, allowing different implementations for platforms above and
     * below P. */
    public interface SignatureVerifier {
        /**
         * Returns one SHA-256 digest per certificate as byte arrays. A null result means hashing
         * was not possible.
         */
        @Nullable
        ArrayList getSignatureHashes(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException;

        /**
         * Throws IllegalStateException when the parsed record has no package name. It returns
         * false for a different package.
         */
        boolean verify(String appPackageName, PackageManager pm, SignatureRecord signatureRecord) throws PackageManager.NameNotFoundException, IOException;
    }

    @Nullable
    public static byte[] sha256(Signature signature) {
        try {
            // Returns null only when the platform cannot provide the "SHA256" digest, and callers
            // treat that as no result.
            return MessageDigest.getInstance("SHA256").digest(signature.toByteArray());
        } catch (NoSuchAlgorithmException unused) {
            return null;
        }
    }

    public static final class LegacySignatureVerifier implements SignatureVerifier {

        @Override
        @SuppressLint({"PackageManagerGetSignatures"})
        @Nullable
        public final ArrayList getSignatureHashes(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Sized to the signature count, and the order of the signatures is kept in the list.
            ArrayList hashes = new ArrayList(packageInfo.signatures.length);
            for (Signature signature : packageInfo.signatures) {
                byte[] hash = sha256(signature);
                // One missing digest discards the whole list, so verify returns false rather than
                // compare a partial set.
                if (hash == null) {
                    return null;
                }
                hashes.add(hash);
            }
            return hashes;
        }

        @Override
        public final boolean verify(String packageName, PackageManager packageManager, SignatureRecord signatureRecord) throws PackageManager.NameNotFoundException, IOException {
            // The record must be parsed before packageName is read.
            signatureRecord.ensureParsed();
            String recordPackageName = signatureRecord.packageName;
            if (recordPackageName == null) {
                throw new IllegalStateException();
            } else if (!packageName.equals(recordPackageName)) {
                return false;
            } else {
                ArrayList signatureHashes = getSignatureHashes(packageManager, packageName);
                if (signatureHashes == null) {
                    return false;
                }
                // Builds a fresh record from the live hashes and relies on SignatureRecord.equals
                // to compare it with the given one.
                return signatureRecord.equals(SignatureRecord.create(packageName, signatureHashes));
            }
        }
    }

    @RequiresApi(28)
    public static final class SigningInfoVerifier implements SignatureVerifier {
        @Override
        @Nullable
        public final ArrayList getSignatureHashes(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
            // The result is read through packageInfo.signingInfo below.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 134217728);
            ArrayList hashes = new ArrayList();
            SigningInfo signingInfo = packageInfo.signingInfo;
            // With several signers every content signer is hashed. Otherwise only the first entry
            // of the certificate history is used, which makes a one-element list.
            if (signingInfo.hasMultipleSigners()) {
                for (Signature signature : signingInfo.getApkContentsSigners()) {
                    // A digest that comes back null is added to the list as is, and the method
                    // still returns the list.
                    hashes.add(sha256(signature));
                }
            } else {
                hashes.add(sha256(signingInfo.getSigningCertificateHistory()[0]));
            }
            return hashes;
        }

        @Override
        public final boolean verify(String packageName, PackageManager packageManager, SignatureRecord signatureRecord) throws PackageManager.NameNotFoundException, IOException {
            signatureRecord.ensureParsed();
            String recordPackageName = signatureRecord.packageName;
            if (recordPackageName == null) {
                throw new IllegalStateException();
            } else if (!recordPackageName.equals(packageName)) {
                return false;
            } else {
                ArrayList signatureHashes = getSignatureHashes(packageManager, packageName);
                // With one hash, the package manager checks a full copy of the record's first
                // fingerprint. With more, the record must equal one built from all hashes.
                if (signatureHashes.size() == 1) {
                    signatureRecord.ensureParsed();
                    ArrayList fingerprints = signatureRecord.fingerprints;
                    if (fingerprints == null) {
                        throw new IllegalStateException();
                    }
                    // The copy has the same length as the first fingerprint, and CERT_INPUT_SHA256
                    // tells the package manager the bytes are a SHA-256 digest rather than a full
                    // certificate.
                    return packageManager.hasSigningCertificate(packageName, Arrays.copyOf((byte[]) fingerprints.get(0), ((byte[]) signatureRecord.fingerprints.get(0)).length), PackageManager.CERT_INPUT_SHA256);
                }
                return signatureRecord.equals(SignatureRecord.create(packageName, signatureHashes));
            }
        }
    }
}
