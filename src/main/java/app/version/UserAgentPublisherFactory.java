/*
 * Collects every LibraryVersion registered in the container as a set. It passes that set and the
 * registrar from GlobalLibraryVersionRegistrar.getInstance() to a new DefaultUserAgentPublisher.
 */
package app.version;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;

import java.util.Set;

public final class UserAgentPublisherFactory implements ComponentFactory {
    @Override
    public final Object create(ComponentContainer container) {
        Set<LibraryVersion> libraryVersions = container.setOf(LibraryVersion.class);
        GlobalLibraryVersionRegistrar versionRegistrar =
                GlobalLibraryVersionRegistrar.getInstance();
        return new DefaultUserAgentPublisher(libraryVersions, versionRegistrar);
    }
}
