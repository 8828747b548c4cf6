/*
 * Builds a native rendered query geometry from a RenderedQueryGeometry and owns every native
 * object created for it. Only the Point variant is handled, and any other source raises
 * AssertionError.
 */
package org.maplibre.nativeffi.render;

import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC;
import org.maplibre.nativeffi.query.RenderedQueryGeometry;

public final class RenderedQueryGeometryScope implements AutoCloseable {
    public final java.util.ArrayList<org.bytedeco.javacpp.Pointer> owned = new java.util.ArrayList<>();
    public final MaplibreNativeC.mln_rendered_query_geometry geometry;

    public RenderedQueryGeometryScope(RenderedQueryGeometry source) {
        if (!(source instanceof RenderedQueryGeometry.Point)) {
            throw new AssertionError("Unhandled rendered query geometry");
        }
        var point = ((RenderedQueryGeometry.Point) source).point;
        var screenPoint = new MaplibreNativeC.mln_screen_point().x(point.x).y(point.y);
        // Recorded so that close releases it along with the geometry built from it.
        owned.add(screenPoint);

        var nativeGeometry = MaplibreNativeC.mln_rendered_query_geometry_point(screenPoint);
        owned.add(nativeGeometry);
        this.geometry = nativeGeometry;
    }

    @Override
    public void close() {
        // Closes in reverse creation order: the geometry first, then the screen point.
        for (var i = owned.reversed().iterator(); i.hasNext(); ) {
            i.next().close();
        }
    }
}
