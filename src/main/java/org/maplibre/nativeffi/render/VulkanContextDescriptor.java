/*
 * Holds a set of untyped public fields filled in by one of two constructors, with classId
 * recording which one ran. The seven-argument constructor stores a KotlinClassHeader.Kind, a
 * JvmMetadataVersion, three string arrays, a string and an int. The no-argument constructor leaves
 * every field null or zero. toString reads the first two fields only when classId is 1.
 */
package org.maplibre.nativeffi.render;

import java.util.Objects;

import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader;
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmMetadataVersion;

public final class VulkanContextDescriptor {
    // Selects the toString form; set by the constructor used
    public final int classId;
    public Object instance;
    public Object physicalDevice;
    public Object device;
    public Object graphicsQueue;
    public Object getInstanceProcAddr;
    public Object getDeviceProcAddr;
    public int graphicsQueueFamilyIndex;

    public VulkanContextDescriptor(
            KotlinClassHeader.Kind instance,
            JvmMetadataVersion physicalDevice,
            String[] device,
            String[] graphicsQueue,
            String[] getInstanceProcAddr,
            String getDeviceProcAddr,
            int graphicsQueueFamilyIndex
    ) {
        this.classId = 1;
        // Only the first argument is null-checked; the others may be null.
        this.instance = Objects.requireNonNull(instance);
        this.physicalDevice = physicalDevice;
        this.device = device;
        this.graphicsQueue = graphicsQueue;
        this.getInstanceProcAddr = getInstanceProcAddr;
        this.getDeviceProcAddr = getDeviceProcAddr;
        this.graphicsQueueFamilyIndex = graphicsQueueFamilyIndex;
    }

    public VulkanContextDescriptor() {
        this.classId = 0;
    }

    @Override
    public String toString() {
        switch (classId) {
            case 1:
                // The casts rely on the fields still holding the types this constructor stored;
                // since they are public and mutable, other values make this throw
                // ClassCastException.
                return (KotlinClassHeader.Kind) instance + " version=" + (JvmMetadataVersion) physicalDevice;
            default:
                // Instances from the no-argument constructor use Object's default form.
                return super.toString();
        }
    }
}
