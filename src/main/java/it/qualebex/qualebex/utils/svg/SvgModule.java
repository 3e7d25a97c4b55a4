/*
 * Wires both SVG steps into Glide: streams are decoded to SVG, then SVG is transcoded to
 * PictureDrawable. A PictureDrawable request for an SVG source therefore takes that path.
 */
package it.qualebex.qualebex.utils.svg;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

/**
 * The app's Glide module (Glide's annotation processor builds GlideApp from it): loads SVG
 * images as PictureDrawable.
 */
@GlideModule
public class SvgModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Turns off Glide modules declared in the manifest, so only this annotated module
        // configures Glide.
        return false;
    }
}
