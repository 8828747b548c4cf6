/*
 * Builds a native offline region definition from a Java OfflineRegionDefinition and keeps every
 * native allocation it makes until close. The constructor fills either the tile pyramid branch or
 * the geometry branch and points the top-level struct at it. Each allocation is recorded in owned,
 * and each scope that exposes byte arrays as native memory is recorded in closeables, as soon as
 * it exists. The definition field is only usable while the scope is open. close releases the
 * closeables first, then the pointers, each in reverse order of allocation.
 */
package org.maplibre.nativeffi.runtime;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;
import org.maplibre.nativeffi.geo.LatLng;
import org.maplibre.nativeffi.geo.LatLngBounds;
import org.maplibre.nativeffi.internal.javacpp.ByteArrayViewScope;
import org.maplibre.nativeffi.internal.javacpp.JavaCppSupport;
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC;
import org.maplibre.nativeffi.offline.OfflineRegionDefinition;

/**
 * Scoped allocator for native offline region definitions.
 */
public final class OfflineRegionDefinitionScope implements AutoCloseable {
    /**
     * Holds native allocations in the order they were made. Because close walks this list
     * backwards, the top-level definition, added first, is released last.
     */
    public final ArrayList<Pointer> owned = new ArrayList<>();
    /**
     * These are released before any owned pointer, so a byte-array view is gone before the struct
     * that refers to it.
     */
    public final ArrayList<AutoCloseable> closeables = new ArrayList<>();
    public final MaplibreNativeC.mln_offline_region_definition definition;

    public OfflineRegionDefinitionScope(final OfflineRegionDefinition definition) {
        final MaplibreNativeC.mln_offline_region_definition regionDefinition = new MaplibreNativeC.mln_offline_region_definition();
        // The struct is registered before anything can throw, so the failure path in the catch
        // frees it too.
        this.owned.add(regionDefinition);
        this.definition = regionDefinition;
        // Each struct here, and each nested struct below, stores its own byte size in its size
        // field before it is filled.
        this.definition.size(this.definition.sizeof());
        try {
            if (definition instanceof OfflineRegionDefinition.TilePyramid) {
                final OfflineRegionDefinition.TilePyramid td = (OfflineRegionDefinition.TilePyramid) definition;
                // Type tag 1 marks the tile pyramid payload, and tag 2 in the other branch marks
                // the geometry payload.
                this.definition.type(1);
                final MaplibreNativeC.mln_offline_tile_pyramid_region_definition raw = new MaplibreNativeC.mln_offline_tile_pyramid_region_definition();
                this.owned.add(raw);
                raw.size(raw.sizeof());
                final String styleUrl = td.styleUrl;
                final JavaCppSupport support = JavaCppSupport.INSTANCE;
                final BytePointer cString = support.cString(styleUrl);
                // The string is tracked straight after it is made, so it is freed with the scope;
                // raw only points at it.
                this.owned.add(cString);
                raw.style_url(cString);
                final LatLngBounds bounds = td.bounds;
                final LatLng southwest = bounds.southwest;
                final MaplibreNativeC.mln_lat_lng_bounds raw2 = new MaplibreNativeC.mln_lat_lng_bounds();
                // The bounds struct is tracked in owned as well, and its two corners are then
                // filled field by field from the Java bounds.
                this.owned.add(raw2);
                raw2.southwest().latitude(southwest.latitude);
                raw2.southwest().longitude(southwest.longitude);
                final MaplibreNativeC.mln_lat_lng rawNortheast = raw2.northeast();
                final LatLng northeast = bounds.northeast;
                rawNortheast.latitude(northeast.latitude);
                raw2.northeast().longitude(northeast.longitude);
                raw.bounds(raw2);
                raw.min_zoom(td.minZoom);
                raw.max_zoom(td.maxZoom);
                raw.pixel_ratio(td.pixelRatio);
                raw.include_ideographs(td.includeIdeographs);
                this.definition.data_tile_pyramid(raw);
            }
            else if (definition instanceof OfflineRegionDefinition.GeometryRegion) {
                final OfflineRegionDefinition.GeometryRegion gd = (OfflineRegionDefinition.GeometryRegion) definition;
                this.definition.type(2);
                final MaplibreNativeC.mln_offline_geometry_region_definition geometryDefinition = new MaplibreNativeC.mln_offline_geometry_region_definition();
                this.owned.add(geometryDefinition);
                // The geometry bytes are exposed through a native view. Its scope goes into
                // closeables, so the view stays open until close.
                final ByteArrayViewScope closeable = new ByteArrayViewScope(gd.geometryBytes);
                this.closeables.add(closeable);
                geometryDefinition.size(geometryDefinition.sizeof());
                final String styleUrl2 = gd.styleUrl;
                final JavaCppSupport support2 = JavaCppSupport.INSTANCE;
                final BytePointer cString2 = support2.cString(styleUrl2);
                this.owned.add(cString2);
                geometryDefinition.style_url(cString2);
                // geometry points into the view, so the definition is only valid while this scope
                // remains open.
                geometryDefinition.geometry(closeable.getView());
                geometryDefinition.min_zoom(gd.minZoom);
                geometryDefinition.max_zoom(gd.maxZoom);
                geometryDefinition.pixel_ratio(gd.pixelRatio);
                geometryDefinition.include_ideographs(gd.includeIdeographs);
                this.definition.data_geometry(geometryDefinition);
            }
            else if (definition instanceof OfflineRegionDefinition.Unknown) {
                // Unknown definitions are rejected. At this point the catch below has only the
                // top-level struct to free.
                throw new IllegalArgumentException("unknown offline region definitions cannot be used as input");
            }
            else {
                // Any other subtype also ends here after the same cleanup.
                throw new NoWhenBranchMatchedException();
            }
        } catch (final Throwable t) {
            try {
                close();
            } catch (final Exception e) {
                t.addSuppressed(e);
            }
            throw t;
        }
    }

    @Override
    public final void close() throws Exception {
        final ArrayList<AutoCloseable> closeables = this.closeables;
        // Walks from the last index down to 0. On an empty list getLastIndex is -1, so the loop
        // does not run.
        for (int i = CollectionsKt.getLastIndex(closeables); -1 < i; --i) {
            closeables.get(i).close();
        }
        final ArrayList<Pointer> owned = this.owned;
        // Pointers are closed newest first, so nested structs and strings go before the definition
        // that refers to them. If one close throws, the remaining pointers are skipped.
        for (int i = CollectionsKt.getLastIndex(owned); -1 < i; --i) {
            owned.get(i).close();
        }
    }
}
