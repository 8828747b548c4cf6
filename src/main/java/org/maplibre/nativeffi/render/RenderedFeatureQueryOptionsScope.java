/*
 * Converts a RenderedFeatureQueryOptions into native query options, along with the native buffers
 * those options point at, and frees them all on close. The constructor first wraps the filter
 * bytes and each layer id in their own scopes. It then fills an array of buffer views and builds
 * the options from the native defaults, recording in a bit mask which fields were supplied. A null
 * source leaves every native member null.
 */
package org.maplibre.nativeffi.render;

import org.maplibre.nativeffi.internal.javacpp.ByteArrayViewScope;
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC;
import org.maplibre.nativeffi.query.RenderedFeatureQueryOptions;

public final class RenderedFeatureQueryOptionsScope implements AutoCloseable {
    public final MaplibreNativeC.mln_rendered_feature_query_options options;
    public final MaplibreNativeC.mln_buffer_view layerIds;
    public final ByteArrayViewScope filter;
    /**
     * One scope per layer id, in list order, held so their byte buffers stay allocated while the
     * options are in use.
     */
    public final java.util.ArrayList<StringViewScope> strings =
            new java.util.ArrayList<>();

    public RenderedFeatureQueryOptionsScope(RenderedFeatureQueryOptions source) {
        this.filter =
                source != null && source.filterBytes != null
                        ? new ByteArrayViewScope(source.filterBytes)
                        : null;
        MaplibreNativeC.mln_buffer_view layerIdsView = null;
        // An empty list allocates no array, so layerIdsView stays null.
        if (source != null && source.layerIds != null && !source.layerIds.isEmpty()) {
            layerIdsView = new MaplibreNativeC.mln_buffer_view(source.layerIds.size());
            int index = 0;
            for (String layerId : source.layerIds) {
                StringViewScope str = new StringViewScope(layerId);
                strings.add(str);
                layerIdsView.position(index).put(str.view);
                index += 1;
            }
            // Rewinds so the pointer handed to the options addresses the first element rather than
            // the last one written.
            layerIdsView.position(0);
        }
        this.layerIds = layerIdsView;
        MaplibreNativeC.mln_rendered_feature_query_options nativeOptions = null;
        if (source != null) {
            nativeOptions = MaplibreNativeC.mln_rendered_feature_query_options_default();
            int fields = 0;
            // A non-null but empty list still sets bit 1 with a count of 0 and no array; for
            // example ["a","b"] gives an array of two views, count 2 and fields 1.
            if (source.layerIds != null) {
                if (this.layerIds != null) {
                    nativeOptions.layer_ids(this.layerIds);
                }
                nativeOptions.layer_id_count(source.layerIds.size());
                // Marks the layer ids as set
                fields |= 1;
            }
            if (filter != null) {
                nativeOptions.filter(filter.getView());
                // Marks the filter as set
                fields |= 2;
            }
            // With both layer ids and a filter the mask is 3.
            nativeOptions.fields(fields);
        }
        this.options = nativeOptions;
    }

    @Override
    public void close() {
        if (options != null) {
            options.close();
        }
        if (layerIds != null) {
            layerIds.close();
        }
        if (filter != null) {
            filter.close();
        }
        // Frees the string scopes last and in reverse creation order, after the options and the
        // array that refer to them.
        for (StringViewScope str : strings.reversed()) {
            str.close();
        }
    }
}
