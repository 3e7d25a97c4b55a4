package app.compat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A package name with the SHA-256 fingerprints of its signing certificates, kept in serialized
 * form: the UTF package name, the fingerprint count, then each fingerprint's length and bytes.
 * Fingerprints are stored sorted, so two records for the same signers are equal.
 */
public final class SignatureRecord {

    public final byte[] contents;
    public String packageName;
    public ArrayList fingerprints;

    public SignatureRecord(byte[] contents) {
        this.contents = contents;
    }

    /**
     * Builds the record of packageName signed with the given fingerprints (byte arrays).
     */
    public static SignatureRecord create(String packageName, List fingerprints) throws IOException {
        ArrayList<byte[]> sorted = new ArrayList<>(fingerprints);
        sorted.sort(SignatureRecord::compare);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(packageName);
        out.writeInt(sorted.size());
        for (byte[] fingerprint : sorted) {
            out.writeInt(fingerprint.length);
            out.write(fingerprint);
        }
        out.flush();
        return new SignatureRecord(bytes.toByteArray());
    }

    /**
     * Reads packageName and fingerprints from contents, once.
     */
    public void ensureParsed() throws IOException {
        if (packageName != null) return;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(contents));
        String name = in.readUTF();
        int count = in.readInt();
        ArrayList list = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            byte[] fingerprint = new byte[in.readInt()];
            in.readFully(fingerprint);
            list.add(fingerprint);
        }
        fingerprints = list;
        packageName = name;
    }

    private static int compare(byte[] a, byte[] b) {
        if (a.length != b.length) return a.length - b.length;
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) return a[i] - b[i];
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SignatureRecord && Arrays.equals(contents, ((SignatureRecord) o).contents);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(contents);
    }
}
