/*
 * Encodes a Map.Entry as two fields on the given ObjectEncoderContext: the key under the a_2.g
 * descriptor and the value under a_2.h.
 */
package app.encoding;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements ObjectEncoder {

    @Override
    public final void encode(Object obj, Object objectEncoderContext) throws IOException {
        // Both casts throw ClassCastException if obj is not a Map.Entry or the context is not an
        // ObjectEncoderContext.
        Map.Entry<Object, Object> entry = (Map.Entry) obj;
        ObjectEncoderContext objectEncoderContext2 = (ObjectEncoderContext) objectEncoderContext;
        Object result = entry.getKey();
        objectEncoderContext2.add(com.google.firebase.encoders.proto.a_2.g, result);
        objectEncoderContext2.add(com.google.firebase.encoders.proto.a_2.h, entry.getValue());
    }
}
