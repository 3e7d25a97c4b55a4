/*
 * Fallback encoder that never encodes: it always throws EncodingException with the canonical class
 * name of obj.
 */
package app.encoding;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class UnknownTypeEncoder implements ObjectEncoder {

    @Override
    public final void encode(Object obj, Object objectEncoderContext) {
        ObjectEncoderContext objectEncoderContext2 = (ObjectEncoderContext) objectEncoderContext;
        StringBuilder stringBuilder = new StringBuilder("Couldn't find encoder for type ");
        // getCanonicalName returns null for anonymous and local classes, giving a message ending
        // in "null"; a null obj throws NullPointerException instead.
        stringBuilder.append(obj.getClass().getCanonicalName());
        throw new EncodingException(stringBuilder.toString());
    }
}
