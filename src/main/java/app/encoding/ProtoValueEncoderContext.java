/*
 * Adapts ValueEncoderContext to the a_2 writer, where each add writes one value under the current
 * fieldDescriptor with the current skipDefault flag. The public encoded flag allows only one value
 * per context. Since fieldDescriptor and skipDefault are read at each call, they must be set
 * before the add they apply to.
 */
package app.encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class ProtoValueEncoderContext implements ValueEncoderContext {

    public final com.google.firebase.encoders.proto.a_2 protoWriter;
    /**
     * Set by the first add and never cleared in this class, so a second add on the same context
     * throws EncodingException unless the caller resets it.
     */
    public boolean encoded = false;
    public FieldDescriptor fieldDescriptor;
    /**
     * Passed unchanged to every writer call; its effect is decided inside a_2.
     */
    public boolean skipDefault = false;

    public ProtoValueEncoderContext(com.google.firebase.encoders.proto.a_2 writer) {
        protoWriter = writer;
    }

    /**
     * Checks and sets the flag in one step, so the write that follows runs only for the first
     * value.
     */
    public final void ensureSingleValue() {
        if (encoded) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        encoded = true;
    }

    @Override
    @NonNull
    public final ValueEncoderContext add(@Nullable String str) throws IOException {
        ensureSingleValue();
        protoWriter.a(fieldDescriptor, str, skipDefault);
        return this;
    }

    @Override
    @NonNull
    public final ValueEncoderContext add(@NonNull byte[] bytes) throws IOException {
        ensureSingleValue();
        protoWriter.a(fieldDescriptor, bytes, skipDefault);
        return this;
    }

    @Override
    @NonNull
    public final ValueEncoderContext add(double d) throws IOException {
        ensureSingleValue();
        protoWriter.b(fieldDescriptor, d, skipDefault);
        return this;
    }

    @Override
    @NonNull
    public final ValueEncoderContext add(float f) throws IOException {
        ensureSingleValue();
        protoWriter.c(fieldDescriptor, f, skipDefault);
        return this;
    }

    @Override
    @NonNull
    public final ValueEncoderContext add(int i) throws IOException {
        ensureSingleValue();
        protoWriter.d(fieldDescriptor, i, skipDefault);
        return this;
    }

    @Override
    @NonNull
    public final ValueEncoderContext add(long j) throws IOException {
        ensureSingleValue();
        protoWriter.e(fieldDescriptor, j, skipDefault);
        return this;
    }

    @Override
    @NonNull
    public final ValueEncoderContext add(boolean z) throws IOException {
        ensureSingleValue();
        // Booleans go through the int writer as 1 for true and 0 for false.
        protoWriter.d(fieldDescriptor, z ? 1 : 0, skipDefault);
        return this;
    }
}
