/*
 * Stands for one fixed push distributor. Every instance equals every other and has the same
 * constant hash, so sets and maps treat them all as one key.
 */
package io.element.android.libraries.pushproviders.api;

/**
 * The single, hard-coded push distributor.
 */
public final class Distributor {
    public final java.lang.String fullName = "TeamChat (teamchat)";

    public Distributor() {
    }

    @Override
    public final java.lang.String toString() {
        return "Distributor(value=teamchat, name=TeamChat)";
    }

    @Override
    public final int hashCode() {
        return -1776828704;
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        return this == obj || obj instanceof Distributor;
    }
}
