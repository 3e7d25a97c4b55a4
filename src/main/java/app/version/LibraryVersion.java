package app.version;

import com.google.auto.value.AutoValue;

import javax.annotation.Nonnull;

/** AutoValue definition class holding a library's name and version. */
@AutoValue
public abstract class LibraryVersion {
    /** Name of the library. */
    @Nonnull
    public abstract String getLibraryName();

    /** Version of the library. */
    @Nonnull
    public abstract String getVersion();
}
