/*
 * Builds a LibraryVersion from a fixed library name and a version read when create runs. It
 * fetches the Context from the container, passes it to the extractor and wraps the name and result
 * in a LibraryVersionValue.
 */
package app.version;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;

public final class LibraryVersionFactory implements ComponentFactory {
    public final String libraryName;
    public final LibraryVersionComponent.VersionExtractor versionExtractor;

    @Override
    public final Object create(ComponentContainer container) {
        Context context = container.get(Context.class);
        // A null version from the extractor makes the LibraryVersionValue constructor throw.
        String version = versionExtractor.extract(context);
        return new LibraryVersionValue(libraryName, version);
    }

    public LibraryVersionFactory(
            String libraryName, LibraryVersionComponent.VersionExtractor versionExtractor) {
        this.libraryName = libraryName;
        this.versionExtractor = versionExtractor;
    }
}
